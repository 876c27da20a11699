package com.zenrebex.menzhionlineschool.UI.questionbank

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Constant
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.Util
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun initTitle(): String? {
        return null
    }

    private var rightPop: BrushQuestionRightPop? = null
    /**
     * The menu is built once and reused, and its listener is attached only on first creation.
     */
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    // The menu is dismissed before any action. Type 1 opens the set popup at the
                    // bottom, 2 opens error correction in the centre and 3 shares. Any other type
                    // only closes the menu.
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            getSetPop().showAtLocation(findViewById(R.id.ll_question), Gravity.BOTTOM, 0, 0)
                            // Every popup opened from here dims the activity to half alpha while
                            // it is shown.
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        2 -> {
                            getErrorCorrectionPop().showAtLocation(findViewById(R.id.ll_question), Gravity.CENTER, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        3 -> {
                            shareImg()
                        }
                    }
                }
            })
        }
        return rightPop as BrushQuestionRightPop
    }

    private fun shareImg() {
        // getViewBp returns null for a null view, and the !! below then throws, so rvQuestion must
        // be set before sharing.
        val answer = getViewBp(rvQuestion)
        val header = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.topshare)
        val foot = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.bottomshare)
        // combineImage recycles every bitmap passed in, so answer, header and foot must not be
        // touched after this call.
        val map = combineImage(header, answer!!, foot)
        val imageObject = WXImageObject(map)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(map, header.width, 150, true)
        map.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    //把所有的bitmap拼接成一张自然长的bitmap
    private fun combineImage(vararg bitmaps: Bitmap): Bitmap {
        var height = 0
        var width = 0
        for (bitmap in bitmaps) {
            height += bitmap.height
            if (width < bitmap.width) {
                width = bitmap.width
            }
        }
        // The result is as wide as the widest input and as tall as all inputs stacked. For
        // example, 750x200, 720x1000 and 750x150 give 750x1350. Narrower bitmaps are drawn at x =
        // 0, so the strip to their right stays transparent.
        val combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combineBitmap)
        var _height = 0
        for (i in bitmaps.indices) {
            val bitmap = bitmaps[i]
            canvas.drawBitmap(bitmap, 0F, _height.toFloat(), null)
            _height += bitmap.height
            // Each input is recycled once it has been drawn, so callers lose ownership of the
            // bitmaps they pass.
            bitmaps[i].recycle()
        }
        return combineBitmap
    }

    private fun buildTransaction(type: String?): String {
        // The ID is the type followed by the current millisecond count, for example "img" plus the
        // digits. A null type yields the digits alone.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base class's setup is timed as well.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()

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

    //清除练习记录
    fun clearHistoryRecord(questionId: String) {
        val rqObj = JSONObject()
        try {
            rqObj.put("courseId", CourseId)
            rqObj.put("classroomId", ClassRoomId)
            rqObj.put("lectureId", LectureId)
            rqObj.put("homeworkId", homeworkid)
            val url = "https://api.lessons.example/v3/api/homework/remove/member/question/log"
            OkGo.post<String>(url).headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp())).upJson(rqObj).execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<*, *>>) {
                    super.onStart(request)
                    // The request is recorded in Constant.RequstHashMap when it starts, so it can
                    // be found while in flight.
                    Constant.RequstHashMap[request] = this
                }

                override fun onSuccess(response: Response<String>) {
                    // When checkResponse rejects the body for a token problem, handling stops
                    // here.
                    if (!LibUtils.checkResponse(this@QuestionHomeWorkAnswerActivity, response.body())) {//token异常
                        return
                    }
                    try {
                        val `object` = JSONObject(response.body())
                        // Both branches show the server's msg, so the user sees the outcome either
                        // way.
                        if (`object`.getInt("code") == 0) {
                            ToastTool.show(`object`.getString("msg"))
                        } else {
                            ToastTool.show(`object`.getString("msg"))
                        }
                    } catch (e: JSONException) {

                    }

                }

                // Network errors and JSON parse errors are both ignored, so a failure gives no
                // feedback.
                override fun onError(response: Response<String>) {
                }

            })
        } catch (e: JSONException) {

        }
    }


    fun synchronizeTimeApi() {
        // Syncing time here only closes the screen.
        finish()
    }

    private fun simulatedApi(paramsJson: JSONObject) {

        ToastTool.show("正在赶来，敬请期待")
    }

    override fun onDestroy() {
        val bus = RefreshScheduleBus()
            bus.new=false
        // Posting RefreshScheduleBus with new set to false before super.onDestroy tells
        // subscribers to refresh their schedule each time this screen closes.
        EventBus.getDefault().post(bus)
        super.onDestroy()
    }


    private var errorCorrectionPop: ErrorCorrectionPop? = null
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object : ErrorCorrectionPop.OnErrorCorrectionListener {
                override fun submit(type: Int, errorText: String) {
                    errorCorrectionApi(errorText, type);
                }

            })
        }
        return errorCorrectionPop as ErrorCorrectionPop
    }

    public fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop==null){
            errorCorrectionSubmitSuccessPop=ErrorCorrectionSubmitSuccessPop(this);
        }
        return errorCorrectionSubmitSuccessPop as ErrorCorrectionSubmitSuccessPop
    }
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null


    private var submitAnalysisPop: SubmitAnalysisPop? = null
    private fun getSubmitAnalysisPop(): SubmitAnalysisPop {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = SubmitAnalysisPop(this)
            submitAnalysisPop!!.setOnSubmitAnalysisListener(object : SubmitAnalysisPop.OnSubmitAnalysisListener {
                override fun submit(analysisText: String) {
                    addAnalysisApi(analysisText)
                }

            })
        }
        return submitAnalysisPop as SubmitAnalysisPop
    }

    fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val rqObj = JSONObject()
        try {
            rqObj.put("courseId", CourseId)
            rqObj.put("classroomId", ClassRoomId)
            rqObj.put("homeworkId", homeworkid)
            rqObj.put("errorMark", errorMark)
            rqObj.put("errorType", errorType)
            // The question ID is the paperId of the adapter item at the current index, so mAdapter
            // must be set and index must be in range, or this throws.
            rqObj.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean)
                    .paperId)
            val url = "https://api.lessons.example/v3/api/homework/error/correction"
            OkGo.post<String>(url).headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp())).upJson(rqObj).execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<*, *>>) {
                    super.onStart(request)
                    Constant.RequstHashMap[request] = this
                }

                override fun onSuccess(response: Response<String>) {
                    if (!LibUtils.checkResponse(this@QuestionHomeWorkAnswerActivity, response.body())) {//token异常
                        return
                    }
                    try {
                        val `object` = JSONObject(response.body())
                        if (`object`.getInt("code") == 0) {
                            // Only code 0 shows the success popup. Any other code shows the
                            // server's msg as a toast.
                            getErrorCorrectionSubmitSuccessPop().showAtLocation(findViewById(R.id.ll_question), Gravity.CENTER, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        } else {
                            ToastTool.show(`object`.getString("msg"))
                        }
                    } catch (e: JSONException) {

                    }

                }

                override fun onError(response: Response<String>) {
                }

            })
        } catch (e: JSONException) {

        }
    }

    /**
     * This runs on the main thread because it shows a popup and changes the window alpha.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus){
        getSubmitAnalysisPop().showAtLocation(findViewById(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
    }
    fun addAnalysisApi(content: String) {
        val rqObj = JSONObject()
        try {
            rqObj.put("lectureId", LectureId)
            rqObj.put("homeworkId", homeworkid)
            rqObj.put("analysisContent", content)
            // The question ID comes from the current adapter item here too, with the same
            // requirement on mAdapter and index.
            rqObj.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean)
                    .paperId)
            val url = "https://api.lessons.example/v3/api/question/analysis/correction"
            OkGo.post<String>(url).headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp())).upJson(rqObj).execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<*, *>>) {
                    super.onStart(request)
                    Constant.RequstHashMap[request] = this
                }

                override fun onSuccess(response: Response<String>) {
                    if (!LibUtils.checkResponse(this@QuestionHomeWorkAnswerActivity, response.body())) {//token异常
                        return
                    }
                    try {
                        val `object` = JSONObject(response.body())
                        if (`object`.getInt("code") == 0) {
                            ToastTool.show(`object`.getString("msg"))
                        } else {
                            ToastTool.show(`object`.getString("msg"))
                        }
                    } catch (e: JSONException) {

                    }

                }

                override fun onError(response: Response<String>) {
                }

            })
        } catch (e: JSONException) {

        }
    }

    companion object {
        //将给定的控件转为bitmap
        fun getViewBp(v: View?): Bitmap? {
            if (null == v) {
                return null
            }
            //打开图像缓存
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()
            if (Build.VERSION.SDK_INT >= 11) {
                //重置view的大小
                v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
                v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.measuredWidth, v.y.toInt() + v.measuredHeight)
            } else {
                //重置view的大小
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            }
            val b = Bitmap.createBitmap(v.drawingCache, 0, 0, v.measuredWidth, v.measuredHeight)
            //预先创建bitmap Canvas
            val c = Canvas(b)
            // The canvas is filled with black first, so transparent parts of the view come out
            // black instead of transparent.
            c.drawColor(Color.BLACK)
            // The view is laid out at 0,0 before drawing, so it is drawn from the canvas origin.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            //重新绘制view
            v.draw(c)
            // The drawing cache is switched off and destroyed after the copy, so the view does not
            // keep the extra cached bitmap.
            v.isDrawingCacheEnabled = false
            //清除缓存
            v.destroyDrawingCache()
            return b
        }
    }
}
