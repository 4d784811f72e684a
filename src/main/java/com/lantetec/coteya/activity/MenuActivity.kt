/*
 * Shows the strings passed in "data" as a four-column grid and returns the tapped position to the
 * caller. The incoming "pos" extra, -1 when absent, is handed to MenuAdapter. A tap sets RESULT_OK
 * with the position under "pos" and closes; backs closes without a result.
 */
package com.lantetec.coteya.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.MenuAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.utils.TypeFaceUtils
import kotlinx.android.synthetic.main.activity_menu.*

class MenuActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_menu
    private var adapter: MenuAdapter? = null
    override fun initView() {
        val index = intent.getIntExtra("pos", -1)
        val list = intent.getStringArrayListExtra("data")
        // The title and hint share one bundled serif font loaded through TypeFaceUtils.
        val typeface = TypeFaceUtils.getface(context, "SourceHanSerifCN-Regular-1.ttf")
        title1.typeface = typeface
        hint.typeface = typeface
        adapter = MenuAdapter(this, index)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        // The position is the index into the list given to setNewData, so the caller can map it
        // back to its own data.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("pos", position)
            setResult(RESULT_OK, intent)
            finish()
        }
        adapter!!.setNewData(list)
    }

    // Closes without calling setResult, so the caller receives RESULT_CANCELED and no "pos".
    fun backs(view: View) {
        finish()
    }
}
