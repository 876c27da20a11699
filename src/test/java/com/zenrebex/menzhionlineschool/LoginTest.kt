/*
 * Robolectric tests for every way into an account: phone plus text-message code, password, guest,
 * WeChat, password reset, and the agreement links on both login screens. Screens are built with
 * Robolectric and every controller is kept, so that each screen is destroyed after its test. Input
 * goes in one key at a time through type(), so the screens' text watchers react as they would to a
 * user. Outcomes are checked through the activities started, toasts and dialogs, the values the
 * app stores in Tool_Data and SpTool, and the requests the server recorded under app.server.login.
 */
package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenrebex.menzhionlineschool.Dialog.Off_Online
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.Login.PasswordLogin
import com.zenrebex.menzhionlineschool.UI.Login.ResetPasswordActivity
import com.zenrebex.menzhionlineschool.UI.Login.Verifict_Activity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.UrlActivity
import com.zenrebex.menzhionlineschool.wxapi.WXEntryActivity
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Login and account entry, from the login screens against the stand-in back end (its seed: login-seed.json). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val app = AppRule()

    /**
     * Taken once per test instance, which JUnit creates anew for each test.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * An account the server knows, with this password; the tests that expect a refusal use other
     * values.
     */
    private val phone = "13800138000"
    private val password = "abc12345"

    /**
     * Controllers, not activities, are kept because only a controller can drive the screen to
     * destroy.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens a screen; the screens are closed after the test, so that none stays on EventBus for the next. */
    private fun <T : Activity> screen(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }.get()

    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    /** Types the text one key at a time, as a user does. */
    private fun Activity.type(id: Int, text: String) {
        val field = findViewById<EditText>(id)
        // Cleared first so text from an earlier call does not stay, since later calls on the same
        // screen type new values into the same fields.
        field.setText("")
        // Appending each character fires the field's watchers once per key; the phone field
        // formats as it goes, so "13800138000" reads "138 0013 8000".
        text.forEach { field.append(it.toString()) }
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Runs the main looper until no request is under way. */
    private fun settle() = app.waitFor { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }

    /**
     * The app shows a request failure as a QMUIDialog, so a refusal is detected by one still
     * showing.
     */
    private fun requestFailedShown() = ShadowDialog.getShownDialogs().any { it is QMUIDialog && it.isShowing }

    private fun PasswordLogin.signIn(phone: String, password: String) {
        type(R.id.tv_user_phone, phone)
        type(R.id.user_password, password)
        tap(R.id.tv_login)
    }

    /** WeChat's answer to a sign-in, delivered to the app's WXEntryActivity as WeChat sends it. */
    private fun weChatAnswers(code: String, errCode: Int = 0) {
        val resp = SendAuth.Resp()
        resp.code = code
        resp.errCode = errCode
        val args = MMessageActV2.Args()
        args.targetPkgName = context.packageName
        args.targetClassName = context.packageName + ".wxapi.WXEntryActivity"
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // The response is written into the bundle the way the WeChat SDK serializes it, so the
        // app's entry screen can read it back as a SendAuth response.
        args.bundle = Bundle().also { resp.toBundle(it) }
        // send returns true only when it could start the target; the test stops here if the entry
        // screen could not be reached.
        assertTrue(MMessageActV2.send(context, args))
        // The started intent gets the wx_token_key extra and is then opened, so WXEntryActivity
        // handles the answer as it would one coming from WeChat.
        app.open<Activity>(app.awaitStart(WXEntryActivity::class.java).putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
    }

    @Test
    fun aKnownPhoneNumberEnablesTheCodeStep() {
        val login = screen(LoginActivity::class.java)
        login.type(R.id.user_phone, phone)
        assertEquals("138 0013 8000", login.findViewById<EditText>(R.id.user_phone).text.toString())
        val icon = login.findViewById<ImageView>(R.id.user_phone_clear)
        // The icon changes to phone_ok only after the server has accepted the number, so it is
        // waited for.
        app.waitFor("the phone check") { shadowOf(icon.drawable).createdFromResId == R.mipmap.phone_ok }
        login.tap(R.id.login)
        app.awaitStart(Verifict_Activity::class.java)
        // The number is stored under code_phone for the code step, and the login screen finishes
        // once it hands over.
        assertEquals(phone, Tool_Data.getInstance().get(context, "code_phone", ""))
        assertTrue(login.isFinishing)
    }

    @Test
    fun anUnknownPhoneNumberShowsTheErrorAndTheNoticeAndLoginStaysOff() {
        val login = screen(LoginActivity::class.java)
        login.type(R.id.user_phone, "13900000000")
        val icon = login.findViewById<ImageView>(R.id.user_phone_clear)
        app.waitFor("the phone check") { shadowOf(icon.drawable).createdFromResId == R.mipmap.phone_error }
        // An unknown number opens an Off_Online dialog, which must be the latest one and still
        // showing.
        val notice = ShadowDialog.getLatestDialog() as Off_Online
        assertTrue(notice.isShowing)
        assertEquals("手机号校验不通过，请重新输入", notice.findViewById<TextView>(R.id.off_online_message).text)
        login.tap(R.id.login)
        // With the number refused, tapping login must start no screen at all.
        assertNull(app.nextStarted())
        assertFalse(login.isFinishing)
    }

    @Test
    fun theCodeTheServerSendsLogsIn() {
        // The code step reads the number from code_phone, so it is stored before the screen opens.
        Tool_Data.getInstance().put(context, "code_phone", phone)
        val step = screen(Verifict_Activity::class.java)
        // Opening the step asks the server to send a message; the code to type is read from the
        // server's record of sent messages.
        app.waitFor("the text message") { app.server.login.sms.isNotEmpty() }
        assertEquals(phone, app.server.login.sms[0].get("mobile").asString)
        step.type(R.id.et_code, app.server.login.sms[0].get("code").asString)
        step.tap(R.id.tv_code_login)
        app.awaitStart(Choose_Activity::class.java)
        // A successful code login stores "phone" as the login type and u1 as the user id.
        assertEquals("phone", SpTool.getlogintype())
        assertEquals("u1", Tool_Data.getInstance().get(context, "id", ""))
    }

    @Test
    fun aWrongCodeIsRefused() {
        Tool_Data.getInstance().put(context, "code_phone", phone)
        val step = screen(Verifict_Activity::class.java)
        app.waitFor("the text message") { app.server.login.sms.isNotEmpty() }
        // Picks a code that cannot match: if the real code is "000000", "111111" is typed,
        // otherwise "000000".
        step.type(R.id.et_code, if (app.server.login.sms[0].get("code").asString == "000000") "111111" else "000000")
        step.tap(R.id.tv_code_login)
        app.waitFor("the refusal") { requestFailedShown() }
        // A refused code must leave the token empty and the server with no recorded login.
        assertEquals("", Tool_Data.getInstance().Get_Token(context))
        assertTrue(app.server.login.logins.isEmpty())
        assertFalse(step.isFinishing)
    }

    @Test
    fun thePasswordLogsIn() {
        screen(PasswordLogin::class.java).signIn(phone, password)
        app.awaitStart(Choose_Activity::class.java)
        assertEquals("phone", SpTool.getlogintype())
        assertEquals("username", app.server.login.logins[0].get("type").asString)
    }

    @Test
    fun passwordLoginChecksItsFieldsAndTheServerRefusesAWrongPassword() {
        val login = screen(PasswordLogin::class.java)
        // A seven-digit number is caught on the screen with a toast, before any request is sent.
        login.signIn("1380013", password)
        assertEquals("请输入正确的手机号哦", ShadowToast.getTextOfLatestToast())
        // An empty password is caught the same way; only the wrong password reaches the server and
        // is refused there.
        login.signIn(phone, "")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        login.signIn(phone, "wrong-password")
        app.waitFor("the refusal") { requestFailedShown() }
        assertEquals("", Tool_Data.getInstance().Get_Token(context))
        assertTrue(app.server.login.logins.isEmpty())
    }

    @Test
    fun aGuestLogsInFromEitherScreenAndIsStoredAsAGuest() {
        // the device's ANDROID_ID, where LoginActivity reads it
        Settings.System.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-device-1")
        // The guest entry on LoginActivity must log in as "tourists".
        screen(LoginActivity::class.java).tap(R.id.visitors_login)
        app.awaitStart(Choose_Activity::class.java)
        assertEquals("tourists", SpTool.getlogintype())

        // The login type is reset, so the second check shows that PasswordLogin's close button
        // sets it again.
        SpTool.savelogintype("")
        screen(PasswordLogin::class.java).tap(R.id.iv_login_close)
        app.awaitStart(Choose_Activity::class.java)
        assertEquals("tourists", SpTool.getlogintype())
        // Both screens send a guest login to the server, and the guest type is also stored as
        // UserType.
        assertEquals(listOf("tourists", "tourists"), app.server.login.logins.map { it.get("type").asString })
        assertEquals("tourists", Tool_Data.getInstance().get(context, "UserType", ""))
    }

    @Test
    fun weChatSignInGoesToWeChatAndItsAnswerLogsIn() {
        // Registers a WeChat package with the package manager, so the app sees WeChat installed
        // and sends its sign-in request there.
        val weChat = PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" } }
        shadowOf(context.packageManager).installPackage(weChat)
        screen(LoginActivity::class.java).tap(R.id.wechat_login)
        val request = app.nextStarted()!!
        assertEquals("com.tencent.mm", request.component!!.packageName)
        // The request asks WeChat for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"))

        weChatAnswers("wx-auth-code-1")
        app.awaitStart(Choose_Activity::class.java)
        assertEquals("weixin", SpTool.getlogintype())
        // single() fails on zero or several logins, so the answer must produce exactly one WeChat
        // login.
        assertEquals("weixin", app.server.login.logins.single().get("type").asString)
    }

    @Test
    fun weChatsAnswerLogsInOnceWhenThePasswordScreenIsOverTheLoginScreen() {
        val login = screen(LoginActivity::class.java)
        // user_login opens PasswordLogin on top of LoginActivity, so both screens are alive when
        // WeChat answers.
        login.findViewById<View>(R.id.user_login).performClick()
        screen(PasswordLogin::class.java, app.awaitStart(PasswordLogin::class.java))
        weChatAnswers("wx-auth-code-1")
        app.awaitStart(Choose_Activity::class.java)
        // Settling before the checks lets any duplicate request finish.
        settle()
        assertTrue(app.server.login.refusals.isEmpty())
        // After the awaited start, no further Choose_Activity start may follow, and only one login
        // may reach the server.
        assertNull(generateSequence { app.nextStarted() }.firstOrNull { it.component?.className == Choose_Activity::class.java.name })
        assertEquals(1, app.server.login.logins.size)
    }

    @Test
    fun aRefusedWeChatSignInLogsNobodyIn() {
        screen(LoginActivity::class.java)
        // The errCode is taken from a Resp whose code is set to -4; with a non-zero error code and
        // an empty auth code, nothing may be sent and no screen may open.
        weChatAnswers("", SendAuth.Resp().apply { errCode = -4 }.errCode)
        settle()
        assertTrue(app.server.login.logins.isEmpty())
        assertNull(generateSequence { app.nextStarted() }.firstOrNull { it.component?.className == Choose_Activity::class.java.name })
    }

    @Test
    fun theSessionIsStoredTheDeviceRegisteredAndAUserWithAnIntentionReachesTheMainScreen() {
        // Records intention 101 for u1 before logging in, so the login finds an intention and goes
        // to MainActivity instead of Choose_Activity.
        val choose = Request.Builder().url("https://api.school.example/v3/api/kc/studentIdea/choose/101")
            .header("token", app.server.tokenFor("u1"))
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()
        OkGo.getInstance().okHttpClient.newCall(choose).execute().close()

        val sent = mutableListOf<okhttp3.Request>()
        val client = OkGo.getInstance().okHttpClient
        // The interceptor records every request made through OkGo's client from here on, and it
        // must be installed before the sign-in so the device registration is caught.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor { sent.add(it.request()); it.proceed(it.request()) }.build())
        screen(PasswordLogin::class.java).signIn(phone, password)
        app.awaitStart(MainActivity::class.java)
        val data = Tool_Data.getInstance()
        assertTrue(data.get_State(context))
        assertEquals("u1", data.get(context, "id", ""))
        assertEquals("小明", data.get(context, "nickName", ""))
        assertEquals("101", data.get(context, "studentIdeaId", ""))
        assertEquals("S0001", data.get(context, "studentNo", ""))
        assertEquals(phone, SpTool.getMobile())
        assertTrue(data.Get_Token(context).isNotEmpty())
        // the registration is sent with the new token, once the main looper has handed it over
        app.waitFor("the registration") { sent.any { it.url().encodedPath() == "/v3/api/device" } }
        // single() requires exactly one registration request.
        val device = sent.single { it.url().encodedPath() == "/v3/api/device" }
        // The registration must carry the token stored by this login, not an older one.
        assertEquals(data.Get_Token(context), device.header("token"))
        // The request body is written into an okio Buffer to be read back as UTF-8 JSON.
        val body = okio.Buffer().also { device.body()!!.writeTo(it) }.readUtf8()
        assertEquals("u1", JSONObject(body).getString("userId"))
    }

    @Test
    fun agreementLinksOnBothLoginScreensOpenTheServersPages() {
        val login = screen(LoginActivity::class.java)
        val text = login.findViewById<TextView>(R.id.Login_xieyi)!!
        // The agreement text holds two clickable spans, the registration protocol first and the
        // privacy agreement second.
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        var page: Intent? = null
        // The link URLs come from app settings loaded after the screen opens, so the privacy span
        // is clicked again until the started page carries a non-empty url.
        app.waitFor("the app settings") {
            spans[1].onClick(text)
            page = app.nextStarted()
            page!!.getStringExtra("url")!!.isNotEmpty()
        }
        assertEquals(UrlActivity::class.java.name, page!!.component!!.className)
        assertEquals(app.server.url() + "/pages/privacy-agreement.html", page!!.getStringExtra("url"))
        spans[0].onClick(text)
        assertEquals(app.server.url() + "/pages/registration-protocol.html", app.nextStarted()!!.getStringExtra("url"))

        // The password screen's agreement link opens the privacy agreement as well.
        screen(PasswordLogin::class.java).tap(R.id.PasswordUserAgreement)
        assertEquals(app.server.url() + "/pages/privacy-agreement.html", app.awaitStart(UrlActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun thePasswordScreensAgreementLinkWaitsForTheLink() {
        screen(PasswordLogin::class.java).tap(R.id.PasswordUserAgreement)
        // When tapped before the settings have loaded, the link only shows a loading toast and
        // starts nothing.
        assertEquals("正在加载中哦！", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStarted())
    }

    @Test
    fun aForgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() {
        screen(PasswordLogin::class.java).tap(R.id.ll_find_password)
        // The reset screen is built from the intent the password screen started.
        val reset = screen(ResetPasswordActivity::class.java, app.awaitStart(ResetPasswordActivity::class.java))
        reset.type(R.id.et_reset_phone, phone)
        reset.tap(R.id.tv_reset_get_code)
        app.waitFor("the text message") { app.server.login.sms.isNotEmpty() }
        reset.type(R.id.et_reset_code, app.server.login.sms[0].get("code").asString)
        reset.type(R.id.et_reset_password, "new-pass-1")
        reset.tap(R.id.tv_reset_submit)
        // A successful reset closes the screen.
        app.waitFor("the reset") { reset.isFinishing }

        screen(PasswordLogin::class.java).signIn(phone, password)
        // After the reset, the old password must be refused and the new one accepted.
        app.waitFor("the refusal") { requestFailedShown() }
        screen(PasswordLogin::class.java).signIn(phone, "new-pass-1")
        app.awaitStart(Choose_Activity::class.java)
    }

    @Test
    fun aResetWithAWrongCodeIsRefused() {
        val reset = screen(ResetPasswordActivity::class.java)
        reset.type(R.id.et_reset_phone, phone)
        // No code is requested here, so any code typed is wrong and the server answers "验证码错误".
        reset.type(R.id.et_reset_code, "123456")
        reset.type(R.id.et_reset_password, "new-pass-1")
        reset.tap(R.id.tv_reset_submit)
        app.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(reset.isFinishing)
    }
}
