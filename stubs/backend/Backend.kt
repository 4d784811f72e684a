// Stand-in for the app's backend server: every ApiService endpoint on a loopback port, plus the files it names.
package com.lantetec.coteya.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.lantetec.coteya.backend.State.Companion.now
import com.lantetec.coteya.backend.State.Companion.today
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Random

/** A refused request: answered as {"status", "msg"} with no result. */
private class Fail(val status: Int, msg: String) : Exception(msg)

private class P(private val m: Map<String, String>) {
    operator fun get(k: String) = m[k] ?: ""
    fun has(k: String) = k in m
}

class Backend {
    val state: State = State.load(DIR + "seed.json")
    private var server: HttpServer? = null
    private val gson = Gson()
    private val random = Random()
    val port: Int get() = server!!.address.port
    private val base get() = "http://127.0.0.1:$port/"

    fun start(port: Int): Backend {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val q = ex.requestURI.rawQuery ?: ""
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val p = P(form(q) + form(body))
            val path = ex.requestURI.path.trim('/')
            val out = try {
                synchronized(state) { api("${ex.requestMethod} $path", p) }
            } catch (f: Fail) {
                mapOf("status" to f.status, "msg" to f.message)
            }
            when {
                out != null -> send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).toByteArray())
                ex.requestMethod == "GET" -> file(ex, path)
                else -> send(ex, 404, "application/json; charset=utf-8", """{"status":404,"msg":"接口不存在"}""".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", "${e}".toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun form(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun send(ex: HttpExchange, code: Int, type: String, b: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (b.isEmpty()) -1 else b.size.toLong())
        ex.responseBody.write(b)
    }

    /** Pages made from the state, then the files under stubs/backend/files (also at home/index/<page>.html). */
    private fun file(ex: HttpExchange, path: String) {
        val page = Regex("files/(article|goods)/(\\w+)\\.html").matchEntire(path)?.let { m ->
            val id = m.groupValues[2]
            if (m.groupValues[1] == "article") state.art(id)?.let { html(it.title, "${it.author} ${it.publish_time}", it.content, it.thumb) }
            else state.goods.firstOrNull { it.goods_id == id }?.let {
                html(it.goods_name, "${it.shop_price}积分", "库存 ${it.store_count}", it.original_img)
            }
        }
        if (page != null) return send(ex, 200, "text/html; charset=utf-8", page.toByteArray())
        val f = File(DIR + "files/" + path.removePrefix("files/").removePrefix("home/index/"))
        if (".." in path || !f.isFile) return send(ex, 404, "text/plain", "not found".toByteArray())
        val type = mapOf("png" to "image/png", "html" to "text/html; charset=utf-8", "mp3" to "audio/mpeg",
            "mp4" to "video/mp4", "apk" to "application/vnd.android.package-archive")[f.extension]
        send(ex, 200, type ?: "application/octet-stream", f.readBytes())
    }

