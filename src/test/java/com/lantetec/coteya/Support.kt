package com.lantetec.coteya

import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.backend.User
import com.lantetec.coteya.phone.Phone

/** A new account on the backend stand-in, in the seeded account's unit and level, with [points]. */
fun newUser(points: Int = 100): User {
    val s = Phone.backend.state
    val seed = s.user("13800000000")!!
    val u = User(s.id(), "137" + s.id().padStart(8, '0'), "coteya123", "测试" + s.nextId, jifen = points,
        add_time = seed.add_time, level = seed.level, unit = seed.unit)
    s.users.add(u)
    return u
}

/** The app launched by a user who agreed and logged in before: it opens on MainActivity. */
fun Phone.signedIn(user: User = newUser()): Phone {
    SPUtils.getInstance().put("isYueDu", true)
    SPUtils.getInstance().put("phone", user.phone)
    SPUtils.getInstance().put("token", Phone.backend.state.login(user))
    return launch().wait(6.0)
}

val Phone.screen: String get() = top?.javaClass?.simpleName ?: ""
