// Stand-in for the app's backend server: its in-memory state, seeded from stubs/backend/seed.json.
package com.lantetec.coteya.backend

import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.UUID

class User(
    var user_id: String = "", var phone: String = "", var password: String = "", var username: String = "",
    var sex: String = "", var birthday: String = "", var head_img: String = "", var jifen: Int = 0,
    var add_time: String = "", var is_vip: String = "0", var vip_time: String = "", var level: String = "7",
    var unit: String = "", var logins: Int = 0
)

/** A war-zone unit: level 8 region, 9 zone, 10 store; parent "" for the top. */
class Zone(var id: String = "", var name: String = "", var level: String = "", var parent: String = "")

/** The rule that fills one unit with generated members. */
class Gen(var unit: String = "", var level: String = "", var name: String = "", var count: Int = 0)

class Duan(var min: Int = 0, var name: String = "")

/** A news, video or study category; study categories name their parent. */
class Cat(var cat_id: String = "", var cat_name: String = "", var is_learn: String = "0", var parent: String = "")

/** type "0" news, "1" course (video in `link`), "2" short video (video in `link`). */
class Article(
    var article_id: String = "", var cat_id: String = "", var type: String = "0", var title: String = "",
    var author: String = "", var publish_time: String = "", var thumb: String = "", var music: String = "",
    var is_big: String = "0", var link: String = "", var videotime: String = "", var is_fx: String = "1",
    var content: String = "", var views: Int = 0
)

class Comment(
    var comment_id: String = "", var user_id: String = "", var article_id: String = "", var content: String = "",
    var add_time: String = ""
)

class GoodsCat(var id: String = "", var name: String = "")

class Goods(
    var goods_id: String = "", var cat_id: String = "", var goods_name: String = "", var shop_price: Int = 0,
    var store_count: Int = 0, var original_img: String = "", var hot: Boolean = false
)

/** Sent as it is (the app's Message). */
class Msg(
    var browse_id: String = "", var user_id: String = "", var article_id: String = "", var title: String = "",
    var add_time: String = "", var is_read: String = "0", var username: String = "", var content: String = ""
)

/** A points ledger row, sent as it is (the app's Integral); type "1" earned, "2" spent. */
class Row(
    var integral_id: String = "", var user_id: String = "", var content: String = "", var type: String = "1",
    var total: String = "", var add_time: String = ""
)

/** Sent as it is (the app's Sign_month); add_time is yyyy-MM-dd. */
class SignRec(var sign_id: String = "", var user_id: String = "", var add_time: String = "")

class Exchange(
    var user_id: String = "", var goods_price: String = "", var goods_name: String = "", var goods_cover: String = "",
    var add_time: String = ""
)

/** A browse record; type "1" for courses and short videos. */
class Browse(
    var browse_id: String = "", var user_id: String = "", var article_id: String = "", var title: String = "",
    var type: String = "0", var time: String = ""
)

class Collect(var user_id: String = "", var article_id: String = "", var type: String = "0")

/** Sent as it is (the app's QuanYiJiLu). VIP is bought outside the app, so none are seeded or made here. */
class VipOrder(
    var add_time: String = "", var id: String = "", var order_sn: String = "", var pay_status: String = "",
    var pay_type: String = "", var price: String = "", var status: String = "", var title: String = "",
    var transaction_id: String = "", var user_id: String = "", var vip_type: String = ""
)

/** type "1" article, "2" comment, "3" short video. */
data class Like(val user_id: String, val type: String, val item: String)

class State {
    var version = ""
    var update = "1"
    var apk = ""
    var vipPrice = ""
    var users = mutableListOf<User>()
    var levels = mutableMapOf<String, String>()
    var units = mutableListOf<Zone>()
    var gen = Gen()
    var duan = mutableListOf<Duan>()
    var ledger = mutableListOf<Row>()
    var signs = mutableListOf<SignRec>()
    var newsCats = mutableListOf<Cat>()
    var videoCats = mutableListOf<Cat>()
    var studyCats = mutableListOf<Cat>()
    var articles = mutableListOf<Article>()
    var comments = mutableListOf<Comment>()
    var banners = mutableListOf<String>()
    var hotWords = mutableListOf<String>()
    var goodsCats = mutableListOf<GoodsCat>()
    var goods = mutableListOf<Goods>()
    var messages = mutableListOf<Msg>()
    var exchanges = mutableListOf<Exchange>()
    var browses = mutableListOf<Browse>()
    var collects = mutableListOf<Collect>()
    var vipOrders = mutableListOf<VipOrder>()

    /** token -> user_id */
    var tokens = mutableMapOf<String, String>()
    /** phone -> the latest SMS code sent to it (removed once used) */
    var sms = mutableMapOf<String, String>()
    var likes = mutableSetOf<Like>()
    /** "user|kind|yyyy-MM-dd|article" for each point given by record */
    var awards = mutableSetOf<String>()
    var opinions = mutableListOf<String>()
    var opens = 0
    var nextId = 10000

    fun id() = "${++nextId}"
    fun user(phone: String) = users.firstOrNull { it.phone == phone }
    fun userById(id: String) = users.firstOrNull { it.user_id == id }
    fun zone(id: String) = units.firstOrNull { it.id == id }
    fun art(id: String) = articles.firstOrNull { it.article_id == id }

    /** A fresh token naming [u], as login and Code_login hand out. */
    fun login(u: User): String {
        val t = UUID.randomUUID().toString().replace("-", "")
        tokens[t] = u.user_id
        u.logins++
        return t
    }

    /** Points earned (ledger rows of type "1"), all-time or in the year that [year] starts. */
    fun earned(u: User, year: String = "") = ledger.filter { it.user_id == u.user_id && it.type == "1" && it.add_time.startsWith(year) }
        .sumOf { it.total.toIntOrNull() ?: 0 }

    fun duanOf(u: User): String = earned(u).let { e -> duan.filter { e >= it.min }.maxByOrNull { it.min }?.name ?: "" }

    fun earn(u: User, n: Int, content: String) {
        u.jifen += n
        ledger.add(Row(id(), u.user_id, content, "1", "$n", now()))
    }

    companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        fun today() = LocalDate.now().toString()

        /** "-N rest" is N days before today followed by rest; other text stays. */
        fun date(s: String): String {
            if (!s.startsWith("-")) return s
            val n = s.drop(1).takeWhile { it.isDigit() }
            return LocalDate.now().minusDays(n.toLong()).toString() + s.drop(1 + n.length)
        }

        fun load(file: String): State = Gson().fromJson(File(file).readText(), State::class.java).apply {
            users.forEach { it.add_time = date(it.add_time) }
            ledger.forEach { it.add_time = date(it.add_time) }
            signs.forEach { it.add_time = date(it.add_time) }
            articles.forEach { it.publish_time = date(it.publish_time) }
            comments.forEach { it.add_time = date(it.add_time) }
            messages.forEach { it.add_time = date(it.add_time) }
            exchanges.forEach { it.add_time = date(it.add_time) }
            browses.forEach { it.time = date(it.time) }
            for (i in 1..gen.count) users.add(User(id(), "", "", gen.name + "%03d".format(i),
                add_time = today(), level = gen.level, unit = gen.unit))
        }
    }
}