    private fun html(title: String, sub: String, text: String, img: String): String {
        fun e(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val pic = if (img == "") "" else "<img src=\"${url(img)}\" style=\"width:100%\">"
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${e(title)}</title></head><body><h3>${e(title)}</h3><p>${e(sub)}</p>$pic<p>${e(text)}</p></body></html>"
    }

    private fun url(x: String) = if (x == "" || x.startsWith("http")) x else base + x
    private fun flag(b: Boolean) = if (b) "1" else "0"
    private fun fail(msg: String, status: Int = 400): Nothing = throw Fail(status, msg)
    private fun ok(result: Any, msg: String = "ok") = mapOf("status" to 200, "msg" to msg, "result" to result)
    private fun done(msg: String) = mapOf("status" to 200, "msg" to msg)
    private fun <T> page(l: List<T>, p: P, size: Int) = l.drop(((p["page"].toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * size).take(size)
    private fun phone(p: P) = p["phone"].also { if (!it.matches(Regex("1\\d{10}"))) fail("请输入正确的手机号") }
    private fun me(p: P) = state.tokens[p["key"]]?.let { state.userById(it) } ?: fail("请先登录", 401)
    private fun likes(type: String, item: String) = state.likes.count { it.type == type && it.item == item }
    private fun liked(u: User, type: String, item: String) = flag(Like(u.user_id, type, item) in state.likes)
    private fun name(id: String) = state.userById(id)?.username ?: ""

    private fun useCode(phone: String, code: String) {
        if (code == "" || state.sms[phone] != code) fail("验证码错误")
        state.sms.remove(phone)
    }

    private fun newUser(phone: String) = User(state.id(), phone, "", "用户" + phone.takeLast(4), add_time = now()).also { state.users.add(it) }

    private fun cat(c: Cat) = mapOf("cat_id" to c.cat_id, "cat_name" to c.cat_name, "is_learn" to c.is_learn)

    private fun news(a: Article, type: String = a.type) = mapOf(
        "article_id" to a.article_id, "cat_id" to a.cat_id, "title" to a.title, "author" to a.author,
        "publish_time" to a.publish_time, "thumb" to url(a.thumb), "type" to type, "music" to url(a.music),
        "is_big" to a.is_big, "comment" to "${state.comments.count { it.article_id == a.article_id }}"
    )

    private fun review(c: Comment, u: User) = mapOf(
        "comment_id" to c.comment_id, "user_id" to c.user_id, "article_id" to c.article_id, "content" to c.content,
        "add_time" to c.add_time, "click" to likes("2", c.comment_id), "username" to name(c.user_id),
        "is_praise" to liked(u, "2", c.comment_id), "head_img" to url(state.userById(c.user_id)?.head_img ?: ""),
        "is_user" to flag(c.user_id == u.user_id)
    )

    private fun video(a: Article, u: User) = mapOf(
        "article_id" to a.article_id, "title" to a.title, "author" to a.author, "publish_time" to a.publish_time,
        "thumb" to url(a.thumb), "music" to url(a.link), "time" to "", "click" to likes("3", a.article_id),
        "is_fabulous" to liked(u, "3", a.article_id), "videotime" to a.videotime
    )

    private fun shop(g: Goods) = mapOf(
        "goods_id" to g.goods_id, "goods_name" to g.goods_name, "store_count" to g.store_count,
        "original_img" to url(g.original_img), "shop_price" to g.shop_price
    )

    private fun ledger(u: User) = state.ledger.filter { it.user_id == u.user_id }.reversed().sortedByDescending { it.add_time }

    /** The units from the top down to [id]. */
    private fun chain(id: String) = generateSequence(state.zone(id)) { state.zone(it.parent) }.toList().reversed()
    private fun within(unit: String, top: String) = chain(unit).any { it.id == top }

    /** Sets or clears a like; status is "add" or "cancel". */
    private fun like(u: User, type: String, item: String, status: String) = when (status) {
        "add" -> state.likes.add(Like(u.user_id, type, item))
        "cancel" -> state.likes.remove(Like(u.user_id, type, item))
        else -> fail("参数错误")
    }

    /** The answer for "<verb> <path>", or null when there is no such endpoint. */
    private fun api(route: String, p: P): Any? {
        val s = state
        when (route) {
            // accounts
            "POST home/user/login" -> {
                val u = s.user(p["phone"])
                if (u == null || u.password == "" || u.password != p["password"]) fail("手机号或密码错误")
                return ok(s.login(u), "登录成功")
            }
            "POST home/user/register" -> {
                val ph = phone(p)
                if (p["password"].length < 6) fail("密码至少6位")
                if (p["password"] != p["password1"]) fail("两次输入的密码不一致")
                if (s.user(ph) != null) fail("该手机号已注册")
                newUser(ph).password = p["password"]
                return ok("", "注册成功")
            }
            "GET home/index/sendmsg" -> {
                val ph = phone(p)
                val code = "%06d".format(random.nextInt(1000000))
                s.sms[ph] = code
                println("SMS to $ph: $code")
                return done("验证码已发送")
            }
            "GET home/user/Code_login" -> {
                val ph = phone(p)
                useCode(ph, p["code"])
                return ok(s.login(s.user(ph) ?: newUser(ph)), "登录成功")
            }
            "POST home/index/upUser" -> {
                val ph = phone(p)
                if (p["password"].length < 6) fail("密码至少6位")
                useCode(ph, p["code"])
                (s.user(ph) ?: newUser(ph)).password = p["password"]
                return done("密码设置成功")
            }
            "POST home/user/center" -> {
                val u = me(p)
                return ok(mapOf(
                    "user_id" to u.user_id, "phone" to u.phone, "username" to u.username, "head_img" to url(u.head_img),
                    "jifen" to "${u.jifen}", "add_time" to u.add_time, "duan" to s.duanOf(u),
                    "counts" to "${s.messages.count { it.user_id == u.user_id && it.is_read != "1" }}",
                    "is_vip" to u.is_vip, "vip_time" to u.vip_time, "vip_price" to s.vipPrice
                ))
            }
            "POST home/user/getinfo" -> {
                val u = me(p)
                return ok(mapOf("phone" to u.phone, "username" to u.username, "sex" to u.sex, "birthday" to u.birthday))
            }
            "GET home/index/app_open" -> {
                s.opens++
                return ok("")
            }
            "GET home/index/edition" -> {
                fun v(x: String) = x.split('.').map { it.toIntOrNull() ?: 0 }
                val a = v(p["banben"])
                val b = v(s.version)
                val cmp = (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 } - b.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
                val old = cmp < 0
                return mapOf("status" to 200, "msg" to "ok", "result" to if (old) s.update else "0", "url" to if (old) url(s.apk) else "")
            }
            // news and courses
            "POST home/news/category" -> return ok(s.newsCats.map { cat(it) })
            "POST home/news/banner" -> {
                me(p)
                return ok(s.banners.mapNotNull { s.art(it) }.map {
                    mapOf("article_id" to it.article_id, "title" to it.title, "thumb" to url(it.thumb.ifEmpty { "files/img/1.png" }))
                })
            }
            "POST home/news/index" -> {
                me(p)
                val c = p["cat_id"]
                if (c == "0" && !p.has("page")) return ok(mapOf("type" to "0", "list" to s.newsCats.map { nc ->
                    if (nc.cat_id == "0" || nc.is_learn == "1") emptyList()
                    else s.articles.filter { it.type == "0" && it.cat_id == nc.cat_id }.take(4).map { news(it) }
                }))
                val kw = p["keywords"]
                val l = s.articles.filter {
                    (if (c == "0" || c == "") it.type == "0" else it.type != "2" && it.cat_id == c) && it.title.contains(kw)
                }
                return ok(mapOf("type" to c, "list" to page(l, p, 10).map { news(it) }))
            }
            "GET home/news/category_list" ->
                return ok(s.studyCats.filter { it.parent == p["cat_id"] }.map { mapOf("cat_id" to it.cat_id, "cat_name" to it.cat_name) })
            "POST home/news/detail" -> {
                val u = me(p)
                val a = s.art(p["article_id"]) ?: fail("文章不存在", 404)
                val rv = s.comments.filter { it.article_id == a.article_id }.reversed().sortedByDescending { it.add_time }
                return ok(mapOf("info" to mapOf(
                    "article_id" to a.article_id, "html_url" to url("files/article/${a.article_id}.html"), "title" to a.title,
                    "click" to "${likes("1", a.article_id)}", "music" to url(a.music), "is_praise" to liked(u, "1", a.article_id),
                    "is_collect" to flag(s.collects.any { it.user_id == u.user_id && it.article_id == a.article_id }),
                    "is_fx" to a.is_fx, "link" to url(a.link)
                ), "review" to page(rv, p, 15).map { review(it, u) }))
            }
            "POST home/news/addReview" -> {
                val u = me(p)
                val a = s.art(p["article_id"]) ?: fail("文章不存在", 404)
                if (p["content"].isBlank()) fail("请输入评论内容")
                val c = Comment(s.id(), u.user_id, a.article_id, p["content"], now())
                s.comments.add(c)
                return ok(review(c, u), "评论成功")
            }
            "POST home/news/delReview" -> {
                val u = me(p)
                val c = s.comments.firstOrNull { it.comment_id == p["comment_id"] } ?: fail("评论不存在", 404)
                if (c.user_id != u.user_id) fail("只能删除自己的评论", 403)
                s.comments.remove(c)
                s.likes.removeAll { it.type == "2" && it.item == c.comment_id }
                return done("删除成功")
            }
            "POST home/news/praise" -> {
                val u = me(p)
                val t = p["type"]
                val id = p["itemid"]
                if (t == "1" && s.art(id) == null || t == "2" && s.comments.none { it.comment_id == id } || t != "1" && t != "2") fail("参数错误")
                like(u, t, id, p["status"])
                return done(if (p["status"] == "add") "点赞成功" else "已取消点赞")
            }
            "POST home/news/collect" -> {
                val u = me(p)
                val a = s.art(p["article_id"]) ?: fail("文章不存在", 404)
                if (p["status"] != "add" && p["status"] != "cancel") fail("参数错误")
                s.collects.removeAll { it.user_id == u.user_id && it.article_id == a.article_id }
                if (p["status"] == "add") s.collects.add(Collect(u.user_id, a.article_id, p["type"]))
                return done(if (p["status"] == "add") "收藏成功" else "已取消收藏")
            }
            "POST home/news/collect_list" -> {
                val u = me(p)
                return ok(s.collects.filter { it.user_id == u.user_id }.reversed().mapNotNull { c -> s.art(c.article_id)?.let { news(it, c.type) } })
            }
            // history, points, study
            "POST home/user/history" -> {
                val u = me(p)
                val l = s.browses.filter { it.user_id == u.user_id }.reversed().sortedByDescending { it.time }
                return ok(l.groupBy { it.time.take(10) }.map { (day, rs) ->
                    mapOf("day" to day, "count" to "${rs.size}", "list" to rs.map {
                        mapOf("browse_id" to it.browse_id, "article_id" to it.article_id, "title" to it.title, "isshow_check" to false,
                            "title_time" to it.time.drop(11).take(5), "day" to day, "title_is_check" to false,
                            "content_is_check" to false, "type" to it.type)
                    })
                })
            }
            "POST home/user/del_history" -> {
                val u = me(p)
                val ids = p["itemid"].split(',').map { it.trim() }.filter { it != "" }
                if (ids.isEmpty()) fail("请选择要删除的记录")
                s.browses.removeAll { it.user_id == u.user_id && it.browse_id in ids }
                return ok("", "删除成功")
            }
            "POST home/index/record" -> {
                val u = me(p)
                val kind = p["type"]
                if (kind != "read" && kind != "audio" && kind != "video") fail("参数错误")
                val a = s.art(p["article_id"]) ?: fail("文章不存在", 404)
                val t = today()
                s.browses.removeAll { it.user_id == u.user_id && it.article_id == a.article_id && it.time.startsWith(t) }
                s.browses.add(Browse(s.id(), u.user_id, a.article_id, a.title.ifEmpty { p["title"] }, if (a.type == "0") "0" else "1", now()))
                val key = "${u.user_id}|$kind|$t|${a.article_id}"
                if (key in s.awards || kind != "audio" && s.awards.count { it.startsWith("${u.user_id}|$kind|$t|") } >= 6) return ok("", "已记录")
                s.awards.add(key)
                s.earn(u, 1, mapOf("read" to "阅读文章", "audio" to "收听音频", "video" to "观看视频")[kind]!!)
                return ok("", "积分+1")
            }
            "POST home/index/study" -> {
                val u = me(p)
                val t = today()
                fun n(prefix: String) = "${s.awards.count { it.startsWith("${u.user_id}|$prefix") }}"
                return ok(mapOf(
                    "user_jifen" to "${u.jifen}",
                    "today_count" to "${ledger(u).filter { it.type == "1" && it.add_time.startsWith(t) }.sumOf { it.total.toInt() }}",
                    "login_count" to "${u.logins}", "read_count" to n("read|$t|"), "audio_count" to n("audio|$t|"),
                    "video_count" to n("video|$t|"), "c_read_count" to n("read|"), "c_audio_count" to n("audio|"),
                    "collect_count" to "${s.collects.count { it.user_id == u.user_id }}",
                    "review_count" to "${s.comments.count { it.user_id == u.user_id }}", "duan" to s.duanOf(u)
                ))
            }
            "POST home/index/study_info" -> {
                me(p)
                val m = s.userById(p["itemid"]) ?: fail("成员不存在", 404)
                return ok(mapOf("username" to m.username, "count" to "${m.jifen}", "detail" to page(ledger(m), p, 15)))
            }
            "POST home/goods/integral" -> {
                val u = me(p)
                return ok(mapOf("jifen" to "${u.jifen}", "list" to page(ledger(u), p, 15)))
            }
            "POST home/index/rank" -> {
                val u = me(p)
                val year = if (p["type"] == "year") today().take(4) else ""
                val all = s.users.map { it to s.earned(it, year) }.sortedByDescending { it.second }
                return ok(mapOf(
                    "count" to "${s.earned(u, year)}", "rank" to "${all.indexOfFirst { it.first === u } + 1}", "duan" to s.duanOf(u),
                    "rank_list" to all.take(50).map { (x, c) ->
                        mapOf("user_id" to x.user_id, "username" to x.username, "head_img" to url(x.head_img), "count" to "$c")
                    }
                ))
            }
            "POST home/user/add_sign" -> {
                val u = me(p)
                if (s.signs.any { it.user_id == u.user_id && it.add_time == today() }) fail("今日已签到")
                s.signs.add(SignRec(s.id(), u.user_id, today()))
                s.earn(u, 1, "每日签到")
                return ok("", "签到成功")
            }
            "POST home/user/sign" -> {
                val u = me(p)
                val days = s.signs.filter { it.user_id == u.user_id }.map { it.add_time }.toSet()
                val signed = today() in days
                var d = LocalDate.now().minusDays(if (signed) 0 else 1)
                var n = 0
                while (d.toString() in days) { n++; d = d.minusDays(1) }
                return ok(mapOf(
                    "user_jifen" to "${u.jifen}", "sign_count" to "$n", "is_sign" to flag(signed),
                    "time_spec" to (0L..6L).map { LocalDate.now().plusDays(it) }
                        .map { mapOf("day_time" to "$it", "day" to "%02d.%02d".format(it.monthValue, it.dayOfMonth)) }
                ))
            }
            "POST home/user/sign_month" -> {
                val u = me(p)
                return ok(s.signs.filter { it.user_id == u.user_id })
            }
            // war zones
            "POST home/user/war_zone" -> {
                val u = me(p)
                val c = chain(u.unit)
                // the user's own war zone (level 9), else the top: rows of level 8 and 9 show its line's members
                val zone = c.lastOrNull { it.level == "9" } ?: c.firstOrNull()
                return ok(mapOf(
                    "war" to c.map { mapOf("war_zone" to zone!!.id, "name" to it.name, "id" to it.id, "level" to it.level) },
                    "war_zone" to (zone?.id ?: ""), "war_zone_name" to (zone?.name ?: ""), "level" to u.level,
                    "level_name" to (s.levels[u.level] ?: "")
                ))
            }
            "POST home/user/level_change" -> {
                val u = me(p)
                val l = p["level"].toIntOrNull() ?: fail("参数错误")
                // a store's rows are its posts; above that, the units under the user's own unit at that level
                if (l >= 10) return ok(s.levels.filter { (it.key.toIntOrNull() ?: 0) >= 10 }
                    .map { mapOf("id" to "", "name" to it.value, "level" to it.key) })
                val c = chain(u.unit)
                val top = c.firstOrNull { it.level == "$l" } ?: c.firstOrNull()
                return ok(s.units.filter { top != null && it.level == "${l + 1}" && within(it.id, top.id) }
                    .map { mapOf("id" to it.id, "name" to it.name, "level" to it.level) })
            }
            "POST home/index/member" -> {
                me(p)
                val z = p["war_zone"]
                // members at that level in the unit, under it or above it on its line
                val l = s.users.filter { z != "" && it.level == p["level"] && (within(it.unit, z) || within(z, it.unit)) }
                return ok((if (p.has("page")) page(l, p, 20) else l)
                    .map { mapOf("user_id" to it.user_id, "username" to it.username, "level" to it.level) })
            }
            // short videos
            "POST home/video/category" -> return ok(s.videoCats.map { cat(it) })
            "POST home/video/index" -> {
                val u = me(p)
                val c = p["cat_id"]
                val l = s.articles.filter { it.type == "2" && (c == "" || it.cat_id == c) && it.title.contains(p["keywords"]) }
                return ok(page(l, p, 15).map { video(it, u) })
            }
            "POST home/video/fabulous" -> {
                val u = me(p)
                val a = s.art(p["itemid"])?.takeIf { it.type == "2" } ?: fail("视频不存在", 404)
                like(u, "3", a.article_id, p["type"])
                return ok("", if (p["type"] == "add") "点赞成功" else "已取消点赞")
            }
            "GET home/video/detail" -> {
                me(p)
                (s.art(p["article_id"]) ?: fail("视频不存在", 404)).views++
                return done("ok")
            }
            "POST home/index/search" -> return ok(s.hotWords)
            // points mall
            "POST home/goods/index" -> {
                val u = me(p)
                return ok(mapOf("jifen" to "${u.jifen}", "goods_list" to s.goods.filter { it.hot }.map { shop(it) }))
            }
            "POST home/goods/category" -> return ok(s.goodsCats.map { mapOf("id" to it.id, "name" to it.name) })
            "POST home/goods/goods_list" -> {
                me(p)
                return ok(page(s.goods.filter { it.cat_id == p["itemid"] }, p, 15).map { shop(it) })
            }
            "POST home/goods/detail" -> {
                me(p)
                val g = s.goods.firstOrNull { it.goods_id == p["itemid"] } ?: fail("商品不存在", 404)
                return ok(mapOf("url" to url("files/goods/${g.goods_id}.html"), "goods_id" to g.goods_id))
            }
            "POST home/goods/exchange" -> {
                val u = me(p)
                val g = s.goods.firstOrNull { it.goods_id == p["itemid"] } ?: fail("商品不存在", 404)
                if (g.store_count <= 0) fail("库存不足")
                if (u.jifen < g.shop_price) fail("积分不足")
                u.jifen -= g.shop_price
                g.store_count--
                s.ledger.add(Row(s.id(), u.user_id, "兑换 " + g.goods_name, "2", "${g.shop_price}", now()))
                s.exchanges.add(Exchange(u.user_id, "${g.shop_price}", g.goods_name, g.original_img, now()))
                return ok("", "兑换成功")
            }
            "POST home/goods/exchange_log" -> {
                val u = me(p)
                val l = s.exchanges.filter { it.user_id == u.user_id }.reversed().sortedByDescending { it.add_time }
                return ok(page(l, p, 15).map { mapOf("goods_price" to it.goods_price, "goods_name" to it.goods_name, "goods_cover" to url(it.goods_cover)) })
            }
            // messages, feedback, VIP orders
            "GET home/user/userMsg" -> {
                val u = me(p)
                return ok(page(s.messages.filter { it.user_id == u.user_id }.reversed().sortedByDescending { it.add_time }, p, 15))
            }
            "GET home/user/readMsg" -> {
                val u = me(p)
                val mine = s.messages.filter { it.user_id == u.user_id }
                if (p["type"] == "1") mine.forEach { it.is_read = "1" }
                else (mine.firstOrNull { it.browse_id == p["browse_id"] } ?: fail("消息不存在", 404)).is_read = "1"
                return ok("", "已读")
            }
            "POST home/user/opinion" -> {
                val u = me(p)
                if (p["content"].isBlank()) fail("请输入您的意见")
                s.opinions.add("${u.user_id}: ${p["content"]}")
                return ok("", "提交成功")
            }
            "GET home/user/vip_order" -> {
                val u = me(p)
                return ok(page(s.vipOrders.filter { it.user_id == u.user_id }, p, 15))
            }
        }
        return null
    }

    companion object {
        /** Relative to the working directory, the project root. */
        const val DIR = "stubs/backend/"

        @JvmStatic
        fun main(args: Array<String>) {
            val b = Backend().start(args.getOrNull(0)?.toIntOrNull() ?: 0)
            println("backend on http://127.0.0.1:${b.port}/")
            Thread.currentThread().join()
        }
    }
}
