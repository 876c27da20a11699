/*
 * Shows an about screen and fills its phone number, website link and canvass value from one
 * configuration request. The reply reaches handlerRespSuccess, which writes tv_phone, tv_link and
 * canvass. The click handlers read those same values, so before the reply arrives they find them
 * empty and either do nothing or show a toast. Tapping the contact row goes through
 * startCallPhone, which reaches callPhone either directly or through onRequestPermissionsResult.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dds.x5web.X5WebViewActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Common
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.about_us.*

import org.json.JSONObject

class Mine_about : BaseCompatActivity() {
    /**
     * Passed to GET as the request code; handlerRespSuccess only parses replies whose reqcode
     * equals it.
     */
    val config = 12315
    /**
     * Empty until the config reply is parsed; the ll_zsdl click treats empty as still loading.
     */
    var canvass = ""
    /**
     * Lazy, so RxPermissions is built on first use in callPhone rather than at field
     * initialization.
     */
    private val rxPermission by lazy { RxPermissions(this) }
    /**
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    val MY_PERMISSIONS_REQUEST_CALL_PHONE = 1231

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_us)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.AppNameVersion).text = "示例课堂 " + Common.getVersion(applicationContext)
        GET(this, config, "https://api.school-app.example/v3/api/sys/conf/value/app-config", config, true)
        findViewById<LinearLayout>(R.id.ll_gfwz).setOnClickListener {
            // The link text stays empty until the config reply sets it, so taps before then are
            // dropped.
            if (tv_link.text.toString().isEmpty()) {
                return@setOnClickListener
            }
            GoBrowser(tv_link.text.toString())
        }
        findViewById<LinearLayout>(R.id.ll_lxfs).setOnClickListener {
            startCallPhone()
        }
        findViewById<LinearLayout>(R.id.ll_zsdl).setOnClickListener {
            if (canvass.isEmpty()) {
                ToastTool.show("正在加载中...")
                return@setOnClickListener
            }
            X5WebViewActivity.openActivity(this, canvass)
        }
    }

    //设置接口响应
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == config) {
            // The payload sits under the "object" key; getString throws JSONException if any of
            // the three keys is missing.
            val jsonObject = JSONObject(response).getJSONObject("object")
            tv_phone.text = jsonObject.getString("official-mobile")
            tv_link.text = jsonObject.getString("official-website")
            canvass = jsonObject.getString("canvass-business")
        }
    }

    fun GoBrowser(Link: String) {//跳转系统浏览器
        var mIntent = Intent()
        mIntent.action = Intent.ACTION_VIEW
        mIntent.data = Uri.parse("http://" + Link)
        startActivity(mIntent)
    }

    /**
     * Will not dial while tv_phone is empty. Otherwise it asks RxPermissions for CALL_PHONE, and
     * the consumer gets true only when the permission is granted, then hands the displayed number
     * to LibUtils.callPhone.
     */
    private fun callPhone() {
        if (TextUtils.isEmpty(tv_phone.text.toString())) {
            ToastTool.show("暂无联系方式")
            return
        }
        rxPermission.request(Manifest.permission.CALL_PHONE).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (t) {
                    LibUtils.callPhone(this@Mine_about, tv_phone.text.toString())
                } else {
                    //请手动开启电话权限
                    ToastTool.show("请开启拨打电话权限后重试")
                }
            }

        })
    }

    /**
     * On API 23 and above a missing permission is requested with
     * MY_PERMISSIONS_REQUEST_CALL_PHONE, and dialing resumes in onRequestPermissionsResult; if
     * already granted, callPhone runs at once.
     */
    private fun startCallPhone() {
        // 6.0动态权限
        if (Build.VERSION.SDK_INT >= 23) {// 检查是否获得了权限（Android6.0运行时权限）
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有授权，编写申请权限代码
                //重写onRequestPermissionsResult方法
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE),
                        MY_PERMISSIONS_REQUEST_CALL_PHONE)
            } else {
                callPhone()
            }
        } else {
            callPhone()
            //拨打电话，无需运行时权限
            //检查是否有拨打电话权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 检查该权限是否已经获取 没有权限
                // 如果应用之前请求过此权限但用户拒绝了请求，此方法将返回
                // true。
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CALL_PHONE)) {
                    //判断是否需要 向用户解释，为什么要申请该权限
                    ToastTool.show("请授权电话拨打权限，否则可能导致应用不能正常使用")
                    // 启动APP详情页面
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // Builds a "package:" URI with this app's package name, so Settings opens this
                    // app's details page.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                } else {
                    // 申请授权
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE),
                            MY_PERMISSIONS_REQUEST_CALL_PHONE)
                }
            } else callPhone()
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // grantResults can be empty when the request is interrupted; only index 0 is read
            // because one permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得授权
                callPhone()
            } else {
                // 被禁止授权
                ToastTool.show("请授权电话拨打权限，否则可能导致应用不能正常使用")
            }
        }
    }

    companion object {
        /**
         * Starts this activity with an explicit intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, Mine_about::class.java)
            context.startActivity(intent)
        }
    }
}
