package com.lantetec.coteya

import com.lantetec.coteya.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val phone = Phone()

    @Test
    fun firstLaunchAgreesThenSplashThenLogin() {
        phone.launch()
        assertEquals("XiYiDialog", phone.dialog?.javaClass?.simpleName)
        phone.tap("同意")
        assertEquals("WelcomeActivity", phone.top?.javaClass?.simpleName)
        phone.wait(6.0)
        assertEquals("LoginActivity", phone.top?.javaClass?.simpleName)
    }

    @Test
    fun newPhoneSetsPasswordWithSmsCodeThenLogsInAndSeesNews() {
        val number = "13911112222"
        phone.launch().tap("同意").wait(6.0).tap("register")
        phone.type("phone", number).tap("smsCode")
        phone.type("imgCodeEt", Phone.backend.state.sms[number]!!)
        phone.type("password1", "abc123").type("password2", "abc123").tap("register")
        assertEquals("LoginActivity", name())
        phone.type("phone", number).type("password", "abc123").tap("login")
        phone.tap("dakai")
        assertEquals("SmsLoginActivity", name())
        phone.tap("smsCode").type("imgCodeEt", Phone.backend.state.sms[number]!!).tap("register")
        assertEquals("JiFenShuoMingActivity", name())
        phone.tap("agree")
        assertEquals("MainActivity", name())
        val news = phone.screenText()
        assertTrue(news, Phone.backend.state.newsCats.take(3).all { news.contains(it.cat_name) })
        assertTrue(news, Phone.backend.state.articles.any { news.contains(it.title) })
    }

    private fun name() = phone.top?.javaClass?.simpleName
}
