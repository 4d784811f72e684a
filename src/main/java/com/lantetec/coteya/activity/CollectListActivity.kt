/*
 * Shows the user's collected items and lets them open or play each one. initView binds a
 * HomeOneAdapterN and sets up two click handlers, then calls initData once to fill the list from
 * collect_list. Tapping a row of type "1" first fetches its detail so the player screen can be
 * given the link and title. Any other type opens the news detail screen directly. Tapping either
 * audio button toggles the button's selected state, which the code uses as its play or pause flag.
 * Playback itself is handed to MainActivity's static speech and paush methods.
 */
package com.lantetec.coteya.activity

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.HomeOneAdapterN
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.News
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_collect_list.*

import org.jetbrains.anko.startActivity

class CollectListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_collect_list
    /**
     * Built with the activity context and filled only by initData.
     */
    val adapter by lazy { HomeOneAdapterN(context) }
    override fun initView() {
        toolbarTitle.text = "收藏"
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The row's type decides the path: "1" needs a network round trip before navigating, and
        // every other value navigates at once.
        adapter.setOnItemClickListener { _, _, i ->
            if (adapter.data[i].type == "1") {
                // The detail request sends the token, the row's article_id and two fixed arguments
                // of 1.
                RetrofitClient.getInstance().api.detail(
                    token,
                    adapter.data[i].article_id,
                    1,
                    1
                )
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : Observer<BaseResponse<Detail>> {
                        override fun onComplete() {
                            hideLoading()
                        }

                        // The subscription is registered with getDisposable() like initData's, but
                        // no loading indicator is shown before this request.
                        override fun onSubscribe(d: Disposable) {
                            getDisposable().add(d)
                        }

                        // On status 200, Player2Activity opens with the fetched link and title
                        // plus the clicked row's article_id. Any other status does nothing and
                        // shows no message.
                        override fun onNext(t: BaseResponse<Detail>) {
                            if (t.status == 200) {
                                startActivity<Player2Activity>(
                                    "url" to t.result.info.link,
                                    "article_id" to adapter.data[i].article_id,
                                    "title" to t.result.info.title
                                )
                            }
                        }

                        override fun onError(e: Throwable) {
                            LogUtils.e(e.localizedMessage)
                            RxToast.normal(e.localizedMessage)
                            hideLoading()
                        }
                    })
            } else {
                // Only article_id is passed, so NewsDetail2Activity is left to load the rest
                // itself.
                startActivity<NewsDetail2Activity>(
                    "article_id" to adapter.getItem(i).article_id
                )
            }
        }

        // The clicked view's isSelected value records whether this button is playing. Both button
        // ids run the same logic.
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view!!.id) {
                R.id.type1_btn -> {
                    // On the first press, the button is marked selected, the article_id is stored
                    // under "playerId", and speech starts with the row's music, title and id and
                    // the button as a TextView.
                    if (!view.isSelected) {
                        view.isSelected = true
                        SPUtils.getInstance()
                            .put("playerId", adapter.data[i].article_id)
                        MainActivity.speech(
                            adapter.data[i].music,
                            view as TextView,
                            token,
                            adapter.data[i].title,
                            adapter.data[i].article_id
                        )
                    } else {
                        // On a second press, the selection is cleared and playback pauses through
                        // MainActivity.
                        view.isSelected = false
                        MainActivity.paush()
                    }
                }
                // Identical to the type1_btn branch. Both exist so either button layout can start
                // or pause playback.
                R.id.type2_btn -> {
                    if (!view.isSelected) {
                        view.isSelected = true
                        SPUtils.getInstance()
                            .put("playerId", adapter.data[i].article_id)
                        MainActivity.speech(
                            adapter.data[i].music,
                            view as TextView,
                            token,
                            adapter.data[i].title,
                            adapter.data[i].article_id
                        )
                    } else {
                        view.isSelected = false
                        MainActivity.paush()
                    }
                }


            }
        }

        // The list loads only once per activity creation, because there is no refresh listener.
        initData()
    }

    private fun initData() {
        RetrofitClient.getInstance().api.collect_list(token).compose(RxScheduler.Obs_io_main())
            .subscribe(object : Observer<BaseResponse<ArrayList<News>>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    getDisposable().add(d)
                }


                // If UserUtils.isNotLogin returns true, the response is dropped. On status 200 the
                // list is replaced, and any other status shows the server's msg as a toast.
                override fun onNext(t: BaseResponse<ArrayList<News>>) {
                    if (UserUtils.isNotLogin(t.status, this@CollectListActivity)) return
                    if (t.status == 200) {
                        adapter.setNewData(t.result)
                    } else RxToast.normal(t.msg)
                }

                // Network or parse failures are logged and toasted, and hideLoading ends the
                // indicator started in onSubscribe.
                override fun onError(e: Throwable) {
                    hideLoading()
                    LogUtils.e(e.localizedMessage)
                    RxToast.normal(e.localizedMessage)
                }
            })
    }
}
