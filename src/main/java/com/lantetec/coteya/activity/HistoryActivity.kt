/*
 * Shows the user's browsing history as one list grouped by day, and lets the user open an entry or
 * delete entries. The history request flattens the server's day groups into a single adapter list,
 * where a header row with an empty article_id comes before each day's entry rows; all other code
 * tells headers from entries by that empty id. The toolbar's right label switches an edit mode
 * held in ischeck. In that mode, item clicks toggle check flags on rows, and setText recounts the
 * checked entries into the delete button label. Deletions send comma-joined browse_ids and then
 * reload the list through getData(true).
 */
package com.lantetec.coteya.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.HistorAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.Historys
import com.lantetec.coteya.ext.click
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_history.*

import org.jetbrains.anko.startActivity

class HistoryActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    /**
     * True while edit mode is on; onItemClick uses it to choose between toggling checks and
     * opening the entry.
     */
    private var ischeck = false

    /**
     * Created on first access, which happens in initView when it is attached to the RecyclerView.
     */
    val adapter: HistorAdapter by lazy {
        HistorAdapter(this@HistoryActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        toolbarTitle.text = "历史"
        rightTitle.text = "编辑"
        // Click handlers are wired before the first load, which passes false as the isdelete value
        // given to every row.
        onViewClick()
        getData(false)
    }

    private fun onViewClick() {
        rightTitle.click {
            // The label text itself carries the mode: the edit label enters edit mode, and any
            // other text, the cancel label, leaves it.
            when (rightTitle.text) {
                "编辑" -> {
                    // Edit mode is entered only when the list has at least one row; with an empty
                    // list the click does nothing.
                    if (adapter.data.size > 0) {
                        ischeck = true
                        rightTitle.text = "取消"
                        btn_p.visibility = View.VISIBLE
                        // Every row, headers included, is marked to show its checkbox.
                        for (data in adapter.data) {
                            data.isshow_check = true
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                else -> {
                    ischeck = false
                    rightTitle.text = "编辑"
                    btn_p.visibility = View.GONE
                    // Leaving edit mode clears every check flag, so the next edit session starts
                    // with nothing selected, and the count label goes back to zero.
                    for (data in adapter.data) {
                        data.isshow_check = false
                        data.title_is_check = false
                        data.content_is_check = false
                    }
                    delete_check.text = "删除(0)"
                    adapter.notifyDataSetChanged()
                }
            }
        }

        delete_check.click {
            // Collects the browse_ids of checked rows into a comma list; header rows have an empty
            // browse_id and are skipped. For example, checked ids 5 and 9 give "5,9,", and the
            // trailing comma is then cut to leave "5,9".
            var ids = ""
            for (data in adapter.data) {
                if (data.browse_id != "") {
                    if (data.content_is_check) {
                        ids += data.browse_id + ","
                    }
                }
            }
            // With nothing checked, ids stays empty and no request is sent.
            if (ids != "") {
                ids = ids.substring(0, ids.length - 1)
                delete(ids)
            }
        }

        delete_all.click {
            // Same joining as above, but every row with a browse_id is taken regardless of its
            // check state, so the whole loaded history is sent for deletion.
            var ids = ""
            for (data in adapter.data) {
                if (data.browse_id != "") {
                    ids += data.browse_id + ","
                }
            }
            if (ids != "") {
                ids = ids.substring(0, ids.length - 1)
                delete(ids)
            }
        }
    }

    fun delete(ids: String) {
        // Sends the ids with the user's token; the loading indicator shows on subscribe and hides
        // on complete or error.
        RetrofitClient.getInstance().api.del_history(token, ids)
            .compose(RxScheduler.Obs_io_main()).subscribe(object : Observer<BaseResponse<String?>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<String?>) {
                    // A not-logged-in status is handed to UserUtils, and nothing else happens
                    // here.
                    if (UserUtils.isNotLogin(t.status, context)) return
                    if (t.status == 200) {
                        // On success the list is reloaded with isdelete true and the count label
                        // is reset; the new rows come back unchecked.
                        getData(true)
                        delete_check.text = "删除(0)"
                    } else {
                        RxToast.normal(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }

    // Flattens each day into a header row followed by that day's entries
    private fun getData(isdelete: Boolean) {
        RetrofitClient.getInstance().api.history(token)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<Historys>>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                    showLoading()
                }

                override fun onNext(t: BaseResponse<ArrayList<Historys>>) {
                    if (UserUtils.isNotLogin(t.status, context)) return

                    if (t.status == 200) {
                        // Written fully qualified because History is not imported here, while
                        // Historys is.
                        val list  = arrayListOf<com.lantetec.coteya.data.History>()
                        for (historys in t.result) {
                            // Header row: its empty browse_id, article_id and title mark it as a
                            // header, and its text joins the day, a fixed label and the day's
                            // count.
                            val intro = com.lantetec.coteya.data.History("", "", "",
                                isdelete,  historys.day.toString() + "  浏览" + historys.count + "条记录",
                                historys.day.toString(),
                                false,false,"")
                            list.add(intro)
                            // Each entry copies its ids, title and type and carries its group's
                            // day, which onItemClick uses to link the entry to its header.
                            for (i in 0 until historys.list.size) {
                                val history = com.lantetec.coteya.data.History(
                                    historys.list[i].browse_id,
                                    historys.list[i].article_id,
                                    historys.list[i].title,
                                    isdelete,
                                    "",
                                    historys.day.toString(),
                                    false,
                                    false,historys.list[i].type
                                )
                                list.add(history)
                            }
                        }

                        // An empty result hides the delete bar and resets the right label to the
                        // edit label; ischeck is not changed here.
                        if (list.size == 0) {
                            btn_p.visibility = View.GONE
                            rightTitle.text = "编辑"
                        }
                        // setNewData replaces the whole list, so every earlier check flag is
                        // dropped.
                        adapter.setNewData(list)

                    } else {
                        RxToast.normal(t.msg)
                    }


                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }

                override fun onComplete() {
                    hideLoading()
                }
            })
    }


    override fun onItemClick(adapters: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the row from this activity's adapter field rather than from the adapters
        // parameter.
        val history = this.adapter.data[position]
        if (ischeck) {
            // Entry row: toggle it, then mark the day's header as checked only when every entry
            // with the same day is checked. For example, in a day with entries A and B, checking
            // only A leaves the header unchecked, and checking B as well checks it.
            if (history.article_id != "") {
                history.content_is_check = !history.content_is_check
                var allChecked = true
                for (data in this.adapter.data) {
                    if (data.article_id != "" && data.day == history.day && !data.content_is_check) {
                        allChecked = false
                    }
                }
                if (allChecked) {
                    for (data in this.adapter.data) {
                        if (data.article_id == "" && data.day == history.day) {
                            data.title_is_check = true
                        }
                    }
                } else {
                    for (data in this.adapter.data) {
                        if (data.article_id == "" && data.day == history.day) {
                            data.title_is_check = false
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                setText()
            } else {
                // Header row: toggling it sets content_is_check on every row of that day, the
                // header included, to the header's new state.
                if (history.title_is_check) {
                    history.title_is_check = false
                    for (data in this.adapter.data) {
                        if (data.day == history.day) {
                            data.content_is_check = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    history.title_is_check = true
                    for (data in this.adapter.data) {
                        if (data.day == history.day) {
                            data.content_is_check = true
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                // setText counts only rows with an article_id, so the header's own flag never adds
                // to the count.
                setText()
            }
        } else {
            // Outside edit mode, header rows do nothing. Entries of type "1" first fetch their
            // detail to get the link and title for the player; other entries open the news detail
            // with only the id.
            if (this.adapter.data[position].article_id != "") {
                if (this.adapter.data[position].type == "1") {
                    RetrofitClient.getInstance().api.detail(token, this.adapter.data[position].article_id,1,1)
                        .compose(RxScheduler.Obs_io_main())
                        .subscribe(object : Observer<BaseResponse<Detail>> {
                            override fun onSubscribe(d: Disposable) {
                                // No loading indicator is shown on subscribe here, although
                                // complete and error call hideLoading.
                                disposable.add(d)
                            }

                            override fun onNext(d: BaseResponse<Detail>) {
                                // A non-200 response gives the user no message and starts nothing.
                                if (d.status == 200) {
                                    startActivity<Player2Activity>("url" to d.result.info.link,
                                        "article_id" to this@HistoryActivity.adapter.data[position].article_id,
                                        "title" to d.result.info.title)
                                }
                            }

                            override fun onError(e: Throwable) {
                                LogUtils.e(e.localizedMessage)
                                RxToast.normal(e.localizedMessage)
                                hideLoading()
                            }

                            override fun onComplete() {
                                hideLoading()
                            }
                        })
                } else {
                    startActivity<NewsDetail2Activity>("article_id" to adapter.getItem(position).article_id)
                }

            }
        }
    }

    fun setText() {
        // Counts only checked entry rows; for example, two checked entries in one day plus that
        // day's checked header give 2.
        var ischecknum = 0
        for (data in adapter.data) {
            if (data.article_id != "" && data.content_is_check) {
                ischecknum++
            }
        }
        delete_check.text = "删除($ischecknum)"
    }

}
