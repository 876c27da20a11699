package com.zenrebex.menzhionlineschool.UI.questionbank

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.ErrorCorrectionPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.PromptNormalDialog
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerModePop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerSetPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankDirectoryPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.SubmitAnalysisPop
import com.zenrebex.menzhionlineschool.UI.widget.BrushQuestionRightPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {


    private lateinit var tvTestName: TextView
    private var tvIndex: TextView? = null
    private lateinit var tvQuestionCount: TextView
    private lateinit var rvQuestion: RecyclerView

    private var llDirectory: LinearLayout? = null
    private lateinit var llCard: LinearLayout
    private lateinit var llCollection: LinearLayout
    private lateinit var llMode: LinearLayout
    private lateinit var ivDirectory: ImageView
    private lateinit var tvDirectory: TextView

    private lateinit var tvCollection: TextView
    private lateinit var tvCard: TextView
    private lateinit var tvMode: TextView
    private lateinit var ivCard: ImageView
    private lateinit var ivCollection: ImageView
    private lateinit var ivMode: ImageView
    private lateinit var iv_right: ImageView

    private lateinit var card: LinearLayout

    //当前答题索引
    private var index: Short = 0
    //做题时间
    private var timer: Short = 0

    private var dialog: PromptNormalDialog? = null

    private var directoryPop: QuestionBankDirectoryPop? = null

    private var directoryData: List<QuestionBankSelectChapterBean>? = null
    private var ldialog: LoadingDialog? = null

    private var cardPop: QuestionBankAnswerCardPop? = null

    private var modelPop: QuestionBankAnswerModePop? = null

    private var setPop: QuestionBankAnswerSetPop? = null

    private var rightPop: BrushQuestionRightPop? = null
    //纠错pop
    private var errorCorrectionPop: ErrorCorrectionPop? = null
    //纠错提交后pop
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var questionMode: Byte = 0

    private var fontSize: Byte  = 0

    var wantGoMode: Byte = 0


    private var directoryJsonDefault: Int = 0

    private var chapterId: String = ""

    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    private var testName: String? = null

    private var courseName: String? = null

    private lateinit var beginTime: String

    private var memberExamLogId: String? = null
    //模块Id
    private var columnId: String? = null
    //章节Id
    private var LectureId: String? = null
    //课程Id
    private var CourseId: String? = null
    //班级Id
    private var ClassRoomId: String? = null

    private var homeworkid: String? = null

    private var timeDisposable: Disposable? = null

    internal var type = 0

    /**
     * Local time in 24-hour form to the second, e.g. a 19-character string such as "yyyy-MM-dd
     * HH:mm:ss" filled in.
     */
    private fun getNowTime(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * Created once and reused, so the mode listener is attached only once. Every branch reads the
     * question at index through mAdapter, so the adapter must be set and hold a
     * QuestionBankAnswerBean at that position before a mode is picked.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)

            modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {
                override fun mode(b: Byte) {
                    // Picking the mode already in use does nothing, and no dialog is shown.
                    if (questionMode == b) {
                        return
                    }

                    // Saved so that confirming the dialog can still tell which mode was picked.
                    wantGoMode = b

                    // Leaving exam mode (1) first asks the user to confirm submitting the answers.
                    if (questionMode == 1.toByte()) {
                        nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId

                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE

                        getDialog().setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")

                        getDialog().show()
                    } else if (questionMode == 0.toByte()) {
                        nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId

                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE

                        getDialog().setMessage("离开当前模式需要保存记录, 您确认切换么?")

                        getDialog().show()
                    } else {
                        // Any other mode switches at once, with no confirmation.
                        switchModeApi(b, (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                    }
                }
            })

        }

        return modelPop as QuestionBankAnswerModePop
    }



    override fun initLayout(): Int? {
        return R.layout.question_bank_answer_activity
    }

    override fun onBack() {
        // 0 is practice and 1 is exam, as in the mode switch. Any other mode leaves without a
        // dialog.
        when (questionMode) {
            0.toByte()//练习模式
            -> {//退出做题
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_EXIT

                getDialog().setMessage("退出后未完成的练习会保存在做题记录中,是否确定退出")

                getDialog().show()
            }
            1.toByte()//考试模式
            -> {//退出做题
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SUBMIT_EXIT

                getDialog().setMessage("将不会保存该次考试记录,是否确认退出")

                getDialog().show()
            }
            else -> super.onBack()
        }
    }

    override fun initView() {
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        tvTestName = findViewById(R.id.tv_testName) as TextView
        tvIndex = findViewById(R.id.tv_index)
        tvQuestionCount = findViewById(R.id.tv_question_count) as TextView
        rvQuestion = findViewById(R.id.rv_question) as RecyclerView

        llDirectory = findViewById(R.id.ll_directory) as LinearLayout

        ivDirectory = findViewById(R.id.iv_directory) as ImageView
        ivCard = findViewById(R.id.iv_card) as ImageView
        ivCollection = findViewById(R.id.iv_collection) as ImageView
        ivMode = findViewById(R.id.iv_mode) as ImageView
        tvDirectory = findViewById(R.id.tv_directory) as TextView
        tvCard = findViewById(R.id.tv_card) as TextView
        tvCollection = findViewById(R.id.tv_collection) as TextView
        tvMode = findViewById(R.id.tv_mode) as TextView
        llMode = findViewById(R.id.ll_mode) as LinearLayout
        iv_right= findViewById(R.id.iv_right) as ImageView
        card= findViewById(R.id.ll_card)as LinearLayout
        // All of these clicks go to this activity's onClick, which tells them apart by view.
        llDirectory!!.setOnClickListener(this)
        card.setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        llMode.setOnClickListener(this)
        iv_right.setOnClickListener(this)
    }





    /**
     * Every key, not only back, goes to onBack and is reported as handled, so the default key
     * handling never runs for this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        onBack()
        return true
    }

    /**
     * Tells the shared confirm dialog which action to run when it is confirmed. The values must
     * stay distinct, and 0 means nothing is pending.
     */
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    private val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    private val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    private val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6
    private var dialogConfirmStatus = 0.toByte()

    private var Collection_Error=-1

    private var api:IWXAPI?=null      //微信api
    internal var nowPaperId: String? = null

    private var ChapterIds = ArrayList<String>()

    /**
     * 试题类型
     */
    private val questionTypeName = arrayOf("【单项选择题】", "【多项选择题】", "【不定项选择题】", "【填空题】", "【简答题】", "【判断题】")
    private var questionids  = ArrayList<QuestionListBean>()

    /**
     * 1 means on by default.
     */
    private var automaticNext: Byte = 1     //是否自动跳转下一题
}
