/*
 * Loads the course named by the courseId extra as soon as the screen is created and shows its name
 * and price. The pay button posts the course id with a payment type. Both replies reach
 * handlerRespSuccess, which rejects any nonzero code with the server's message, reads the reply's
 * object and then branches on the request code. Only a pay reply whose status is "paid" closes the
 * screen.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.json.JSONObject

/**
 * Buying a course: its name and price, and paying, which the payment service answers with the order
 * paid or not; the course is the user's only once paid.
 */
class PayforActivity : BaseCompatActivity() {
    private val REQCODE_COURSE = 9401
    private val REQCODE_PAY = 9402
    /**
     * Read once on first use. A missing extra becomes "", and that value is what both requests
     * then send.
     */
    private val courseId by lazy { intent.getStringExtra("courseId") ?: "" }

    companion object {
        fun start(context: Context, courseId: String?) {
            context.startActivity(Intent(context, PayforActivity::class.java).putExtra("courseId", courseId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payfor_activity)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_pay).setOnClickListener {
            POST(this, REQCODE_PAY, Url.GetPaySign, JSONObject().put("courseId", courseId).put("payType", "weixin"), REQCODE_PAY, true)
        }
        GET(this, REQCODE_COURSE, Url.CLASS_LIST_DETAIL + courseId, REQCODE_COURSE, true)
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        val reply = JSONObject(data)
        if (reply.optInt("code") != 0) {
            ToastTool.show(reply.optString("msg"))
            return
        }
        // Read before branching, so both replies need an "object"; getJSONObject throws when it is
        // missing.
        val order = reply.getJSONObject("object")
        if (requestCode == REQCODE_COURSE) {
            findViewById<TextView>(R.id.tv_course_name).text = order.optString("showName")
            // A price of "199" shows as "￥199".
            findViewById<TextView>(R.id.tv_price).text = "￥" + order.optString("price")
        } else if (requestCode == REQCODE_PAY) {
            // Any other status, including a missing one that optString reads as "", shows the
            // unpaid toast and keeps the screen open.
            if (order.optString("status") == "paid") {
                ToastTool.show("购买成功")
                finish()
            } else {
                ToastTool.show("支付未完成，课程未购买")
            }
        }
    }
}
