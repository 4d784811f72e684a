package com.lantetec.coteya

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.backend.User
import com.lantetec.coteya.phone.Phone
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Shadows.shadowOf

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

/** A finger dragged over [v] by [dy] pixels (negative: upwards). */
fun Phone.drag(v: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    val x = v.width / 2f
    val y = if (dy < 0) v.height - 10f else 10f
    fun ev(a: Int, to: Float) = MotionEvent.obtain(t, t, a, x, to, 0).also { v.dispatchTouchEvent(it); it.recycle() }
    ev(MotionEvent.ACTION_DOWN, y)
    for (i in 1..5) ev(MotionEvent.ACTION_MOVE, y + dy * i / 5)
    ev(MotionEvent.ACTION_UP, y + dy)
    settle()
}

/** The backend stand-in unreachable while [block] runs, as with no network: requests fail at once. */
fun offline(block: () -> Unit) {
    val b = Phone.backend
    val port = b.port
    b.stop()
    try { block() } finally { b.start(port) }
}

/** The backend stand-in answers nothing while [block] runs: requests sent meanwhile wait for its end, or fail at the client's 10 s read timeout. */
fun <T> held(block: () -> T): T = synchronized(Phone.backend.state, block)

/** What reaches RxJava's error handler while [block] runs: on a phone, each one is a crash. */
fun crashes(block: () -> Unit) = ArrayList<Throwable>().also { e ->
    RxJavaPlugins.setErrorHandler { e.add(it) }
    try { block() } finally { RxJavaPlugins.setErrorHandler(null) }
}

/** What crashes when the app closes while the request that tapping [v] sends is in flight, then gets its answer. */
fun Phone.crashesClosingAfterTapping(v: View): List<Throwable> {
    val main = top!!
    return crashes {
        held {
            v.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            main.finish()
            settle()
        }
        wait(1.0)
    }
}
