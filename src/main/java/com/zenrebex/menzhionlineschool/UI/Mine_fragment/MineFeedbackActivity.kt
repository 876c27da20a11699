/*
 * Collects a feedback report from the user: a category, a message, a contact field and up to three
 * images. Images are picked one at a time through SelectImg. onActivityResult shows each picked
 * file in the next free slot and uploads it at once. handlerRespSuccess then appends each upload's
 * returned value to imaeges. The submit button sends only after the text watcher has seen more
 * than five characters, and a successful send closes the screen. UpdataFile and SendFeedback tell
 * the two kinds of reply apart, since both arrive in handlerRespSuccess.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.common.ImageLoader
import com.yuyh.library.imgsel.config.ISListConfig
import kotlinx.android.synthetic.main.mine_feedback_activity.*

import java.io.File

import org.json.JSONObject

//意见反馈
class MineFeedbackActivity : BaseCompatActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Request code for image uploads, passed to fileonemorepost and matched in handlerRespSuccess.
     */
    private val UpdataFile: Int = 10010
    private val SendFeedback: Int = 10011
    /**
     * Comma-joined upload results built by handlerRespSuccess. It stays empty until the first
     * upload succeeds and is sent as "images" on submit.
     */
    private var imaeges:String = ""
    /**
     * Category sent as "type". It is kept in step with defaultChoose: 0 is "bug", 1 is "advice", 2
     * is "other".
     */
    private var typeChoose:String = "bug"
    /**
     * Index of the highlighted category icon. It starts at 0, so "bug" is preselected, matching
     * typeChoose.
     */
    private var defaultChoose:Int = 0
    /**
     * The listeners are wired only after setContentView, because the synthetic view properties
     * find their views in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_feedback_activity)
        init_view()
        onclick()
        onclick_change()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     *切换反馈状态
     */
    private fun onclick_change() {
        // The three listeners act as a radio group. Clicking the selected icon does nothing; any
        // other click turns that icon green, greys the one named by defaultChoose and updates both
        // state fields. For example, from 0, clicking iv_other greys iv_bug and sets defaultChoose
        // to 2 and typeChoose to "other".
        iv_bug.setOnClickListener {
            if(defaultChoose!= 0){
                iv_bug.setImageResource(R.mipmap.t)
                iv_bug.setColorFilter(Color.parseColor("#61C970"))
                // Only the previous selection is reset. The case equal to the new index cannot
                // occur here, because the if above already excludes it.
                when(defaultChoose){
                    1->{
                        iv_recommendations.setImageResource(R.mipmap.f)
                        iv_recommendations.setColorFilter(Color.parseColor("#666666"))
                    }
                    2->{
                        iv_other.setImageResource(R.mipmap.f)
                        iv_other.setColorFilter(Color.parseColor("#666666"))
                    }
                }
                defaultChoose = 0
                typeChoose = "bug"
            }
        }
        iv_recommendations.setOnClickListener {
            if(defaultChoose!= 1){
                iv_recommendations.setImageResource(R.mipmap.t)
                iv_recommendations.setColorFilter(Color.parseColor("#61C970"))
                when(defaultChoose){
                    0->{
                        iv_bug.setImageResource(R.mipmap.f)
                        iv_bug.setColorFilter(Color.parseColor("#666666"))
                    }
                    2->{
                        iv_other.setImageResource(R.mipmap.f)
                        iv_other.setColorFilter(Color.parseColor("#666666"))
                    }
                }
                defaultChoose = 1
                typeChoose = "advice"
            }
        }
        iv_other.setOnClickListener {
            if(defaultChoose!= 2){
                iv_other.setImageResource(R.mipmap.t)
                iv_other.setColorFilter(Color.parseColor("#61C970"))
                when(defaultChoose){
                    0->{
                        iv_bug.setImageResource(R.mipmap.f)
                        iv_bug.setColorFilter(Color.parseColor("#666666"))
                    }
                    1->{
                        iv_recommendations.setImageResource(R.mipmap.f)
                        iv_recommendations.setColorFilter(Color.parseColor("#666666"))
                    }
                }
                defaultChoose = 2
                typeChoose = "other"
            }
        }
    }

    /**
     * Set by the text watcher and read by the submit click. It is true only while the message is
     * longer than five characters.
     */
    private var et_recommendations_body:Boolean= false
    private fun onclick() {
        iv_add.setOnClickListener {
            SelectImg()
        }
        //文本输入框发生改变--->改变背景颜色
        et_recommendations.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Five characters still count as too short: a five-character message keeps the
                // grey button, and a sixth character turns on the active background.
                if(s!!.length > 5){
                    et_recommendations_body = true
                    tv_submit.setBackgroundResource(R.drawable.login_button_yes)
                }else{
                    et_recommendations_body = false
                    tv_submit.setBackgroundResource(R.drawable.mine_feedback_submit_gray)
                }
            }
        })

        // Sends the message, the chosen type, the contact text and the joined image list, and the
        // reply comes back under SendFeedback. If the message is too short, only a toast is shown
        // and nothing is sent.
        tv_submit.setOnClickListener {
            if(et_recommendations_body){
                val obj = JSONObject()
                obj.put("content",et_recommendations.text)
                obj.put("type",typeChoose)
                obj.put("connectMethod",et_mobile.text.toString())
                obj.put("images",imaeges)
                POST(this,SendFeedback,"https://api.learning.example/v3/api/personal/feedback",obj,SendFeedback,true)
            }else{
                ToastTool.show("您的建议太简短啦，再输入一些试试吧")
            }
        }
    }
    /**
     * Upload replies extend imaeges. The feedback reply closes the activity and shows a thank-you
     * toast. Other request codes are handled only by the base class.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if(reqcode == UpdataFile){
            val jsonObject = NBSJSONObjectInstrumentation.init(response)
            // Each upload appends the returned "object" value, after a "," once there is one. Two
            // uploads a and b give "a,b". This string is sent as "images" on submit.
            imaeges = if (imaeges.isEmpty()) jsonObject.getString("object") else imaeges + "," +jsonObject.getString("object")
        }else if(reqcode == SendFeedback){
            finish()
            ToastTool.show("感谢您的建议，我们会及时作出修改")
        }
    }

    private var REQUEST_LIST_CODE = 0
    /**
     * Handles only REQUEST_LIST_CODE results that carry RESULT_OK and data. The picker allows one
     * image, so only the first path in "result" is used; it is shown locally and then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode === REQUEST_LIST_CODE) {
            val pathList = data.getStringArrayListExtra("result")
            into_img(File(pathList[0]))
            showImages(File(pathList[0]))
        }
    }

    /**
     * Fills the first hidden slot of three, in order. Filling the third slot hides iv_add, so no
     * fourth pick can start; if all slots are already visible, nothing is drawn.
     */
    private fun into_img(file: File){
        if(iv_img1.visibility == View.GONE){
            iv_img1.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file,iv_img1)
        }else if(iv_img2.visibility == View.GONE){
            iv_img2.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file,iv_img2)
        }else if(iv_img3.visibility == View.GONE){
            iv_img3.visibility = View.VISIBLE
            PicassoUtils.loadNormalFile(file,iv_img3)
            iv_add.visibility = View.GONE
        }
    }
    /**
     * Wraps the single file in a list for fileonemorepost. The returned value arrives in
     * handlerRespSuccess under UpdataFile.
     */
    private fun showImages(image:File) {
        val resultList: MutableList<File> = ArrayList()
        resultList.add(image)
        fileonemorepost(this,UpdataFile,"https://api.learning.example/v3/api/upload/image",resultList,UpdataFile,true)
    }

    /**
     * 函数 :  初始化布局----配置开发图片选择--->返回键实现
     * */
    private fun init_view() {
        //返回键
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "意见反馈"
        // Registers the picker's image loader before SelectImg can open the picker. The
        // String-path overload draws with Glide, and the Any overload draws nothing.
        ISNav.getInstance().init(object : com.youth.banner.loader.ImageLoader(), ImageLoader {
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path).into(imageView!!)
            }

            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {

            }
        })
    }



    /**
     * Single selection with a maximum of one image, cropped at a 1:1 ratio to 200×200, with the
     * camera hidden. The result returns to onActivityResult under REQUEST_LIST_CODE.
     */
    private fun SelectImg() {
        val config = ISListConfig.Builder()
                .multiSelect(false) // 是否多选
                .rememberSelected(false) // 是否记录上次选中记录
                .btnBgColor(Color.GRAY) // 确定按钮背景颜色
                .btnTextColor(Color.BLUE) // 确定按钮文字颜色
                .statusBarColor(Color.parseColor("#3F51B5")) // 状态栏颜色
                .backResId(R.mipmap.ic_back_left) // 返回图标ResId
                .title("图片") // 标题
                .titleColor(Color.WHITE) // 标题文字颜色
                .titleBgColor(Color.parseColor("#3F51B5")) // 标题背景
                .cropSize(1, 1, 200, 200)
                .needCrop(true)
                .needCamera(false) // 是否显示相机
                .maxNum(1) // 最大选择图片数量
                .build()
        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE)
    }

    /**
     * Each lifecycle override reports to the NBS instrumentation around its super call and
     * otherwise keeps the default behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object{
        /**
         * Opens the screen with no extras, so any Context can call it.
         */
        fun start(context: Context) {
            val starter = Intent(context, MineFeedbackActivity::class.java)
            context.startActivity(starter)
        }
    }
}
