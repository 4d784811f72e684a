/*
 * Drives the study map, the course list, the two course players and the short-video feed and swipe
 * player through Phone taps and waits. Each test then checks both what the screens show and what
 * landed in the shared backend state s, such as likes, comments, collects and awards. The state
 * outlives each test, so categories made by courses() are kept in added and removed by the @After
 * method. Tests that re-parent seeded categories put them back in a finally block. Reads and
 * writes of s take its monitor, the same lock held() takes to stall every request while its block
 * runs, which is how in-flight and late answers are staged.
 */
package com.lantetec.coteya

import android.graphics.BitmapFactory
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.activity.MainActivity
import com.lantetec.coteya.activity.PlayerActivity
import com.lantetec.coteya.activity.VideoListActivity
import com.lantetec.coteya.backend.Article
import com.lantetec.coteya.backend.Cat
import com.lantetec.coteya.backend.Comment
import com.lantetec.coteya.backend.Like
import com.lantetec.coteya.backend.State
import com.lantetec.coteya.backend.User
import com.lantetec.coteya.phone.Phone
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PAUSE
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudyVideoTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with its own Phone and
     * an empty added list.
     */
    private val phone = Phone()
    /**
     * Reached through Phone, not through this instance, so what one test adds to it is still there
     * for the next unless it is removed.
     */
    private val s = Phone.backend.state
    private val added = ArrayList<Cat>()

    /**
     * Runs after each test, passed or failed; the removal takes the state's lock, the same lock
     * that held() takes while it stalls the backend.
     */
    @After
    fun dropAddedCategories() {
        synchronized(s) { s.studyCats.removeAll(added) }
    }

    @Test
    fun studyMapOpensEachButtonsScreenForBothTypes() {
        phone.signedIn().tap("学习").tap("内部学习")
        assertEquals("TreeActivity", phone.screen)
        // The screenshot saved under the "picture" preference is Base64; its decoded bitmap must
        // be exactly as wide as the root view.
        val shot = Base64.decode(SPUtils.getInstance().getString("picture"), Base64.DEFAULT)
        assertEquals(phone.root().width, BitmapFactory.decodeByteArray(shot, 0, shot.size).width)
        // The cover container must be GONE after 1.5 s of waiting, before opens() taps the map's
        // labels.
        phone.wait(1.5)
        assertEquals(View.GONE, phone.view<View>("coverImageContainer").visibility)
        // label:screen+id, the screen being x (course list), k (KeHuStudy) or t (ThreeNextActivity)
        opens("企业文化:x20 客户开发:x22 客户维护:x24 销售:x23 产品:t25 分享:k28 专业技术:k24 专业技能:k26 综合课程:k27 仪器介绍:x29 美妆学习:k21 更多课程:k21")
        // Back from the inner map lands on MainActivity again, and the outer entry needs the same
        // wait before its labels are tapped.
        phone.back().wait(1.5)
        assertEquals("MainActivity", phone.screen)
        phone.tap("客户学习").wait(1.5)
        opens("企业介绍:x30 店务管理:x32 销售技巧:x33 产品知识:t37 分享:k36 医美:x36 仪器:x31 仪器介绍:x36 美妆学习:x38 更多课程:k35")
        val x = "XueXiVideoListActivity"
        // Deeper taps check the id each second-level screen passes on: 分类 8 under 产品知识 gives 377,
        // 开店经验 under 分享 gives 360 and 美业云上 under 更多课程 gives 55, with two Backs to the outer map
        // between them.
        phone.tap("产品知识").tap("分类 8")
        assertEquals(x to "377", phone.screen to phone.top!!.intent.getStringExtra("id"))
        phone.back().back().tap("分享").tap("开店经验")
        assertEquals(x to "360", phone.screen to phone.top!!.intent.getStringExtra("id"))
        phone.back().back().tap("更多课程").tap("美业云上")
        assertEquals(x to "55", phone.screen to phone.top!!.intent.getStringExtra("id"))
    }

    @Test
    fun studyMapInnerEntryRefusesLevelSevenAndUnknownButNotTheOuterOne() {
        // A level of "7" and an empty level both keep the inner entry on MainActivity with the
        // refusal toast, while the outer entry still opens TreeActivity; each round uses a fresh
        // Phone and a fresh user.
        for (level in listOf("7", "")) {
            val p = Phone().signedIn(newUser().apply { this.level = level }).tap("学习").tap("内部学习")
            assertEquals("MainActivity", p.screen)
            assertEquals("暂无权限进入", p.toasts.last())
            p.tap("客户学习")
            assertEquals("TreeActivity", p.screen)
        }
    }

    @Test
    fun studyMapButtonsDoNothingWhenTheListEndsAtTheirIndexAndOpenWhenItEndsJustAfter() {
        phone.signedIn().tap("学习")
        // Each Quad names the entry, the parent id of that map's categories, a button and the list
        // index that button reads. For 销售 with index 3, drop(3) moves every category of parent 17
        // from the fourth on out of the map by prefixing its parent with "-", leaving indices 0 to
        // 2, so the tap must leave the screen on TreeActivity.
        for ((entry, parent, label, index) in listOf(
            Quad("内部学习", "17", "销售", 3), Quad("内部学习", "17", "专业技术", 4), Quad("内部学习", "17", "专业技能", 5),
            Quad("内部学习", "17", "综合课程", 7), Quad("客户学习", "18", "销售技巧", 3), Quad("客户学习", "18", "产品知识", 5),
            Quad("客户学习", "18", "分享", 6), Quad("客户学习", "18", "更多课程", 8)
        )) {
            // the list of that map ends at the index the button reads, for this test only
            val cut = synchronized(s) { s.studyCats.filter { it.parent == parent }.drop(index).onEach { it.parent = "-$parent" } }
            // The restore sits in finally, so a failed assertion still gives the categories back
            // their parent before the next row or the next test.
            try {
                phone.tap(entry).wait(1.5).tap(label)
                assertEquals(label, "TreeActivity", phone.screen)
            } finally {
                synchronized(s) { cut.forEach { it.parent = parent } }
            }
            // Back leaves the map for MainActivity, and the next row taps its entry again after
            // the wait.
            phone.back().wait(1.5)
        }
        // with three categories, 客户开发 opens the third
        val cut = synchronized(s) { s.studyCats.filter { it.parent == "17" }.drop(3).onEach { it.parent = "-17" } }
        // Here drop(3) keeps indices 0 to 2 and 客户开发 reads index 2, so with the list ending just
        // after its index it still opens the course list.
        try {
            phone.tap("内部学习").wait(1.5).tap("客户开发")
            assertEquals("XueXiVideoListActivity", phone.screen)
        } finally {
            synchronized(s) { cut.forEach { it.parent = "17" } }
        }
    }

    @Test
    fun courseListPagesRefreshesAndSendsNonVipToMembership() {
        // courses(11) gives one category of 11 courses under 分享. The list shows 10 on its first
        // page, the first scroll brings the eleventh, and the second scroll adds nothing.
        val (cat, list) = courses(11)
        phone.signedIn().tap("学习").tap("内部学习").wait(1.5).tap("分享")
        assertEquals("分享", phone.view<TextView>("toolbarTitle").text)
        phone.tap(cat.cat_name)
        assertTrue(phone.screenText().contains(list[0].title))
        assertEquals(10, rows("recycler_view"))
        scrollToEnd("recycler_view")
        assertEquals(11, rows("recycler_view"))
        scrollToEnd("recycler_view")
        assertEquals(11, rows("recycler_view"))
        // A rename in the backend state only shows after the pull reloads the first page, which
        // also resets the list to 10 rows.
        list[0].title = "改名的课程"
        pull("recycler_view")
        assertEquals(10, rows("recycler_view"))
        assertTrue(phone.screenText().contains("改名的课程"))
        // The signed-in user is not a VIP, so the tap shows the membership toast and opens
        // HuiYuanActivity instead of a player.
        phone.tap("改名的课程")
        assertEquals("会员才能观看!!", phone.toasts.last())
        assertEquals("HuiYuanActivity", phone.screen)
    }

    @Test
    fun coursePlayerPlaysTheVipsCourseWithPageCommentsPraiseCollectAndShare() {
        val user = vip()
        val a = courses(1).second[0]
        openCourse(user, a)
        assertEquals("Player2Activity", phone.screen)
        assertEquals(a.article_id, phone.top!!.intent.getStringExtra("article_id"))
        val player = phone.view<GSYBaseVideoPlayer>("video_item_player")
        // The player must already be playing and carry the course title, and the web view below it
        // must load the article page named by article_id.
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)
        assertEquals(a.title, player.titleTextView.text)
        assertTrue(shadowOf(phone.view<WebView>("mWebView")).lastLoadedUrl.endsWith("files/article/${a.article_id}.html"))
        // send() posts the comment; it has to show on screen and be stored with the article's and
        // the user's ids.
        send("好课")
        assertTrue(phone.screenText().contains("好课"))
        assertTrue(s.comments.any { it.article_id == a.article_id && it.user_id == user.user_id && it.content == "好课" })
        // A praise of the course is stored as Like type "1" on the article id, and the collect is
        // stored with type "1" as well.
        phone.back().tap("dianz")
        assertEquals("1", phone.view<TextView>("dianz_text").text)
        assertTrue(Like(user.user_id, "1", a.article_id) in s.likes)
        phone.tap("shouc")
        assertTrue(s.collects.any { it.user_id == user.user_id && it.article_id == a.article_id && it.type == "1" })
        // The share panel lists its targets; picking 钉钉 must end in a toast starting with 分享失败,
        // which the assertion prints on mismatch.
        phone.tap("分享")
        assertTrue(phone.screenText().contains("微信朋友圈"))
        phone.tap("钉钉")
        assertTrue(phone.toasts.last(), phone.toasts.last().startsWith("分享失败"))
    }

    @Test
    fun coursePlayerRefusesEmptyCommentDeletesOwnAndPraisesOthers() {
        val user = vip()
        val a = courses(1).second[0]
        // One comment by another user and one by the viewer are stored before the screen opens, so
        // both load with it.
        val other = comment(newUser(), a, "讲得很清楚")
        comment(user, a, "我的旧评论")
        openCourse(user, a)
        // An empty text is refused with a toast and nothing is stored: the article still has
        // exactly the two seeded comments.
        send("")
        assertEquals("评论内容不能为空", phone.toasts.last())
        assertEquals(2, s.comments.count { it.article_id == a.article_id })
        // Deleting asks for confirmation; afterwards only the other user's comment remains in the
        // state.
        phone.tap("delete").tap("确定")
        assertFalse(phone.screenText().contains("我的旧评论"))
        assertEquals(listOf(other), s.comments.filter { it.article_id == a.article_id })
        // Praising a comment is Like type "2" on the comment id; a second tap takes it back and
        // the count returns to 0.
        phone.tap("click")
        assertEquals("1", phone.view<TextView>("click").text)
        assertTrue(Like(user.user_id, "2", other.comment_id) in s.likes)
        phone.tap("click")
        assertEquals("0", phone.view<TextView>("click").text)
        assertFalse(Like(user.user_id, "2", other.comment_id) in s.likes)
    }

    @Test
    fun coursePlayerCreditsTheWatchPast96AndTheReadAtTheBottom() {
        val user = vip()
        val a = courses(1).second[0]
        val other = newUser()
        // Fifteen comments by another user lengthen the page below the player, so reaching the
        // bottom of scroll_view takes a real scroll.
        repeat(15) { comment(other, a, "评论$it") }
        openCourse(user, a)
        // The video credit is absent on opening and present after 11 s of playing; the read credit
        // only comes once the scroll view is taken past its end.
        assertFalse(awarded(user, "video", a))
        phone.wait(11.0)
        assertTrue(awarded(user, "video", a))
        assertFalse(awarded(user, "read", a))
        phone.view<View>("scroll_view").scrollTo(0, 100000)
        phone.settle()
        assertTrue(awarded(user, "read", a))
    }

    @Test
    fun playerActivityTheTwinPlaysAndTakesCommentPraiseWhenStarted() {
        val user = vip()
        val a = courses(1).second[0]
        val other = comment(newUser(), a, "值得一看")
        // PlayerActivity is started directly with the url, title and article_id extras, not
        // reached through the map.
        phone.signedIn(user).start(PlayerActivity::class.java, "url" to a.link, "title" to a.title, "article_id" to a.article_id)
        assertEquals("PlayerActivity", phone.screen)
        assertEquals(CURRENT_STATE_PLAYING, phone.view<GSYBaseVideoPlayer>("detailPlayer").currentState)
        assertTrue(shadowOf(phone.view<WebView>("mWebView")).lastLoadedUrl.endsWith("files/article/${a.article_id}.html"))
        phone.tap("click")
        assertEquals("1", phone.view<TextView>("click").text)
        assertTrue(Like(user.user_id, "2", other.comment_id) in s.likes)
        // Back after sending returns to the page, where both the new and the seeded comment must
        // show.
        send("二刷").back()
        assertTrue(phone.screenText().contains("二刷") && phone.screenText().contains("值得一看"))
        phone.wait(11.0)
        assertTrue(awarded(user, "video", a))
    }

    @Test
    fun shortVideosShowCategoriesPagesAndLikeUnlike() {
        val user = newUser()
        phone.signedIn(user).tap("视频")
        val text = phone.screenText()
        // Every video category name must be on the tab, and the first type "2" article of the
        // first category must be listed; the message prints the screen text.
        assertTrue(text, s.videoCats.all { text.contains(it.cat_name) })
        val first = s.articles.first { it.type == "2" && it.cat_id == s.videoCats[0].cat_id }
        assertTrue(text.contains(first.title))
        // The like count is read off the first click view; a like is Like type "3" on the article,
        // and a second tap removes it and restores the count.
        val count = phone.view<TextView>("click").text.toString().toInt()
        phone.tap("click")
        assertEquals("${count + 1}", phone.view<TextView>("click").text)
        assertTrue(Like(user.user_id, "3", first.article_id) in s.likes)
        phone.tap("click")
        assertEquals("$count", phone.view<TextView>("click").text)
        assertFalse(Like(user.user_id, "3", first.article_id) in s.likes)
        // The first page holds 15 videos; one scroll to the end must bring the list to every type
        // "2" article of that category.
        assertEquals(15, rows("recyclerView"))
        scrollToEnd("recyclerView")
        assertEquals(s.articles.count { it.type == "2" && it.cat_id == s.videoCats[0].cat_id }, rows("recyclerView"))
    }

    @Test
    fun shortVideoTapSendsNonVipToMembership() {
        phone.signedIn().tap("视频")
        phone.tap(s.articles.first { it.type == "2" }.title)
        assertEquals("会员才能观看!!", phone.toasts.last())
        assertEquals("HuiYuanActivity", phone.screen)
    }

    @Test
    fun swipePlayerSnapsToTheTappedVideoLikesLoadsTheNextPageAndCredits() {
        val user = vip()
        val videos = s.articles.filter { it.type == "2" && it.cat_id == s.videoCats[0].cat_id }
        // Scrolling the feed to position 2 makes the third video tappable; the swipe player must
        // open on it, not on the first.
        phone.signedIn(user).tap("视频").view<RecyclerView>("recyclerView").scrollToPosition(2)
        phone.settle().tap(videos[2].title)
        assertEquals("VideoListActivity", phone.screen)
        assertEquals(videos[2].title, phone.view<TextView>("title").text)
        assertEquals(CURRENT_STATE_PLAYING, phone.view<GSYBaseVideoPlayer>("player").currentState)
        val count = phone.view<TextView>("dianzanImg").text.toString().toInt()
        phone.tap("dianzanImg")
        assertEquals("${count + 1}", phone.view<TextView>("dianzanImg").text)
        assertTrue(Like(user.user_id, "3", videos[2].article_id) in s.likes)
        phone.wait(11.0)
        assertTrue(awarded(user, "video", videos[2]))
        val list = phone.view<RecyclerView>("recyclerViewVideo")
        // The swipe list starts with the same 15; scrolling to 13 must load the rest, move the
        // title to that video and leave the list as long as the category.
        assertEquals(15, list.adapter!!.itemCount)
        list.smoothScrollToPosition(13)
        phone.wait(2.0)
        assertEquals(videos[13].title, phone.view<TextView>("title").text)
        assertEquals(videos.size, list.adapter!!.itemCount)
    }

    @Test
    fun swipePlayerPausesTheFirstVideoOnTheFirstTapAndResumesOnTheNext() {
        phone.signedIn(vip()).tap("视频").tap(s.articles.first { it.type == "2" && it.cat_id == s.videoCats[0].cat_id }.title)
        val player = phone.view<GSYBaseVideoPlayer>("player")
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)
        // On the first video, the first tap on parent_start pauses and the second resumes.
        phone.tap("parent_start")
        assertEquals(CURRENT_STATE_PAUSE, player.currentState)
        phone.tap("parent_start")
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)
    }

    @Test
    fun swipePlayerFetchesTheNextPageOnceWhileItIsInFlight() {
        val videos = s.articles.filter { it.type == "2" && it.cat_id == s.videoCats[0].cat_id }
        phone.signedIn(vip()).tap("视频").tap(videos[0].title)
        val list = phone.view<RecyclerView>("recyclerViewVideo")
        // While held stalls the backend, scrolling to 13 and then 14 gives the list two chances to
        // ask for the next page. After release, the adapter must hold each video of the category
        // once, in order.
        held {
            list.smoothScrollToPosition(13)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            list.smoothScrollToPosition(14)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        phone.wait(2.0)
        assertEquals(videos.map { it.title }, (phone.top as VideoListActivity).adapter.data.map { it.title })
    }

    /**
     * Four values, destructured in the table of the button test.
     */
    private data class Quad(val entry: String, val parent: String, val label: String, val index: Int)

    /** A VIP: only a purchase makes one, so the test sets it on its own account. */
    private fun vip() = newUser().apply { is_vip = "1"; vip_time = "2099-12-31" }

    /** A new course category under 老店长讲堂 (内部学习 → 分享) holding [n] courses. */
    private fun courses(n: Int): Pair<Cat, List<Article>> = synchronized(s) {
        // The category gets a fresh id and a name built from nextId, sits under parent 28 (the map
        // id 分享 opens as k28) and is recorded in added for removal after the test.
        val cat = Cat(s.id(), "课程组" + s.nextId, parent = "28").also { s.studyCats.add(it); added.add(it) }
        cat to (1..n).map {
            // Each course is type "1" with today's date, a local media link and a title from the
            // category id and its number, e.g. the second course of category 500 is "课程500-2".
            Article(s.id(), cat.cat_id, "1", "课程${cat.cat_id}-$it", "讲师", State.today(), link = "files/media/v.mp4",
                content = "课程内容").also { a -> s.articles.add(a) }
        }
    }

    private fun comment(u: User, a: Article, text: String) = synchronized(s) {
        // Stored under the state's lock with the current time; the returned Comment lets tests
        // compare ids.
        Comment(s.id(), u.user_id, a.article_id, text, State.now()).also { s.comments.add(it) }
    }

    /** The course list of [a]'s category, as a user reaches it from the study map, and a tap on the course. */
    private fun openCourse(u: User, a: Article) {
        // first throws if the article's category is not in studyCats, so only articles made by
        // courses() fit here.
        val cat = s.studyCats.first { it.cat_id == a.cat_id }
        phone.signedIn(u).tap("学习").tap("内部学习").wait(1.5).tap("分享").tap(cat.cat_name).tap(a.title)
    }

    /** Types a comment and sends it once the keyboard is up and the app shows 发送. */
    private fun send(text: String): Phone {
        phone.type("et_content", text)
        // Settles up to 50 times until 发送 is found; after 50 tries the tap is made anyway.
        for (i in 1..50) if (phone.find("发送") == null) phone.settle() else break
        return phone.tap("发送")
    }

    /**
     * Awards are keyed by user id, kind, today's date and article id joined with "|", so a credit
     * recorded for another day does not match.
     */
    private fun awarded(u: User, kind: String, a: Article) = "${u.user_id}|$kind|${State.today()}|${a.article_id}" in s.awards

    /** Each label on the map opens its screen with its category id; Back returns to the map. */
    private fun opens(spec: String) {
        // The letter before each id picks the screen: "x20" means XueXiVideoListActivity with the
        // id extra "20", and "k28" means KeHuStudy with "28"; the item itself is the assertion
        // message.
        val names = mapOf('x' to "XueXiVideoListActivity", 'k' to "KeHuStudy", 't' to "ThreeNextActivity")
        for (item in spec.split(' ')) {
            val (label, to) = item.split(':')
            phone.tap(label)
            assertEquals(item, names[to[0]] to to.drop(1), phone.screen to phone.top!!.intent.getStringExtra("id"))
            phone.back()
        }
    }

    /**
     * Counts the adapter's items, not only the rows laid out on screen.
     */
    private fun rows(id: String) = phone.view<RecyclerView>(id).adapter!!.itemCount

    /** The user scrolls the list to its end. */
    private fun scrollToEnd(id: String) {
        // A 100000-pixel scroll stops at the last item, and reaching it is what the list pages on.
        phone.view<RecyclerView>(id).scrollBy(0, 100000)
        phone.settle()
    }

    /** The user pulls the list down from its top. */
    private fun pull(id: String) {
        val list = phone.view<RecyclerView>(id)
        // The list goes to its top first, since a pull from the middle would scroll the list
        // instead of refreshing.
        list.scrollToPosition(0)
        phone.settle()
        // The touches go to the list's parent, the layout wrapping it.
        val refresh = list.parent as View
        val t = SystemClock.uptimeMillis()
        // Every event shares one down time and the horizontal position 50; each is recycled after
        // dispatch.
        fun touch(action: Int, y: Float) = MotionEvent.obtain(t, t, action, 50f, y, 0).also { refresh.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Twenty moves of 30 pixels take the finger from y 10 to 610 before it lifts.
        for (y in 1..20) touch(MotionEvent.ACTION_MOVE, 10f + y * 30f)
        touch(MotionEvent.ACTION_UP, 610f)
        phone.settle()
    }

    @Test
    fun leavingShortVideosWhileTheyLoadIsSafeAndAFailedLoadHidesTheLoader() {
        phone.signedIn().tap("视频")
        // crashes() collects what reaches the RxJava error handler; the empty list means none of
        // the late answers raised an error there.
        assertEquals(listOf<Throwable>(), crashes {
            held {
                // a second video tab closes before its categories and points come
                val feed = Robolectric.buildActivity(MainActivity::class.java).setup()
                feed.get().findViewById<View>(R.id.video).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                feed.pause().stop().destroy()
            }
            phone.wait(1.0)
        })
        // the app closes while 彩妆's page is asked for
        assertEquals(listOf<Throwable>(), phone.crashesClosingAfterTapping(phone.find(s.videoCats[1].cat_name)!!))
        // With the backend stopped, the video tab's requests fail at once; the app must stay on
        // MainActivity with no dialog left showing.
        offline { phone.start(MainActivity::class.java).tap("视频") }
        assertEquals("MainActivity", phone.screen)
        assertNull(phone.dialog)
    }
}
