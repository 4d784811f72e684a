/*
 * Tests MainActivity and the news feed: tab switching and the unread badge, app updates with
 * download and installer, categories, banner and menu, paging and refresh, article actions, audio
 * clips, search, and leaving a feed that is still loading. Some steps finish on background
 * threads, so until() polls with real sleeps while advancing device time instead of a single
 * settle. Phone.backend.state is shared by every test, so each test that changes the version, the
 * update flag or the article list restores it in a finally block.
 */
package com.lantetec.coteya

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lantetec.coteya.activity.MainActivity
import com.lantetec.coteya.backend.Article
import com.lantetec.coteya.backend.Like
import com.lantetec.coteya.backend.Msg
import com.lantetec.coteya.backend.State
import com.lantetec.coteya.dialog.DownloadDialog
import com.lantetec.coteya.fragment.CompanyInformationFragment
import com.lantetec.coteya.fragment.HomeNextFragment
import com.lantetec.coteya.phone.Phone
import com.lantetec.coteya.view.banner.Banner2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val phone = Phone()
    /**
     * The backend state object is read once; tests change its fields and lists in place.
     */
    private val s = Phone.backend.state

    /** Lets real time pass (background threads) while the clock moves, until [done] or [sec] seconds. */
    private fun until(sec: Int = 10, done: () -> Boolean) {
        // Each round sleeps 50 ms of real time and advances the device 0.1 s; the final assert
        // prints the screen if done() never became true within sec seconds.
        val end = System.currentTimeMillis() + sec * 1000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); phone.wait(0.1) }
        assertTrue(phone.screenText(), done())
    }

    /** A tap on the [index]th view showing [text] in the view [within]. */
    private fun tapIn(within: View, text: String, index: Int = 0) {
        // Only shown TextViews with exactly this text count; index picks among duplicates, and the
        // click is followed by a settle.
        Phone.views(within).filter { it.isShown && it is TextView && it.text.toString() == text }[index].performClick()
        phone.settle()
    }

    private fun count(id: String) = phone.view<RecyclerView>(id).adapter!!.itemCount

    /**
     * The update download's file: in the external cache dir, or the cache dir when there is none.
     */
    private fun apk() = RuntimeEnvironment.getApplication().let { File(it.externalCacheDir ?: it.cacheDir, "coteya.apk") }

    private val main get() = phone.top as FragmentActivity
    /**
     * The first visible fragment names the tab on screen.
     */
    private val visibleTab get() = main.supportFragmentManager.fragments.first { it.isVisible }.javaClass.simpleName
    /**
     * The category page is the HomeNextFragment for cat inside the feed fragment, which is assumed
     * first in the fragment manager.
     */
    private fun page(cat: String) = (main.supportFragmentManager.fragments[0] as CompanyInformationFragment)
        .childFragmentManager.fragments.first { it is HomeNextFragment && it.category.cat_id == cat }.requireView()

    /**
     * Dated today; is_fx defaults to "1", and "0" makes the article one with no share button.
     */
    private fun article(id: String, cat: String, title: String, fx: String = "1") =
        Article(id, cat, "0", title, "测试", State.today(), is_fx = fx).also { s.articles.add(it) }

    @Test
    fun mainScreenSwitchesTabsShowsUnreadBadgeAndExitsOnDoubleBack() {
        val u = newUser()
        // Two unread messages make the badge show 2.
        val msgs = (1..2).map { Msg(s.id(), u.user_id, "1", "通知$it", State.now(), "0", "系统消息", "x") }
        s.messages.addAll(msgs)
        phone.signedIn(u)
        assertEquals("CompanyInformationFragment", visibleTab)
        assertEquals(View.VISIBLE, phone.view<View>("msgparent").visibility)
        assertEquals("2", phone.view<TextView>("number").text.toString())
        phone.tap("video")
        assertEquals("VideoFragment", visibleTab)
        phone.tap("warzone")
        assertEquals("WarZoneFragment", visibleTab)
        // Marked read on the backend only; the badge hides once the Mine tab has shown.
        msgs.forEach { it.is_read = "1" }
        phone.tap("mine")
        assertEquals("MineFragment", visibleTab)
        assertEquals(View.GONE, phone.view<View>("msgparent").visibility)
        // The first back only toasts; the second closes the app.
        phone.back()
        assertEquals("再按一次退出", phone.toasts.last())
        assertEquals("MainActivity", phone.screen)
        phone.back()
        assertNull(phone.top)
    }

    @Test
    fun updateDownloadsWithProgressThenRefusesAFileNotSignedAsTheApp() {
        val old = s.version
        try {
            // A version the app treats as newer, as the update dialog shows; the old value is
            // restored in finally.
            s.version = "1.0.1"
            phone.signedIn()
            until { phone.dialog is AlertDialog }
            val text = phone.screenText()
            assertTrue(text, text.contains("有新的版本可以使用") && text.contains("待会更新"))
            phone.tap("现在更新")
            // The download runs on a background thread; the failure toast comes after it
            // completes.
            until { "下载失败" in phone.toasts }
            // refused after a full download, not for a failed one
            assertEquals(File("stubs/backend/files/coteya.apk").length(), apk().length())
            // The progress bar ends at the file's length in bytes.
            val bar = ShadowDialog.getShownDialogs().single { it is DownloadDialog }.findViewById<ProgressBar>(R.id.progress_bar)
            assertEquals(apk().length().toInt(), bar.progress)
            assertNull(phone.dialog)
            // A refused file opens no installer and closes the dialog.
            assertTrue(phone.outside.isEmpty())
            assertEquals("MainActivity", phone.screen)
        } finally {
            s.version = old
        }
    }

    @Test
    fun updateSignedAsTheAppOpensTheInstaller() {
        val old = s.version
        try {
            s.version = "1.0.1"
            val app = RuntimeEnvironment.getApplication()
            val pm = shadowOf(app.packageManager)
            // The app's package and the downloaded archive get the same signature, and installs
            // are allowed, so the check passes.
            val sig = arrayOf(Signature("0a0b0c"))
            pm.getInternalMutablePackageInfo(app.packageName).signatures = sig
            pm.setPackageArchiveInfo(apk().path, PackageInfo().apply { packageName = app.packageName; signatures = sig })
            pm.setCanRequestPackageInstalls(true)
            phone.signedIn()
            until { phone.dialog is AlertDialog }
            phone.tap("现在更新")
            until { phone.outside.isNotEmpty() }
            val install = phone.outside.single()
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            val uri = install.data.toString()
            // The installer gets a FileProvider content URI ending in the APK's name, not a file
            // path.
            assertTrue(uri, uri.startsWith("content://com.lantetec.coteya.fileprovider/") && uri.endsWith("/coteya.apk"))
        } finally {
            s.version = old
        }
    }

    @Test
    fun forcedUpdateOffersNoWayOut() {
        val old = s.version
        try {
            // Update flag "2" makes the update forced; finally restores "1".
            s.version = "2.0"
            s.update = "2"
            phone.signedIn()
            until { phone.dialog is AlertDialog }
            // Back cannot dismiss the forced dialog, and there is no later button.
            phone.back()
            val text = phone.screenText()
            assertTrue(text, text.contains("重大更新，请务必更新再使用") && !text.contains("待会更新"))
        } finally {
            s.version = old
            s.update = "1"
        }
    }

    @Test
    fun newsFeedShowsCategoriesRecommendBannerPagesAndMenu() {
        phone.signedIn(newUser(321))
        // The user's 321 points show on the feed header.
        assertEquals("321", phone.view<TextView>("jifen_text").text.toString())
        var text = phone.screenText()
        assertTrue(text, s.newsCats.all { text.contains(it.cat_name) })
        assertTrue(text, text.contains("公司年度表彰大会圆满举行") && text.contains("行业报告：功效护肤持续增长"))
        // The first visible banner image opens article 1.
        val banner = Phone.views(phone.view<Banner2>("cb_banner_my")).first { it is ImageView && it.isShown }
        banner.performClick()
        phone.settle()
        assertEquals("NewsDetail2Activity", phone.screen)
        assertEquals("1", phone.top!!.intent.getStringExtra("article_id"))
        phone.back()
        phone.tap("more_caidan")
        assertEquals("MenuActivity", phone.screen)
        // Picking a category in the menu returns to MainActivity, moves the pager to index 3 and
        // colors that tab red3.
        phone.tap("美肤课堂")
        assertEquals("MainActivity", phone.screen)
        assertEquals(3, phone.view<ViewPager>("mViewPager").currentItem)
        val tab = Phone.views(phone.view("mColumnContent")).first { it is TextView && it.text == "美肤课堂" } as TextView
        assertEquals(main.getColor(R.color.red3), tab.currentTextColor)
        text = phone.screenText()
        assertTrue(text, text.contains("护肤步骤的先后顺序"))
    }

    @Test
    fun otherCategoryPagesOnLoadMoreAndRefreshes() {
        // Nine articles in category 5, ids 9101 to 9109; removed in finally.
        val added = (1..9).map { article("${9100 + it}", "5", "活动新闻$it") }
        try {
            phone.signedIn()
            tapIn(phone.view("mColumnContent"), "活动")
            var text = phone.screenText()
            // The first load stops before 活动新闻8; a pull-up (negative drag) loads the rest.
            assertTrue(text, text.contains("活动新闻7") && !text.contains("活动新闻8"))
            phone.drag(page("5").findViewById(R.id.smart_refresh), -3000f)
            text = phone.screenText()
            assertTrue(text, text.contains("活动新闻9"))
            // After a rename on the backend, a long pull down and a short refresh reload from the
            // first page: the renamed title shows and 活动新闻9 is gone.
            added[0].title = "活动新闻一"
            phone.drag(page("5").findViewById(R.id.smart_refresh), 3000f)
            phone.drag(page("5").findViewById(R.id.smart_refresh), 400f)
            text = phone.screenText()
            assertTrue(text, !text.contains("活动新闻9") && text.contains("活动新闻一"))
        } finally {
            s.articles.removeAll(added)
        }
    }

    @Test
    fun articleShowsPagedCommentsTakesCommentsPraiseCollectShareAndReadCredit() {
        val u = newUser()
        phone.signedIn(u)
        phone.tap("公司年度表彰大会圆满举行")
        assertEquals("NewsDetail2Activity", phone.screen)
        // comments come by 15, newest first: the oldest come with the next page, at the bottom, with the read credit
        val comments = s.comments.filter { it.article_id == "1" }
        assertEquals(15, count("recyclerView"))
        // No read credit yet before the last comments are loaded.
        assertTrue(s.awards.none { it.startsWith("${u.user_id}|read|") })
        phone.drag(phone.view("smart_refresh"), -5000f)
        assertEquals(comments.size, count("recyclerView"))
        assertTrue(phone.screenText().contains(comments.minByOrNull { it.add_time }!!.content))
        // Refreshing and loading to the end again still leaves one 阅读文章 ledger row.
        phone.drag(phone.view("smart_refresh"), 5000f)
        phone.drag(phone.view("smart_refresh"), -5000f)
        assertEquals(1, s.ledger.count { it.user_id == u.user_id && it.content == "阅读文章" })

        // The like button toggles a type "1" like for article 1.
        phone.tap("dianz")
        assertTrue(Like(u.user_id, "1", "1") in s.likes)
        phone.tap("dianz")
        assertFalse(Like(u.user_id, "1", "1") in s.likes)
        phone.tap("收藏")
        assertTrue(s.collects.any { it.user_id == u.user_id && it.article_id == "1" })
        Thread.sleep(1000) // a second tap within a second is ignored
        phone.tap("收藏")
        assertFalse(s.collects.any { it.user_id == u.user_id && it.article_id == "1" })

        // click toggles a type "2" like.
        phone.tap("click")
        assertEquals(1, s.likes.count { it.user_id == u.user_id && it.type == "2" })
        phone.tap("click")
        assertEquals(0, s.likes.count { it.user_id == u.user_id && it.type == "2" })

        phone.type("et_content", "很受启发")
        // The send button appears only after the typed text has been taken in, so its presence is
        // polled.
        until { phone.find("发送") != null }
        phone.tap("发送")
        val mine = s.comments.single { it.user_id == u.user_id }
        assertEquals("很受启发", mine.content)
        assertTrue(phone.screenText().contains("很受启发"))
        // Deleting asks for confirmation; yes removes the comment from the backend and the list.
        phone.tap("delete").tap("yes")
        assertTrue(s.comments.none { it.user_id == u.user_id })
        assertFalse(phone.screenText().contains("很受启发"))

        // Sharing to 微信 fails on the test device, and the toast begins with 分享失败.
        phone.back().tap("分享")
        assertTrue(phone.screenText().contains("微信"))
        phone.tap("微信")
        assertTrue(phone.toasts.last(), phone.toasts.last().startsWith("分享失败"))
    }

    @Test
    fun articleLikeAfterAFailedLoadNoShareAndEmptyCommentRefused() {
        val u = newUser()
        // Category 99 with is_fx "0", so no share option.
        val a = article("9201", "99", "不可分享的内部通知", "0")
        try {
            phone.signedIn(u)
            // Found through search so it can be opened while it is off the backend.
            phone.tap("search").type("edit_search", "不可分享的内部").tap("搜索")
            // the article is away when opened: a like tapped then must not block likes once a refresh loads it
            s.articles.remove(a)
            phone.tap("不可分享的内部通知")
            assertEquals("文章不存在", phone.toasts.last())
            // A like tapped while the article failed to load; the later like must still go
            // through.
            phone.tap("dianz")
            s.articles.add(a)
            // A refresh loads the article again.
            phone.drag(phone.view("smart_refresh"), 400f)
            phone.tap("dianz")
            assertTrue(Like(u.user_id, "1", a.article_id) in s.likes)
            assertEquals("NewsDetail2Activity", phone.screen)
            assertFalse(phone.screenText().contains("分享"))
            // An empty comment is refused with a toast.
            phone.type("et_content", "")
            until { phone.find("发送") != null }
            phone.tap("发送")
            assertEquals("评论内容不能为空", phone.toasts.last())
        } finally {
            s.articles.remove(a)
        }
    }

    @Test
    fun audioPlaysFromARowShowsTheBarStopsOnTapAndCreditsOnCompletion() {
        val u = newUser()
        phone.signedIn(u)
        // Playing a clip shows a bar reading 播放中 停止; tapping it stops playback.
        phone.tap("收听")
        assertTrue(phone.screenText().contains("播放中 停止"))
        phone.tap("播放中 停止")
        assertFalse(phone.screenText().contains("播放中 停止"))
        // A stopped clip earns no audio award even after it would have ended.
        phone.wait(6.0)
        assertTrue(s.awards.none { it.startsWith("${u.user_id}|audio|") })
        // the last row's clip (article 8) replaces the first row's (article 1) and is credited when it ends
        val feed = phone.view<View>("mViewPager")
        // Played within the feed pager, then replaced by the next 收听 tap.
        tapIn(feed, "收听", 0)
        phone.tap("收听").wait(6.0)
        // Only article 8's clip, the one that finished, is credited.
        assertEquals(listOf("8"), s.awards.filter { it.startsWith("${u.user_id}|audio|") }.map { it.substringAfterLast('|') })
        // Playing the first row's clip to the end adds a second audio award.
        tapIn(feed, "收听", 0)
        phone.wait(6.0)
        assertEquals(2, s.awards.count { it.startsWith("${u.user_id}|audio|") })
    }

    @Test
    fun searchShowsHotWordsPagesArticlesAndOpensVideos() {
        // Eleven articles in category 99, ids 9301 to 9311; removed in finally.
        val added = (1..11).map { article("${9300 + it}", "99", "检索测试$it") }
        try {
            phone.signedIn()
            phone.tap("search")
            assertEquals("SearchActivity", phone.screen)
            var text = phone.screenText()
            // Every hot word from the backend shows on the search screen.
            assertTrue(text, s.hotWords.all { text.contains(it) })
            phone.type("edit_search", "检索测试").tap("搜索")
            // Results come 10 at a time; one pull-up brings the 11th and a second adds nothing.
            assertEquals(10, count("recyclerView"))
            phone.drag(phone.view("smart_refresh"), -5000f)
            assertEquals(11, count("recyclerView"))
            phone.drag(phone.view("smart_refresh"), -5000f)
            phone.tap("检索测试11")
            assertEquals("9311", phone.top!!.intent.getStringExtra("article_id"))
            phone.back().back()
            // The video tab's search offers the hot word 新品, whose result opens VideoListActivity.
            phone.tap("video").tap("search")
            phone.tap("新品")
            phone.tap("新品口红试色")
            assertEquals("VideoListActivity", phone.screen)
        } finally {
            s.articles.removeAll(added)
        }
    }

    @Test
    fun leavingTheFeedWhileItLoadsIsSafeAndAFailedLoadHidesTheLoader() {
        phone.signedIn()
        // crashes collects whatever is thrown inside; an empty list means no crash.
        assertEquals(listOf<Throwable>(), crashes {
            held {
                // a second feed closes before its categories and points come
                val feed = Robolectric.buildActivity(MainActivity::class.java).setup()
                shadowOf(Looper.getMainLooper()).idle()
                feed.pause().stop().destroy()
            }
            phone.wait(1.0)
        })
        // the app closes while 活动's page is asked for
        val tab = Phone.views(phone.view("mColumnContent")).first { it is TextView && it.text == "活动" }
        // Closing right after tapping 活动 must throw nothing while that page is asked for.
        assertEquals(listOf<Throwable>(), phone.crashesClosingAfterTapping(tab))
        // A feed that starts offline still opens and leaves no loading dialog behind.
        offline { phone.start(MainActivity::class.java) }
        assertEquals("MainActivity", phone.screen)
        assertNull(phone.dialog)
    }
}
