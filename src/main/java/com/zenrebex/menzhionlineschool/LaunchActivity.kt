/*
 * Shows a launch screen for two seconds, then sends the user to the guide, main or login screen.
 * On creation it requests the image host setting and posts a first-start activity log when a
 * stored token exists. It then reads the login state and starts the countdown, and tapping the
 * time view skips the wait. Routing first checks a stored agreement flag. If the flag is unset, an
 * app configuration request is sent, and its response opens a dialog whose agree button stores the
 * flag and continues the same routing.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Guide.GuideActivity
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.UrlActivity
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.zenrebex.menzhionlineschool.base.CustomDialog

import org.json.JSONException
import org.json.JSONObject

class LaunchActivity : BaseCompatActivity() {
    /**
     * Null until dialog() builds it after the configuration response arrives.
     */
    var Agrrentment: CustomDialog? = null
    private var timer: CountDownTimer? = null
    private var timeview: TextView? = null
    private var Login_state: Boolean? = false
    /**
     * Countdown length in seconds; Time() multiplies it by 1000, so 2 gives a 2000 ms countdown
     * with one-second ticks.
     */
    private val timers = 2
    /**
     * Used both as the request code for the app configuration GET and to match its response in
     * handlerRespSuccess.
     */
    val configcode = 15454
    val REQCODE_IMAGE_PATH = 10112 //获取图片路径

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_activity)
        this.disableSlidingBack=true//禁用滑动返回
        //获取图片配置
        GET(applicationContext, REQCODE_IMAGE_PATH, "https://api.school.example/v3/api/sys/conf/value/sys-system-image-url", REQCODE_IMAGE_PATH, false)
        // Body of the first-start activity log; the two source fields are sent empty.
        val obj = JSONObject()
        try {
            obj.put("activeType", "appFirstStart")
            obj.put("andActiveSourceType", "")
            obj.put("activeSourceId", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val Token = Tool_Data.getInstance().Get_Token(applicationContext)
        // The log is posted only when a token exists; an empty token or the literal text "null"
        // counts as no token.
        if (Token.isNotEmpty() && Token != "null") {
            POST(applicationContext, 10, "https://api.school.example/v3/api/sys/dbp/log", obj, 50, false)
        }
        // Read once here, because both Lstata and the dialog's agree button route on it.
        Login_state = Tool_Data.getInstance().get_State(this)
        Time()
        timeview = findViewById(R.id.time)
        // Cancelling first keeps onFinish from routing a second time after the skip.
        timeview!!.setOnClickListener {
            timer!!.cancel()
            Lstata() }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == REQCODE_IMAGE_PATH) {
            Log.d("reqcodeimg", response)
            try {
                // The "object" field holds the image host; a missing field or bad JSON is shown in
                // a toast instead of being stored.
                val imgHost = JSONObject(response).getString("object")
                SpTool.saveImgHost(imgHost)
            } catch (e: Exception) {
                ToastTool.show(e.toString())
            }

        }
        when (reqcode) {
            configcode
            -> {
                // Here "object" is itself a JSON string, whose keys the dialog reads for the two
                // links and the privacy text.
                val content=JSONObject(response).getString("object")
                dialog(content)
            }
        }
    }
    // 倒计时
    private fun Time() {
        // onTick does nothing; only onFinish acts, by starting the routing.
        timer = object : CountDownTimer(timers * 1000.toLong(), 1000) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                Lstata()
            }
        }
        timer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onFinish cannot route after the activity is destroyed.
        timer!!.cancel()
    }

    internal fun next_main_activity() {
        MainActivity.start(this)
        finish()

    }

    internal fun next_login_activity() {
        val intent = Intent()
        intent.setClass(applicationContext, LoginActivity::class.java)
        startActivity(intent)
        finish()

    }
    /**
     * Routing checks agreement first, then guide completion, then login state; each branch that
     * opens a screen also finishes this one.
     */
    private fun Lstata() {
        if(SpTool.getIsAgreement()){
            if (!SpTool.getIsGuideFinished()) {
                GuideActivity.start(this)
                finish()
            } else {
                if (Login_state!!) {
                    next_main_activity()
                } else {
                    next_login_activity()
                }
            }
        }else{
            // Without agreement no screen opens here; routing resumes only when the dialog's agree
            // button is pressed.
            GET(this, configcode, "https://api.school.example/v3/api/sys/conf/value/app-config", configcode, false)
        }
    }
    private fun dialog(content:String){
        Agrrentment= CustomDialog.Builder(this)
                .setView(R.layout.launchagrent)
                .setDialogAnim(R.style.shake_dialog_adim_style)
                .cancelTouchout(false)
                .build()
        Agrrentment!!.findView<TextView>(R.id.launchtitle).text="用户协议与隐私政策"
        // The span offsets below depend on this exact text: 8 to 15 covers 《用户协议》 plus the
        // following 和, and 15 to the end covers 《隐私政策》.
        val infoStr = "点击查看示例学堂《用户协议》和《隐私政策》"
        val spannableString = SpannableString(infoStr)
        // 颜色调整
        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(this@LaunchActivity, R.color.theme)
            }

            override fun onClick(widget: View) {
                UrlActivity.start(this@LaunchActivity, JSONObject(content).getString("registration-protocol"))

            }
        }, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span is inclusive at its end, so any text appended there would join the privacy
        // link.
        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(this@LaunchActivity, R.color.theme)
            }

            override fun onClick(widget: View) {
                UrlActivity.start(this@LaunchActivity, JSONObject(content).getString("privacy-agreement"))



            }
        }, 15, spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        val agrentcontent:TextView = Agrrentment!!.findView(R.id.agrentcontent)
        agrentcontent.text=JSONObject(content).getString("privacy-content")
        val agrentdetail:TextView = Agrrentment!!.findView(R.id.DetailAgrent)
        val back:TextView = Agrrentment!!.findView(R.id.backagrent)
        val agreen:TextView = Agrrentment!!.findView(R.id.agreenagrent)
        agrentdetail.text = spannableString
        // 可点击要调用该方法
        agrentdetail.movementMethod = LinkMovementMethod.getInstance()
        Agrrentment!!.show()
        // Declining closes the launch screen without storing agreement, so the dialog appears
        // again on the next launch.
        back.setOnClickListener {
            finish()
        }
        // Stores agreement, then repeats Lstata's guide and login routing directly instead of
        // calling Lstata again.
        agreen.setOnClickListener {
            SpTool.saveIsAgreement(true)
            if (!SpTool.getIsGuideFinished()) {
                GuideActivity.start(this)
                finish()
            } else {
                if (Login_state!!) {
                    next_main_activity()
                } else {
                    next_login_activity()
                }
            }
        }
    }
}
