// Stand-in for blankj's RxBus (not served by any registry): events go by tag and type, on the main thread.
package com.blankj.rxbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList

class RxBus private constructor() {
    abstract class Callback<T> {
        abstract fun onEvent(t: T)
    }

    private class Subscription(val subscriber: Any, val tag: String, val type: Class<*>, val callback: Callback<Any>)

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    /** The callback gets the events posted with [tag] whose type is the callback's T. */
    @Suppress("UNCHECKED_CAST")
    fun <T> subscribe(subscriber: Any, tag: String, callback: Callback<T>) {
        val type = (callback.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        subscriptions += Subscription(subscriber, tag, rawClass(type), callback as Callback<Any>)
    }

    fun post(event: Any, tag: String) {
        for (s in subscriptions) {
            if (s.tag == tag && s.type.isInstance(event)) {
                Handler(Looper.getMainLooper()).post { if (s in subscriptions) s.callback.onEvent(event) }
            }
        }
    }

    fun unregister(subscriber: Any) {
        subscriptions.removeAll { it.subscriber === subscriber }
    }

    private fun rawClass(type: Type): Class<*> =
        if (type is ParameterizedType) type.rawType as Class<*> else type as Class<*>

    companion object {
        private val bus = RxBus()

        @JvmStatic
        fun getDefault() = bus
    }
}
