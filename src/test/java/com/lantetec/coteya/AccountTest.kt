package com.lantetec.coteya

import com.lantetec.coteya.phone.Phone
import org.junit.Assert.assertEquals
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
}
