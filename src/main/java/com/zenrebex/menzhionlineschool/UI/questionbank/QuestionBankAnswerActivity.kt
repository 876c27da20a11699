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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Lazy, so the intent is read on first access rather than while the activity is being
     * constructed.
     */
    private val IsErrorNewset by lazy {
        intent.getBooleanExtra("ErrorNewest", false)
    }


    private var ClassRoomId: String? = null


    var _nbs_trace: NBSTraceUnit? = null
    private var api: IWXAPI? = null
    //当前显示题目的位置
    var index: Short = 0
    internal var type = 0
    private var CourseId: String? = null
    private var tvTestName: TextView? = null
    private var tvIndex: TextView? = null
    private var tvQuestionCount: TextView? = null
    private var rvQuestion: RecyclerView? = null

    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var ivDirectory: ImageView? = null
    private var ivCard: ImageView? = null
    private var ivCollection: ImageView? = null
    private var ivMode: ImageView? = null
    private var tvDirectory: TextView? = null
    private var tvCard: TextView? = null
    private var tvCollection: TextView? = null
    private var tvMode: TextView? = null
    private var llDirectory: LinearLayout? = null
    private var card: LinearLayout? = null
    private var llCard: LinearLayout? = null
    private var iv_right: ImageView? = null
    private var llCollection: LinearLayout? = null
    private var llMode: LinearLayout? = null

    private var setPop: QuestionBankAnswerSetPop? = null

    private var rightPop: BrushQuestionRightPop? = null

    private var dialog: PromptNormalDialog? = null

    //确认弹窗当前的用途, 取值为下面的 DIALOG_CONFIRM_STATUS_*
    internal var dialogConfirmStatus: Byte = 0
    //用户想切换到的答题模式
    internal var wantGoMode: Byte = 0

    internal val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    internal val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    internal val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    internal val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6

    //答题模式
    private var modelPop: QuestionBankAnswerModePop? = null
    /**
     * Built once on first use, and the listener is attached only then, so later calls reuse the
     * same pop and listener.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)
            modelPop!!.setOnModelChangeListener(object:QuestionBankAnswerModePop.OnModelChangeListener{
                override fun mode(b: Byte) {
                    // Picking the mode already in use does nothing. Otherwise the target mode
                    // waits in wantGoMode until the confirm dialog is answered.
                    if (questionMode == b) return
                    wantGoMode = b
                    // Leaving exam (1) or practice (0) mode asks for confirmation first, and the
                    // dialog's purpose is recorded in dialogConfirmStatus. Any other current mode
                    // switches straight away. The paper id is read from the item at index, so
                    // index must lie within the adapter's items.
                    when (questionMode) {
                        1.toByte() -> { //正在考试模式
                            nowPaperId = (mAdapter!!.getItem(index.toInt())).paperId;
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE
                            getDialog().setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")
                            getDialog().show()
                        }
                        0.toByte() -> { //正在答题需要保存历史的模式
                            nowPaperId = (mAdapter!!.getItem(index.toInt())).paperId
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE
                            getDialog().setMessage("离开当前模式需要保存记录, 您确认切换么?")
                            getDialog().show()
                        }
                        else -> switchModeApi(b, mAdapter!!.getItem(index.toInt()).paperId)
                    }
                }

            })
        }
        return modelPop as QuestionBankAnswerModePop
    }

    //目录弹层
    private var directoryPop: QuestionBankDirectoryPop? = null

    //纠错成功回调弹层
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    //纠错弹层
    private var errorCorrectionPop: ErrorCorrectionPop? = null

    //分析弹层
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    //答题卡弹层
    private var cardPop: QuestionBankAnswerCardPop? = null

    private var columnId: String? = null

    //考试日志id
    private var memberExamLogId: String? = null
    private var fontSize: Byte = 0

    private var directoryJsonDefault = 0 //默认规则
    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    private var Collection_Error = -1
    private var ldialog: LoadingDialog? = null
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    //正在更换接口的参数
    internal var nowPaperId: String? = null

    //0:练习模式,1:考试模式,返显,显示开启计时
    private var questionMode: Byte = 2

    private var chapterId: String = ""
    private var ChapterIds = ArrayList<String>()
    /**
     * 显示用
     */
    private val questionTypeName = arrayOf(
            "【单项选择题】",
            "【多项选择题】",
            "【不定项选择题】",
            "【填空题】",
            "【简答题】",
            "【判断题】"
    )
    private var questionids = ArrayList<QuestionListBean>()
    /**
     * 自动下一题切换
     */
    private var automaticNext: Byte = 1
    private var courseName: String? = null
    private var testName: String? = null

    //答题耗时
    private var timer: Short = 0
    private var timeDisposable: Disposable? = null
    //题目开始时间
    private var beginTime: String? = null

    /**
     * A new SimpleDateFormat is created on each call because the class is not thread-safe. The
     * result uses the device's default time zone and locale.
     */
    private fun getNowTime(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curDate = Date(System.currentTimeMillis())
        return formatter.format(curDate)
    }

    override fun initLayout(): Int? {
        return R.layout.question_bank_answer_activity
    }

    /**
     * 按键控制
     */
    override fun onBack() {
        // Exam mode warns that the record will not be kept. Practice mode saves unfinished work,
        // except for type 2 or 3, which closes without asking. With no active mode, the default
        // back handling runs.
        when (questionMode) {
            1.toByte() -> { //正在考试模式

                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SUBMIT_EXIT
                getDialog().setMessage("将不会保存该次考试记录,是否确认退出")
                getDialog().show()
            }
            0.toByte() -> { //正在答题需要保存历史的模式
                if(type == 3||type ==2){
                    finish()
                    return
                }
                //退出所有题
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_EXIT
                getDialog().setMessage("退出后未完成的练习会保存在做题记录中,是否确定退出")
                getDialog().show()
            }
            else -> {
                super.onBack()
            }
        }
    }

    override fun initView() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        tvTestName = findViewById(R.id.tv_testName)
        tvIndex = findViewById(R.id.tv_index)
        tvQuestionCount = findViewById(R.id.tv_questionCount)
        rvQuestion = findViewById(R.id.rv_question)
        llDirectory = findViewById(R.id.ll_directory)
        ivDirectory = findViewById(R.id.iv_directory)
        ivCard = findViewById(R.id.iv_card)
        ivCollection = findViewById(R.id.iv_collection)
        ivMode = findViewById(R.id.iv_mode)
        tvDirectory = findViewById(R.id.tv_directory)
        tvCard = findViewById(R.id.tv_card)
        tvCollection = findViewById(R.id.tv_collection)
        tvMode = findViewById(R.id.tv_mode)
        llMode = findViewById(R.id.ll_mode)
        iv_right = findViewById(R.id.iv_right)
        card = findViewById(R.id.ll_card)
        llDirectory!!.setOnClickListener(this)
        findViewById<View>(R.id.ll_card).setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        findViewById<View>(R.id.ll_delete).setOnClickListener(this)
        findViewById<View>(R.id.ll_mode).setOnClickListener(this)
        findViewById<View>(R.id.iv_right).setOnClickListener(this)
    }

    override
    /**
     * Every key press, not only Back, is routed to onBack(), and returning true consumes it so the
     * default key handling never runs.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The instrumentation call is made before the key is handled, so it runs for every key
        // press as well.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        onBack()
        return true
    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered. It runs on the
     * main thread, and directoryData then refers to the posted list itself.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Analysis(bus: ArrayList<QuestionBankSelectChapterBean>) {
        directoryData = ArrayList()
        directoryData = bus

    }

}
