package com.zenrebex.menzhionlineschool.UI.questionbank

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.Util
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.AnalysisPushBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.RefreshScheduleBus
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.ErrorCorrectionPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.SubmitAnalysisPop
import com.zenrebex.menzhionlineschool.UI.widget.BrushQuestionRightPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var columnId: String? = null
    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var api: IWXAPI? = null
    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var index: Short = 0
    private var rightPop: BrushQuestionRightPop? = null
    private var submitAnalysisPop: SubmitAnalysisPop? = null
    private var errorCorrectionPop: ErrorCorrectionPop? = null
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null
    private var chapterId: String = ""
    private var type: Int = 0
    private val IsErrorNewset: Boolean by lazy {
        intent.getBooleanExtra("IsErrorNewset", false)
    }

    private fun clearHistoryRecord(questionId: String?) {
        val json = JSONObject()
        try {
            json.put("chapterId", chapterId)
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/member/cancel/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    private fun synchronizeTimeApi() {
        finish()
    }

    private fun simulatedApi(json: JSONObject) {
        ToastTool.show("正在赶来，敬请期待")
    }

    /**
     * Built once and reused; the submit listener is attached only when the pop is first created.
     */
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object : ErrorCorrectionPop.OnErrorCorrectionListener {
                override fun submit(errorType: Int, errorContent: String) {
                    errorCorrectionApi(errorContent, errorType)
                }
            })
        }
        return errorCorrectionPop as ErrorCorrectionPop
    }

    /**
     * 反馈纠错提交成功Pop
     */
    private fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop as ErrorCorrectionSubmitSuccessPop
    }

    private fun getSubmitAnalysisPop(): SubmitAnalysisPop {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = SubmitAnalysisPop(this)
            submitAnalysisPop!!
                    .setOnSubmitAnalysisListener(object : SubmitAnalysisPop.OnSubmitAnalysisListener {
                        override fun submit(content: String) {
                            addAnalysisApi(content)
                        }
                    })
        }
        return submitAnalysisPop as SubmitAnalysisPop
    }

    private fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val params = JSONObject()
        try {
            params.put("courseId", CourseId)
            params.put("testPageRuleId", columnId)
            params.put("classroomId", ClassRoomId)
            // index is the adapter position of the current question. The chapter and question id
            // sent here both come from that item, and a position outside the adapter data throws.
            params.put("chapterId", (mAdapter!!.data[index.toInt()] as QuestionBankAnswerBean).chapterId)
            params.put("errorMark", errorMark)
            params.put("errorType", errorType)
            params.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/error/correction").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp())).upJson(params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            // The input pop is closed before the success pop opens, so only one
                            // sits over ll_question.
                            errorCorrectionPop?.dismiss()
                            getErrorCorrectionSubmitSuccessPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
                        }
                    })
        } catch (e: JSONException) {
        }

    }

    /**
     * Delivered on the main thread because it shows a pop and changes window alpha.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bean: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this)
    }

    /**
     * 添加题目解析
     */
    private fun addAnalysisApi(analysisContent: String) {
        val json = JSONObject()
        try {
            json.put("analysisContent", analysisContent)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", (mAdapter!!.data[index.toInt()] as QuestionBankAnswerBean).chapterId)
            json.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/error/correction").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            submitAnalysisPop?.dismiss()
                        }
                    })

        } catch (e: JSONException) {
        }
    }

    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    // Closes the menu before opening the chosen pop so two pops never overlap.
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {//设置
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
                            // Dims the window to half alpha behind the pop.
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                        }
                        2 -> {//反馈纠错
                            getErrorCorrectionPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                        }
                        3 -> {//分享
                            shareImg()
                        }
                    }
                }

            })
        }
        return rightPop as BrushQuestionRightPop
    }

    /**
     * 分享图片
     */
    private fun shareImg() {
        // getViewBp returns null only for a null view, so this throws if rvQuestion is unset.
        val bitmap = getViewBp(rvQuestion)
        val bitmap_top = NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.mipmap.topshare)
        val bitmap_bottom = NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.mipmap.bottomshare)
        val newBitmap = combineImage(bitmap_top, bitmap!!, bitmap_bottom)
        val wxImageObject = WXImageObject(newBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImageObject
        // The thumbnail takes the top banner's width and a fixed 150 px height, whatever the
        // combined image's aspect ratio.
        val bm = Bitmap.createScaledBitmap(newBitmap, bitmap_top.width, 150, true)
        newBitmap.recycle()
        msg.thumbData = Util.bmpToByteArray(bm, true)
        val req = SendMessageToWX.Req()
        // Appends the current epoch millis to the type, such as "img" followed by the millis, so
        // each request gets a distinct transaction; a null type yields the millis alone.
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    /**
     * Stacks the bitmaps top to bottom, left-aligned, on a canvas as wide as the widest and as
     * tall as all heights summed. For example, 750x200, 750x1200 and 720x150 inputs give a
     * 750x1550 result. Every input is recycled once drawn, so callers must not reuse them.
     */
    private fun combineImage(vararg array: Bitmap): Bitmap {
        var width = 0
        var height = 0
        for (b in array) {
            height += b.height
            if (width < b.width) {
                width = b.width
            }
        }
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        var test = 0
        for (b in array) {
            canvas.drawBitmap(b, 0f, test.toFloat(), null)
            test += b.height
            // Recycling here frees each source as soon as it is copied, keeping peak memory near
            // one combined image plus one source.
            b.recycle()
        }
        return newBitmap
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    /**
     * 清除错题日志
     */
    private fun RemoveErrorQuestion() {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            // A null value in JSONObject.put removes the key, so the empty string keeps
            // "testPageRuleId" in the body. The other requests omit that key when columnId is
            // null.
            json.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("classroomId", ClassRoomId)
            json.put("chapterId", (mAdapter!!.data[index.toInt()] as QuestionBankAnswerBean).chapterId)
            json.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/clear/error/question/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                        }
                    })

        } catch (e: JSONException) {

        }
    }



    override fun initTitle(): String? {
        return null
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Posted before super.onDestroy(), with isNew false, so subscribers are told to refresh
        // when this screen closes.
        val refreshScheduleBus = RefreshScheduleBus()
        refreshScheduleBus.isNew = false
        EventBus.getDefault().post(refreshScheduleBus)
        super.onDestroy()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate() so the whole creation is timed, and ends right
        // after it.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        // Each lifecycle hook wraps super in begin and end calls; keep super between them so the
        // timing covers only the framework work.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }


    companion object {

        /**
         * Renders the view at its current size into a new bitmap. Returns null for a null view.
         */
        fun getViewBp(v: View?): Bitmap? {
            if (null == v) {
                return null
            }


            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()
            if (Build.VERSION.SDK_INT >= 11) {
                // Measures at exactly the current width and height, so the capture keeps the
                // on-screen size instead of the content's natural size.
                v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))

                v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.measuredWidth,
                        v.y.toInt() + v.measuredHeight)
            } else {
                v.measure(
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED))

                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            }
            // The bitmap is cut from the drawing cache at the measured size, then painted black
            // and redrawn from the view itself.
            val bp = Bitmap.createBitmap(v.drawingCache,
                    0, 0, v.measuredWidth, v.measuredHeight)
            val canvas = Canvas(bp)
            canvas.drawColor(Color.BLACK)
            // Leaves the view laid out at (0, 0) with its measured size before drawing, not at its
            // earlier x/y.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()
            return bp
        }
    }
}
