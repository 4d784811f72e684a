/*
 * Tests the Mine tab and the screens it opens: profile, VIP purchase, check-in, study points,
 * leaderboard, points mall, favourites, history, messages, feedback, help, quiz and an expired
 * session. Each test seeds rows into Phone.backend.state, signs a user in through mine(), taps
 * views by id name or text, then checks the screen and the backend rows the taps changed. The
 * helpers read views by id name: text() for a TextView, rows() for a RecyclerView's adapter count,
 * scroll() to trigger paging, url() for a WebView's last load and extra() for the top activity's
 * intent. Seeded sets of 20 rows are expected as 15 first and 20 after one scroll.
 */
package com.lantetec.coteya

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.activity.PayActivity
import com.lantetec.coteya.backend.Browse
import com.lantetec.coteya.backend.Collect
import com.lantetec.coteya.backend.Goods
import com.lantetec.coteya.backend.Msg
import com.lantetec.coteya.backend.Row
import com.lantetec.coteya.backend.SignRec
import com.lantetec.coteya.backend.User
import com.lantetec.coteya.backend.VipOrder
import com.lantetec.coteya.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val phone = Phone()
    /**
     * Getters, so each read sees the current backend state and the current date.
     */
    private val s get() = Phone.backend.state
    private val today get() = LocalDate.now()

    /** The Mine tab of [u], signed in. */
    private fun mine(u: User = newUser()) = phone.signedIn(u).tap("mine")

    /**
     * Asserts every text is somewhere on screen; the failure message holds the whole screen text.
     */
    private fun has(vararg texts: String) = phone.screenText().let { t -> texts.forEach { assertTrue("$it in\n$t", t.contains(it)) } }
    private fun text(id: String) = (phone.find(id) as TextView).text.toString()
    /**
     * Counts the adapter's items, not the rows laid out on screen.
     */
    private fun rows(id: String = "recyclerView") = phone.view<RecyclerView>(id).adapter!!.itemCount
    /** A finger scrolling the list to its end. */
    private fun scroll(id: String = "recyclerView") = phone.apply { view<RecyclerView>(id).scrollBy(0, 100000) }.settle()
    /**
     * The Robolectric shadow records the last URL the WebView was asked to load.
     */
    private fun url() = shadowOf(phone.view<WebView>("mWebView")).lastLoadedUrl
    /**
     * top!! fails the test if no activity is open.
     */
    private fun extra(k: String) = phone.top!!.intent.getStringExtra(k)
    /** MainActivity switches its tab on a thread 200 ms (real time) after the event. */
    private fun tabChecked(id: String) = (1..50).any { phone.settle(); phone.view<RadioButton>(id).isChecked || run { Thread.sleep(100); false } }
    /**
     * Unread system messages; i gives the minute with two digits, so msg(u, 1) is dated "$today
     * 08:01" and carries content 消息1.
     */
    private fun msg(u: User, i: Int) = Msg(s.id(), u.user_id, "1", "通知", "$today 08:%02d".format(i), "0", "系统消息", "消息$i")

    @Test
    fun profileShowsCenterThenPersonalInfo() {
        // newUser(40) plus 60 earned gives the 100 points asserted below.
        val u = newUser(40).apply { sex = "女"; birthday = "1990-05-06" }
        s.earn(u, 60, "阅读文章")
        // One unread message is enough to show the red dot isread.
        s.messages.add(msg(u, 1))
        mine(u)
        assertEquals("100", text("jifen"))
        has(u.username, "段位:青铜学员", "暂未开通会员", "立即开通")
        assertEquals(View.VISIBLE, phone.view<View>("isread").visibility)
        phone.tap("name")
        assertEquals("UserActivity", phone.screen)
        has("个人信息", u.username, u.phone, "女", "1990-05-06")
    }

    @Test
    fun buyingVipOpensTheBrowserWithTheKeyAndStaysUnpaid() {
        val u = newUser()
        // The VIP page shows the 198 price; kaitongBtn sends the user out of the app.
        mine(u).tap("huiyuan")
        assertEquals("HuiYuanActivity", phone.screen)
        has(u.username, "198", "立即开通")
        assertEquals(View.GONE, phone.view<View>("endTime").visibility)
        phone.tap("kaitongBtn")
        // outside holds intents that left the app, newest last.
        val i = phone.outside.last()
        assertEquals(Intent.ACTION_VIEW, i.action)
        // The outside link carries the login token as its key parameter.
        assertEquals("http://members.example/home/user/vip?key=" + SPUtils.getInstance().getString("token"), i.dataString)
        // Buying happens outside, so the app stays on MainActivity and the user is still not a
        // member.
        assertEquals("MainActivity", phone.screen)
        assertEquals("0", u.is_vip)
        has("暂未开通会员")
    }

    @Test
    fun memberSeesEndTimeRenewAndOrders() {
        val u = newUser().apply { is_vip = "1"; vip_time = "2099-01-31" }
        // One paid order in the user's name, so the records page has a row with SN plus the user
        // id.
        s.vipOrders.add(VipOrder("2024-02-01 10:00", s.id(), "SN${u.user_id}", "1", "", "198", "1", "年卡", "", u.user_id, "1"))
        mine(u)
        // no rank points and no unread messages: the fallbacks
        has("会员有效期至2099-01-31", "立即续费", "段位:积分不足暂无段位")
        assertEquals(View.GONE, phone.view<View>("isread").visibility)
        // Loading the profile stores the member flag in preferences.
        assertEquals("1", SPUtils.getInstance().getString("is_vip"))
        phone.tap("xufeibtn")
        has("立即续费", "2099-01-31", "VIP")
        // A view can be tapped by its text as well as its id name.
        phone.tap("开通记录 >")
        assertEquals("ByJiLuActivity", phone.screen)
        // The price is shown with a ¥ in front.
        has("SN${u.user_id}", "2024-02-01 10:00", "¥198")
    }

    @Test
    fun payPageHandsWalletLinksToTheirApps() {
        mine().start(PayActivity::class.java)
        assertEquals("PayActivity", phone.screen)
        val web = phone.view<WebView>("webView")
        @Suppress("DEPRECATION")
        fun open(link: String) = web.webViewClient.shouldOverrideUrlLoading(web, link).also { phone.settle() }
        // Wallet links are handled (true) and leave the app as ACTION_VIEW intents carrying the
        // same link.
        assertTrue(open("weixin://wap/pay?prepayid=1"))
        assertEquals("weixin://wap/pay?prepayid=1", phone.outside.last().dataString)
        assertTrue(open("alipays://platformapi/startapp?appId=2"))
        assertEquals("alipays://platformapi/startapp?appId=2", phone.outside.last().dataString)
        assertEquals(Intent.ACTION_VIEW, phone.outside.last().action)
        // A page under the backend's base URL is also handled, but inside the WebView: no third
        // outside intent, and it becomes the loaded URL.
        val page = System.getProperty("coteya.baseUrl") + "files/privacy.html"
        assertTrue(open(page))
        assertEquals(2, phone.outside.size)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun checkInOnceThenAlreadyAndTheMonthMarksTheDays() {
        val u = newUser(5)
        // A check-in yesterday makes a one-day streak before today's.
        s.signs.add(SignRec(s.id(), u.user_id, today.minusDays(1).toString()))
        mine(u).tap("meiriqiandao")
        has("1天", "立即签到+1")
        assertEquals("5", text("alljifen"))
        // Checking in adds one point (5 to 6) and extends the streak to 2 days.
        phone.tap("lijiqiandao")
        assertEquals("签到成功", phone.toasts.last())
        has("2天", "今日已签到")
        assertEquals("6", text("alljifen"))
        // A second tap the same day writes no new row and no second success toast.
        phone.tap("lijiqiandao")
        assertEquals(2, s.signs.count { it.user_id == u.user_id })
        assertEquals(1, phone.toasts.count { it == "签到成功" })
        phone.tap("qiandao_yueb")
        assertEquals("QianDaoActivity", phone.screen)
        // The calendar's header reads year 年 month 月; its parent holds the day cells.
        val month = Phone.views(phone.root()).first { it is TextView && it.text == "${today.year}年${today.monthValue}月" }
        // Day cells are the TextViews whose id name is text.
        val days = Phone.views(month.parent as View).filterIsInstance<TextView>().filter { Phone.idName(it) == "text" }
        fun day(d: Int) = days.first { it.text == "$d" }
        assertTrue(day(today.dayOfMonth).isSelected)
        // A day without a check-in: day 1 when today is past the 2nd; on the 1st or 2nd, day 1 is
        // today or yesterday, so the 28th is used, which is still to come.
        assertFalse(day(if (today.dayOfMonth > 2) 1 else 28).isSelected)
    }

    @Test
    fun checkInRefusedByTheServerShowsWhyAndStopsLoading() {
        val u = newUser()
        mine(u).tap("meiriqiandao")
        s.signs.add(SignRec(s.id(), u.user_id, today.toString())) // checked in on another phone meanwhile
        phone.tap("lijiqiandao")
        // The server's refusal is shown as a toast and no loading dialog is left open.
        assertEquals("今日已签到", phone.toasts.last())
        assertNull(phone.dialog)
    }

    @Test
    fun studyTasksRulesPageAndLedgerThenAnOpenTaskGoesToItsTab() {
        val u = newUser()
        // Award keys read user|read|date|tag; three today give 3 of the 6-point daily cap.
        repeat(3) { s.awards.add("${u.user_id}|read|$today|a$it") }
        // 20 ledger rows with distinct minutes, to page 15 then 20 on the ledger screen.
        repeat(20) { s.ledger.add(Row(s.id(), u.user_id, "积分$it", "1", "1", "2024-01-01 10:%02d:00".format(it))) }
        mine(u).tap("study_jifen")
        has("阅读文章", "已获3分/每日上限6分", "视频学习", "已获0分/每日上限6分", "去看看")
        phone.tap("积分规则")
        assertEquals("积分说明", extra("title"))
        // 积分规则 opens the rules page titled 积分说明.
        assertTrue(url().endsWith("/i_explain.html"))
        phone.back().tap("rightTitle")
        assertEquals("IntegralActivity", phone.screen)
        assertEquals(15, rows())
        assertEquals(20, scroll().let { rows() })
        phone.back().tap("btn") // the reading task's button
        assertEquals("MainActivity", phone.screen)
        // The test expects the reading task's button to check the video tab.
        assertTrue(tabChecked("video"))
    }

    @Test
    fun aTaskAtItsDailyCapIsDoneAndTheOtherRowPostsTheNewsTab() {
        val u = newUser()
        // Six reading awards reach the 6-point cap, so the button reads 已完成 and tapping it stays
        // on the tasks screen.
        repeat(6) { s.awards.add("${u.user_id}|read|$today|a$it") }
        mine(u).tap("study_jifen")
        assertEquals("已完成", text("btn"))
        phone.tap("btn")
        assertEquals("StudyIntegralActivity", phone.screen)
        phone.tap("去看看")
        // The other task row's 去看看 checks the company tab.
        assertTrue(tabChecked("company"))
    }

    @Test
    fun leaderboardRanksTotalAndYearWithMyPlace() {
        val u = newUser()
        // 100000 points dated last year count toward the total but not the year.
        s.ledger.add(Row(s.id(), u.user_id, "往年", "1", "100000", "${today.year - 1}-06-01 10:00:00"))
        // This year u has 5 and another user 10: u ranks 1 by total (100005) but below 1 by year.
        s.earn(u, 5, "阅读文章")
        s.earn(newUser(), 10, "阅读文章")
        mine(u).tap("study_baobiao")
        assertEquals("100005", text("zongjifen"))
        assertEquals("1", text("paihang"))
        assertEquals("段位:黄金学员", text("duan"))
        assertEquals(u.username, text("name"))
        phone.tap("niandujifen")
        assertEquals("5", text("zongjifen"))
        assertTrue(text("paihang").toInt() > 1)
        phone.tap("rightTitle")
        assertEquals("IntegralActivity", phone.screen)
    }

    @Test
    fun mallTabsPageThenExchangeDeductsPointsAndIsLogged() {
        val u = newUser(100)
        // Price 20, stock 5; inserted first so it shows under the recommend tab; removed in
        // finally because the backend state is shared by all tests.
        val g = Goods(s.id(), "2", "测试礼品", 20, 5, "files/img/1.png", true)
        s.goods.add(0, g)
        try {
            mine(u)
            // the categories failed to come: a category tab stays closed until a refresh brings them
            offline { phone.tap("jifen_sc").tap("tushup") }
            // The tap on the category tab did nothing, so the recommend tab is still selected.
            assertTrue(phone.view<TextView>("tuijiant").isSelected)
            // A 400-pixel downward drag on the refresh layout reloads the page.
            phone.drag(phone.view("smart_refresh"), 400f)
            has("100", "保湿面膜", "测试礼品")
            phone.tap("tushup")
            has("修护精华")
            // 15 goods, then 16 after a scroll; a further scroll adds none.
            assertEquals(15, rows())
            assertEquals(16, scroll().let { rows() })
            assertEquals(16, scroll().let { rows() })
            phone.tap("liuliangp")
            has("帆布袋", "笔记本")
            phone.tap("tuijianp").tap("测试礼品")
            assertEquals("ShoppingDetailsActivity", phone.screen)
            assertTrue(url().endsWith("files/goods/${g.goods_id}.html"))
            phone.tap("btn")
            assertEquals("兑换成功", phone.toasts.last())
            assertEquals("IntegralShoppingActivity", phone.screen)
            // Exchanging costs 20 of 100 points and takes one item from stock; the mall shows the
            // new total.
            assertEquals(80, u.jifen)
            assertEquals(4, g.store_count)
            assertEquals("80", text("jifen"))
            phone.tap("duihuan")
            has("测试礼品", "20")
            phone.back().tap("jifenmx")
            // The points ledger shows the exchange as a -20 row.
            has("兑换 测试礼品", "-20")
        } finally {
            s.goods.remove(g)
        }
    }

    @Test
    fun exchangeWithTooFewPointsIsRefusedWithTheServersMessage() {
        val u = newUser(10)
        // With 10 points the exchange is refused by the server, the toast shows its message, and
        // no points or exchange rows change.
        mine(u).tap("jifen_sc").tap("保湿面膜").tap("btn")
        assertEquals("积分不足", phone.toasts.last())
        assertEquals("ShoppingDetailsActivity", phone.screen)
        assertEquals(10, u.jifen)
        assertTrue(s.exchanges.none { it.user_id == u.user_id })
    }

    @Test
    fun favouritesOpenTheArticleAndTheCourseAndPlayAudio() {
        val u = newUser()
        (2..14).forEach { s.collects.add(Collect(u.user_id, "$it", "0")) }
        (52..89).forEach { s.collects.add(Collect(u.user_id, "$it", "1")) }
        s.collects.add(Collect(u.user_id, "1", "0"))
        s.collects.add(Collect(u.user_id, "51", "1"))
        mine(u).tap("sc")
        has("公司年度表彰大会圆满举行", "企业文化：我们的使命")
        phone.tap("企业文化：我们的使命")
        assertEquals("Player2Activity", phone.screen)
        // A course favourite opens the player with the media URL in its intent.
        assertTrue(extra("url")!!.endsWith("files/media/v.mp4"))
        phone.back().tap("公司年度表彰大会圆满举行")
        assertEquals("NewsDetail2Activity", phone.screen)
        // An article favourite opens the article screen with its id.
        assertEquals("1", extra("article_id"))
        phone.back().tap("type2_btn")
        // The audio button saves the playing article's id in preferences and is marked selected.
        assertEquals("1", SPUtils.getInstance().getString("playerId"))
        assertTrue(phone.find("type2_btn")!!.isSelected)
        // further down, the rows made again for other articles don't show them playing
        repeat(4) { phone.scroll("recyclerView") }
        assertTrue(Phone.views(phone.view<RecyclerView>("recyclerView")).none { Phone.idName(it) == "type2_btn" && it.isSelected })
        // Waiting one second past the clip length lets it finish, which credits 收听音频 in the
        // ledger.
        phone.wait(Phone.AUDIO_MS / 1000.0 + 1)
        assertTrue(s.ledger.any { it.user_id == u.user_id && it.content == "收听音频" })
    }

    @Test
    fun historyByDayEditDeleteSelectedThenAll() {
        val u = newUser()
        val y = today.minusDays(1)
        // Two views today and one yesterday; the list groups them under date headers with two
        // spaces before the count.
        s.browses.add(Browse(s.id(), u.user_id, "5", "行业报告：功效护肤持续增长", "0", "$y 09:00:00"))
        s.browses.add(Browse(s.id(), u.user_id, "1", "公司年度表彰大会圆满举行", "0", "$today 08:00:00"))
        s.browses.add(Browse(s.id(), u.user_id, "51", "企业文化：我们的使命", "1", "$today 09:00:00"))
        mine(u).tap("history")
        has("$today  浏览2条记录", "$y  浏览1条记录", "行业报告：功效护肤持续增长")
        phone.tap("企业文化：我们的使命")
        assertEquals("Player2Activity", phone.screen)
        // 编辑 enters edit mode, where tapping a row selects it and the delete button counts the
        // selection.
        phone.back().tap("编辑").tap("公司年度表彰大会圆满举行")
        has("取消", "删除(1)")
        phone.tap("delete_check")
        // Only the selected record is deleted; the others keep their order.
        assertEquals(listOf("5", "51"), s.browses.filter { it.user_id == u.user_id }.map { it.article_id })
        assertFalse(phone.screenText().contains("公司年度表彰大会圆满举行"))
        // Deleting all also leaves edit mode: the title button reads 编辑 again and the bottom bar
        // is hidden.
        phone.tap("全部删除")
        assertTrue(s.browses.none { it.user_id == u.user_id })
        assertEquals("编辑", text("rightTitle"))
        assertEquals(View.GONE, phone.view<View>("btn_p").visibility)
    }

    @Test
    fun messagesPageReadOneThenAll() {
        val u = newUser()
        repeat(20) { s.messages.add(msg(u, it)) }
        mine(u).tap("message")
        assertEquals(15, rows("recycler_view"))
        assertEquals(20, scroll("recycler_view").let { rows("recycler_view") })
        // Back to the top so 消息19 is on screen to be tapped.
        phone.view<RecyclerView>("recycler_view").scrollToPosition(0)
        phone.settle().tap("消息19")
        // Opening one message marks only that one read in the backend.
        assertEquals(listOf("消息19"), s.messages.filter { it.user_id == u.user_id && it.is_read == "1" }.map { it.content })
        assertEquals(View.INVISIBLE, phone.view<View>("d").visibility)
        phone.tap("全部已读")
        assertTrue(s.messages.filter { it.user_id == u.user_id }.all { it.is_read == "1" })
        phone.back()
        // With all messages read, the Mine tab hides its unread dot.
        assertEquals(View.GONE, phone.view<View>("isread").visibility)
    }

    @Test
    fun feedbackEmptyIsRefusedThenSentTextClosesTheScreen() {
        val u = newUser()
        // An empty submission is refused and the screen stays open.
        mine(u).tap("proposal").tap("提交")
        assertEquals("建议不能为空", phone.toasts.last())
        assertEquals("ProposalActivity", phone.screen)
        phone.type("etjianyi", " 多些视频课程 ").tap("提交")
        assertEquals("提交成功", phone.toasts.last())
        assertEquals("MainActivity", phone.screen)
        // The backend stores the text trimmed, after the user id and a colon.
        assertTrue(s.opinions.contains("${u.user_id}: 多些视频课程"))
    }

    @Test
    fun helpOpensManualAndPrivacyPagesAndTheDialer() {
        mine().tap("shiyongsc")
        assertEquals("JiFenShuoMingActivity", phone.screen)
        has("使用手册")
        assertTrue(url().endsWith("/use_info.html"))
        // Opened from help, the agreement page hides its agree button.
        assertFalse(phone.view<View>("agree").isShown)
        phone.back().tap("ys")
        has("隐私政策")
        assertTrue(url().endsWith("/privacy.html"))
        phone.back().tap("callphone")
        // The phone number opens the dialer (ACTION_DIAL), it does not call.
        assertEquals(Intent.ACTION_DIAL, phone.outside.last().action)
        assertEquals("tel:5550100", phone.outside.last().dataString)
    }

    @Test
    fun quizOpensItsPageFromTheBackend() {
        mine().tap("dati_biao")
        assertEquals("DaTiActivity", phone.screen)
        has("答题")
        val page = url()
        // The quiz page comes from the backend's base URL.
        assertTrue(page.startsWith(System.getProperty("coteya.baseUrl")))
        // readText makes a real HTTP GET, so the page must be served with content.
        assertTrue(URL(page).readText().isNotEmpty())
    }

    @Test
    fun anExpiredLoginOnAMineScreenGoesToLogin() {
        mine()
        // Removing the token on the backend makes the next request count as logged out.
        s.tokens.remove(SPUtils.getInstance().getString("token"))
        phone.tap("meiriqiandao")
        // The app shows the server's 请先登录, clears its token and opens login.
        assertEquals("请先登录", phone.toasts.last())
        assertEquals("LoginActivity", phone.screen)
        assertEquals("", SPUtils.getInstance().getString("token"))
    }

    @Test
    fun closingTheAppWhileTheProfileLoadsIsSafe() {
        phone.signedIn()
        // crashesClosingAfterTapping returns what was thrown; an empty list means the app closed
        // cleanly mid-load.
        assertEquals(listOf<Throwable>(), phone.crashesClosingAfterTapping(phone.find("mine")!!))
    }
}
