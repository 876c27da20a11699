/*
 * Logs in with a code sent by SMS. onCreate requests a code for the stored phone and lets the user
 * ask again. The login button POSTs the code, and the reply's object goes to session. session
 * saves the user's fields, logs in to JMessage and registers the device. The screen closes only
 * after the JMessage login succeeds, and it then opens either the intention chooser or the main
 * screen.
 */
package com.zenrebex.menzhionlineschool.UI.Login

import android.os.Bundle
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.blankj.utilcode.util.DeviceUtils
import com.zenrebex.menzhionlineschool.MainActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.verifict_activity.*
import org.json.JSONObject

/**
 * The SMS-code step after LoginActivity's phone check: the server sends a code to the phone stored under
 * "code_phone"; the code the user types logs in, and the session is set up as the other logins do it.
 */
class Verifict_Activity : BaseCompatActivity() {
    private val CODE_SEND = 10020
    private val CODE_LOGIN = 10021
    /**
     * Read once, on first use; a missing value gives an empty string, which then goes into the
     * code URL and the login body.
     */
    private val phone: String by lazy { Tool_Data.getInstance().get(this, "code_phone", "") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verifict_activity)
        tv_code_phone.text = "验证码已发送至 $phone"
        // A code is requested each time the screen is created, before any tap.
        sendCode()
        tv_get_code.setOnClickListener { sendCode() }
        // Back returns to LoginActivity as well as closing this screen.
        code_back.setOnClickListener {
            LoginActivity.start(this)
            finish()
        }
        tv_code_login.setOnClickListener {
            if (et_code.text.isEmpty()) {
                ToastTool.show("请输入验证码")
                return@setOnClickListener
            }
            val j = JSONObject()
            j.put("type", "mobile")
            j.put("deviceType", "Android")
            j.put("userAccount", phone)
            j.put("code", et_code.text.toString())
            j.put("userType", "member")
            // Stored before the request is sent, whatever its reply.
            Tool_Data.getInstance().put(this, "LoginType", "phone")
            POST_Token(this, CODE_LOGIN, "https://api.school.example/v3/api/login", j, "Login", false, true)
        }
    }

    private fun sendCode() = GET(this, CODE_SEND, "https://api.school.example/v3/api/phone-code/$phone", CODE_SEND, false)

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val reply = JSONObject(response!!)
        // A send reply shows either the confirmation or the server's msg.
        if (reqcode == CODE_SEND) {
            ToastTool.show(if (reply.getInt("code") == 0) "验证码已发送" else reply.getString("msg"))
        } else if (reqcode == CODE_LOGIN) {
            SpTool.savelogintype(SpTool.loginType.phone)
            session(reply.getJSONObject("object"))
        }
    }

    /** Stores the login reply's fields, logs in to the IM service, registers the device and moves on. */
    private fun session(json: JSONObject) {
        // Pairs of stored key and reply field, whose names differ in places: "headUrl" is stored
        // from the reply's "headerUrl" and "UserType" from "userType".
        val fields = mapOf("credential" to "credential", "headUrl" to "headerUrl", "nickName" to "nickname",
                "studentIdeaId" to "studentIdeaId", "studentNo" to "studentNo", "sex" to "sex", "id" to "id",
                "UserType" to "userType", "mobile" to "mobile")
        // optString stores an empty string for any field the reply lacks.
        for ((key, field) in fields) Tool_Data.getInstance().put(this, key, json.optString(field))
        // optString reads a JSON null as the text "null", which is stored as empty instead.
        Tool_Data.getInstance().put(this, "birthday", json.optString("birthday").let { if (it == "null") "" else it })
        SpTool.saveMobile(phone)
        val id = json.getString("id")
        // The user id serves as both the IM user name and the password.
        JMessageClient.login(id, id, object : BasicCallback() {
            override fun gotResult(responseCode: Int, loginDesc: String?) {
                // On failure the screen stays open so the user can try again.
                if (responseCode != 0) {
                    ToastTool.show("登录失败")
                    return
                }
                // A user without an intention id is sent to choose one first; only the path to the
                // main screen sets the logged-in state.
                if (json.optString("studentIdeaId").isEmpty()) {
                    Choose_Activity.start(this@Verifict_Activity)
                } else {
                    MainActivity.start(this@Verifict_Activity)
                    Tool_Data.getInstance().put_State(this@Verifict_Activity, true)
                }
                finish()
            }
        })
        // Sent right after the IM login starts, without waiting for its result.
        val device = JSONObject()
        device.put("userId", id)
        device.put("deviceType", "android")
        // The model name followed directly by the SDK level, so a model "X" on level 29 gives
        // "X29".
        device.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
        // Neither branch of handlerRespSuccess matches this code, so nothing here acts on its
        // reply.
        POST(this, 1212584, "https://api.school.example/v3/api/device", device, 1212584, false)
    }
}
