/*
 * Builds a twelve-month sign-in calendar for the current year from the sign_month response.
 * initView sets the title, starts the request and attaches the lazily created QianDaoAdapter. A
 * status-200 response is handled as follows: each add_time is cut into year, month and day text,
 * and the current year's days are grouped by two-digit month. One QianDaoDay per month is then
 * added to the adapter, with getPosition, chengge, getMounthOnday and getMonthOfDay supplying the
 * cut positions, padded keys, starting weekday and month length.
 */
package com.lantetec.coteya.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lantetec.coteya.R
import com.lantetec.coteya.adapter.QianDaoAdapter
import com.lantetec.coteya.base.BaseActivity
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.QianDaoDay
import com.lantetec.coteya.data.Sign_month
import com.lantetec.coteya.net.RetrofitClient
import com.lantetec.coteya.net.RxScheduler
import com.lantetec.coteya.utils.UserUtils
import com.vondear.rxtool.view.RxToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class QianDaoActivity : BaseActivity() {
    private val adapter by lazy { QianDaoAdapter(this) }
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text="签到月历"
        // The request starts before the list is set up; its results go into the same lazy adapter
        // instance attached just below.
        initData()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager= LinearLayoutManager(this@QianDaoActivity)
            adapter=this@QianDaoActivity.adapter
        }
    }

    private fun initData() {
        RetrofitClient.getInstance().api.sign_month(token)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object :Observer<BaseResponse<ArrayList<Sign_month>>>{
                override fun onComplete() {
                    hideLoading()
                }

                // showLoading here is paired with hideLoading in onComplete or onError.
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    disposable.add(d)
                }

                override fun onNext(t: BaseResponse<ArrayList<Sign_month>>) {
                    // When UserUtils.isNotLogin returns true for this status, nothing else in the
                    // response is handled.
                    if (UserUtils.isNotLogin(t.status, this@QianDaoActivity)) {
                        return
                    }
                    if (t.status== 200) {
                        val lists=ArrayList<QianDaoDay>()
                        val calendar = Calendar.getInstance()
                        val year =calendar.get(Calendar.YEAR)
                        val nowMonth=calendar.get(Calendar.MONTH)+1 //（从0开始，加1）
                        // Maps month text, as cut from add_time, to the day texts signed in that
                        // month.
                        val datas=HashMap<String,ArrayList<String>>()
                        t.result.forEach {
                            val add_time=it.add_time
                            val add_year=add_time.substring(0,add_time.indexOf("-"))
                            // For add_time shaped yyyy-MM-dd, the first '-' is at index 4, so
                            // position 1 gives 5, and the second is at 7, so position 2 minus 1
                            // gives 7; substring(5, 7) is the month and the day starts at index 8.
                            val add_month=add_time.substring(getPosition(add_time,1,'-'),getPosition(add_time,2,'-')-1)
                            val add_day=add_time.substring(getPosition(add_time,2,'-'),add_time.length)
                            // Records from any other year are dropped.
                            if (year.toString()==add_year) {
                                if (datas[add_month]==null) {
                                    datas[add_month]= arrayListOf()
                                    datas[add_month]!!.add(add_day)
                                }else {
                                    datas[add_month]!!.add(add_day)
                                }
                            }
                        }
                        // One entry per month 1..12: empty first field, year, month, weekday of
                        // the 1st, day count, current month, and that month's signed days or null;
                        // chengge turns 5 into key "05".
                        for (i in 1..12) {
                            lists.add(QianDaoDay("",year.toString(),i.toString(),getMounthOnday("$year-${i}-01"),getMonthOfDay(year, i).toString(),nowMonth.toString(),datas[chengge(i.toString())] ))
                        }
                        adapter.addData(lists)
                        // Positions are zero-based, so the sixth month scrolls to position 5.
                        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(nowMonth-1)
                    }else {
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

    /**
     * Pads one-character text with '0' to match the two-digit keys in datas: "7" becomes "07",
     * "11" is unchanged.
     */
    fun chengge(string: String):String {
        if (string.length<2) return "0"+string else return string
    }

    /**
     * 返回第 ciShu 次出现字符 c 之后的位置，未找到时返回 1
     */
    fun getPosition(str: String, ciShu: Int, c: Char): Int {
        // The count is checked right after each character, so the index returned is one past the
        // ciShu-th c.
        var x = 0
        val chars = str.toCharArray()
        for (i in chars.indices) {
            if (chars[i] == c) {
                x++
            }
            if (x == ciShu) {
                return i + 1
            }
        }
        return 1
    }

    /**
     * @param dateTime 格式:yyyy-MM-dd
     * @return 根据提供时间计算星期
     */
    fun getMounthOnday(dateTime: String): Int {
        // Starts at the current time, so empty or unparseable input yields today's weekday.
        val calendar = Calendar.getInstance()
        if ("" == dateTime) {
            calendar.setTime(Date(System.currentTimeMillis()))
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var date: Date? = null
            try {
                date = simpleDateFormat.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (date != null) {
                calendar.setTime(Date(date.getTime()))
            }
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        return calendar.get(Calendar.DAY_OF_WEEK)

    }

    /**
     * get某年 某月的天数
     *
     * @param year  2017
     */
    fun getMonthOfDay(year: Int, month: Int): Int {
        when(month) {
            1,3,5,7,8,10,12 -> return 31
            // Gregorian rule: divisible by 4 but not 100, or by 400; a year divisible by 100 but
            // not 400 gets 28.
            2 -> if(year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                return 29
            }else {
                return 28
            }
            4,6,9,11 -> return 30
        }
        // Any month outside 1..12 falls through to 0.
        return  0
    }
    override fun getLayoutId()= R.layout.activity_qian_dao
}
