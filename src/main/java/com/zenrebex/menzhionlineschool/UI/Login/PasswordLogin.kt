/*
 * Signs a user in by phone number and password, by WeChat authorization, or as a guest, then
 * routes them into the app. Each path builds a JSON body for the same login URL and sends it
 * through POST_Token with its own request code. The WeChat path first sends an auth request and
 * resumes in wechatLogin when a LoginWeChatBus event carries the code. handlerRespSuccess picks a
 * parser by request code; the parser stores profile fields in Tool_Data, logs into JMessage with
 * the user id and registers the device, and IsChoose picks the next screen once JMessage login
 * succeeds.
 */
package com.zenrebex.menzhionlineschool.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenrebex.menzhionlineschool.MainActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoginWeChatBus
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.UrlActivity
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.security.MessageDigest

import kotlinx.android.synthetic.main.login_password_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class PasswordLogin : BaseCompatActivity(), View.OnClickListener {

    /**
     * Built lazily, so the WeChat API object exists only after the WeChat button is first tapped.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false)
    }
    /**
     * A single request object is reused across taps; scope and state are reassigned before every
     * send.
     */
    private val wxReq: SendAuth.Req by lazy {
        SendAuth.Req()
    }
    /**
     * Digits of the phone field without its spaces, sent as userAccount. user_phone fills it when
     * the formatted text reaches 13 characters, and the watcher sets it to "" for other non-empty
     * lengths.
     */
    private var phone: String? = null
    /**
     * Request codes passed to POST_Token and matched in handlerRespSuccess to choose the parser,
     * so they must stay distinct from one another and from the device-registration code.
     */
    val CODE_LOGIN = 151512
    private val CODE_LOGIN_WEIXIN = 10001
    private val CODE_LOGIN_YOUKE = 10006

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PasswordLogin::class.java)
            context.startActivity(intent)
        }
    }

    val pushService = PushServiceFactory.getCloudPushService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_password_activity)
        // Lets wechatLogin receive LoginWeChatBus events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        // Must run after setContentView, because the watcher and click bindings reach the views
        // from that layout.
        this.TextChanged()
        bindonclick()
    }

    private fun bindonclick() {
        iv_clear.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        fan_back.setOnClickListener(this)
        iv_login_close.setOnClickListener(this)
        PasswordUserAgreement.setOnClickListener(this)
        wechat_login.setOnClickListener(this)
        ll_find_password.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_login -> {
                // The formatted field holds 11 digits plus two spaces, e.g. "138 0013 8000" is 13
                // characters, so any shorter text is rejected before a request is built.
                if (tv_user_phone.text.toString().length < 13 || tv_user_phone.text.toString().length == 0) {
                    ToastTool.show("请输入正确的手机号哦")
                    return
                }
                if (user_password.text.toString().length == 0) {
                    ToastTool.show("请输入密码")
                    return
                }
                val j = JSONObject()
                j.put("type", "username")
                j.put("deviceType", "Android")
                // Uses the digits-only copy, e.g. "13800138000", not the spaced text in the field.
                j.put("userAccount", phone)
                j.put("userType", "member")
                // The password is sent as the lowercase hex MD5 digest from MD5; the server never
                // receives the typed text itself.
                j.put("credential", "${MD5(user_password.text.toString())}")
                j.put("loginType", SpTool.getLoginType().wexin)
                try {
                    // Prefers the push service device id when it is non-empty and otherwise falls
                    // back to the ANDROID_ID setting. An exception here is swallowed, so the
                    // request is sent without a deviceId.
                    j.put(
                        "deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty())
                            PushServiceFactory.getCloudPushService().deviceId
                        else
                            android.provider.Settings.System.getString(
                                contentResolver, android.provider.Settings.Secure.ANDROID_ID
                            )
                    )
                } catch (e: Exception) {
                }
                // Stored before the request goes out, so it names the attempted method even if the
                // request fails.
                Tool_Data.getInstance().put(this, "LoginType", "phone")
                // The response comes back through handlerRespSuccess under CODE_LOGIN and is
                // parsed by format_data_mobild.
                POST_Token(
                    this@PasswordLogin,
                    CODE_LOGIN,
                    "https://api.school.example/v3/api/login",
                    j,
                    "Login",
                    false,
                    true
                )
            }
            R.id.iv_clear -> {
                // Clearing triggers the watcher, which hides the clear icon and returns at its
                // empty check.
                tv_user_phone.setText("")
                user_password.setText("")
            }
            R.id.fan_back -> {
                finish()
            }
            R.id.wechat_login -> {
                wxReq.scope = "snsapi_userinfo"
                wxReq.state = "com.zenrebex.menzhionlineschool"
                // wechatLogin continues this flow when a LoginWeChatBus event arrives with the
                // authorization code.
                wxApi.sendReq(wxReq)
            }
            R.id.PasswordUserAgreement -> {
                // An empty value means no agreement link has been stored yet, so a loading toast
                // is shown instead of opening the page.
                val link = Tool_Data.getInstance().get(this, "LoginBottom", "")
                if (link.isEmpty()) {
                    ToastTool.show("正在加载中哦！")
                    return
                }
                UrlActivity.start(this, link)
            }
            R.id.ll_find_password -> {
                ResetPasswordActivity.start(this)
            }
            // Guest login uses one id, the push device id or else ANDROID_ID, as deviceId and
            // userAccount, and saves it locally as deviceid and userAccount too.
            R.id.iv_login_close -> {
                try {
                    Tool_Data.getInstance()
                        .put(this, "deviceid", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty()) PushServiceFactory.getCloudPushService().deviceId else android.provider.Settings.System.getString(
                            contentResolver, android.provider.Settings.Secure.ANDROID_ID
                        ))
                } catch (e: Exception) {
                }
                val j = JSONObject()
                j.put("type", "tourists")
                j.put("deviceType", "Android")
                j.put("userType", "tourists")
                j.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty()) PushServiceFactory.getCloudPushService().deviceId else android.provider.Settings.System.getString(
                    contentResolver, android.provider.Settings.Secure.ANDROID_ID
                ))
                j.put("userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty()) PushServiceFactory.getCloudPushService().deviceId else android.provider.Settings.System.getString(
                    contentResolver, android.provider.Settings.Secure.ANDROID_ID
                ))
                Tool_Data.getInstance().put(this, "userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty()) PushServiceFactory.getCloudPushService().deviceId else android.provider.Settings.System.getString(
                    contentResolver, android.provider.Settings.Secure.ANDROID_ID
                ))
                Tool_Data.getInstance().put(this, "LoginType", "tourists")
                POST_Token(
                    this@PasswordLogin,
                    CODE_LOGIN_YOUKE,
                    "https://api.school.example/v3/api/login",
                    j,
                    "Login",
                    false,
                    true
                )
            }
        }

    }

    //微信登陆
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wechatLogin(bus: LoginWeChatBus) {
        // An empty code means WeChat authorization produced nothing usable, so no login request is
        // sent.
        if (TextUtils.isEmpty(bus.code)) {
            ToastUtils.showLong("微信登录失败")
            return
        }
        val j = JSONObject()
        j.put("type", "weixin")
        j.put("deviceType", "Android")
        j.put("code", bus.code)
        j.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty()) PushServiceFactory.getCloudPushService().deviceId else android.provider.Settings.System.getString(
            contentResolver, android.provider.Settings.Secure.ANDROID_ID
        ))
        j.put("userType", "member")
        try {
            Tool_Data.getInstance().put(
                this,
                "deviceid", if (PushServiceFactory.getCloudPushService().deviceId != null && PushServiceFactory.getCloudPushService().deviceId.isNotEmpty())
                    PushServiceFactory.getCloudPushService().deviceId
                else
                    android.provider.Settings.System.getString(
                        contentResolver, android.provider.Settings.Secure.ANDROID_ID
                    )
            )
        } catch (e: Exception) {
        }
        // The code is kept under code_user alongside the login type for later reads.
        Tool_Data.getInstance().put(this, "code_user", bus.code)
        Tool_Data.getInstance().put(this, "LoginType", "weixin")
        // The response is handled under CODE_LOGIN_WEIXIN by format_data rather than
        // format_data_mobild.
        POST_Token(this@PasswordLogin, CODE_LOGIN_WEIXIN, "https://api.school.example/v3/api/login", j, "Login", false, true)
    }


    /**
     * Formats the phone field as "3 4 4" digit groups while the user types, moves the cursor, and
     * keeps the login button style and phone in step with the text.
     */
    private fun TextChanged() {
        tv_user_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            //随着输入文本中的变化，重复调用
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty())
                    iv_clear.visibility = View.VISIBLE
                else iv_clear.visibility = View.GONE
                // A value of 1 means one character was removed. Trailing spaces are trimmed with
                // it: deleting the last digit of "138 0013 8" leaves "138 0013 " (9 characters),
                // which is cut to "138 0013"; "138 " becomes "138".
                if (before == 1) {
                    if (s.length < 10 && s.length > 8) {
                        val s1 = tv_user_phone.text.subSequence(0, 8)
                        // setText re-enters onTextChanged, so the nested call reformats and
                        // updates state before this call continues.
                        tv_user_phone.setText(s1.toString())
                        tv_user_phone.setSelection(tv_user_phone.length())
                    }
                    if (s.length == 4) {
                        val s1 = tv_user_phone.text.subSequence(0, 3)
                        tv_user_phone.setText(s1.toString())
                        tv_user_phone.setSelection(tv_user_phone.length())
                    }
                }

                if (s.isEmpty()) {
                    return
                }
                // Rebuilds the text, dropping spaces except at indexes 3 and 8 and inserting a
                // space once the builder reaches 4 or 9 characters. Typing "13800" traces as
                // "1380" becoming "138 0", then "138 00".
                val builder = StringBuilder()
                for (i in s.indices) {
                    if (i != 3 && i != 8 && s[i] == ' ') {
                        continue
                    } else {
                        builder.append(s[i])

                        if (builder.length == 4 || builder.length == 9) {
                            if (builder[builder.length - 1] != ' ') {
                                builder.insert(builder.length - 1, ' ')
                            }
                        }
                    }
                }

                // Rewriting only when the text changed is what ends the recursion: the nested call
                // from setText produces an identical string and skips this block.
                if (builder.toString() != s.toString()) {
                    // The cursor goes just past the edited character. If a space now sits at the
                    // edit point, it moves over the space when inserting and before it when
                    // deleting. Typing the fourth digit of "1380" (start 3, before 0) gives "138
                    // 0" and index 5, the end.
                    var index = start + 1
                    if (builder[start] == ' ') {
                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else {
                        if (before == 1) {
                            index--
                        }
                    }
                    tv_user_phone.setText(builder.toString())
                    tv_user_phone.setSelection(index)
                }
                val length = s.length
                // The active button style and the phone extraction both key on the full
                // 13-character form.
                tv_login.setBackgroundResource(if (length == 13) R.drawable.login_button_yes else R.drawable.login_button_no)
                if (s.length == 13) {
                    user_phone()
                } else {
                    phone = ""
                }
            }
        })
    }

    /**
     * Strips the two separator spaces by slicing 0–3, 4–8 and 9–13, so "138 0013 8000" gives
     * "13800138000". A slicing error is ignored and leaves phone as far as it got.
     */
    private fun user_phone() {
        try {
            phone = tv_user_phone.text!!.subSequence(0, 3).toString()
            phone += tv_user_phone.text!!.subSequence(4, 8).toString()
            phone += tv_user_phone.text!!.subSequence(9, 13).toString()
        } catch (e: Exception) {
        }
    }

    /**
     * Each branch records the login type, then passes the "object" string from the response to a
     * parser. Phone and guest logins share format_data_mobild; WeChat uses format_data.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CODE_LOGIN) {
            SpTool.savelogintype(SpTool.getLoginType().phone)
            val j = JSONObject(response)
            val json = j.getString("object")
            format_data_mobild(json)
        } else if (reqcode == CODE_LOGIN_YOUKE) {
            SpTool.savelogintype(SpTool.getLoginType().tourists)
            val j = JSONObject(response)
            val json = j.getString("object")
            format_data_mobild(json)
        } else if (reqcode == CODE_LOGIN_WEIXIN) {
            SpTool.savelogintype(SpTool.getLoginType().wexin)
            val j = JSONObject(response)
            val json = j.getString("object")
            format_data(json)
        }
    }

    /**
     * Fields read with getString outside a try (credential, headerUrl, nickname, sex, id,
     * userType) throw if missing, which stops the rest of this method, including the JMessage
     * login and device registration.
     */
    private fun format_data_mobild(s: String) {
        val json = JSONObject(s)
        Tool_Data.getInstance().put(this, "credential", json.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", json.getString("headerUrl"))
        Tool_Data.getInstance().put(this, "nickName", json.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this, "studentIdeaId", json.getString("studentIdeaId"))
        } catch (e: Exception) {
            Log.e("studentIdeaId", e.toString())
        }
        Tool_Data.getInstance().put(this, "sex", json.getString("sex"))
        Tool_Data.getInstance().put(this, "id", json.getString("id"))
        try {
            // Both fields share one try, so a missing mobile also skips storing studentNo.
            Tool_Data.getInstance().put(this, "mobile", json.getString("mobile"))
            Tool_Data.getInstance().put(this, "studentNo", json.getString("studentNo"))
        } catch (e: Exception) {
        }
        try {
            // getString on a JSON null returns the text "null", which is stored as an empty
            // birthday instead.
            if (json.getString("birthday") == "null") {
                Tool_Data.getInstance().put(this, "birthday", "")
            } else {
                Tool_Data.getInstance().put(this, "birthday", json.getString("birthday"))
            }
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this, "birthday", "")
        }


        Tool_Data.getInstance().put(this, "UserType", json.getString("userType"))
        // optString yields "" when mobile is absent, so this line never throws.
        SpTool.saveMobile(json.optString("mobile"))
        // The success toast appears before JMessage login finishes; navigation waits for that
        // callback.
        ToastTool.show("登录成功")
        val userID = json.getString("id")
        RegisterOrLoginJMessage(userID, json)

        // Registers the device with the stored user id, the push device id (no ANDROID_ID fallback
        // here), and model name followed by SDK level. handlerRespSuccess has no branch for this
        // request code.
        val device = JSONObject()
        device.put("userId", Tool_Data.getInstance().get(this, "id", ""))
        try {
            device.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        } catch (e: Exception) {
        }
        device.put("deviceType", "android")
        device.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
        POST(this, 1212584, "https://api.school.example/v3/api/device", device, 121584, false)
    }

    /**
     * Parses the WeChat login result the same way as format_data_mobild, except that studentIdeaId
     * and studentNo share one try, mobile is optional, and no success toast is shown.
     */
    private fun format_data(s: String) {
        val json = JSONObject(s)
        Tool_Data.getInstance().put(this, "credential", json.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", json.getString("headerUrl"))
        Tool_Data.getInstance().put(this, "nickName", json.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this, "studentIdeaId", json.getString("studentIdeaId"))
            Tool_Data.getInstance().put(this, "studentNo", json.getString("studentNo"))
        } catch (e: Exception) {
        }
        Tool_Data.getInstance().put(this, "sex", json.getString("sex"))
        Tool_Data.getInstance().put(this, "id", json.getString("id"))
        Tool_Data.getInstance().put(this, "UserType", json.getString("userType"))
        try {
            Tool_Data.getInstance().put(
                this,
                "birthday",
                if (json.getString("birthday") == "null") "" else json.getString("birthday")
            )
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this, "birthday", "")
        }
        try {
            Tool_Data.getInstance().put(this, "mobile", json.getString("mobile"))
        } catch (e: Exception) {
        }
        try {
            SpTool.saveMobile(json.getString("mobile"))
        } catch (e: Exception) {
        }
        val userID = json.getString("id")
        RegisterOrLoginJMessage(userID, json)

        val device = JSONObject()
        device.put("userId", Tool_Data.getInstance().get(this, "id", ""))
        try {
            device.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        } catch (e: Exception) {
        }
        device.put("deviceType", "android")
        device.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
        POST(this, 1212584, "https://api.school.example/v3/api/device", device, 121584, false)
    }

    /**
     * Opens MainActivity and sets the stored state to true only when the response has a non-empty
     * studentIdeaId and Tool_Data holds a value other than the "null" default. Every other
     * outcome, including a missing key that throws, clears the stack and opens Choose_Activity.
     */
    private fun IsChoose(data: JSONObject) {
        try {
            if (data.getString("studentIdeaId") != "" && data.get("studentIdeaId") != null && Tool_Data.getInstance()
                    .get(this, "studentIdeaId", "null") != "null"
            ) {
                ActivityUtils.finishAllActivities()
                MainActivity.start(this)
                Tool_Data.getInstance()
                    .put_State(this, true)
            } else {
                ActivityUtils.finishAllActivities()
                Choose_Activity.start(this)
            }
        } catch (e: Exception) {
            ActivityUtils.finishAllActivities()
            Choose_Activity.start(this)
        }
    }

    private fun RegisterOrLoginJMessage(account: String, data: JSONObject) {
        // The user id is passed as both JMessage username and password. A result of 0 means
        // success and leads to IsChoose; any other result is only logged, so the user stays on
        // this screen.
        JMessageClient.login(account, account, object : BasicCallback() {
            override fun gotResult(i: Int, s: String) {
                if (i == 0) {
                    try {
                        IsChoose(data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    Log.e("JMessageError", s)
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or null if hashing throws. The string is
     * encoded as UTF-8, Kotlin's default for toByteArray.
     */
    fun MD5(sourceStr: String): String? {            //MD5加密
        try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")//获取md5加密对象
            val digest: ByteArray = instance.digest(sourceStr.toByteArray())//对字符串加密，返回字节数组
            val sb: StringBuffer = StringBuffer()
            for (b in digest) {
                // Masking turns a negative byte into 0–255, e.g. -1 becomes 255 and prints as "ff"
                // instead of a sign-extended value.
                val i: Int = b.toInt() and 0xff//获取低八位有效值
                var hexString = Integer.toHexString(i)//将整数转化为16进制
                // Single-digit values are padded so every byte adds exactly two characters, e.g.
                // 10 gives "0a".
                if (hexString.length < 2) {
                    hexString = "0" + hexString//如果是一位的话，补0
                }
                sb.append(hexString)
            }
            return sb.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


}
