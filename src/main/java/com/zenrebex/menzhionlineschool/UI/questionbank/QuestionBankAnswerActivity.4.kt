package com.zenrebex.menzhionlineschool.UI.questionbank

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DensityTool
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.PromptNormalDialog
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankDirectoryPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    //分类id
    private var columnId: String? = null

    //课程id
    private  var ClassRoomId: String? = null
    private  var CourseId: String? = null

    var ldialog: LoadingDialog? = null
    //考试模式
    private var questionMode: Byte = 2
    private var timeDisposable: Disposable? = null
    /**
     * Counted in whole seconds as a Short, so it holds up to 32767; the timed paper is handed in
     * at 7200.
     */
    private var timer: Short = 0//已用时间(秒)

    private var tvCard: TextView? = null
    internal var tvIndex: TextView? = null
    private var iv_right: ImageView? = null


    var dialogConfirmStatus: Byte = 0
    private var directoryPop: QuestionBankDirectoryPop? = null
    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 0 // 交卷

    private var cardPop: QuestionBankAnswerCardPop? = null
    //当前选择的下标
    internal var index: Short = 0
    private var chapterId = ""
    //传递过来的题目的id
    private var questionids: ArrayList<QuestionListBean>? = null
    private var dialog: PromptNormalDialog? = null
    internal var mAdapter: QuestionBankAnswerAdapter? = null
    override fun onClick(v: View) {
        // Paired with onClickEventExit at the end, so the instrumentation brackets each click.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            // Drops the menu below the right icon, shifted 45 dp to the left.
            R.id.iv_right -> getRightPop().showAsDropDown(iv_right, -DensityTool.dip2px(this@QuestionBankAnswerActivity,45f),0)



            R.id.tv_question_bank_answer_error_collection->{
                //收藏
                val item = mAdapter!!.getItem(index.toInt())
                // Toggles collection: 0 when the current question is already collected, 1 when it
                // is not.
                val type: Byte = if (CodeConstant.isTrue(item.collectionFlag)) {
                    0
                } else {
                    1
                }
                collectionApi(type, item.paperId, index, item)
            }

            R.id.tv_question_bank_answer_error_remove->{
                //移除错题
                RemoveErrorQuestion()
            }
            R.id.tv_question_bank_answer_submit->{

                try {
                    // In timed mode this button hands in the paper; in modes 0 and 2 it opens the
                    // question directory instead.
                    if (questionMode == 1.toByte()) {
                        //首先判断所在的题目是否已经完成了
                        var cardUncompleted: Short = 0
                        var i = 0
                        val message : String
                        val size = mAdapter!!.getItemCount()
                        // Counts questions whose submitStatus is not true. A non-zero count asks
                        // for confirmation first; zero submits at once.
                        while (i < size) {
                            if (!CodeConstant.isTrue(mAdapter!!.getItem(i).submitStatus)) {
                                cardUncompleted++
                            }
                            i++
                        }
                        // Marks that confirming the dialog means handing in the paper.
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING


                        if (cardUncompleted > 0) {
                            message = "您还有" + cardUncompleted + "道题未完成, 您确认交卷么?"
                            getDialog().setMessage(message)
                            getDialog().show()
                        } else {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    } else if (questionMode == 0.toByte() || questionMode == 2.toByte()) {
                        if (directoryPop != null) {
                            directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                            // Dims the activity behind the popup to half opacity.
                            LibUtils.setBackgroundAlpha(0.5f, this)
                        } else {
                            showSnackBar(tvCard!!, "暂无相关的目录")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the submit path, such as a null adapter hit by !!, ends
                    // here with a toast.
                    ToastTool.show("数据获取失败，请退出重试")
                }
            }
            R.id.tv_question_bank_answer_mode-> getModePop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)

            R.id.ll_card->{
                // 答题卡
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this)
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * 刷新计时时间
     */
    private fun refreshTimer() {
        // A running interval is stopped and the count reset before a new one starts, so two
        // intervals never tick into the same counter.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed()) {
                timeDisposable!!.dispose()
                timeDisposable = null
                timer = 0
            }
        }
        if (questionMode == 1.toByte()) {
            // Only timed mode (1) gets a clock. It ticks every 1000 ms and updates the title on
            // the main thread. doOnSubscribe resets the count to 0 on each new subscription.
            timeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe { timer = 0 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    val decimalFormat = DecimalFormat("00")
                    timer++
                    if (questionMode == 1.toByte()) {
                        //如果是计时模式
                        val secondsBigD = BigDecimal(timer.toInt())
                        // Splits the elapsed seconds into h:m:s, rounding down. For 3725 s: 3725 /
                        // 3600 gives 1 h, 3725 mod 3600 = 125 gives 2 min, and 3725 mod 60 = 5 s,
                        // so the title shows "01:02:05".
                        val hours = secondsBigD.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).byteValue()
                        val minutesSeconds =
                            secondsBigD.remainder(BigDecimal(3600))
                        val minutes = minutesSeconds.divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).byteValue()
                        val seconds = secondsBigD.remainder(BigDecimal(60)).byteValue()
                        setTitleText(decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()) + ":" + decimalFormat.format(seconds.toLong()))
                    } else {
                        //如果不是计时模式
                        timeDisposable!!.dispose()
                        timeDisposable = null
                        if (questionMode == 2.toByte()) {
                            setTitleText("背题模式")
                        } else if (questionMode == 1.toByte()) {
                            setTitleText("练习模式")
                        }
                    }
                    // 计时到两小时自动交卷
                    if (timer.toInt() == 7200 && questionMode == 1.toByte()) {
                        // At 7200 seconds (two hours) the ticks stop and the paper is submitted
                        // without the confirmation dialog, even with unanswered questions.
                        timeDisposable!!.dispose()
                        setTitleText("02:00:00")
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                        submitPaperApi()
                    }
                }
        }
    }
    /**
     * 题目获取接口
     */
    internal fun getExaminationPaperApi() {
        val `object` = JSONObject()
        try {
            `object`.put("chapterId", chapterId)
            // org.json drops a key whose value is null, so a missing rule id is sent as "" to keep
            // the field in the body.
            `object`.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            `object`.put("classroomId", ClassRoomId)
            `object`.put("courseId", CourseId)
            OkGo.post<String>("https://api.school-demo.example/v3/api/question/list").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(`object`).execute(ExaminationPaperCallback(this))
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }
    /**
     * Sticky, so a question list posted before this activity registers is still delivered, on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun QuestionIds(bus: ArrayList<QuestionListBean>) {
        this.questionids = bus
    }

    /**
     * 根据题目id 获取题目信息
     */
    private fun getQuestionofId(item: QuestionListBean, pos: Int) {
        val `object` = JSONObject()
        try {
            `object`.put("chapterId", item.chapterId)
            // As in the paper request, an absent rule id goes out as "".
            `object`.put("testPageRuleId", if (item.testPageRuleId.isNullOrEmpty()) "" else item.testPageRuleId)
            `object`.put("classroomId", item.classRoomId)
            `object`.put("courseId", item.courseId)
            `object`.put("questionId", item.questionId)
            OkGo.post<String>("https://api.school-demo.example/v3/api/question/detail").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(`object`).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        val object6 = JSON.parseObject(response.body())
                        initQuestionAdd(object6.getJSONObject("object"),pos)
                        ldialog!!.cancel()

                    }
                })



        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }
}
