// Stand-in for the phone (the host program): runs the app under Robolectric as Android would, from the manifest's
// launcher, with the backend stand-in on loopback. It starts the activities the app asks for, hands results back,
// takes taps and typing, moves the clock, and prints (and can draw) what each screen shows.
package com.lantetec.coteya.phone

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.backend.Backend
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

class Phone(private val out: (String) -> Unit = {}, private val pictures: File? = null) {
    class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val from: Activity?, val requestCode: Int) {
        var resumed = true
    }

    val stack = ArrayList<Screen>()
    /** Intents the app handed to other apps (browser, dialer, installer...). */
    val outside = ArrayList<Intent>()
    val toasts = ArrayList<String>()
    private val app = RuntimeEnvironment.getApplication()
    private var shown = ""
    private var pictureCount = 0
    /** The activity under the soft keyboard, null while the keyboard is down. */
    private var keyboard: Activity? = null
    private var keyboardHeight = 0

    init {
        backend
        // A fresh install: the app's stored settings survive in SPUtils' cache from an earlier run in this process.
        SPUtils.getInstance().clear(true)
        // The app of an earlier run in this process is closed, as when a phone kills it, so that nothing of it
        // (an RxBus subscriber, a playing view) outlives that run.
        last?.let { old -> old.stack.reversed().forEach { runCatching { old.close(it) } }; old.stack.clear() }
        last = this
        // The phone's media decoder: every clip the app plays lasts AUDIO_MS (Robolectric's MediaPlayer needs to know).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0) }
    }

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()
    /** The dialog showing over the top activity (a dialog of an activity below it is hidden by it). */
    val dialog: Dialog? get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it.context) === top }

    private fun owner(c: Context?): Context? = if (c is ContextWrapper && c !is Activity) owner(c.baseContext) else c

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    fun launch(): Phone {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        open(intent.setClassName(app, info.name), null, -1)
        settle()
        return this
    }

    /** Starts an activity by an explicit intent with [extras], as Android does for another app; it must be declared in the manifest. */
    fun start(cls: Class<out Activity>, vararg extras: Pair<String, String>): Phone {
        val intent = Intent(app, cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.packageManager.getActivityInfo(intent.component!!, 0)
        open(intent, top, -1)
        return settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, from: Activity?, requestCode: Int) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (s in stack.reversed()) close(s)
            stack.clear()
        }
        lowerKeyboard()
        stack.lastOrNull()?.let { if (!it.controller.get().isFinishing) pause(it) }
        val cls = Class.forName(intent.component!!.className, true, app.classLoader) as Class<Activity>
        val screen = Screen(Robolectric.buildActivity(cls, intent), intent, from, requestCode)
        stack.add(screen)
        screen.controller.setup()
    }

    /** Runs the main looper and the app's background work until nothing more happens. */
    fun settle(): Phone {
        var quiet = 0
        val end = System.currentTimeMillis() + 15000
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val changed = startAndFinish()
            quiet = if (changed || busy.get() > 0) 0 else quiet + 1
            Thread.sleep(15)
        }
        report()
        return this
    }

    private fun startAndFinish(): Boolean {
        var changed = false
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            val forResult = top?.let { shadowOf(it).nextStartedActivityForResult }
            changed = true
            if (next.component?.packageName == app.packageName) open(next, top, forResult?.requestCode ?: -1)
            else { outside.add(next); out("(the app opened another app: ${next.action} ${next.data ?: ""})") }
        }
        for (screen in stack.toList()) {
            val activity = screen.controller.get()
            if (!activity.isFinishing) continue
            changed = true
            val wasTop = activity === top
            if (activity === keyboard) lowerKeyboard()
            stack.remove(screen)
            close(screen)
            val from = screen.from
            if (screen.requestCode >= 0 && from != null && stack.any { it.controller.get() === from }) {
                shadowOf(from).receiveResult(screen.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            if (wasTop) stack.lastOrNull()?.takeIf { !it.controller.get().isFinishing }?.let { it.controller.restart().resume(); it.resumed = true }
        }
        return changed
    }

    private fun pause(screen: Screen) {
        if (screen.resumed) screen.controller.pause().stop()
        screen.resumed = false
    }

    private fun close(screen: Screen) {
        pause(screen)
        screen.controller.destroy()
    }

    /** Moves the clock on, as time passes on a phone. */
    fun wait(seconds: Double): Phone {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
            startAndFinish()
            if (busy.get() > 0) settleQuietly()
        }
        return settle()
    }

    private fun settleQuietly() {
        val end = System.currentTimeMillis() + 15000
        // Rx hands results to the main thread, which stays busy until it runs them: the main looper keeps running.
        while (busy.get() > 0 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap on the view showing [target] (its text, or its id's name), as a finger would. */
    fun tap(target: String): Phone {
        val view = find(target) ?: throw AssertionError("nothing to tap shows \"$target\" on\n${screenText()}")
        if (view is TextView && view.text is Spanned) {
            val text = view.text as Spanned
            val at = text.indexOf(target)
            val span = if (at >= 0) text.getSpans(at, at + target.length, ClickableSpan::class.java).firstOrNull() else null
            if (span != null) { span.onClick(view); return settle() }
        }
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) {
            // a row of a list (such as a dialog's items) is clicked through its list
            val list = v.parent as? AdapterView<*>
            if (list != null) { list.performItemClick(v, list.getPositionForView(v), 0); return settle() }
            v = v.parent as? View
        }
        (v ?: view).performClick()
        return settle()
    }

    /** A finger's swipe up the shown part of the view whose id's name is [target]: its list or page moves down by that
     *  height, through the touch events that the app's scroll listeners watch. The finger rests before it lifts, so
     *  nothing flings on. */
    fun scroll(target: String): Phone {
        val v = view<View>(target)
        val shown = Rect()
        if (!v.isShown || !v.getGlobalVisibleRect(shown)) throw AssertionError("$target is not on the screen")
        val x = shown.exactCenterX()
        val from = shown.bottom - 1f
        val to = from - shown.height() - ViewConfiguration.get(v.context).scaledTouchSlop
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float, time: Long) =
            MotionEvent.obtain(down, time, action, x, y, 0).also { v.rootView.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, from, down)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, down + 10L * i)
        touch(MotionEvent.ACTION_MOVE, to, down + 300)
        touch(MotionEvent.ACTION_UP, to, down + 300)
        return settle()
    }

    /** Types [text] into the field whose id's name or hint is [field]. */
    fun type(field: String, text: String): Phone {
        val view = views(root()).firstOrNull { it is EditText && (idName(it) == field || it.hint?.toString() == field) }
            ?: throw AssertionError("no field \"$field\" on\n${screenText()}")
        if (dialog == null) raiseKeyboard()
        (view as EditText).setText(text)
        return settle()
    }

    /** The soft keyboard comes up over the lower half of the screen, the activity's content resized above it
     *  (adjustResize): the window's visible display frame shrinks, as apps that watch for the keyboard measure. */
    private fun raiseKeyboard() {
        val a = top ?: return
        if (keyboard === a) return
        lowerKeyboard()
        val display = ShadowDisplay.getDefaultDisplay()
        keyboardHeight = display.height / 2
        shadowOf(display).setHeight(display.height - keyboardHeight)
        a.findViewById<View>(android.R.id.content).run { setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + keyboardHeight) }
        keyboard = a
    }

    /** Lowers the keyboard; false when it was down. */
    private fun lowerKeyboard(): Boolean {
        val a = keyboard ?: return false
        keyboard = null
        val display = ShadowDisplay.getDefaultDisplay()
        shadowOf(display).setHeight(display.height + keyboardHeight)
        a.findViewById<View>(android.R.id.content)?.run { setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom - keyboardHeight) }
        return true
    }

    /** The Back key: it lowers the keyboard when that is up. */
    fun back(): Phone {
        val d = dialog
        if (d != null) d.onBackPressed() else if (!lowerKeyboard()) top?.onBackPressed()
        return settle()
    }

    fun find(target: String): View? {
        val all = views(root()).filter { it.isShown }
        return all.firstOrNull { idName(it) == target }
            ?: all.lastOrNull { it is TextView && it.text.toString().trim() == target }
            ?: all.lastOrNull { it is TextView && it.text.toString().contains(target) }
    }

    fun <T : View> view(idName: String): T {
        @Suppress("UNCHECKED_CAST")
        return (views(root()).firstOrNull { idName(it) == idName } ?: throw AssertionError("no view $idName on\n${screenText()}")) as T
    }

    fun root(): View = dialog?.window?.decorView ?: top?.window?.decorView ?: throw AssertionError("the app is closed")

    /** What the screen shows: the activity's name, then each visible text, a line each. */
    fun screenText(): String {
        val d = dialog
        val name = top?.javaClass?.simpleName ?: "(the app is closed)"
        val lines = ArrayList<String>()
        lines.add("== $name" + if (d != null) " + ${d.javaClass.simpleName}" else "")
        for (v in views(root())) {
            if (!v.isShown || v !is TextView) continue
            val text = v.text.toString().replace('\n', ' ').trim()
            if (v is EditText) lines.add("[${idName(v)}: ${text.ifEmpty { v.hint ?: "" }}]")
            else if (text.isNotEmpty()) lines.add(text)
        }
        return lines.joinToString("\n")
    }

    private fun report() {
        val all = shadowOf(app).shownToasts
        while (toasts.size < all.size) {
            val t = all[toasts.size]
            // a toast with a view of its own shows the text of its first TextView
            val text = t.view?.let { v -> views(v).firstNotNullOfOrNull { (it as? TextView)?.text } }
                ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            toasts.add(text.toString())
            out("(toast: $text)")
        }
        val now = if (top == null) "== (the app is closed)" else screenText()
        if (now != shown) {
            shown = now
            out(now)
            picture()
        }
    }

    /** Draws the screen into target/screens/NNN-Name.png when pictures are on. */
    fun picture() {
        val dir = pictures ?: return
        val activity = top ?: return
        val decor = activity.window.decorView
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(100, 0, 0, 0))
            canvas.save()
            canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        dir.mkdirs()
        val file = File(dir, "%03d-%s.png".format(++pictureCount, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out("(picture: $file)")
    }

    companion object {
        private var last: Phone? = null
        const val AUDIO_MS = 5_000

        /** Background work scheduled through RxJava (the app's network calls) that has not finished yet. */
        val busy = AtomicInteger()

        /** The backend stand-in, started once per run; the app's RetrofitClient reads its address. */
        val backend: Backend by lazy {
            RxJavaPlugins.setScheduleHandler { r -> busy.incrementAndGet(); Runnable { try { r.run() } finally { busy.decrementAndGet() } } }
            Backend().start(0).also { System.setProperty("coteya.baseUrl", "http://127.0.0.1:${it.port}/") }
        }

        fun views(root: View): List<View> {
            val list = ArrayList<View>()
            fun walk(v: View) {
                list.add(v)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return list
        }

        fun idName(v: View): String =
            if (v.id == View.NO_ID) "" else try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
    }
}
