/*
 * Drives the app's account flows on a Robolectric device through the Phone helper: the
 * first-launch agreement, the splash, password login, SMS login, setting a password, registering
 * and logging out. Each test starts from launch(), start() or signedIn(), then chains tap, type
 * and wait calls in the order a user would act. It checks the screen, dialogs and toasts, plus the
 * SPUtils keys the app writes and Phone.backend.state. Those stored keys decide where a launch
 * lands: isYueDu skips the agreement dialog, phone drives the new-device SMS check and token marks
 * a login, so atLogin sets them before launching.
 */
package com.lantetec.coteya

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.lantetec.coteya.activity.RegisterActivity
import com.lantetec.coteya.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit makes a new test-class instance per test method, so every test gets its own Phone.
     */
    private val phone = Phone()

    @Test
    fun firstLaunchAgreesThenSplashThenLogin() {
        phone.launch()
        // With no agreement stored, a launch shows the agreement dialog before any activity can be
        // used.
        assertEquals("XiYiDialog", phone.dialog?.javaClass?.simpleName)
        phone.tap("同意")
        assertEquals("WelcomeActivity", phone.screen)
        // Six seconds of device time is enough for the splash to hand over, as the next assertion
        // checks.
        phone.wait(6.0)
        assertEquals("LoginActivity", phone.screen)
    }

    @Test
    fun newPhoneSetsPasswordWithSmsCodeThenLogsInAndSeesNews() {
        val number = "13911112222"
        // tap, type and wait return the Phone, so a whole user path can be written as one chain.
        phone.launch().tap("同意").wait(6.0).tap("register")
        phone.type("phone", number).tap("smsCode")
        // The code the app asked for is read straight from the backend's sms map by number; the !!
        // fails the test if no code was sent.
        phone.type("imgCodeEt", Phone.backend.state.sms[number]!!)
        phone.type("password1", "abc123").type("password2", "abc123").tap("register")
        assertEquals("LoginActivity", phone.screen)
        phone.type("phone", number).type("password", "abc123").tap("login")
        // The new password alone is not enough on this device: the login raises the SMS-check
        // dialog, and dakai continues to SMS login.
        phone.tap("dakai")
        assertEquals("SmsLoginActivity", phone.screen)
        phone.tap("smsCode").type("imgCodeEt", Phone.backend.state.sms[number]!!).tap("register")
        // SMS login also passes through the agreement page before MainActivity.
        assertEquals("JiFenShuoMingActivity", phone.screen)
        phone.tap("agree")
        assertEquals("MainActivity", phone.screen)
        val news = phone.screenText()
        // Only the first three news categories are expected on the first screen; the message is
        // the screen text, shown on failure.
        assertTrue(news, Phone.backend.state.newsCats.take(3).all { news.contains(it.cat_name) })
        assertTrue(news, Phone.backend.state.articles.any { news.contains(it.title) })
    }

    /**
     * Getters, so each use reads the preferences and backend state current at that moment.
     */
    private val sp get() = SPUtils.getInstance()
    private val state get() = Phone.backend.state
    /**
     * Empty when no dialog is open, so contains() checks fail and print what was on screen.
     */
    private val dialogText get() = phone.dialog?.let { phone.screenText() } ?: ""

    /**
     * Class names of the open activities, used to prove a flow left exactly one screen behind.
     */
    private fun stackNames() = phone.stack.map { it.controller.get().javaClass.simpleName }

    /** A phone number no account has yet. */
    private fun freshNumber() = "136" + state.id().padStart(8, '0')

    /** The app on a device that agreed before and last logged in as [stored] ("" for none), at the login screen. */
    private fun atLogin(stored: String = ""): Phone {
        // Marking the agreement as given makes the launch go straight to the splash; the stored
        // phone is what the new-device check compares with.
        sp.put("isYueDu", true)
        sp.put("phone", stored)
        // The wait carries the launch past the splash to the login screen.
        return phone.launch().wait(6.0)
    }

    @Test
    fun privacyLinkOpensThePolicyAndALaterLaunchSkipsTheAgreement() {
        // The policy link inside the agreement dialog opens the policy page in
        // JiFenShuoMingActivity.
        phone.launch().tap("《隐私政策》")
        assertEquals("JiFenShuoMingActivity", phone.screen)
        assertEquals("隐私政策", phone.view<TextView>("toolbarTitle").text.toString())
        // Back from the policy returns to the dialog, which is still waiting for an answer.
        phone.back()
        assertEquals("XiYiDialog", phone.dialog?.javaClass?.simpleName)
        // Agreeing, passing the splash and backing out of login closes the app (top is null) with
        // isYueDu saved.
        phone.tap("同意").wait(6.0).back()
        assertTrue(sp.getBoolean("isYueDu"))
        assertNull(phone.top)
        // Because isYueDu is saved, the next launch shows no dialog and goes to the splash.
        phone.launch()
        assertNull(phone.dialog)
        assertEquals("WelcomeActivity", phone.screen)
    }

    @Test
    fun disagreeAsksAgainThenClosesTheAppAndTheNextLaunchAsksOnceMore() {
        phone.launch().tap("不同意")
        // Disagreeing first asks for confirmation instead of closing.
        assertTrue(dialogText, dialogText.contains("不同意将无法使用蒄缇雅APP，是否确认关闭？"))
        phone.tap("取消")
        assertEquals("XiYiDialog", phone.dialog?.javaClass?.simpleName)
        // Confirming closes the app without saving isYueDu, so the launch at the end shows the
        // dialog again.
        phone.tap("不同意").tap("确定")
        assertNull(phone.top)
        assertFalse(sp.getBoolean("isYueDu"))
        phone.launch()
        assertEquals("XiYiDialog", phone.dialog?.javaClass?.simpleName)
    }

    @Test
    fun splashSkipByCircleOrTextOpensTheLoginScreenOnce() {
        sp.put("isYueDu", true)
        // Both the skip circle and the title text end the splash early; each round backs out so
        // the next launch starts clean.
        for (target in listOf("跳过", "蒄缇雅")) {
            phone.launch().wait(1.0).tap(target)
            assertEquals("LoginActivity", phone.screen)
            // Waiting past the splash's own timer after a skip must not push a second login
            // screen.
            phone.wait(6.0)
            assertEquals(listOf("LoginActivity"), stackNames())
            phone.back()
        }
    }

    @Test
    fun passwordLoginStoresTheTokenOnlyOnceThePrivacyPageIsAgreed() {
        val u = newUser()
        atLogin(u.phone).type("phone", u.phone).type("password", u.password)
        // A login tap that fails inside offline leaves the login screen with neither a dialog nor
        // a move.
        offline { phone.tap("login") }
        assertEquals("LoginActivity", phone.screen)
        assertNull(phone.dialog)
        // The stored phone matches, so no SMS check: login goes to the agreement page first.
        phone.tap("login")
        assertEquals("JiFenShuoMingActivity", phone.screen)
        phone.tap("disagree")
        assertEquals("LoginActivity", phone.screen)
        // Disagreeing returns to login without storing any token.
        assertEquals("", sp.getString("token"))
        phone.tap("login").tap("agree")
        assertEquals("MainActivity", phone.screen)
        assertEquals("登录成功", phone.toasts.last())
        // The stored token is one the backend maps to this user.
        assertEquals(u.user_id, state.tokens[sp.getString("token")])
        assertEquals(listOf("MainActivity"), stackNames())
    }

    @Test
    fun loginButtonRulesAndTheSmsCheckForNewDevicesAndOtherPhones() {
        val u = newUser()
        // With a number one digit short, and then with an empty password, tapping login shows
        // nothing, as the next two asserts check.
        atLogin().type("phone", u.phone.dropLast(1)).type("password", u.password).tap("login")
        phone.type("phone", u.phone).type("password", "").tap("login")
        assertNull(phone.dialog)
        assertTrue(phone.toasts.isEmpty())
        // A first login on this device asks for SMS, except for 13800000000, whose wrong password gets the server's word.
        phone.type("password", "wrong1").tap("login")
        assertTrue(dialogText, dialogText.contains("检查到您手机是首次登录，需要短信验证"))
        // 13800000000 skips the SMS dialog, so its wrong password reaches the server and comes
        // back as a toast.
        phone.back().type("phone", "13800000000").tap("login")
        assertNull(phone.dialog)
        assertEquals("手机号或密码错误", phone.toasts.last())
        // Once the device remembers this number, a wrong password gives a second toast (two in
        // all) rather than the SMS dialog.
        sp.put("phone", u.phone)
        phone.type("phone", u.phone).tap("login")
        assertNull(phone.dialog)
        assertEquals(2, phone.toasts.size)
        // A different user's number on a device that remembers another gives the mismatch dialog.
        phone.type("phone", newUser().phone).tap("login")
        assertTrue(dialogText, dialogText.contains("检查到您登录的账号不一致，需要短信验证"))
    }

    @Test
    fun smsLoginFromAnotherPhonesDeviceWithCountdown() {
        val u = newUser()
        // The device remembers another user's number, so login raises the mismatch dialog and 去验证
        // opens SMS login with the typed number filled in.
        atLogin(newUser().phone).type("phone", u.phone).type("password", "x").tap("login").tap("去验证")
        assertEquals("SmsLoginActivity", phone.screen)
        assertEquals(u.phone, phone.view<TextView>("phone").text.toString())
        phone.tap("smsCode")
        assertEquals("验证码已发送", phone.toasts.last())
        // The code button counts down from 120 s; two seconds of waiting shows 118s.
        assertEquals("120s", phone.view<TextView>("smsCode").text.toString())
        phone.wait(2.0)
        assertEquals("118s", phone.view<TextView>("smsCode").text.toString())
        phone.type("imgCodeEt", state.sms[u.phone]!!).tap("register").tap("agree")
        assertEquals(listOf("MainActivity"), stackNames())
        assertEquals(u.user_id, state.tokens[sp.getString("token")])
        // SMS login also stores the number that logged in as phone.
        assertEquals(u.phone, sp.getString("phone"))
    }

    @Test
    fun smsLoginRefusesAnEmptyPhoneAndAWrongCode() {
        val u = newUser()
        atLogin().type("phone", u.phone).type("password", "x").tap("login").tap("去验证")
        // An empty number is refused before any code is requested, so the backend holds none for
        // this user.
        phone.type("phone", "").tap("smsCode")
        assertEquals("手机号不能为空", phone.toasts.last())
        assertNull(state.sms[u.phone])
        // Prefixing x always makes the code wrong, and a wrong code keeps the user on the SMS
        // screen with no token.
        phone.type("phone", u.phone).tap("smsCode").type("imgCodeEt", "x" + state.sms[u.phone]).tap("register")
        assertEquals("SmsLoginActivity", phone.screen)
        assertEquals("", sp.getString("token"))
    }

    @Test
    fun setPasswordRefusesEmptyPhoneMismatchAndAWrongCodeThenTheNewPasswordLogsIn() {
        val u = newUser()
        atLogin(u.phone).tap("register").tap("smsCode")
        assertEquals("手机号不能为空", phone.toasts.last())
        phone.type("phone", u.phone).tap("smsCode").type("imgCodeEt", "x" + state.sms[u.phone])
        // With both a wrong code and mismatched passwords, the mismatch is reported first; the
        // wrong code shows only after the passwords agree.
        phone.type("password1", "new123").type("password2", "new124").tap("register")
        assertEquals("两次输入密码不一致，请重新输入", phone.toasts.last())
        assertEquals("RegesterPwdActivity", phone.screen)
        phone.type("password2", "new123").tap("register")
        assertEquals("验证码错误", phone.toasts.last())
        assertEquals("RegesterPwdActivity", phone.screen)
        phone.type("imgCodeEt", state.sms[u.phone]!!).tap("register")
        assertEquals("密码设置成功", phone.toasts.last())
        assertEquals("LoginActivity", phone.screen)
        // After the reset, a password other than the new one is refused.
        phone.type("phone", u.phone).type("password", "coteya123").tap("login")
        assertEquals("手机号或密码错误", phone.toasts.last())
        phone.type("password", "new123").tap("login")
        // The new password works and, since the device remembers this number, goes straight to the
        // agreement page.
        assertEquals("JiFenShuoMingActivity", phone.screen)
    }

    @Test
    fun registerScreenStartedByIntentRegistersANewPhone() {
        val number = freshNumber()
        // RegisterActivity is opened directly by intent, not from the login screen.
        phone.start(RegisterActivity::class.java).type("phone", number).type("password1", "abc123").type("password2", "abc123").tap("register")
        assertEquals("注册成功", phone.toasts.last())
        // A successful registration finishes the only open screen, leaving no activity.
        assertNull(phone.top)
        assertEquals("abc123", state.user(number)?.password)
    }

    @Test
    fun registerShowsTheServersReasonForMismatchAndATakenPhone() {
        // The register screen shows the server's reasons as toasts; after the passwords match, an
        // existing user's number gives the taken message.
        phone.start(RegisterActivity::class.java).type("phone", freshNumber()).type("password1", "abc123").type("password2", "abc124").tap("register")
        assertEquals("两次输入的密码不一致", phone.toasts.last())
        phone.type("phone", newUser().phone).type("password2", "abc123").tap("register")
        assertEquals("该手机号已注册", phone.toasts.last())
        assertEquals("RegisterActivity", phone.screen)
    }

    @Test
    fun logoutClearsTheTokenAndTheNextStartAsksForLogin() {
        val u = newUser()
        // signedIn opens MainActivity for u without passing through the login screens.
        phone.signedIn(u)
        assertEquals(listOf("MainActivity"), stackNames())
        phone.tap("mine").tap("tuichu")
        assertTrue(dialogText, dialogText.contains("是否确定退出登录？"))
        // Cancel keeps the session; confirming logs out.
        phone.tap("取消").tap("tuichu").tap("确定")
        assertEquals(listOf("LoginActivity"), stackNames())
        // Logout clears the token but keeps the phone, so this device still counts as known to
        // that number.
        assertEquals("", sp.getString("token"))
        assertEquals(u.phone, sp.getString("phone"))
        // Without a token, a fresh launch ends at login after the splash.
        phone.back().launch().wait(6.0)
        assertEquals("LoginActivity", phone.screen)
    }
}
