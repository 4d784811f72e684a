/*
 * Tests the war-zone tab: the zone map of the signed-in user's line, the zone and store screens
 * each row opens by its level, the level rows that unfold members, the paged member list and the
 * paged points record. Seeded units (R1, Z1, Z2, S1 to S3) serve the map tests. tree() builds a
 * fresh region, zone and two stores with a level-9 viewer, so member counts start at zero.
 * Assertions compare whole lines of the screen text through shows and hides, and the extras of the
 * screen on top.
 */
package com.lantetec.coteya

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantetec.coteya.backend.Row
import com.lantetec.coteya.backend.User
import com.lantetec.coteya.backend.Zone
import com.lantetec.coteya.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WarZoneTest {
    /**
     * A var because one test swaps in a new Phone to sign in a second user from a fresh start.
     */
    private var phone = Phone()
    private val s = Phone.backend.state

    private val text get() = phone.screenText()
    private fun extra(name: String) = phone.top!!.intent.getStringExtra(name)
    /**
     * Whole lines are compared, so "店长" does not match "店长001"; the failure message prints the
     * screen.
     */
    private fun shows(vararg t: String) = t.forEach { assertTrue("$it on\n$text", text.lines().contains(it)) }
    private fun hides(vararg t: String) = t.forEach { assertFalse("$it on\n$text", text.lines().contains(it)) }
    private fun count(id: String) = phone.view<RecyclerView>(id).adapter!!.itemCount

    /** Scrolls the list [id] to its end, then drags the finger on upwards, as a user asking for more does. */
    private fun more(id: String) {
        // 1 shl 20 is 1048576 pixels, past the end of any list here; the upward drag on
        // smart_refresh then asks for the next page.
        phone.view<RecyclerView>(id).scrollBy(0, 1 shl 20)
        phone.drag(phone.view("smart_refresh"), -300f)
    }

    /** This test's own region 测试大区 > zone 测试战区 > stores 一号店, 二号店, seen by a new zone manager (level 9). */
    private class Tree(val store1: Zone, val store2: Zone, val viewer: User)

    /**
     * Ids take the prefixes R, Z and S with a fresh id each, so repeated trees never share a unit.
     * Levels 8, 9 and 10 mark region, zone and store, and the viewer's unit is the zone.
     */
    private fun tree(): Tree {
        val r = Zone("R" + s.id(), "测试大区", "8", "")
        val z = Zone("Z" + s.id(), "测试战区", "9", r.id)
        val t = Tree(Zone("S" + s.id(), "一号店", "10", z.id), Zone("S" + s.id(), "二号店", "10", z.id),
            newUser().apply { level = "9"; unit = z.id })
        s.units.addAll(listOf(r, z, t.store1, t.store2))
        return t
    }

    private fun members(unit: Zone, level: String, n: Int, name: String) = (1..n).map {
        // Names get a three-digit number: name "顾问" with it 7 gives "顾问007"; phone and password
        // stay empty.
        User(s.id(), "", "", name + "%03d".format(it), level = level, unit = unit.id).also { u -> s.users.add(u) }
    }

    private fun openStore(t: Tree, store: String) {
        // The viewer's map lists the test zone; tapping it must show both stores before the chosen
        // one opens.
        phone.signedIn(t.viewer).tap("warzone").tap("测试战区")
        shows("一号店", "二号店")
        phone.tap(store)
        assertEquals("WarZoneNextActivity", phone.screen)
    }

    @Test
    fun zoneMapListsTheUsersLineAndOpensEachRowByItsLevel() {
        val u = newUser()
        phone.signedIn(u).tap("warzone")
        shows("华东大区", "上海战区", "徐汇旗舰店")
        // levels 8 and 9 open the zone screen with the response's war zone (the user's own, Z1)
        phone.tap("华东大区")
        // The zone screen gets the tapped row's level and the war zone from the response, Z1 for
        // the seeded user, not the row's own id.
        assertEquals(listOf("ZhanQuActivity", "8", "Z1"), listOf(phone.screen, extra("level"), extra("war_zone")))
        shows("华东大区", "李芳", "上海战区", "杭州战区")
        phone.back().tap("上海战区")
        assertEquals(listOf("ZhanQuActivity", "9", "Z1"), listOf(phone.screen, extra("level"), extra("war_zone")))
        shows("王静", "徐汇旗舰店", "静安店")
        hides("赵敏")
        // level 10 opens the levels screen with the row's own id
        phone.back().tap("徐汇旗舰店")
        assertEquals(listOf("WarZoneNextActivity", "10", "S1"), listOf(phone.screen, extra("level"), extra("war_zone")))
        shows("店长", "美容顾问")
        // the map is fetched again when its tab comes back into view
        phone.back()
        // Moving the user to S3 on the backend only shows after leaving the tab for mine and
        // coming back.
        u.unit = "S3"
        phone.tap("mine").tap("warzone")
        shows("华东大区", "杭州战区", "西湖店")
        hides("上海战区")
    }

    @Test
    fun zoneOpensSubZonesAndMembersAndALevelRowUnfoldsItsMembers() {
        phone.signedIn().tap("warzone").tap("华东大区").tap("上海战区")
        assertEquals(listOf("ZhanQuActivity", "上海战区"), listOf(phone.screen, extra("title")))
        shows("王静", "徐汇旗舰店", "静安店")
        phone.tap("王静")
        // A member row opens the detail screen with that member's user_id.
        assertEquals(listOf("WarZoneDetailActivity", "3"), listOf(phone.screen, extra("user_id")))
        shows("王静", "210", "学习奖励")
        phone.back().tap("静安店")
        assertEquals(listOf("WarZoneNextActivity", "S2"), listOf(phone.screen, extra("war_zone")))
        shows("店长", "美容顾问")
        hides("刘婷")
        // Each tap on a level row toggles its members.
        phone.tap("店长")
        shows("刘婷")
        phone.tap("店长")
        hides("刘婷")
        phone.tap("店长")
        shows("刘婷")
        // 120 advisers: the row ends with "查看更多", which opens the whole list
        phone.tap("美容顾问")
        // The row lists advisers 001 to 120 and ends with 查看更多, whose screen gets the store, level
        // 11 and the level's title.
        shows("美容顾问001", "美容顾问120", "查看更多")
        phone.tap("查看更多")
        assertEquals(listOf("MoreWarActivity", "S2", "11", "美容顾问"),
            listOf(phone.screen, extra("war_zone"), extra("level"), extra("title")))
        shows("美容顾问001")
    }

    @Test
    fun allMembersComePagedUntilAnEmptyPageAndRefreshStartsOver() {
        val t = tree()
        members(t.store1, "11", 100, "顾问")
        openStore(t, "一号店")
        phone.tap("美容顾问").tap("查看更多")
        assertEquals("MoreWarActivity", phone.screen)
        // 100 members come 20 to a page: four more pages reach 100, and the fifth returns empty
        // and changes nothing.
        assertEquals(20, count("recyclerView"))
        for (n in listOf(40, 60, 80, 100, 100)) {
            more("recyclerView")
            assertEquals(n, count("recyclerView"))
        }
        // the empty page ended the list: a member added now is not asked for
        members(t.store1, "11", 1, "新顾问")
        more("recyclerView")
        assertEquals(100, count("recyclerView"))
        phone.view<RecyclerView>("recyclerView").scrollBy(0, -(1 shl 20))
        // After returning to the top, a downward drag refreshes and starts over at one page of 20.
        phone.drag(phone.view("smart_refresh"), 400f)
        assertEquals(20, count("recyclerView"))
        phone.tap("顾问003")
        assertEquals("WarZoneDetailActivity", phone.screen)
        shows("顾问003", "0")
    }

    @Test
    fun memberRecordShowsPointsAndRowsPagedUntilAnEmptyPage() {
        val t = tree()
        val m = members(t.store1, "10", 1, "店长").first().apply { jifen = 77 }
        // Twenty rows on days 1 to 20, the last of type "2"; the 77 points are shown apart from
        // the rows.
        s.ledger.addAll((1..20).map { Row(s.id(), m.user_id, "签到$it", if (it == 20) "2" else "1", "$it", "2024-01-%02d 08:00:00".format(it)) })
        openStore(t, "一号店")
        phone.tap("店长").tap("店长001")
        assertEquals(listOf("WarZoneDetailActivity", m.user_id), listOf(phone.screen, extra("user_id")))
        assertEquals("店长001", phone.view<TextView>("title1").text.toString())
        assertEquals("77", phone.view<TextView>("number").text.toString())
        // newest first, 15 to a page; type "2" spends
        assertEquals(15, count("recycler_view"))
        shows("签到20", "-20", "签到19", "+19")
        // The second page brings the remaining 5; the third returns empty.
        more("recycler_view")
        assertEquals(20, count("recycler_view"))
        more("recycler_view")
        // the empty third page ended the record: older rows added now are not asked for
        s.ledger.addAll((1..30).map { Row(s.id(), m.user_id, "旧积分", "1", "1", "2023-01-01 08:00:00") })
        more("recycler_view")
        assertEquals(20, count("recycler_view"))
    }

    @Test
    fun level8And9UsersWalkTheirOwnPartOfTheSeedTree() {
        // A level-8 user in R1 sees only the region on the map but can walk its whole subtree,
        // down to the other zone's stores.
        val director = newUser().apply { level = "8"; unit = "R1" }
        phone.signedIn(director).tap("warzone")
        shows("华东大区")
        hides("上海战区", "徐汇旗舰店")
        phone.tap("华东大区")
        shows("李芳", "上海战区", "杭州战区")
        phone.tap("杭州战区")
        shows("赵敏", "西湖店")
        hides("王静")
        phone.tap("西湖店").tap("店长")
        assertEquals("WarZoneNextActivity", phone.screen)
        shows("孙悦")

        // A fresh Phone starts the level-9 user with none of the first user's screens. The Z2
        // manager reaches the region screen, but its zone screen carries Z2 and only Z2's stores.
        phone = Phone()
        val manager = newUser().apply { level = "9"; unit = "Z2" }
        phone.signedIn(manager).tap("warzone")
        shows("华东大区", "杭州战区")
        phone.tap("华东大区")
        shows("李芳")
        phone.back().tap("杭州战区")
        assertEquals("Z2", extra("war_zone"))
        shows("赵敏", "西湖店")
        hides("王静", "徐汇旗舰店")
    }

    @Test
    fun moreRowComesFrom100MembersAndAnEmptyLevelNeverUnfolds() {
        val t = tree()
        // 99 managers in a level show no 查看更多 row; 100 advisers do.
        members(t.store1, "10", 99, "店长")
        members(t.store1, "11", 100, "顾问")
        openStore(t, "一号店")
        phone.tap("店长")
        shows("店长001", "店长099")
        hides("查看更多")
        phone.tap("美容顾问")
        shows("顾问100", "查看更多")
        // The second store has no advisers, so its row unfolds nothing.
        phone.back().tap("二号店").tap("美容顾问")
        assertEquals("WarZoneNextActivity", phone.screen)
        // the empty answer is kept: a member who joins later is not shown on this screen
        members(t.store2, "11", 1, "新人")
        // Two more taps on the empty row fetch nothing new, so the member added after the first
        // answer stays hidden.
        phone.tap("美容顾问").tap("美容顾问")
        hides("新人001")
    }

    @Test
    fun aSignedOutUserOnTheZoneScreensIsSentToLogin() {
        val u = newUser()
        phone.signedIn(u).tap("warzone")
        // Removing every token of the user signs them out on the backend, so the next zone request
        // leads to LoginActivity with the 请先登录 toast.
        s.tokens.values.removeAll { it == u.user_id }
        phone.tap("上海战区")
        assertEquals("LoginActivity", phone.screen)
        assertTrue(phone.toasts.contains("请先登录"))
    }

    @Test
    fun closingTheAppWhileTheZonesLoadIsSafe() {
        phone.signedIn()
        // The zone map's request is held, the app closed and the answer then released; no RxJava
        // error may result.
        assertEquals(listOf<Throwable>(), phone.crashesClosingAfterTapping(phone.find("warzone")!!))
    }
}
