// The start (README): the app on the phone stand-in, driven by commands read from standard input.
package com.lantetec.coteya.phone

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        val phone = Phone({ println(it) }, File("target/screens"))
        println("backend stand-in on http://127.0.0.1:${Phone.backend.port}/")
        println("commands: tap <text or id> | type <field id or hint> <text> | scroll <view id> | back | wait <seconds> | show | quit")
        phone.launch()
        while (true) {
            print("> ")
            System.out.flush()
            val line = readLine()?.trim() ?: break
            val word = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "")
            try {
                when (word) {
                    "tap" -> phone.tap(rest)
                    "type" -> phone.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                    "scroll" -> phone.scroll(rest)
                    "back" -> phone.back()
                    "wait" -> phone.wait(rest.toDoubleOrNull() ?: 1.0)
                    "show" -> println(phone.screenText())
                    "quit" -> break
                    "" -> {}
                    else -> println("unknown command: $word")
                }
            } catch (e: AssertionError) {
                println(e.message)
            }
            if (phone.top == null) break
        }
    }
}
