/*
 * Binds a phone number in two requests. The get-code button checks the typed number's length and
 * sends a GET with the number appended to the code URL. The bind button posts the number and the
 * typed code as JSON. Both replies come back through handlerRespSuccess, which first checks the
 * reply's code field and then tells the two apart by request code. A successful bind stores the
 * number locally and closes the screen.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.json.JSONObject

/** Binds a phone to the account: a code is sent to the number, and the number with its code binds it. */
class InputPhoneActivity : BaseCompatActivity() {
    /**
     * Request codes that route each reply in handlerRespSuccess, so the two must differ.
     */
    private val REQCODE_CODE = 9501
    private val REQCODE_BIND = 9502

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InputPhoneActivity::class.java))
        }
    }

    /**
     * Read fresh from the field on each call and trimmed at the ends only, so " 12345678901 "
     * counts as 11 characters while inner spaces still count.
     */
    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.input_phone_activity)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_get_code).setOnClickListener {
            // Only the length is checked: any 11 characters pass, and anything else shows a toast
            // without sending.
            if (phone().length != 11) {
                ToastTool.show("请输入正确的手机号")
                return@setOnClickListener
            }
            GET(this, REQCODE_CODE, Url.GET_CODE_MOBILE + phone(), REQCODE_CODE, true)
        }
        findViewById<View>(R.id.tv_bind).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
            POST(this, REQCODE_BIND, Url.BindPhone, JSONObject().put("mobile", phone()).put("code", code), REQCODE_BIND, true)
        }
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        val reply = JSONObject(data)
        // For either request, a reply whose code is anything but 0 shows the server's msg and
        // stops here.
        if (reply.optInt("code") != 0) {
            ToastTool.show(reply.optString("msg"))
            return
        }
        if (requestCode == REQCODE_CODE) {
            ToastTool.show("验证码已发送")
        } else if (requestCode == REQCODE_BIND) {
            // Saved before finish(), so the stored number is in place when the screen closes.
            SpTool.saveMobile(phone())
            ToastTool.show("绑定成功")
            finish()
        }
    }
}
