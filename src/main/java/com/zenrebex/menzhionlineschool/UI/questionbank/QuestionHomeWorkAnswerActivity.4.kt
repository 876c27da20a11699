package com.zenrebex.menzhionlineschool.UI.questionbank

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DensityTool
import com.zenrebex.menzhionlineschool.Tools.JsonUtils
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.StringDialogCallback
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.HomeWorkQuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankDirectoryPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Position of the question currently shown; the collection toggle reads and updates the
     * adapter item here.
     */
    private var index: Short = 0

    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var cardPop: QuestionBankAnswerCardPop? = null
    private var directoryPop: QuestionBankDirectoryPop? = null
    var ldialog: LoadingDialog? = null

    // region 顶部
    var tvIndex: TextView? = null
    private var tvCard: TextView? = null
    //endregion

    // region 底部
    private var ivCollection: ImageView? = null
    //endregion

    // 模式(0顺序1考试2背题3错题4收藏5筛选)
    private var questionMode: Byte = 0

    private var timer: Short = 0
    private var timeDisposable: Disposable? = null
    private var iv_right: ImageView? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_card -> {
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
            }
            R.id.iv_collection -> { // 收藏
                val item = mAdapter!!.getItem(index!!.toInt())
                // 1 means the item is not yet collected and will be collected; 0 means it will be
                // uncollected.
                val collectionType: Byte = (if (!CodeConstant.isTrue(item.collectionFlag)) 1 else 0).toByte()
                val id = item.paperId
                collectionApi(collectionType, id!!, index)
                // The local flag, icon and toast change right after collectionApi is called,
                // without waiting for its result.
                mAdapter!!.getItem(index!!.toInt()).collectionFlag = if (collectionType.toInt() == 1) 127.toByte() else (-128).toByte()
                ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(index!!.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                Toast.makeText(
                    this@QuestionHomeWorkAnswerActivity,
                    (if (CodeConstant.isTrue(mAdapter!!.getItem(index!!.toInt()).collectionFlag)) "收藏" else "取消收藏") + "成功",
                    Toast.LENGTH_SHORT
                ).show()
            }
            R.id.tv_module -> { // 模式选择
                    modePop
                        .showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            }
            R.id.tv_card -> { // 题目列表/答题卡
                try {
                    // In exam mode this button submits; items whose submitStatus is not true count
                    // as unanswered.
                    if (questionMode.toInt() == 1) { // 考试模式/提交
                        var unCompleteCount: Short = 0
                        var i = 0
                        val len = mAdapter!!.itemCount
                        while (i < len) {
                            val b =
                                !CodeConstant.isTrue(mAdapter!!.getItem(i).submitStatus)
                            if (b) unCompleteCount++
                            i++
                        }
                        // Set before either path so the confirm dialog and the direct submit both
                        // act as scoring.
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                        // With unanswered items the user must confirm first; with none the paper
                        // is submitted at once behind the loading dialog.
                        if (unCompleteCount > 0) {
                            dialog.setMessage("您还有" + unCompleteCount + "道题未完成, 您确认交卷么?")
                            dialog.show()
                        } else {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    } else if (questionMode.toInt() == 0 || questionMode.toInt() == 2) { // 顺序/背题目录
                        if (directoryPop != null) {
                            directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        } else {
                            showSnackBar(tvCard!!, "暂无相关的目录")
                        }
                    }
                } catch (e: Exception) {
                    ToastTool.show("数据获取失败，请退出重试")
                }
            }
            R.id.iv_right -> {

                // Shifts the dropdown 45dp to the left of the icon.
                rightPop.showAsDropDown(iv_right, -DensityTool.dip2px(this, 45f), 0)

            }
            else -> {
            }
        }
    }

    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 0
    var dialogConfirmStatus: Byte = DIALOG_CONFIRM_STATUS_SCORING
    private fun refreshTimer() {
        // Drops a running ticker first so two intervals never count into the same timer.
        timeDisposable?.run {
            if (!isDisposed) {
                dispose()
                timeDisposable = null
                timer = 0
            }
        }
        // Only exam mode (1) gets a clock; doOnSubscribe also restarts the count from 0.
        if (questionMode.toInt() == 1) {
            timeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe { timer = 0 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs once per second on the main thread; timer holds whole elapsed seconds
                    // of the exam.
                    val decimalFormat = DecimalFormat("00")
                    timer++
                    if (questionMode.toInt() == 1) { // 考试
                        // Splits seconds into h:m:s, e.g. timer 3725 gives 3725/3600 = 1 hour,
                        // (3725 % 3600)/60 = 2 minutes, 3725 % 60 = 5 seconds, shown as
                        // "01:02:05".
                        val tempTimer = BigDecimal(timer.toInt())
                        val hour = tempTimer.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).toByte()
                        val minute = tempTimer.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).toByte()
                        val second = tempTimer.remainder(BigDecimal(60)).toByte()
                        setTitleText(decimalFormat.format(hour.toLong()) + ":" + decimalFormat.format(minute.toLong()) + ":" + decimalFormat.format(second.toLong()))
                    } else {
                        // Any mode other than exam stops the ticker on its first tick instead of
                        // showing a clock.
                        timeDisposable!!.dispose()
                        timeDisposable = null
                        if (questionMode.toInt() == 2) {
                            setTitleText("背题模式")
                        } else if (questionMode.toInt() == 1) {
                            setTitleText("练习模式")
                        }
                    }
                    // 考试满两小时自动交卷
                    if (timer.toInt() == 7200 && questionMode.toInt() == 1) {
                        timeDisposable!!.dispose()
                        setTitleText("02:00:00")
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                        submitPaperApi()
                    }
                }
        }
    }

    //根据题目ID获取题目详情
    fun getQuestionofId(item: QuestionListBean, pos: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("chapterId", item.chapterId)
            jsonObject.put("testPageRuleId", item.testPageRuleId)
            jsonObject.put("classroomId", item.classRoomId)
            jsonObject.put("courseId", item.courseId)
            jsonObject.put("questionId", item.questionId)

            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/detail")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(object : StringDialogCallback(this@QuestionHomeWorkAnswerActivity, 0) {
                    override fun onSuccess(response: Response<String?>) {
                        val temp: HomeWorkQuestionListBean
                        try {
                            temp = JsonUtils.parseByGson(response.body(), HomeWorkQuestionListBean::class.java)
                            if (temp.code == 200) {
                                // Only the first question of the first paper is used; a missing
                                // list or empty paper throws and falls to the toast below.
                                val item1 = temp.paperList!![0].questionList!![0]
                                // Inserts the fetched question right after the one at pos, and the
                                // total count grows to match.
                                mAdapter!!.addData((pos + 1).toShort().toInt(), item1)
                                questionTotalCount++
                            } else {
                                ToastTool.show("题目获取失败")
                            }
                        } catch (e: Exception) {
                            ToastTool.show("题目获取失败")
                        }
                    }

                    override fun onError(response: Response<String?>) {
                        ToastTool.show("题目获取失败")
                    }
                })
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }
    }
}
