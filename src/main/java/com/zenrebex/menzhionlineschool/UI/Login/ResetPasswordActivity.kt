/*
 * Resets a forgotten password in two requests. The code button GETs a code for the typed phone.
 * The submit button checks the fields, hashes the password and POSTs phone, code and hash.
 * handlerRespSuccess shows the server message for any reply whose code is not 0, and otherwise
 * confirms the sent code or closes the screen after a reset.
 */
package com.zenrebex.menzhionlineschool.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.reset_password_activity.*
import org.json.JSONObject
import java.security.MessageDigest

/**
 * Forgotten password: the phone, a code the server sends to it and a new password, which the server then
 * takes for the password login (MD5, as PasswordLogin sends it).
 */
class ResetPasswordActivity : BaseCompatActivity() {
    /**
     * Request codes that tell the two replies apart in handlerRespSuccess.
     */
    private val CODE_SEND = 10030
    private val CODE_RESET = 10031

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reset_password_activity)
        reset_back.setOnClickListener { finish() }
        tv_reset_get_code.setOnClickListener {
            val phone = et_reset_phone.text.toString()
            // Only the length is checked: any 11 characters pass.
            if (phone.length != 11) ToastTool.show("请输入正确的手机号哦")
            else GET(this, CODE_SEND, "https://api.school.example/v3/api/phone-code/$phone", CODE_SEND, false)
        }
        tv_reset_submit.setOnClickListener {
            val password = et_reset_password.text.toString()
            // Checks run in order and stop at the first failure, so an empty code is reported
            // before an empty password.
            when {
                et_reset_phone.text.length != 11 -> ToastTool.show("请输入正确的手机号哦")
                et_reset_code.text.isEmpty() -> ToastTool.show("请输入验证码")
                password.isEmpty() -> ToastTool.show("请输入密码")
                else -> {
                    val j = JSONObject()
                    j.put("mobile", et_reset_phone.text.toString())
                    j.put("code", et_reset_code.text.toString())
                    // Lowercase hex of the MD5 digest: 16 bytes become 32 characters, each byte
                    // written as two digits, so 10 becomes "0a".
                    j.put("password", MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) })
                    POST(this, CODE_RESET, "https://api.school.example/v3/api/forget-pass", j, CODE_RESET, true)
                }
            }
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val reply = JSONObject(response!!)
        // Applies to both requests, so a failed send and a failed reset both show the server's
        // msg.
        if (reply.getInt("code") != 0) {
            ToastTool.show(reply.getString("msg"))
        } else if (reqcode == CODE_SEND) {
            ToastTool.show("验证码已发送")
        } else if (reqcode == CODE_RESET) {
            ToastTool.show("密码已重置，请重新登录")
            // Only a successful reset closes the screen.
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
    }
}
