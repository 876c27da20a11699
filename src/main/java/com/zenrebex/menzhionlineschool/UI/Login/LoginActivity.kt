/*
 * Runs the login screen, which offers three ways in: a phone number, WeChat, or a guest account.
 * Typed digits are regrouped into a 3-4-4 pattern. At 13 characters the number is checked by the
 * server, and a pass unlocks the Login button, which hands the digits to Verifict_Activity. A
 * WeChat or guest login sends a POST_Token request whose request code is routed by
 * handlerRespSuccess to format_data or format_data_mobild. These store the profile through
 * Tool_Data, log into JMessage and register the device. A successful JMessage login then calls
 * IsChoose to pick the next screen. EventBus registration must be live whenever WeChat's answer
 * can arrive, so it is toggled in onCreate, the user_login click, onRestart and onDestroy.
 */
package com.zenrebex.menzhionlineschool.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Dialog.Off_Online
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

import kotlinx.android.synthetic.main.login_activity.*

import okhttp3.MediaType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import java.io.IOException

class LoginActivity : BaseCompatActivity() {
    /**
     * Created on first use, which is the registerApp call in onCreate; the same instance later
     * sends every WeChat auth request.
     */
    private val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false) }
    /**
     * One request object is reused for every tap, so scope and state are set again before each
     * send.
     */
    private val wxReq: SendAuth.Req by lazy { SendAuth.Req() }
    lateinit var user_phone: EditText
    /**
     * True only after the server has accepted a full 13-character number; any other length or a
     * failed check resets it, and the Login button ignores taps while it is false.
     */
    internal var Login_state: Boolean = false
    private lateinit var close: ImageView;
    private val CODE_USER_PHONE = 10000
    /**
     * These request codes are passed to GET/POST_Token and matched again in handlerRespSuccess to
     * tell the responses apart.
     */
    private val CODE_LOGIN_WEIXIN = 10001
    private val CODE_LOGIN_YOUKE = 10006
    private val  config = 10007;
    /**
     * Read from the "online" extra, which only startOnline puts on the intent.
     */
    private val inline: Boolean by lazy { intent.getBooleanExtra("online", false) }
    internal var gifDrawable: GifDrawable? = null
    internal lateinit var Login: TextView //'去登陆‘按钮
    internal lateinit var clear: GifImageView //‘X'按钮
    /**
     * Holds the 11 digits built by _user_phone_stata; the Login button reads it with !!, which is
     * safe only after a validation has run.
     */
    private var phone: String? = null
    private var User_input_number: String? = null
    private var data_json_login: String? = null
    internal var linearParams: LinearLayout.LayoutParams? = null
    private lateinit var wechat_login: ImageView
    private var text_bottom: TextView? = null
    private var text_one: TextView? = null
    private var text_two: TextView? = null
    /**
     * Set together with Login_state by USER_PHONE_STATE; the Login button needs both flags to be
     * true.
     */
    internal var STATA_userphone: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        disableSlidingBack = true

        // Must exist before the dialog call below and before any validation callback, because both
        // read dialogDiy.
        dialogDiy =  Off_Online(this, R.style.MyDialog)
        // Its response fills mLinkZC and mLinkYS in handlerRespSuccess; agreement links tapped
        // before it arrives open with empty strings.
        GET(this,config,"https://api.onlineschool.example/v3/api/sys/conf/value/app-config",config,false)
        // Registered before any WeChat answer can arrive, so wechatLogin receives the
        // LoginWeChatBus event.
        EventBus.getDefault().register(this)
        user_phone = findViewById<EditText>(R.id.user_phone)
        Login = findViewById<TextView>(R.id.login)
        clear = findViewById<GifImageView>(R.id.user_phone_clear)
        close = findViewById<ImageView>(R.id.login_close)
        wechat_login = findViewById<ImageView>(R.id.wechat_login)
        // Initialised before the listeners can call ToastUtils or NetworkUtils.
        Utils.init(application)

        // Must follow the findViewById calls above, because the listeners it attaches use those
        // lateinit views.
        inteview()

        // startOnline always puts title and Body, so the !! calls hold on that path; an intent
        // with "online" set but no title would throw here.
        if (inline){
            val title = intent.getStringExtra("title")
            val body = intent.getStringExtra("Body")
            dialog(title!!,body!!)
        }

        user_login.setOnClickListener(View.OnClickListener {
            // PasswordLogin takes WeChat's answer while it is open; onRestart listens again
            EventBus.getDefault().unregister(this)
            PasswordLogin.start(this@LoginActivity)
        })

        setAgreementText()
    }

    private fun inteview(){
        phne_number()
        Login_Button_Stata()
        clear_number()
        rv_close()
        wechat_login()
    }

    private fun wechat_login(){
        wechat_login.setOnClickListener{
            // The request carries this scope and state string, and WeChat returns its result
            // through the callback side.
            wxReq.scope = "snsapi_userinfo"
            wxReq.state = "com.zenrebex.menzhionlineschool"
            wxApi.sendReq(wxReq)
        }

    }

    private fun rv_close(){
        //返回
        close.setOnClickListener {
            finish()
        }
        //游客登陆
        visitors_login.setOnClickListener {
            // Stores "deviceid" as the push device id when it is non-empty, otherwise as
            // ANDROID_ID; any failure here is swallowed so that the guest login still goes ahead.
            try {
                val deviceId = PushServiceFactory.getCloudPushService().deviceId
                Tool_Data.getInstance().put(this@LoginActivity,"deviceid", if (deviceId != null && deviceId.isNotEmpty()) deviceId else Settings.System.getString(this@LoginActivity .contentResolver, Settings.Secure.ANDROID_ID))
            }catch (e:Exception){

            }
            val SpObject = JSONObject()
            SpObject.put("type", "tourists")
            SpObject.put("deviceType", "Android")
            // The request body always sends ANDROID_ID, while the locally stored "userAccount"
            // prefers the push device id when one exists.
            SpObject.put("userAccount", Settings.System.getString(this@LoginActivity .contentResolver, Settings.Secure.ANDROID_ID))
            val accountId = PushServiceFactory.getCloudPushService().deviceId
            Tool_Data.getInstance().put(this,"userAccount", if (accountId != null && accountId.isNotEmpty()) accountId else Settings.System.getString(this@LoginActivity .contentResolver, Settings.Secure.ANDROID_ID))

            Tool_Data.getInstance().put(this,"LoginType", SpTool.loginType.tourists)

            // The response comes back to handlerRespSuccess under CODE_LOGIN_YOUKE.
            POST_Token(this, CODE_LOGIN_YOUKE, "https://api.onlineschool.example/v3/api/login", SpObject, "Login", false, true)
        }
    }
    /**
     * Makes two ranges of the layout's agreement text clickable: characters 12 to 22 open mLinkZC,
     * stored as "customer", and characters 23 to the end open mLinkYS, stored as "LoginBottom".
     * Because the offsets are fixed, they depend on the wording of the string resource. Each link
     * is read at tap time, so a config response that arrives late is still used.
     */
    private fun setAgreementText(){
        val xieyi = findViewById<TextView>(R.id.Login_xieyi)
        val text = xieyi.text
        val sp = SpannableString(text)
        sp.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.theme)
            }

            override fun onClick(widget: View) {
                //点击的响应事件
                Tool_Data.getInstance().put(this@LoginActivity, "customer", mLinkZC)
                UrlActivity.start(this@LoginActivity,mLinkZC)
            }
        }, 12, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.theme)
            }

            override fun onClick(widget: View) {
                //点击的响应事件
                Tool_Data.getInstance().put(this@LoginActivity, "LoginBottom", mLinkYS)
                UrlActivity.start(this@LoginActivity,mLinkYS)
            }
        }, 23, sp.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        xieyi.text = sp
        // Without LinkMovementMethod, the ClickableSpans would never receive taps.
        xieyi.movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * 登录按钮的操作
     */
    private fun Login_Button_Stata() {
        Login.setOnClickListener {
            if (Login_state) {
                if (STATA_userphone!!) {
                    // 获取验证码
                    Tool_Data.getInstance().put(this,"code_phone",phone!!)
                    val intent = Intent(this@LoginActivity, Verifict_Activity::class.java)
                    startActivity(intent)

                    finish()
                }
            }
        }
    }

    /**
     * ‘X'按钮的操作
     */
    private fun clear_number() {
        //清除的操作
        clear.setOnClickListener {
            if (user_phone.text.toString() != "") {
                user_phone.setText("")
            }
        }
    }

    /**
     * Restores the registration that the user_login click removed; the isRegistered check matters
     * because EventBus throws if the same subscriber is registered twice.
     */
    override fun onRestart() {
        super.onRestart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 向服务器校验手机号
     */
    fun USER_PHONE_STATE(user_phone: String) {

        OkGo.get<String>("https://api.onlineschool.example/v3/api/personal/validate/mobile/$user_phone")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // getString also turns a numeric 0 into "0", so both forms of the code
                        // count as a pass.
                        if (JSONObject(response.body()).getString("code") == "0") {
                            clear.setImageResource(R.mipmap.phone_ok)
                            STATA_userphone = true
                            Login_state = true
                            Login.setBackgroundResource(R.drawable.login_button_yes)

                            if (dialogDiy != null) {
                                if (dialogDiy!!.isShowing){
                                    dialogDiy!!.cancel()
                                }
                            }

                        } else {
                            clear.setImageResource(R.mipmap.phone_error)
                            STATA_userphone = false
                            Login_state = false
                            Login.setBackgroundResource(R.drawable.login_button_no)
                            if (dialogDiy != null) {
                                if (dialogDiy!!.isShowing) {
                                    dialogDiy!!.cancel()
                                }
                                // The hint is shown only when dialogDiy has been created.
                                dialog("登录提示","手机号校验不通过，请重新输入")
                            }

                        }
                    }
                })

    }

    /**
     * 微信扫码登录回调
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wechatLogin(bus: LoginWeChatBus) {
        if (TextUtils.isEmpty(bus.getCode())) {
            ToastUtils.showLong("微信登录失败")
        }
        else {
            val SpObject = JSONObject()
            SpObject.put("type", "weixin")
            SpObject.put("deviceType", "Android")
            SpObject.put("code", bus.getCode())
            SpObject.put("deviceId", pushService!!.getDeviceId())
            SpObject.put("userType", "member")
            SpObject.put("loginType", SpTool.loginType.wexin)
            try {
                Tool_Data.getInstance().put(this@LoginActivity,"deviceid",pushService!!.getDeviceId())
            }catch (e:Exception){}

            // The WeChat path stores LoginType as the literal "weixin", while the guest path
            // stores SpTool.loginType.tourists.
            Tool_Data.getInstance().put(this,"code_user",bus.getCode())
            Tool_Data.getInstance().put(this,"LoginType","weixin")
            POST_Token(this, CODE_LOGIN_WEIXIN, "https://api.onlineschool.example/v3/api/login", SpObject, "Login", false, true)
        }
    }
    /**
     * 请求成功面板
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CODE_LOGIN_WEIXIN){
            SpTool.savelogintype(SpTool.loginType.wexin)
            data_JSON_Login("weixin",response!!)
        }
        else if (reqcode == CODE_LOGIN_YOUKE){
            SpTool.savelogintype(SpTool.loginType.tourists)
            data_JSON_Login("tourists",response!!)
        }else if(reqcode == config){
            // Both keys are read with getString, so a config response missing either one throws a
            // JSONException.
            mLinkZC =  JSONObject(response!!).getJSONObject("object").getString("registration-protocol")
            mLinkYS =  JSONObject(response).getJSONObject("object").getString("privacy-agreement")
            System.out.println(mLinkYS+"<<<>>>"+mLinkZC)
        }
    }
    /**
     * "weixin" goes to format_data; every other type, which from this screen means "tourists",
     * goes to format_data_mobild. Both re-parse "object" from its string form.
     */
    fun data_JSON_Login(login_type:String,s: String) {

        if (login_type == "weixin") {
            val data = JSONObject(s).getString("object")
            format_data(data)
            Log.i("Login", "登录成功")
        } else {
            val data = JSONObject(s).getString("object")
            format_data_mobild(data)
            Log.i("Login", "登录成功")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }
    /*******************以下是判断手机栏**********************************************************/
    /**
     * 手机号的点击时
     */
    private fun phne_number() {
        /**
         * 设置手机号码的状态
         */
        user_phone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))
        user_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The status icon is visible whenever the field holds any text.
                if (s.length > 0) {
                    val phoneState = findViewById<GifImageView>(R.id.stata_phone_number)
                    phoneState.visibility = View.VISIBLE
                } else {
                    val phoneState = findViewById<GifImageView>(R.id.stata_phone_number)
                    phoneState.visibility = View.GONE
                }
                ToastUtils.getDefaultMaker().setBgColor(ContextCompat.getColor(this@LoginActivity, R.color.uncheck))//设置默认背景色
                // On a one-character deletion, a dangling separator is removed. For example,
                // deleting from "123 4567 8" leaves 9 characters, which are cut to "123 4567", and
                // "123 " is cut to "123". The setText call runs this watcher again.
                if (before == 1) {//最大个数删除时
                    if (s.length < 10 && s.length > 8) {
                        val newStr = user_phone.text.subSequence(0, 8).toString()
                        user_phone.setText(newStr)
                        user_phone.setSelection(user_phone.length())
                    }
                    //判断字符串进行截取
                    if (s.length == 4) {
                        val newStr = user_phone.text.subSequence(0, 3).toString()
                        user_phone.setText(newStr)
                        user_phone.setSelection(user_phone.length())
                    }
                }
                // When the number is complete, one thread waits 700 ms and then, if a network is
                // available, starts another thread that validates the digits; a failure is retried
                // once. Meanwhile the clear button plays the GIF.
                if (s.length == 13) {
                    //符合条件
                    val TIME = 700
                    Thread(Runnable {
                        try {
                            Thread.sleep(TIME.toLong())
                            if (NetworkUtils.isConnected()) {
                                Thread(Runnable {
                                    try {
                                        USER_PHONE_STATE(_user_phone_stata())
                                    } catch (e: Exception) {
                                      USER_PHONE_STATE(_user_phone_stata())
                                    }
                                }).start()
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }).start()

                    try {
                        gifDrawable = GifDrawable(resources, R.mipmap.ti)
                        clear.setImageDrawable(gifDrawable)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    if (gifDrawable != null) {
                        gifDrawable!!.start()

                    }
                } else if (s.length > 13) {
                    Login_state = false
                    Login.setBackgroundResource(R.drawable.login_button_no)

                } else {
                    clear.setImageResource(R.mipmap.delete_phone_login)
                    Login_state = false
                    Login.setBackgroundResource(R.drawable.login_button_no)
                }

                // Rebuilds the text, keeping spaces only at indices 3 and 8 and inserting one
                // before the 4th and 9th characters. For example, "1234" becomes "123 4": the '4'
                // makes the builder 4 long, and a space is inserted at index 3.
                if (s.length == 0) return
                val sb = StringBuilder()
                for (i in 0 until s.length) {
                    if (i != 3 && i != 8 && s[i] == ' ') {
                        continue
                    } else {
                        sb.append(s[i])
                        if (sb.length == 4 || sb.length == 9) {
                            val c = sb[sb.length - 1]
                            if (' '.compareTo(c) != 0) {

                                sb.insert(sb.length - 1, ' ')
                            }
                        }
                    }
                }
                if (sb.toString() != s.toString()) {
                    // Places the cursor. Typing the 4th digit gives start=3 and before=0, and the
                    // new text holds a space at index 3, so index becomes 5, just after the '4'.
                    // The setText call below runs the watcher again, and that pass changes
                    // nothing, which ends the loop.
                    var index = start + 1
                    if (sb[start] == ' ') {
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
                    user_phone.setText(sb.toString())
                    user_phone.setSelection(index)
                }

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }
    /**
     * 提示对话框
     */
    private fun dialog(title:String,body:String) {

        dialogDiy?.setTitle(title)
        dialogDiy?.setMessage(body)
        dialogDiy?.setYesOnclickListener("确定") { dialogDiy?.dismiss() }
        dialogDiy?.setNoOnclickListener("返回") { dialogDiy?.dismiss() }
        dialogDiy?.show()

    }
    var dialogDiy: Off_Online? = null
    /**
     * 格式化数据，并写入到缓存文件中
     */
    private fun format_data(string: String){
        val json = JSONObject(string)
        Tool_Data.getInstance().put(this, "credential", json.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", json.getString("headerUrl"))
        Tool_Data.getInstance().put(this, "nickName", json.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this, "studentIdeaId", json.getString("studentIdeaId"))
            Tool_Data.getInstance().put(this, "studentNo", json.getString("studentNo"))
        }catch (e:Exception){

        }

        Tool_Data.getInstance().put(this, "sex", json.getString("sex"))
        Tool_Data.getInstance().put(this, "id", json.getString("id"))
        Tool_Data.getInstance().put(this, "UserType", json.getString("userType"))

        try {
            Tool_Data.getInstance().put(this, "birthday", if (json.getString("birthday") == "null") "" else json.getString("birthday"))
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this, "birthday", "")
        }

        try{
            Tool_Data.getInstance().put(this,"mobile", json.getString("mobile"))
        }catch (e:Exception){}
        try {
            SpTool.saveMobile(json.getString("mobile"))
        }catch (e:Exception){}
        // 去聊天注册！

        RegisterOrLoginJMessage(json.getString("id"), json)

        var device = JSONObject()
        // userId is read back from the "id" value stored just above.
        device.put("userId", Tool_Data.getInstance().get(this,"id",""))
        try {
            device.put("deviceId",PushServiceFactory.getCloudPushService().deviceId)
        }catch (e:Exception){}
        device.put("deviceType","android")
        // The model name and the SDK level are joined with no separator.
        device.put("deviceVersion", DeviceUtils.getModel() +DeviceUtils.getSDKVersionCode())

        // This response reaches handlerRespSuccess under 1212584, which has no branch of its own
        // there.
        POST(this,1212584,"https://api.onlineschool.example/v3/api/device",device,1212584,false)
    }

    /**
     * Mirrors format_data for the other login type, except that studentNo is required here,
     * outside any try, so its absence throws before JMessage or device registration run.
     */
    private fun format_data_mobild(string: String){
        val json = JSONObject(string)

        Tool_Data.getInstance().put(this, "credential", json.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", json.getString("headerUrl"))    // 头像
        Tool_Data.getInstance().put(this, "nickName", json.getString("nickname"))     // 昵称
        try { Tool_Data.getInstance().put(this,"studentIdeaId",json.getString("studentIdeaId"))}catch (e:Exception){}

        Tool_Data.getInstance().put(this,"studentNo",json.getString("studentNo"))
        Tool_Data.getInstance().put(this, "sex", json.getString("sex"))
        Tool_Data.getInstance().put(this, "id", json.getString("id"))
        Tool_Data.getInstance().put(this, "UserType", json.getString("userType"))
        try {
            Tool_Data.getInstance().put(this, "birthday", if (json.getString("birthday") == "null") "" else json.getString("birthday"))
            Tool_Data.getInstance().put(this, "studentNo", json.getString("studentNo"))
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this, "birthday", "")  // 生日
        }


        try{ Tool_Data.getInstance().put(this,"mobile", json.getString("mobile"))}catch (e:Exception){}
        try {SpTool.saveMobile(json.getString("mobile"))}catch (e:Exception){}

        RegisterOrLoginJMessage(json.getString("id"), json)

        var device = JSONObject()
        device.put("userId", Tool_Data.getInstance().get(this,"id",""))
        try {
            device.put("deviceId",PushServiceFactory.getCloudPushService().deviceId)
        }catch (e:Exception){}
        device.put("deviceType","android")
        device.put("deviceVersion", DeviceUtils.getModel() +DeviceUtils.getSDKVersionCode())

        POST(this,1212584,"https://api.onlineschool.example/v3/api/device",device,1212584,false)
    }

    /**
     * A studentIdeaId that is missing or empty leads to Choose_Activity. A stored value of "null",
     * which getString yields for a JSON null, also leads there. Otherwise MainActivity opens and
     * the login state is saved as true. Every branch finishes this screen.
     */
    private fun IsChoose(data:JSONObject){
        //判断是否有身份
        if (data.optString("studentIdeaId") == "")
            Choose_Activity.start(this)
        else
            if (Tool_Data.getInstance().get(this, "studentIdeaId", "null") == "null"){
                Choose_Activity.start(this)
            }else{
                MainActivity.start(this)
                Tool_Data.getInstance().put_State(this,true)
            }

        finish()
    }

    /**
     * 对相关的应用启动极光服务登录或注册
     */
    private fun  RegisterOrLoginJMessage(paramID:String,data:JSONObject) {
        JMessageClient.login(paramID, paramID, object : BasicCallback() {
            override fun gotResult(responseCode: Int, loginDesc: String?) {

                if (responseCode != 0) {
                    if (loginDesc != null) {
                        Log.e("JMessageError", loginDesc)
                    }
                    ToastTool.show("登录失败")
                } else {
                    IsChoose(data)
                }
            }
        })
    }
    /**
     * 对相关的应用启动极光服务登录或注册 测试时使用
     */
    private fun  RegisterOrLoginJMessage_Test(paramID:String) {
        JMessageClient.login(paramID, paramID, object : BasicCallback() {
            override fun gotResult(responseCode: Int, loginDesc: String?) {

                if (responseCode != 0) {
                    if (loginDesc != null) {
                        Log.e("JMessageError", loginDesc)
                    }
                } else {
                    MainActivity.start(Utils.getApp())
                }
            }
        })
    }
    /**
     * Removes the two separators by slicing 0–3, 4–8 and 9–13, so "123 4567 8901" becomes
     * "12345678901". If the text is too short the slicing fails, phone keeps its earlier value,
     * and the cast throws if it was never set.
     */
    internal fun _user_phone_stata(): String {
        try {
            phone = user_phone.text.subSequence(0, 3).toString()
            phone += user_phone.text.subSequence(4, 8)
            phone += user_phone.text.subSequence(9, 13)
        } catch (e: Exception) {
        }
        return phone as String
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent);
        }
        /**
         * The NEW_TASK flag lets a non-Activity context start this screen, and the intent carries
         * the title and Body of the dialog shown on arrival.
         */
        fun startOnline(context: Context,title:String,Body:String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("online",true)
            intent.putExtra("title",title)
            intent.putExtra("Body",Body)
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(intent);
        }
    }

    /**
     * Obtained when the activity is constructed, then used by wechatLogin for the device id.
     */
    val pushService = PushServiceFactory.getCloudPushService() // 阿里云推送通道
    // app跳转地址
    private var mLinkZC: String = ""// 注册协议
    private var mLinkYS: String = ""// 隐私协议
    val MEDIA_TYPE_JSON = MediaType.parse("application/json")
}
