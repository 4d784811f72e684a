package com.lantetec.coteya.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyFragmentPagerAdapter(private val fm: FragmentManager, private val fragments: ArrayList<Fragment>?) :
    FragmentPagerAdapter(fm) {

    override fun getCount() = fragments?.size ?: 0

    override fun getItem(position: Int) = fragments!![position]

    /**
     * Removes this adapter's fragments from fm, so that a new adapter on the same pager adds its own
     * instead of finding these by tag.
     */
    fun clearFragment() {
        val ft = fm.beginTransaction()
        fragments?.forEach { ft.remove(it) }
        ft.commitNowAllowingStateLoss()
    }
}
