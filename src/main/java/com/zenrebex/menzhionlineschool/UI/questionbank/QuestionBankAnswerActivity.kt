/*
 * Runs the question-bank answering screen. It turns question JSON into a horizontal, page-snapping
 * list with one QuestionBankAnswerBean per question, each built from typed row items, and keeps a
 * per-type answer card in saCard. The TYPE extra picks the source: a chapter paper fetched from
 * the server and built by initTestData, a review list passed as JSON to InitListQuestion, or
 * collected and wrong questions fetched one by one through getQuestionofId and initQuestionAdd.
 * questionMode (0 practice, 1 exam, any other value recitation) decides how rows are built,
 * whether the clock runs and what an answer does in setAnswerSuccess. Mode switches, exits and
 * submissions share one confirm dialog whose action is chosen by dialogConfirmStatus.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject as FastJsonObject
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DensityTool
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.LogUtils
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.Util
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.AnalysisPushBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.GradeBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerModeBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.RefreshScheduleBus
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 该页面用于题库模块 - 答题  做卷子   模拟
 */
class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Read lazily from the "ErrorNewest" extra the first time it is used. In the collected and
     * wrong-question branch of init, a true value makes columnId follow the selected question's
     * testPageRuleId, so later requests carry that question's rule id.
     */
    private val IsErrorNewset by lazy {
        intent.getBooleanExtra("ErrorNewest", false)
    }


    /**
     * Copied from PlayParameter.ClassRoomId in init and sent as classroomId by the paper, collect,
     * log, switch, history, clear, feedback and remove requests.
     */
    private var ClassRoomId: String? = null


    var _nbs_trace: NBSTraceUnit? = null
    /**
     * WeChat API handle created in initView; shareImg sends the composed screenshot through it.
     */
    private var api: IWXAPI? = null
    //当前显示题目的位置
    internal var index: Short = 0
    /**
     * Stays -1 until init reads the TYPE extra. 1 is the simulated paper, 2 a review list passed
     * as JSON, 3 collected or wrong questions fetched by id, and anything else a chapter paper
     * from the server. Types 2 and 3 also skip the answer-log request and close on back without
     * the save prompt.
     */
    private var type: Int = -1
    /**
     * Copied from PlayParameter.CourseId in init, not from an extra, and sent as courseId with
     * most requests.
     */
    private var CourseId: String? = null
    private var tvTestName: TextView? = null
    internal var tvIndex: TextView? = null
    private var tvQuestionCount: TextView? = null
    /**
     * Horizontal pager of questions. After a scroll settles, its first visible position becomes
     * index.
     */
    private var rvQuestion: RecyclerView? = null

    /**
     * Holds one QuestionBankAnswerBean per question. Its positions are the page numbers that
     * index, the card entries' questionPos and the answer callbacks all refer to.
     */
    internal var mAdapter: QuestionBankAnswerAdapter? = null

    private var ivDirectory: ImageView? = null
    private var ivCard: ImageView? = null
    private var ivCollection: ImageView? = null
    private var ivMode: ImageView? = null
    private var tvDirectory: TextView? = null
    private var tvCard: TextView? = null
    private var tvCollection: TextView? = null
    private var tvMode: TextView? = null
    private var llDirectory: LinearLayout? = null
    /**
     * The answer-card button container. Review lists and collected lists hide it, so the card pop
     * is only reachable for chapter papers.
     */
    private var card: LinearLayout? = null
    private var llCard: LinearLayout? = null
    /**
     * Anchor for the right pop, which opens settings, error feedback or sharing. The pop is shown
     * below it, shifted left.
     */
    private var iv_right: ImageView? = null
    private var llCollection: LinearLayout? = null
    private var llMode: LinearLayout? = null

    /**
     * Created on first use by getSetPop. The loaders call it to show the saved automatic-jump
     * setting, so it exists once any question list has been built.
     */
    private var setPop: QuestionBankAnswerSetPop? = null

    private var rightPop: BrushQuestionRightPop? = null

    /**
     * One confirm dialog is shared by every prompt on this screen. Its confirm button does
     * whatever dialogConfirmStatus names at the moment of the tap, so each caller sets the status
     * before calling show.
     */
    private var dialog: PromptNormalDialog? = null

    //确认弹窗当前的用途, 取值为下面的 DIALOG_CONFIRM_STATUS_*
    internal var dialogConfirmStatus: Byte = 0
    //用户想切换到的答题模式
    internal var wantGoMode: Byte = 0

    /**
     * Confirm actions. SWITCH_MODE submits the exam before a mode change, SWITCH_EXIT saves
     * practice history and then closes, SCORING submits the paper, and SUBMIT_EXIT submits and
     * closes at once. The two private values below save history before a switch or clear the
     * chapter's history.
     */
    internal val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    internal val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    internal val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    internal val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5 // 切换模式
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6 // 清除做题记录

    //答题模式
    private var modelPop: QuestionBankAnswerModePop? = null
    /**
     * Builds the mode pop once. Picking the mode already in use does nothing. Leaving exam mode
     * asks whether to submit, leaving practice mode asks whether to save the record, and from
     * recitation the switch request goes out at once. wantGoMode carries the chosen mode to the
     * confirm path and to addHistoryRecordApi's reply.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)
            modelPop!!.setOnModelChangeListener(object:QuestionBankAnswerModePop.OnModelChangeListener{
                override fun mode(b: Byte) {
                    if (questionMode == b) return
                    wantGoMode = b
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
        return modelPop!!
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

    //题库pageid, 分类id
    private var columnId: String? = null

    //考试日志id, 考试时传回来的
    private var memberExamLogId: String? = null
    /**
     * Size given to every row. init sets it to 50, and any set-pop response other than 1 or 2
     * replaces it and redraws all pages through setFontSize.
     */
    private var fontSize: Byte = 0

    /**
     * Position last picked in the directory pop. The pop's own starting choice comes from the
     * DIRECTORY_JSON_DEFAULT extra, not from this field.
     */
    private var directoryJsonDefault = 0 //默认规则
    /**
     * Filled only by the sticky Analysis subscriber. init builds the directory pop from it only
     * when it holds at least one chapter and the DIRECTORY_JSON extra is true.
     */
    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    /**
     * From ERROR_COLLECTION, -1 when absent. For a type 2 review list, a 1 shows the remove-error
     * button. For type 3, a 0 makes init take columnId from the selected question's
     * testPageRuleId.
     */
    private var Collection_Error = -1
    /**
     * Loading dialog. It is shown before submits, history saves and clears, and cancelled either
     * right after the call or in a reply handler, depending on the path.
     */
    internal var ldialog: LoadingDialog? = null
    /**
     * Answer-card entries grouped by question type. Each group starts with one header entry of
     * viewType -128 named after the type, followed by one entry of viewType 127 per question of
     * that type. initTestData clears it before building a paper, and the list loaders only add to
     * it.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    //正在更换接口的参数
    internal var nowPaperId: String? = null

    //0:练习模式,1:考试模式,返显,显示开启计时
    private var questionMode: Byte = 2

    /**
     * Sent with the paper, log, switch, history and clear requests. The directory pop replaces it,
     * and so does the first question's chapterId whenever a paper or review list is built.
     */
    private var chapterId: String = ""
    /**
     * Gathers the chapterId of each question fetched by id, in the order the replies arrive, which
     * need not match the order of questionids.
     */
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
    /**
     * Set by the sticky QuestionIds subscriber. In type 3, each entry drives one detail request,
     * and the source field of the entry at index becomes the title.
     */
    private var questionids: ArrayList<QuestionListBean>? = null
    /**
     * 自动下一题切换
     */
    private var automaticNext: Byte = 0
    private var courseName: String? = null
    /**
     * Title text from the TEST_NAME extra. Picking a chapter in the directory pop replaces it, and
     * it is passed to the grade screen as TITLE.
     */
    private var testName: String? = null

    //答题耗时
    private var timer: Short = 0
    /**
     * The running one-second interval in exam mode. refreshTimer disposes of any live one before
     * it subscribes again, so only one interval updates timer at a time.
     */
    private var timeDisposable: Disposable? = null
    //题目开始时间
    private var beginTime: String? = null

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale and time zone. init
     * stores the result in beginTime when the screen opens.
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
        // Back in exam mode asks to leave, and confirming submits the paper and closes. In
        // practice mode, review and collected lists (types 2 and 3) close at once, while chapter
        // practice asks first and saves history on confirm. Recitation and any other mode fall
        // through to the base back handling.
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

    /**
     * Binds the views and routes the bottom buttons and the top-right icon to onClick. init writes
     * to these views, so they must be bound before it runs.
     */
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
     * Back is routed to onBack(), and returning true consumes it so the default back handling
     * never runs. Any other key, such as the volume, keeps its default handling.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Reports the key press to the tracing agent before it is handled below.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        onBack()
        return true
    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered. It runs on the
     * main thread, and directoryData then holds the posted chapters.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Analysis(bus: ArrayList<*>) {
        // EventBus hands every sticky list to both list subscribers: only a list of chapters is kept
        if (bus.firstOrNull() is QuestionBankSelectChapterBean) directoryData = bus.filterIsInstance<QuestionBankSelectChapterBean>()

    }


    /**
     * Reads the launch extras, sets up the pager, the answer listener and the scroll listener,
     * then loads questions according to type. Views must already be bound. directoryData and
     * questionids are read only here, so any sticky lists must have been delivered before this
     * runs.
     */
    override fun init() {
        //设置加载dialog
        ldialog = LoadingDialog(this)
        //获取传递过来的参数
        type = intent.getIntExtra("TYPE", -1)
        beginTime = getNowTime()
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID") ?: ""
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        // The directory pop exists only when chapters have arrived and the caller asked for it;
        // without it, the directory button later shows a snackbar. Picking a chapter replaces the
        // title and chapterId and reloads the paper through getExaminationPaperApi.
        if (directoryData != null && !directoryData!!.isEmpty() && intent.getBooleanExtra("DIRECTORY_JSON", false)) {
            directoryPop = QuestionBankDirectoryPop(this, directoryData,
                    intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0.toByte()), intent.getStringExtra("COURSE_NAME"))
            directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                override fun change(item: String?, id: String?, position: Int) {
                    directoryJsonDefault = position
                    testName = item
                    tvTestName!!.text = item
                    //更改章节id
                    chapterId = id ?: ""
                    //调用接口获取试卷
                    getExaminationPaperApi()
                }
            })
        }
        tvTestName!!.text = testName
        // Course and classroom come from the shared PlayParameter values, so they must be set
        // before this screen opens.
        CourseId = PlayParameter.CourseId
        ClassRoomId = PlayParameter.ClassRoomId
        saCard = SparseArray()
        fontSize = 50
        // A horizontal LinearLayoutManager with PagerSnapHelper makes each question a full-width
        // page that snaps into place. That is why the first visible position after a scroll
        // settles is the current question.
        rvQuestion!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The adapter starts empty, and one of the loaders chosen by type fills it.
        mAdapter = QuestionBankAnswerAdapter(this, ArrayList())
        rvQuestion!!.adapter = mAdapter
        // The adapter calls this when a question is answered. It grades with a substring test of
        // the user answer against correctAnswer, strips the leading bar from choice and true/false
        // answers, sends the record for the current mode and redraws the current page.
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                val item = mAdapter!!.getItem(position)
                var state = 0
                var score: Byte = 0
                var answer = StringBuffer()
                // For example, a correctAnswer of "|A|C" and a userAnswer of "|A|C" give state 1
                // and a score equal to fraction, which every loader sets to 1.
                if (item.correctAnswer.contains(item.userAnswer)) {
                    state = 1
                    //判分
                    score = item.fraction
                }
                // Types 0, 1, 2 and 5 keep their answers as "|A|C". substring(1) drops the first
                // bar, so the server receives "A|C". Fill-in and short answers are sent exactly as
                // stored.
                if (item.questionType.toInt() == 1 || item.questionType.toInt() == 2 || item.questionType.toInt() == 0 || item.questionType.toInt() == 5) {
                    if (TextUtils.isEmpty(item.userAnswer)) {
                        answer = StringBuffer()
                    } else {
                        answer = StringBuffer(item.userAnswer.substring(1))
                    }
                } else {
                    answer = StringBuffer(item.userAnswer)
                }
                // Practice mode sends a question log and exam mode sends a scored testing log.
                // Both mark the page first through setAnswerSuccess. In recitation mode nothing is
                // sent and the page is not marked.
                if (questionMode == 0.toByte()) {
                    //提交答案和答题记录
                    addAnswerRecordApi(item.id, state.toByte(), answer.toString(), position)
                } else if (questionMode == 1.toByte()) {
                    //提交答案和答题记录
                    addAnswerRecordOnDetectionApi(item.paperId, answer.toString(), state.toByte(), score, position)
                }

                //刷新当前题目状态
                ChangeState()
            }
        })
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The label shows the current index: set by a card jump or the automatic next, or
                // once a swipe has settled.
                tvIndex!!.text = String.format("%d", index + 1)
            }

            // The page is read only once the snap has settled. findFirstVisibleItemPosition then
            // names the page in view, which becomes index, and the collection icon follows that
            // question's flag.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val scrollIndex = (recyclerView.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                    LogUtils.e(this, "scrollIndex=" + scrollIndex.toShort())
                    index = (scrollIndex.toShort())
                    tvIndex!!.text = String.format("%d", index + 1)
                    ivCollection!!.setImageResource(
                            if (CodeConstant.isTrue(mAdapter!!.getItem(index).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })
        when (type) {
            // The simulated paper parses the JSON extra and hands it to simulatedApi, which only
            // shows a toast. A parse error is printed, and the screen stays empty.
            1 -> {
                //模拟
                try {
                    val json = intent.getStringExtra("JSON")!!
                    simulatedApi(NBSJSONObjectInstrumentation.init(json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Shows a question list passed as a JSON array. The literal "[]" closes the screen
            // with a toast. Otherwise the remove button appears only when ERROR_COLLECTION is 1,
            // and the title becomes the CHAPTERNAME extra.
            2 -> {
                Log.d("aaaaaaa", intent.getStringExtra("JSON")!!)
                if (intent.getStringExtra("JSON") == "[]") {
                    ToastTool.show("无法获取试题")
                    finish()
                } else {
                    if (intent.getIntExtra("ERROR_COLLECTION", -1) == 1) {
                        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.GONE
                    }
                    // InitListQuestion builds every page at once from the extra, without any
                    // request.
                    InitListQuestion(intent.getStringExtra("JSON")!!)
                    tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
                }
            }
            // Practice over collected or wrong questions. The mode is forced to 0, and the
            // directory, mode and card buttons are hidden. A STATA of "error_question" picks the
            // wrong-question titles and shows the remove button. PAGE 0, 1 or 2 picks which title
            // to use, and any other PAGE leaves the title unchanged.
            3 -> try {
                //收藏
                questionMode = 0.toByte()
                //屏蔽透视按钮
                llDirectory!!.visibility = View.GONE
                llMode!!.visibility = View.GONE
                card!!.visibility = View.GONE

                val pages = intent.getIntExtra("PAGE", -1)
                //错题集收藏集  合并
                val state = intent.getStringExtra("STATA")
                if (state != null && state == "error_question") {
                    if (pages == 0) {
                        setTitleText("错题集")
                    } else if (pages == 1) {
                        setTitleText("错题分类")
                    } else if (pages == 2) {
                        setTitleText("错题排行")
                    }
                    findViewById<LinearLayout>(R.id.ll_delete).visibility = View.VISIBLE
                } else {
                    if (pages == 0) {
                        setTitleText("收藏集")
                    } else if (pages == 1) {
                        setTitleText("收藏分类")
                    } else if (pages == 2) {
                        setTitleText("收藏排行")
                    }
                }
                // The starting page comes from POSITION. The size checks below keep a position
                // past the end of the list from being read out of questionids.
                index = intent.getIntExtra("POSITION", 0).toShort()
                if (questionids != null && questionids!!.size > index) {
                    tvTestName!!.text = questionids!![index.toInt()].source
                    tvQuestionCount!!.text = questionids!!.size.toString()
                }
                if (questionids != null && questionids!!.size > index) {
                    // With the ErrorNewest flag, or ERROR_COLLECTION 0 in this branch, columnId
                    // follows the selected question's rule id for every later request.
                    if (IsErrorNewset || (Collection_Error == 0 && type == 3)) {
                        columnId = questionids!![index.toInt()].testPageRuleId
                    }
                }
                // Sends one detail request per id, and each reply builds its page in
                // initQuestionAdd. Position 0 is inserted at the front, and the rest are appended
                // in the order their replies arrive.
                if (questionids != null) {
                    for (i in 0 until questionids!!.size) {
                        getQuestionofId(questionids!![i], i)
                    }
                }
            } catch (e: Exception) {
                ToastTool.show("数据不小心走丢了，请关闭应用试试哟！")
                finish()
            }
            else ->
                //正常调用章节
                getExaminationPaperApi()
        }
    }

    /**
     * Redraws the current page after an answer or a card jump. If index has run one past the last
     * page, as automatic next can leave it, it is pulled back to the last page; with 10 pages, an
     * index of 10 becomes 9. Errors, such as an empty adapter, are swallowed.
     */
    private fun ChangeState() {
        try {
            if (index.toInt() == mAdapter!!.itemCount) {
                if (index <= 0) {
                    index = 0
                } else {
                    index--
                }
            }
            mAdapter!!.notifyItemChanged(index.toInt())
            ivCollection!!.setImageResource(
                    if (CodeConstant.isTrue(mAdapter!!.getItem(index).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            // In collected and wrong lists, the title shows the current question's source.
            if (type == 3) {
                tvTestName!!.text = questionids!![index.toInt()].source
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Builds review or redo pages from a JSON array string, always in practice mode. Each entry
     * becomes a bean with typed rows and a card entry. An entry that throws is logged and skipped,
     * so the count label, which uses the array length, can be larger than the number of pages.
     */
    private fun InitListQuestion(s: String) {
        questionMode = 0
        // TYPET marks a redo. Every question then starts unsubmitted, whatever answer it carries,
        // so no results are shown until the user answers again.
        val isReDo = intent.getBooleanExtra("TYPET", false)
        card!!.visibility = View.GONE//底部答题卡
        llDirectory!!.visibility = View.GONE//底部目录
        llMode!!.visibility = View.GONE//底部模式布局
        // Loads the saved automatic-jump setting and shows it in the set pop.
        automaticNext = SpTool.getAutomaticStatus().toByte()
        getSetPop().setAutomaticJump(automaticNext)
        val arr = NBSJSONArrayInstrumentation.init(s)
        // This is the last index, not the length. An empty array gives -1, and the loop below then
        // runs zero times.
        val lenghth = arr.length() - 1
        val list = ArrayList<QuestionBankAnswerBean>()
        for (i in 0..lenghth) {
            try {
                val j = arr.getJSONObject(i)
                // The first entry's chapterId becomes the list's chapterId for later requests.
                if (i == 0) chapterId = arr.getJSONObject(0).getString("chapterId")
                var type: Byte = 0
                // A missing or malformed questionType leaves type 0, so the question is built as
                // single choice.
                try {
                    type = j.getJSONObject("questionType").getInt("type").toByte()

                } catch (e: Exception) {
                }
                val useranswer = j.getString("userAnswer")
                val questionAnswer = if (TextUtils.isEmpty(useranswer)) "" else useranswer
                val event = QuestionBankAnswerBean()
                event.questionMode = questionMode
                event.analysis = j.getString("analysis")
                event.questionType = type
                event.fraction = 1
                event.paperId = j.getString("id")
                event.id = j.getString("id")
                event.chapterId = j.getString("chapterId")
                // A collectFlag of 1 becomes 127, and any other value becomes -128, the flag form
                // used across this screen.
                event.collectionFlag = if (j.getInt("collectFlag").toByte() == 1.toByte()) 127 else -128
                // Only the first question sets the icon here. After that, the scroll listener and
                // ChangeState keep it in step with the page shown.
                if (i == 0 && CodeConstant.isTrue(event.collectionFlag))
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                event.userAnswer = questionAnswer
                // In redo mode the flag is always -128. Otherwise it is 127 only when the user
                // answered, as in a chapter's paper. The branches below add the answer rows and the
                // analysis only while this flag is true.
                if (isReDo) {
                    event.submitStatus = -128
                } else {
                    event.submitStatus = -128
                    if (!TextUtils.isEmpty(questionAnswer))//是否已经做过题
                        event.submitStatus = 127
                }
                val recordEvents = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()

                /**类型*/
                var recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                recordEvent.viewType = 1//类型
                recordEvent.fontSize = fontSize
                recordEvent.name = questionTypeName[type.toInt()]
                recordEvents.add(recordEvent)
                /**题干*/
                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                recordEvent.viewType = 2
                recordEvent.name = j.getString("stem")//题干
                recordEvent.questionType = type//类型
                recordEvent.fontSize = fontSize
                recordEvents.add(recordEvent)
                // The first question of a type opens that type's card group with a header entry,
                // and later questions of the same type reuse the group.
                if (saCard!!.get(type.toInt()) == null) {//用于存放答题记录 读取答题卡使用
                    val sheetEvents = ArrayList<QuestionBankAnswerCardBean>()
                    val sheetEvent = QuestionBankAnswerCardBean()
                    sheetEvent.viewType = -128
                    sheetEvent.name = questionTypeName[type.toInt()]
                    sheetEvents.add(sheetEvent)
                    saCard!!.put(type.toInt(), sheetEvents)
                }
                // The card entry records the question's position in the array. The card pop jumps
                // to that page when the entry is tapped.
                val cardEvent = QuestionBankAnswerCardBean()
                cardEvent.viewType = 127
                cardEvent.fraction = event.fraction
                cardEvent.submitStatus = if (CodeConstant.isTrue(event.submitStatus)) 127 else -128
                cardEvent.questionPos = i.toShort()
                //选项
                val rightAnswer = StringBuilder()
                var items: JSONArray? = j.getJSONArray("answerList")
                // The type switch runs only in practice mode, which InitListQuestion has already
                // set at its start.
                if (questionMode == 0.toByte()) when (type.toInt()) {
                    // Choice types: each option row (viewType 3) is checked when its letter
                    // appears in the saved answer. Once submitted, a checked option gets 3 if
                    // right and 5 if wrong, and an unchecked right option gets 3 for single choice
                    // and 4 otherwise; all other options get 1. Right letters are gathered as
                    // "|A|C".
                    0, 1, 2 -> {
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 3//选项
                            recordEvent.name = item.getString("option")
                            recordEvent.content = item.getString("content")
                            recordEvent.rightFlag = item.getInt("rightFlag").toByte()
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.fontSize = fontSize
                            if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    recordEvent.choiceStatus = if (recordEvent.rightFlag == 1.toByte()) 3 else 5
                                } else {
                                    if (recordEvent.rightFlag == 1.toByte()) recordEvent.choiceStatus = if (type.toInt() == 0) 3 else 4 else recordEvent.choiceStatus = 1
                                }
                            } else recordEvent.choiceStatus = 1
                            recordEvents.add(recordEvent)
                            if (recordEvent.rightFlag == 1.toByte()) {
                                rightAnswer.append("|").append(recordEvent.name)
                            }
                        }
                        // A submitted question gets a divider, the correct answer, the user's
                        // answer and the analysis. The two answer rows match when the bars are
                        // stripped from both, so "|A|C" and "|A|C" both become "AC". Unsubmitted
                        // multiple and indefinite choice get a submit row (viewType 4), and single
                        // choice gets none.
                        if (CodeConstant.isTrue(event.submitStatus)) {//是否提交
                            var reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 6//分割
                            recordEvents.add(reNameEvent)
                            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 7//正确答案
                            reNameEvent.name = rightAnswer.toString().replace("|", "")
                            reNameEvent.fontSize = fontSize
                            recordEvents.add(reNameEvent)
                            val rightName = reNameEvent.name
                            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 8//你的回答；
                            reNameEvent.name = questionAnswer.replace("|", "")
                            reNameEvent.fontSize = fontSize
                            reNameEvent.rightFlag = if (TextUtils.equals(rightName, reNameEvent.name)) 127 else -128
                            recordEvents.add(reNameEvent)
                            addAnalysis(event, recordEvents)
                        } else {
                            if (type.toInt() == 1 || type.toInt() == 2) {
                                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                                recordEvent.viewType = 4//提醒
                                recordEvent.fontSize = fontSize
                                recordEvents.add(recordEvent)
                            }
                        }
                    }
                    3 -> {
                        // Splits on a literal "|" and drops trailing empty strings. An empty
                        // userAnswer yields an empty array rather than one empty string, and the
                        // "|x|y" the screen writes yields ["", "x", "y"]: blank p has part p + 1.
                        val fillAnswer = questionAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Each blank gets a title row (viewType 11) and an input row (viewType
                        // 10), both tagged with blankPosition. Inputs are disabled (-128) once the
                        // question is submitted. The right contents are gathered as "|x|y".
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 11
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 10
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.enable = if (CodeConstant.isTrue(event.submitStatus)) -128 else 127
                            recordEvent.fontSize = fontSize
                            recordEvent.content = if (fillAnswer.isEmpty()) "" else if (CodeConstant.isTrue(event.submitStatus)) fillAnswer.getOrElse(p + 1) { "" } else ""
                            recordEvents.add(recordEvent)
                            rightAnswer.append("|").append(item.getString("content"))
                        }
                        // An unanswered fill-in gets a submit row. An answered one gets a divider
                        // and per-blank correct and your-answer rows.
                        if (!CodeConstant.isTrue(event.submitStatus)) {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 4//提醒
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                        } else {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            // 按空位拼出正确答案和你的回答
                            val rightAnswers = rightAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val yourAnswer = StringBuilder()
                            val correctAnswer = StringBuilder()
                            for (p in 1 until rightAnswers.size) {
                                correctAnswer.append("第").append(p).append("空（").append(rightAnswers[p]).append("）")
                                yourAnswer.append("第").append(p).append("空（").append(fillAnswer.getOrElse(p) { "" }).append("）")
                            }
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 7//正确答案
                            recordEvent.name = correctAnswer.toString()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            val rightName = recordEvent.name
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 8//你的回答；
                            recordEvent.name = yourAnswer.toString()
                            recordEvent.fontSize = fontSize
                            // The your-answer row is marked right only when both texts match
                            // exactly. For example, a right answer of "|3|5" and a saved "|3|4"
                            // give "第2空（4）" against "第2空（5）", so the flag is -128.
                            recordEvent.rightFlag = if (TextUtils.equals(rightName, recordEvent.name)) 127 else -128
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                    // Short answer: each answer entry adds a title row (12) and an input row (13),
                    // and every input shows the whole saved answer. A submitted question gets only
                    // a divider and the analysis, with no correct or your-answer rows.
                    4 -> {
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 12
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 13
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvent.content = questionAnswer
                            recordEvent.enable = if (CodeConstant.isTrue(event.submitStatus)) -128 else 127
                            recordEvents.add(recordEvent)
                            rightAnswer.append("|").append(item.getString("content"))
                        }

                        if (!CodeConstant.isTrue(event.submitStatus)) {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 4//提醒
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                        } else {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                    // True/false: each answer entry adds two rows (viewType 14), 正确 named "1" and
                    // 错误 named "0", each checked when its name occurs in the saved answer. Once
                    // submitted, a row whose name contains the entry's rightFlag gets 3; otherwise
                    // a checked row gets 5 and an unchecked one 6. Unsubmitted rows get 6.
                    5 -> {
                        items = arr.getJSONObject(i).getJSONArray("answerList")
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            val rightItem = item.getInt("rightFlag").toByte()
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 14//选项
                            recordEvent.content = "正确"
                            recordEvent.name = "1"
                            recordEvent.fontSize = fontSize
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.choiceStatus = if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 5
                                } else {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 6
                                }
                            } else {
                                6
                            }
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 14//选项
                            recordEvent.fontSize = fontSize
                            recordEvent.content = "错误"
                            recordEvent.name = "0"
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.choiceStatus = if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 5
                                } else {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 6
                                }
                            } else {
                                6
                            }
                            recordEvents.add(recordEvent)

                            rightAnswer.append("|").append(item.getString("rightFlag"))
                        }
                        if (CodeConstant.isTrue(event.submitStatus)) {//判断题
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 7//正确答案
                            // The correct text is 正确 whenever any gathered rightFlag is 1. The
                            // user's text is 正确 whenever the saved answer contains "1".
                            recordEvent.name = if (rightAnswer.toString().contains("1")) "正确" else "错误"
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            val rightName = recordEvent.name
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 8//你的回答；
                            recordEvent.name = if (questionAnswer.contains("1")) "正确" else "错误"
                            recordEvent.fontSize = fontSize
                            recordEvent.rightFlag = if (TextUtils.equals(rightName, recordEvent.name)) 127 else -128
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                }

                // correctAnswer keeps its bars, for example "|A|C". The answer listener tests
                // against it, and setAnswerSuccess splits it later.
                event.correctAnswer = rightAnswer.toString()
                // In practice mode, the card shows 3 for a submitted correct answer, 2 for a
                // submitted wrong one and 1 for an unanswered one. correct mirrors isCorrect
                // either way.
                if (event.questionMode == 0.toByte()) {
                    if (CodeConstant.isTrue(event.submitStatus)) {
                        cardEvent.answerStatus = if (event.isCorrect()) 3 else 2
                    } else {
                        cardEvent.answerStatus = 1
                    }
                    cardEvent.correct = if (event.isCorrect()) 127 else -128
                } else {
                    cardEvent.answerStatus = 1
                }
                // The group for this type was created above if it was missing, so get does not
                // return null here.
                saCard!!.get(type.toInt()).add(cardEvent)
                // Every page ends with a spacer row (viewType 5). setAnswerSuccess relies on this
                // and inserts its result rows before the last item.
                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                recordEvent.viewType = 5//换行
                recordEvents.add(recordEvent)
                event.questionItems = recordEvents
                list.add(event)
            } catch (e: Exception) {
                // A failed entry is logged by its array index and left out. Its card entry may
                // already be in saCard if the failure came after that point.
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
            }

        }
        // setNewData replaces all pages at once, and the loading dialog is then cancelled.
        mAdapter!!.setNewData(list)
        setTitleText(if (isReDo) "试题重做" else "试题回顾")
        // The count shown is the array length, whether or not every entry parsed.
        tvQuestionCount!!.text = (lenghth + 1).toString()
        setTitleText("")
        ldialog!!.cancel()
    }

    /**
     * Appends the analysis row (viewType 9). When the analysis text is empty, it also appends a
     * viewType 15 row after it. InitListQuestion calls it last for each submitted question, before
     * the closing spacer is added.
     */
    private fun addAnalysis(event: QuestionBankAnswerBean, builder1: ArrayList<QuestionBankAnswerBean.QuestionBankItem>) {
        var reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
        reNameEvent.viewType = 9//解析
        reNameEvent.name = event.analysis
        reNameEvent.fontSize = fontSize
        builder1.add(reNameEvent)
        if (TextUtils.isEmpty(event.analysis)) {
            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
            reNameEvent.viewType = 15//解析为空
            reNameEvent.name = ""
            reNameEvent.fontSize = fontSize
            builder1.add(reNameEvent)
        }
    }






    /**
     * Handles the bottom buttons and the top-right icon. Each click is bracketed by the tracing
     * agent's enter and exit calls.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            // Shows the right pop below the icon, shifted 45dp to the left.
            R.id.iv_right -> getRightPop().showAsDropDown(iv_right, -DensityTool.dip2px(this@QuestionBankAnswerActivity,45f),0)



            // The collect type is 0 to uncollect an already collected question and 1 to collect
            // one. The flag itself changes only when the server replies.
            R.id.ll_collection->{
                //收藏
                val item = mAdapter!!.getItem(index.toInt())
                val type: Byte = if (CodeConstant.isTrue(item.collectionFlag)) {
                    0
                } else {
                    1
                }
                collectionApi(type, item.paperId, index, item)
            }

            R.id.ll_delete->{
                //移除错题
                RemoveErrorQuestion()
            }
            // In exam mode this button reads 交卷 and submits. It counts the unsubmitted pages; if
            // any remain it asks for confirmation and names the count, and with none it submits at
            // once. Practice and recitation open the directory pop, or show a snackbar when no
            // directory was built.
            R.id.ll_directory->{

                try {
                    if (questionMode == 1.toByte()) {
                        //首先判断所在的题目是否已经完成了
                        var cardUncompleted: Short = 0
                        var i = 0
                        val message : String
                        val size = mAdapter!!.getItemCount()
                        while (i < size) {
                            if (!CodeConstant.isTrue(mAdapter!!.getItem(i).submitStatus)) {
                                cardUncompleted++
                            }
                            i++
                        }
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING


                        if (cardUncompleted > 0) {
                            // For example, 3 unsubmitted pages out of 20 give "您还有3道题未完成,
                            // 您确认交卷么?".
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
                            LibUtils.setBackgroundAlpha(0.5f, this)
                        } else {
                            showSnackBar(tvCard!!, "暂无相关的目录")
                        }
                    }
                } catch (e: Exception) {
                    ToastTool.show("数据获取失败，请退出重试")
                }
            }
            // The mode pop is shown at the bottom of the window, using tvIndex only as its anchor
            // view.
            R.id.ll_mode-> getModePop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)

            R.id.ll_card->{
                // 答题卡
                getCardPop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                // The window behind the card pop is dimmed to half alpha while it is open.
                LibUtils.setBackgroundAlpha(0.5f, this)
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * 刷新计时时间
     */
    private fun refreshTimer() {
        // Restarts the exam clock. A live subscription is disposed of and timer is zeroed. Then,
        // only in exam mode, a one-second interval counts up and shows hh:mm:ss as the title. In
        // other modes the call only stops a clock left running.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed()) {
                timeDisposable!!.dispose()
                timeDisposable = null
                timer = 0
            }
        }
        if (questionMode == 1.toByte()) {
            // doOnSubscribe zeroes timer again as the interval starts. Each tick is observed on
            // the main thread, where it can update the title.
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
                        val hours = secondsBigD.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).toByte()
                        val minutesSeconds =
                            secondsBigD.remainder(BigDecimal(3600))
                        val minutes = minutesSeconds.divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).toByte()
                        val seconds = secondsBigD.remainder(BigDecimal(60)).toByte()
                        setTitleText(decimalFormat.format(hours.toLong()) + ":" + decimalFormat.format(minutes.toLong()) + ":" + decimalFormat.format(seconds.toLong()))
                    } else {
                        //如果不是计时模式
                        timeDisposable!!.dispose()
                        // A tick that finds the mode is no longer exam stops the clock. Mode 2
                        // then shows 背题模式 as the title.
                        timeDisposable = null
                        if (questionMode == 2.toByte()) {
                            setTitleText("背题模式")
                        } else if (questionMode == 1.toByte()) {
                            setTitleText("练习模式")
                        }
                    }
                    // 计时到两小时自动交卷
                    if (timer.toInt() == 7200 && questionMode == 1.toByte()) {
                        // At 7200 ticks the clock stops at 02:00:00, and the paper is submitted
                        // with no dialog. The scoring status is set first, as on the dialog path.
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
        // Requests the current chapter's paper with chapterId, the rule id (an empty string when
        // columnId is null or empty), the classroom and the course, using the stored token. The
        // reply goes to GetExaminationPaperApiCallback together with this activity. A JSON error
        // shows a toast and closes the screen.
        val `object` = JSONObject()
        try {
            `object`.put("chapterId", chapterId)
            `object`.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            `object`.put("classroomId", ClassRoomId)
            `object`.put("courseId", CourseId)
            OkGo.post<String>("https://api.school-demo.example/v3/api/question/list").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(`object`).execute(GetExaminationPaperApiCallback(this))
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }
    /**
     * Sticky, like Analysis. It keeps only a list whose first element is a QuestionListBean and
     * copies it into a new ArrayList, so a chapter list posted with the same type is ignored here.
     * An empty list is ignored too.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun QuestionIds(bus: ArrayList<*>) {
        if (bus.firstOrNull() is QuestionListBean) this.questionids = ArrayList(bus.filterIsInstance<QuestionListBean>())
    }

    /**
     * 根据题目id 获取题目信息
     */
    private fun getQuestionofId(item: QuestionListBean, pos: Int) {
        // Fetches one question by id, with its own chapter, rule, classroom and course, and builds
        // its page from the reply's "object". Every reply cancels the loading dialog. pos is the
        // question's place in questionids.
        val `object` = JSONObject()
        try {
            `object`.put("chapterId", item.chapterId)
            `object`.put("testPageRuleId", if (item.testPageRuleId.isNullOrEmpty()) "" else item.testPageRuleId)
            `object`.put("classroomId", item.classRoomId)
            `object`.put("courseId", item.courseId)
            `object`.put("questionId", item.questionId)
            OkGo.post<String>("https://api.school-demo.example/v3/api/question/detail").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(`object`).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        val reply = JSON.parseObject(response.body())
                        initQuestionAdd(reply.getJSONObject("object"),pos)
                        ldialog!!.cancel()

                    }
                })



        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }

    // Builds the answer items and the answer card entry for one question and adds them to the adapter.
    private fun initQuestionAdd(obj: FastJsonObject, pos: Int) {
        // Builds the same rows as InitListQuestion, but from a fastjson object and with the
        // activity's current mode. The whole body sits in one try, so any failure drops this
        // question silently.
        try {
            automaticNext = SpTool.automaticStatus.toByte()
            getSetPop().setAutomaticJump(automaticNext)

            val question = FastJsonObject(obj)

            // Appended in the order replies arrive, which need not follow questionids.
            ChapterIds!!.add(question.getString("chapterId"))
            var questionType: Byte = 0
            try {
                // A missing questionType object throws inside this inner try and leaves type 0, so
                // the question is built as single choice.
                questionType = question.getJSONObject("questionType").getByte("type")
            } catch (ignored: Exception) {

            }

            var userAnswer = question.getString("userAnswer")
            if (TextUtils.isEmpty(userAnswer)) {
                userAnswer = ""
            }

            val bean = QuestionBankAnswerBean()
            bean.questionMode = questionMode
            bean.analysis = question.getString("analysis")
            bean.questionType = questionType
            bean.fraction = 1
            bean.paperId = question.getString("id")
            bean.id = question.getString("id")
            bean.chapterId = question.getString("chapterId")
            // getByte gives null when collectFlag is absent. That case, like any value other than
            // 1, becomes -128.
            val collectFlag = question.getByte("collectFlag")

            bean.collectionFlag = if (collectFlag != null && collectFlag == 1.toByte())
                127.toByte()
            else
                (-128).toByte()


            // Only position 0 sets the collection icon when it arrives.
            if (pos == 0 && CodeConstant.isTrue(bean.collectionFlag)) {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
            }
            bean.userAnswer = userAnswer
            // Any saved answer counts as submitted, so answered questions open with their result
            // rows already shown.
            bean.submitStatus = if (!TextUtils.isEmpty(userAnswer))
                127.toByte()
            else
                (-128).toByte()

            val list = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
            val item = QuestionBankAnswerBean.QuestionBankItem()
            item.viewType = 1
            item.fontSize = fontSize
            item.name = questionTypeName[questionType.toInt()]
            list.add(item)

            val stemItem = QuestionBankAnswerBean.QuestionBankItem()
            stemItem.viewType = 2
            stemItem.name = question.getString("stem")
            stemItem.questionType = questionType
            stemItem.fontSize = fontSize
            list.add(stemItem)

            if (saCard!!.get(questionType.toInt()) == null) {
                val typeCards = ArrayList<QuestionBankAnswerCardBean>()
                val typeCard = QuestionBankAnswerCardBean()
                typeCard.viewType = -128
                typeCard.name = questionTypeName[questionType.toInt()]
                typeCards.add(typeCard)
                saCard!!.put(questionType.toInt(), typeCards)
            }

            val cardBean = QuestionBankAnswerCardBean()
            cardBean.viewType = 127
            cardBean.fraction = bean.fraction
            cardBean.submitStatus = if (CodeConstant.isTrue(bean.submitStatus))
                127.toByte()
            else
                (-128).toByte()

            cardBean.questionPos = pos.toShort()
            val builder = StringBuilder()
            //选项个数，问题数量
            var size: Int
            var answerItem: QuestionBankAnswerBean.QuestionBankItem

            when (questionType.toInt()) {
            //选择题
                0, 1, 2 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 3
                        answerItem.name = jsonObject.getString("option")
                        answerItem.content = jsonObject.getString("content")
                        answerItem.rightFlag = jsonObject.getByte("rightFlag")
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()

                        answerItem.fontSize = fontSize
                        // The same colouring as the review list: a checked option gets 3 if right
                        // and 5 if wrong, and an unchecked right one gets 3 for single choice and
                        // 4 otherwise.
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                if (answerItem.rightFlag.toInt() == 1) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.rightFlag.toInt() == 1) {
                                    if (questionType.toInt() == 0) {
                                        answerItem.choiceStatus = 3
                                    } else {
                                        answerItem.choiceStatus = 4
                                    }
                                } else {
                                    answerItem.choiceStatus = 1
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 1
                        }
                        list.add(answerItem)
                        if (answerItem.rightFlag.toInt() == 1) {
                            builder.append("|").append(answerItem.name)
                        }
                    }
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7
                        answerItem.name = builder.toString().replace("|", "")
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = userAnswer.replace("|", "")
                        answerItem.fontSize = fontSize
                        // The last item of list is the correct-answer row just added, so this
                        // compares the stripped user answer with it.
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()

                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    } else if (questionType.toInt() == 1 || questionType.toInt() == 2) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    }
                }
            //填空题
                3 -> {
                    val split = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    var answersObj: QuestionBankAnswerBean.QuestionBankItem
                    val jsonArray = question.getJSONArray("answerList")
                    size =jsonArray.size
                    // 解析选项
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 11
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        list.add(answersObj)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 10
                        answersObj.blankPosition = i.toByte()
                        answersObj.enable = if (CodeConstant.isTrue(bean.submitStatus))
                            (-128).toByte()
                        else
                            127.toByte()

                        answersObj.fontSize = fontSize
                        if (split.isEmpty()) {
                            answersObj.content = ""
                        } else {
                            answersObj.content =
                                    if (CodeConstant.isTrue(bean.submitStatus)) split[0] else ""
                        }
                        list.add(answersObj)
                        builder.append("|").append(jsonObject.getString("content"))
                    }
                    // A submitted fill-in gets a divider, a per-blank correct row, a your-answer
                    // row compared with it, and the analysis. An unsubmitted one gets a submit
                    // row.
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7

                        val strings = builder.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val answer = StringBuilder()
                        val userTr = StringBuilder()
                        size = strings.size
                        for (i in 1 until size) {
                            answer.append("第").append(i).append("空（").append(strings[i]).append("）")
                            userTr.append("第").append(i).append("空（").append(split[i - 1]).append("）")
                        }

                        answerItem.name = answer.toString()
                        answerItem.fontSize = fontSize
                        list.add(answerItem)


                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = userTr.toString()
                        answerItem.fontSize = fontSize
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    } else {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    }
                }
            //问答题
                4 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    var answersObj: QuestionBankAnswerBean.QuestionBankItem

                    // 解析选项
                    size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 12
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        list.add(answersObj)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 13
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        answersObj.content = userAnswer
                        answersObj.enable = if (CodeConstant.isTrue(bean.submitStatus))
                            (-128).toByte()
                        else
                            127.toByte()
                        list.add(answersObj)

                        builder.append("|").append(jsonObject.getString("content"))
                    }
                    // As in InitListQuestion, a submitted short answer adds only a divider and the
                    // analysis.
                    if (!CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    } else {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }

                    }
                }
            //判断题
                5 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val rightFlag: Byte = jsonObject.getByte("rightFlag")

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 14
                        answerItem.content = "正确"
                        answerItem.name = "1"
                        answerItem.fontSize = fontSize
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        // Checked or not, a row whose name contains the entry's rightFlag gets 3.
                        // Otherwise a checked row gets 5 and an unchecked one gets 6. Unsubmitted
                        // rows get 6.
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 6
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 6
                        }
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 14
                        answerItem.fontSize = fontSize
                        answerItem.content = "错误"
                        answerItem.name = "0"
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 6
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 6
                        }
                        list.add(answerItem)

                        builder.append("|").append(jsonObject.getString("rightFlag"))
                    }
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7
                        answerItem.name = if (builder.toString().contains("1")) "正确" else "错误"
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = if (userAnswer.contains("1")) "正确" else "错误"
                        answerItem.fontSize = fontSize
                        // Compared with the correct row just appended, which is the last item of
                        // list.
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    }
                }
                else -> {

                }
            }
            // Kept with its bars for the answer listener's test and for setAnswerSuccess.
            bean.correctAnswer = builder.toString()
            if (bean.questionMode.toInt() == 0) {
                if (CodeConstant.isTrue(bean.submitStatus)) {
                    if (bean.isCorrect) {
                        cardBean.answerStatus = 3
                    } else {
                        cardBean.answerStatus = 2
                    }
                } else {
                    cardBean.answerStatus = 1
                }
                cardBean.correct = if (bean.isCorrect)
                    127.toByte()
                else
                    (-128).toByte()
            } else {
                cardBean.answerStatus = 1
            }
            saCard!!.get(questionType.toInt()).add(cardBean)

            val endItem = QuestionBankAnswerBean.QuestionBankItem()
            endItem.viewType = 5
            list.add(endItem)
            bean.questionItems = list

            // The first question is inserted at the front, so it stays page 0 whatever arrives
            // first. All others are appended.
            if (pos == 0) {
                mAdapter!!.addItem(0, bean)
            } else {
                mAdapter!!.addItem(bean)
            }
        } catch (e: Exception) {

        }


        // Every arrival scrolls back to index, the position the list opened at, so new pages do
        // not move the view. This runs even when building the page failed.
        rvQuestion!!.scrollToPosition(index.toInt())

    }

    /**
     * Builds every page of a chapter paper from the paper reply. It fills the mode pop, takes
     * questionMode from the first mode whose isDefault is 0, and sets the clock and labels for
     * that mode. It then builds each question's rows by mode, fills saCard and hands the sorted
     * card list to the card pop. A paper with no usable questions closes the screen.
     */
    internal fun initTestData(data: FastJsonObject) {
        // Card groups from an earlier paper are dropped, so a reload starts from empty groups.
        saCard!!.clear()
        val modelList = JSON.parseArray(data.getString("list"), QuestionBankAnswerModeBean::class.java)
        getModePop().setNewMode(modelList)
        // If no entry has isDefault 0, questionMode keeps its previous value, which is 2 on the
        // first load.
        for (modeBean in modelList) {
            if (modeBean.isDefault.toInt() == 0) {
                this.questionMode = modeBean.answerModel
                break
            }
        }
        //自动翻页初始化
        automaticNext = (SpTool.automaticStatus).toByte()
        getSetPop().setAutomaticJump(automaticNext)

        //模式区分：1 考试，0 练习，其余为背题
        if (this.questionMode.toInt() == 1) {
            // The exam log id is read only in exam mode. The answer, switch and submit requests
            // send it.
            this.memberExamLogId = data.getString("memberExamLogId")
            tvDirectory!!.text = "交卷"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_submit)
            refreshTimer()
        } else if (this.questionMode.toInt() == 0) {
            setTitleText("练习模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
            refreshTimer()
        } else {
            setTitleText("背题模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
        }
        // The card pop is told the mode before it receives any data.
        getCardPop().setMode(this.questionMode)
        val mDatas: MutableList<QuestionBankAnswerBean> = ArrayList()
        val questionList = data.getJSONArray("questionList")

        val count : Short = questionList!!.size.toShort()
        // The reply's index is the page to open on. It must be present, because the non-null
        // assertion throws otherwise, before any page is built.
        index = data.getShort("index")!!
        tvIndex!!.text =  "%d".format(index + 1)
        tvQuestionCount!!.text =  count.toString()
        if (count > 0) {
            // chapterId follows the paper's first question.
            chapterId = questionList.getJSONObject(0).getString("chapterId")
        }
        for (questionPos in 0 until count) {
            try{
                val questionData: FastJsonObject = questionList.getJSONObject(questionPos)
                // A missing type falls back to 0, single choice.
                val type: Byte = try {
                    questionData.getJSONObject("questionType").getByte("type")!!
                } catch ( e: Exception){
                    0
                }
                try{
                    var userAnswer = questionData.getString("userAnswer")
                    if (TextUtils.isEmpty(userAnswer)) {
                        userAnswer = ""
                    }
                    val questionInfo = QuestionBankAnswerBean()
                    questionInfo.questionMode = (this.questionMode)
                    questionInfo.analysis = questionData.getString("analysis")
                    questionInfo.questionType = type
                    questionInfo.fraction = 1
                    questionInfo.paperId = questionData.getString("id")
                    questionInfo.id = questionData.getString("id")
                    questionInfo.chapterId = questionData.getString("chapterId")
                    // A collectFlag of 1 becomes 127, and anything else becomes -128. A missing
                    // collectFlag makes the comparison false as well.
                    questionInfo.collectionFlag = if (questionData.getByte("collectFlag") == 1.toByte()) 127 else -128
                    if (questionPos == 0 && CodeConstant.isTrue(questionInfo.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                    //用户答案
                    questionInfo.userAnswer = userAnswer
                    // Any saved answer marks the question submitted, even in exam mode. The card
                    // entry below copies this flag.
                    questionInfo.submitStatus = if ( userAnswer.isNotEmpty() ) 127 else -128
                    //题目的内容
                    val mQuestionDatas = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                    //具体题目
                    run {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (1)
                        questionBankItem.fontSize = (fontSize)
                        questionBankItem.name = (questionTypeName[(type.toInt())])
                        mQuestionDatas.add(questionBankItem)
                    }

                    run {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (2)
                        questionBankItem.name = (questionData.getString("stem"))
                        questionBankItem.questionType = (type)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }

                    //答案卡信息
                    if (saCard!![type.toInt()] == null) {
                        val cardList = ArrayList<QuestionBankAnswerCardBean>()
                        val cardTitleBean = QuestionBankAnswerCardBean()
                        cardTitleBean.viewType = (-128)
                        cardTitleBean.name = (questionTypeName[(type.toInt())])
                        cardList.add(cardTitleBean)
                        saCard!!.put(type.toInt(), cardList)
                    }
                    val cardItemBean = QuestionBankAnswerCardBean()
                    cardItemBean.viewType = (127)
                    cardItemBean.fraction = (questionInfo.fraction)
                    cardItemBean.submitStatus = (if (CodeConstant.isTrue(questionInfo.submitStatus)) 127 else -128)
                    cardItemBean.questionPos = questionPos.toShort()

                    // str gathers the correct answer with a leading bar per part, for example
                    // "|A|C". The lambdas below append rows to mQuestionDatas in the order they
                    // are called.
                    val str = StringBuilder()
                    val answerList = questionData.getJSONArray("answerList")

                    //答案分割线
                    val addDivider = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (6)
                        mQuestionDatas.add(questionBankItem)
                    }
                    //正确答案
                    val addCorrectAnswer = { name: String ->
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (7)
                        questionBankItem.name = name
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }
                    //用户作答，与正确答案一致时标记为对
                    val addUserAnswer = { name: String, correctName: String ->
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (8)
                        questionBankItem.name = name
                        questionBankItem.fontSize = (fontSize)
                        questionBankItem.rightFlag = if (TextUtils.equals(correctName, name)) 127 else -128
                        mQuestionDatas.add(questionBankItem)
                    }
                    //解析
                    val addAnalysis = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (9)
                        questionBankItem.name = (questionInfo.analysis)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)

                        if (TextUtils.isEmpty(questionInfo.analysis)) {
                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = (15)
                            analysisBean.name = ("")
                            analysisBean.fontSize = (fontSize)
                            mQuestionDatas.add(analysisBean)
                        }
                    }
                    //作答提交项
                    val addSubmitItem = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (4)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }

                    // Option rows for recitation. Right options get 3 and the others get 1,
                    // whatever was checked, and right letters go into str.
                    val addAnswerOne = {
                        for (i in 0 until answerList!!.size) {
                            val answerData = answerList.getJSONObject(i)
                            val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = (3)

                            questionBankItem.name = (answerData.getString("option"))

                            questionBankItem.content = answerData.getString("content")

                            questionBankItem.rightFlag = answerData.getByte("rightFlag")!!

                            questionBankItem.checked = (if (!userAnswer.contains(questionBankItem.name)) -128 else 127)
                            questionBankItem.fontSize = (fontSize)
                            questionBankItem.choiceStatus = (if (questionBankItem.rightFlag.toInt() == 1) 3 else 1)

                            mQuestionDatas.add(questionBankItem)

                            if (questionBankItem.rightFlag.toInt() == 1) {
                                str.append("|")
                                str.append(questionBankItem.name)
                            }
                        }

                    }

                    // The row layout depends on the mode. Practice shows results for submitted
                    // questions, exam never shows results, and any other mode shows the answers up
                    // front.
                    when (this.questionMode.toInt()) {
                        //练习模式
                        0 -> when (type.toInt()) {
                            0, 1, 2 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    questionBankItem.viewType = (3)
                                    questionBankItem.name = (answerData.getString("option"))
                                    questionBankItem.content = answerData.getString("content")
                                    questionBankItem.rightFlag = answerData.getByte("rightFlag")!!
                                    questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127 else -128)
                                    questionBankItem.fontSize = (fontSize)
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(questionBankItem.checked)) {
                                            questionBankItem.choiceStatus = if (questionBankItem.rightFlag.toInt() == 1) 3 else 5
                                        } else if (questionBankItem.rightFlag.toInt() == 1) {
                                            questionBankItem.choiceStatus = if (type.toInt() == 0) 3 else 4
                                        } else {
                                            questionBankItem.choiceStatus = 1
                                        }
                                    } else {
                                        questionBankItem.choiceStatus = 1
                                    }
                                    mQuestionDatas.add(questionBankItem)
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        str.append("|")
                                        str.append(questionBankItem.name)
                                    }
                                }
                                // Unsubmitted multiple and indefinite choice get a submit row, and
                                // single choice gets none. Submitted questions get a divider, the
                                // correct answer, the user's answer and the analysis.
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    if (type.toInt() == 1 || type.toInt() == 2) {
                                        addSubmitItem()
                                    }
                                } else {
                                    addDivider()
                                    val correctName = str.toString().replace("|", "")
                                    addCorrectAnswer(correctName)
                                    addUserAnswer(userAnswer.replace("|", ""), correctName)
                                    addAnalysis()
                                }
                            }
                            3 -> {
                                val userAnswers = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (11)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    blankItem.viewType = (10)
                                    blankItem.blankPosition = i.toByte()
                                    blankItem.enable = if (CodeConstant.isTrue(questionInfo.submitStatus)) -128 else 127
                                    blankItem.fontSize = (fontSize)
                                    // A blank shows saved text only once the question is
                                    // submitted: blank i gets part i + 1 of the "|x|y" the screen
                                    // writes (part 0 is the empty one before the first bar).
                                    if (userAnswers.isEmpty()) {
                                        blankItem.content = ""
                                    } else {
                                        blankItem.content = if (CodeConstant.isTrue(questionInfo.submitStatus)) userAnswers.getOrElse(i + 1) { "" } else ""
                                    }
                                    mQuestionDatas.add(blankItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addSubmitItem()
                                } else {
                                    addDivider()
                                    // The built string and the saved answer both start with a bar,
                                    // so each split puts an empty entry at index 0. That is why the
                                    // loop starts at 1 and reads userAnswers[i]. For example, "|x|y"
                                    // splits to ["", "x", "y"], which gives "第1空（x）第2空（y）"; a
                                    // blank left empty at the end has no part and shows empty.
                                    val correctAnswers = str.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val userStr = StringBuilder()
                                    val correctStr = StringBuilder()
                                    for (i in 1 until correctAnswers.size) {
                                        correctStr.append("第")
                                        correctStr.append(i)
                                        correctStr.append("空（")
                                        correctStr.append(correctAnswers[i])
                                        correctStr.append("）")
                                        userStr.append("第")
                                        userStr.append(i)
                                        userStr.append("空（")
                                        userStr.append(userAnswers.getOrElse(i) { "" })
                                        userStr.append("）")
                                    }
                                    addCorrectAnswer(correctStr.toString())
                                    addUserAnswer(userStr.toString(), correctStr.toString())
                                    addAnalysis()
                                }
                            }
                            4 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (12)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                    answerItem.viewType = (13)
                                    answerItem.blankPosition = i.toByte()
                                    answerItem.fontSize = (fontSize)
                                    answerItem.content = userAnswer
                                    answerItem.enable = if (CodeConstant.isTrue(questionInfo.submitStatus)) -128 else 127
                                    mQuestionDatas.add(answerItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addSubmitItem()
                                } else {
                                    addDivider()
                                    addAnalysis()
                                }
                            }
                            // Here a submitted row gets 3 when its name contains the entry's
                            // rightFlag and 5 otherwise, checked or not. Unsubmitted rows get 6.
                            5 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val rightFlag = answerData.getByte("rightFlag")!!
                                    val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                    rightItem.viewType = (14)
                                    rightItem.content = "正确"
                                    rightItem.name = "1"
                                    rightItem.fontSize = (fontSize)
                                    rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(rightItem.checked)) {
                                            rightItem.choiceStatus = if (rightItem.name.contains(rightFlag.toString())) 3 else 5
                                        } else {
                                            rightItem.choiceStatus = if (rightItem.name.contains(rightFlag.toString())) 3 else 5
                                        }
                                    } else {
                                        rightItem.choiceStatus = 6
                                    }
                                    mQuestionDatas.add(rightItem)
                                    val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                    wrongItem.viewType = (14)
                                    wrongItem.fontSize = (fontSize)
                                    wrongItem.content = "错误"
                                    wrongItem.name = "0"
                                    wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(wrongItem.checked)) {
                                            wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 5
                                        } else {
                                            wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 5
                                        }
                                    } else {
                                        wrongItem.choiceStatus = 6
                                    }
                                    mQuestionDatas.add(wrongItem)
                                    str.append("|")
                                    str.append(answerData.getString("rightFlag"))
                                }
                                if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addDivider()
                                    val correctName = if (str.toString().contains("1")) "正确" else "错误"
                                    addCorrectAnswer(correctName)
                                    addUserAnswer(if (userAnswer.contains("1")) "正确" else "错误", correctName)
                                    addAnalysis()
                                }
                            }
                        }
                        //考试模式
                        1 -> {
                            // Exam rows show no result. Checked options get 2 and the rest get 1,
                            // true/false rows get 7 when checked and 6 when not, and the inputs
                            // stay enabled. correctAnswer is still built for grading.
                            when (type.toInt()) {
                                0, 1, 2 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem.viewType = (3)
                                        questionBankItem.name = (answerData.getString("option"))
                                        questionBankItem.content = answerData.getString("content")
                                        questionBankItem.rightFlag = answerData.getByte("rightFlag")!!
                                        questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127 else -128)
                                        questionBankItem.fontSize = (fontSize)
                                        questionBankItem.choiceStatus = (if (CodeConstant.isTrue(questionBankItem.checked)) 2 else 1)
                                        mQuestionDatas.add(questionBankItem)
                                        if (questionBankItem.rightFlag.toInt() == 1) {
                                            str.append("|")
                                            str.append(questionBankItem.name)
                                        }
                                    }
                                }
                                3 -> {
                                    val userAnswers = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        titleItem.viewType = (11)
                                        titleItem.blankPosition = i.toByte()
                                        titleItem.fontSize = (fontSize)
                                        mQuestionDatas.add(titleItem)
                                        val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        blankItem.viewType = (10)
                                        blankItem.blankPosition = i.toByte()
                                        blankItem.enable = 127
                                        blankItem.fontSize = (fontSize)
                                        if (userAnswers.isEmpty()) {
                                            blankItem.content = ""
                                        } else {
                                            blankItem.content = if (CodeConstant.isTrue(questionInfo.submitStatus)) userAnswers[0] else ""
                                        }
                                        mQuestionDatas.add(blankItem)
                                        str.append("|")
                                        str.append(answerData.getString("content"))
                                    }
                                }
                                4 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        titleItem.viewType = (12)
                                        titleItem.blankPosition = i.toByte()
                                        titleItem.fontSize = (fontSize)
                                        mQuestionDatas.add(titleItem)
                                        val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                        answerItem.viewType = (13)
                                        answerItem.blankPosition = i.toByte()
                                        answerItem.fontSize = (fontSize)
                                        answerItem.content = userAnswer
                                        answerItem.enable = 127
                                        mQuestionDatas.add(answerItem)
                                        str.append("|")
                                        str.append(answerData.getString("content"))
                                    }
                                }
                                5 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                        rightItem.viewType = (14)
                                        rightItem.content = "正确"
                                        rightItem.name = "1"
                                        rightItem.fontSize = (fontSize)
                                        rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                        rightItem.choiceStatus = (if (CodeConstant.isTrue(rightItem.checked)) 7 else 6)
                                        mQuestionDatas.add(rightItem)
                                        val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                        wrongItem.viewType = (14)
                                        wrongItem.fontSize = (fontSize)
                                        wrongItem.content = "错误"
                                        wrongItem.name = "0"
                                        wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                        wrongItem.choiceStatus = (if (CodeConstant.isTrue(wrongItem.checked)) 7 else 6)
                                        mQuestionDatas.add(wrongItem)
                                        str.append("|")
                                        str.append(answerData.getString("rightFlag"))
                                    }
                                }
                            }
                            // In exam mode, single choice and true/false get no submit row, and
                            // every other type gets one.
                            if (type.toInt() != 0 && type.toInt() != 5) {
                                addSubmitItem()
                            }
                        }
                        //背题模式
                        else -> when (type.toInt()) {
                            // Recitation shows the answer up front: options marked by rightFlag,
                            // then a divider, the correct answer and the analysis.
                            0, 1, 2 -> {
                                addAnswerOne()
                                addDivider()
                                addCorrectAnswer(str.toString().replace("|", ""))
                                addAnalysis()
                            }
                            // Blanks are filled in with the right content and disabled. The
                            // correct row lists each blank, so "|3|5" gives "第1空（3）第2空（5）".
                            3 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (11)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    blankItem.viewType = (10)
                                    blankItem.blankPosition = i.toByte()
                                    blankItem.enable = -128
                                    blankItem.fontSize = (fontSize)
                                    blankItem.content = answerData.getString("content")
                                    mQuestionDatas.add(blankItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                addDivider()
                                val correctAnswers = str.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val correctStr = StringBuilder()
                                for (i in 1 until correctAnswers.size) {
                                    correctStr.append("第")
                                    correctStr.append(i)
                                    correctStr.append("空（")
                                    correctStr.append(correctAnswers[i])
                                    correctStr.append("）")
                                }
                                addCorrectAnswer(correctStr.toString())
                                addAnalysis()
                            }
                            // Short-answer inputs are empty and disabled. The correct row joins
                            // every answer entry with the bars removed.
                            4 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (12)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                    answerItem.viewType = (13)
                                    answerItem.blankPosition = i.toByte()
                                    answerItem.fontSize = (fontSize)
                                    answerItem.content = ""
                                    answerItem.enable = -128
                                    mQuestionDatas.add(answerItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                addDivider()
                                addCorrectAnswer(str.toString().replace("|", ""))
                                addAnalysis()
                            }
                            // Rows get 3 where the name contains rightFlag and 6 elsewhere,
                            // whatever the saved answer.
                            5 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val rightFlag = answerData.getByte("rightFlag")!!
                                    val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                    rightItem.viewType = (14)
                                    rightItem.content = "正确"
                                    rightItem.name = "1"
                                    rightItem.fontSize = (fontSize)
                                    rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                    rightItem.choiceStatus = (if (rightItem.name.contains(rightFlag.toString())) 3 else 6)
                                    mQuestionDatas.add(rightItem)
                                    val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                    wrongItem.viewType = (14)
                                    wrongItem.fontSize = (fontSize)
                                    wrongItem.content = "错误"
                                    wrongItem.name = "0"
                                    wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                    wrongItem.choiceStatus = (if (wrongItem.name.contains(rightFlag.toString())) 3 else 6)
                                    mQuestionDatas.add(wrongItem)
                                    str.append("|")
                                    str.append(answerData.getString("rightFlag"))
                                }
                                addDivider()
                                addCorrectAnswer(if (str.toString().contains("1")) "正确" else "错误")
                                addAnalysis()
                            }
                        }
                    }

                    //答案卡状态，只有练习模式判断对错
                    questionInfo.correctAnswer = (str.toString())
                    if (questionInfo.questionMode.toInt() == 0) {
                        cardItemBean.answerStatus = (if (CodeConstant.isTrue(questionInfo.submitStatus)) if (questionInfo.isCorrect) 3 else 2 else 1)
                        cardItemBean.correct = (if (questionInfo.isCorrect) 127 else -128)
                    } else {
                        //考试和背题模式不判断对错
                        cardItemBean.answerStatus = (1)
                    }
                    saCard!!.get(type.toInt()).add(cardItemBean)

                    //底部加空

                    run {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (5)
                        mQuestionDatas.add(questionBankItem)
                    }
                    questionInfo.questionItems = (mQuestionDatas)
                    mDatas.add(questionInfo)
                } catch ( e: Exception){
                    Log.d("ErrorQuestion","${questionPos}题解析问题")
                }
            } catch ( e: Exception){
                Log.d("ErrorQuestion","${questionPos}题解析问题")
            }


        }

        // An empty result shows a toast and closes the screen. Otherwise the pages replace the
        // adapter's data, and the pager jumps to index and redraws that page.
        if (mDatas.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(mDatas)
            rvQuestion!!.scrollToPosition(this.index.toInt())
            mAdapter!!.notifyItemChanged(this.index.toInt())

            if (mAdapter!!.getItem(this.index.toInt())!!.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(
                    if (CodeConstant.isTrue(mAdapter!!.getItem(this.index.toInt())!!.collectionFlag))
                        R.mipmap.ic_question_bank_collection_check
                    else
                        R.mipmap.ic_question_bank_collection_normal
                )
            }

            // The card list is flattened one group at a time: each type's header, then its
            // entries, with types in ascending order. For example, groups for types 3 and 0 give
            // header 0 and its cards, then header 3 and its cards.
            val nowCardList = ArrayList<QuestionBankAnswerCardBean>()
            val qTypes: MutableList<Byte> = ArrayList()

            for (i in 0 until saCard!!.size()) {
                qTypes.add(saCard!!.keyAt(i).toByte())
            }
            //按题型排序
            Collections.sort(qTypes)
            for (type in qTypes) {
                nowCardList.addAll(saCard!!.get(type.toInt()))
            }
            getCardPop().setNewData(nowCardList)

            // setShowClear gets 1 in practice mode and 0 in any other mode.
            getCardPop().setShowClear(if (this.questionMode.toInt() == 0) 1 else 0)
        }

    }

    /**
     * Builds the card pop once. Tapping a card makes its question current and scrolls there. Clear
     * history acts only in practice mode and asks for confirmation under the clear status.
     */
    private fun getCardPop(): QuestionBankAnswerCardPop {
            if (null == cardPop) {
                cardPop = QuestionBankAnswerCardPop(this, ArrayList())
                cardPop!!.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                    override fun click(pos: Short) {
                        // The jumped-to question becomes the current one, then it is scrolled to,
                        // redrawn and its state refreshed.
                        index = pos
                        rvQuestion!!.scrollToPosition(pos.toInt())
                        mAdapter!!.notifyItemChanged(pos.toInt())
                        ChangeState()
                    }
                })
                cardPop!!.setOnClearHistoryClickListener(object : QuestionBankAnswerCardPop.OnClearHistoryClickListener {
                    override fun click() {
                        if (questionMode == 0.toByte()) {
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                            getDialog().setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                            getDialog().show()
                            ChangeState()

                        }
                    }
                })
            }
            return cardPop!!
    }

    /**
     * Builds the shared confirm dialog once. Its confirm runs the action named by
     * dialogConfirmStatus, so the status must be set before each show. It must also stay unchanged
     * until any reply that reads it, such as addHistoryRecordApi's, has arrived.
     */
    private fun getDialog(): PromptNormalDialog {
            if (null == dialog) {
                dialog = PromptNormalDialog(this)
                dialog!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                    override fun confirm() {
                        when (dialogConfirmStatus) {
                            DIALOG_CONFIRM_STATUS_SWITCH_MODE -> {   //切换模式
                                // OkGo's execute returns before the reply arrives, so the loading
                                // dialog is cancelled straight after the request goes out.
                                ldialog!!.show()
                                submitPaperApi()
                                ldialog!!.cancel()
                            }
                            // Saves history for the current question. Its reply sees SWITCH_EXIT
                            // and closes the screen. A local failure shows a toast and closes
                            // without saving.
                            DIALOG_CONFIRM_STATUS_SWITCH_EXIT -> {
                                try {
                                    addHistoryRecordApi(mAdapter!!.getItem(index.toInt()).paperId)
                                } catch (e: Exception) {
                                    ToastTool.show("保存失败")
                                    finish()
                                }
                            }
                            // Submits the paper, then closes at once without waiting for the
                            // reply.
                            DIALOG_CONFIRM_STATUS_SUBMIT_EXIT -> {       //交卷
                                ldialog!!.show()
                                submitPaperApi()
                                closeActivity()
                            }
                            // Saves history first. The reply sees this status and sends the switch
                            // to wantGoMode.
                            DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE -> {
                                //切换模式
                                ldialog!!.show()
                                try {
                                    addHistoryRecordApi(mAdapter!!.getItem(index.toInt()).paperId)
                                } catch (e: Exception) {
                                    ToastTool.show("保存失败")
                                    finish()
                                }
                            }
                            // Clears the chapter's record. The current question's paperId goes to
                            // the callback, not into the request body.
                            DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT -> {
                                ldialog!!.show()
                                clearHistoryRecord(mAdapter!!.getItem(index.toInt()).paperId)
                                ldialog!!.cancel()
                            }
                            // Unlike the switch and clear cases, the loading dialog is not
                            // cancelled here.
                            DIALOG_CONFIRM_STATUS_SCORING -> {
                                ldialog!!.show()
                                submitPaperApi()
                            }

                        }
                    }
                })
            }
            // The getter has just assigned dialog if it was null, so this cast never sees null.
            return dialog!!
    }

    /**
     * 答案集设置
     */
    private fun getSetPop(): QuestionBankAnswerSetPop {
            // Builds the settings pop once. Responses 1 and 2 are automatic-jump choices saved
            // through SpTool, and setAnswerSuccess advances only for 1. Any other byte is taken as
            // a font size and applied to every row.
            if (null == setPop) {
                setPop = QuestionBankAnswerSetPop(this)
                setPop!!.setOnQuestionBankAnswerListener(object : QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                    override fun response(pos: Byte) {
                        when (pos) {
                            0x01.toByte() -> {
                                automaticNext = pos
                                SpTool.saveAutomaticStatus(automaticNext)
                            }
                            0x02.toByte() -> {
                                automaticNext = pos
                                SpTool.saveAutomaticStatus(automaticNext)
                            }
                            else -> {
                                fontSize = pos
                                setFontSize()
                            }
                        }
                    }
                })
            }
            return setPop!!
    }


    /**
     * Sends a collect (1) or uncollect (0) for bean. On success, the item at the current index
     * takes the inverse of bean's flag as it was when the request was made. The icon follows it,
     * and a toast names the result. Failures show an error.
     */
    private fun collectionApi(type: Byte, questionId: String, index: Short, bean: QuestionBankAnswerBean) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId",if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("chapterId", bean.chapterId)
            json.put("collectType", type)
            json.put("questionId", bean.id)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/member/collect")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            // 0x7f is 127 and 0x80.toByte() is -128, the true and false flag
                            // values.
                            mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag = if (!CodeConstant.isTrue(bean.collectionFlag)) 0x7f.toByte() else 0x80.toByte()
                            ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                            Toast.makeText(this@QuestionBankAnswerActivity, if (CodeConstant.isTrue(mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag)) "收藏成功" else "取消收藏成功", Toast.LENGTH_SHORT).show()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError("请求失败 ")
                        }
                    })
        } catch (e: JSONException) {

        }


    }


    /**
     * 添加答题纪录
     */
    private fun addAnswerRecordApi(questionId: String, rightFlag: Byte, answer: String, index: Short) {
        // Updates the page locally first, so the result appears whatever the network does. The log
        // is sent only for chapter papers, not for types 2 and 3. Its chapter and question ids
        // come from the page at the passed position. Success needs no action, and errors show the
        // message.
        setAnswerSuccess(index)
        if (type != 3 && type != 2) {
            val json = JSONObject()
            try {
                json.put("answer", answer)
                json.put("courseId", CourseId)
                json.put("classroomId", ClassRoomId)
                json.put("testPageRuleId", columnId)
                json.put("chapterId", mAdapter!!.data[index.toInt()].chapterId)
                json.put("questionId", mAdapter!!.data[index.toInt()].id)
                json.put("testPageId", memberExamLogId)
                json.put("rightFlag", rightFlag)
                OkGo.post<String>("https://api.lessons.example/v3/api/question/add/member/question/log")
                        .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                        .upJson(json)
                        .execute(object : StringCallback() {
                            override fun onSuccess(response: Response<String>) {

                            }

                            override fun onError(response: Response<String>) {
                                super.onError(response)
                                showError(response.message())
                            }
                        })
            } catch (e: JSONException) {

            }
        }
    }

    /**
     * Exam-mode log. It marks the page done locally, then sends the answer, right flag and score
     * under the exam log id, using the activity's chapterId rather than the question's.
     */
    private fun addAnswerRecordOnDetectionApi(questionId: String, answer: String, rightFlag: Byte, fraction: Byte, position: Short) {
        setAnswerSuccess(position)
        try {
            val json = JSONObject()
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            json.put("answer", answer)
            json.put("chapterId", chapterId)
            json.put("examLogId", memberExamLogId)
            json.put("questionId", questionId)
            json.put("rightFlag", rightFlag)
            json.put("score", fraction)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/member/testing/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {

                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {

        }
    }

    /**
     * Tells the server to move from questionMode to mode, along with the elapsed timer and the
     * current question. On success the paper is fetched again through getExaminationPaperApi.
     * questionMode itself is not changed here.
     */
    internal fun switchModeApi(mode: Byte, questionId: String?) {
        try {
            val json = JSONObject()
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", chapterId)
            json.put("examLogId", memberExamLogId)
            json.put("answerModel", mode)
            json.put("preAnswerModel", questionMode)
            Log.d("Module", "answerModule->" + mode + "\n" + "preAnswerModel" + questionMode)
            json.put("questionId", questionId)
            json.put("timer", timer)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/change/module")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            getExaminationPaperApi()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
        }
    }


    /**
     * Sets the same size on every row of every page and redraws everything. The cost grows with
     * the total number of rows.
     */
    private fun setFontSize() {
        for (i in 0 until mAdapter!!.itemCount) {
            val item = mAdapter!!.getItem(i)
            for (j in item.questionItems) {
                j.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Ends the exam log with the elapsed seconds. The scoring, exit and mode-switch confirms and
     * the two-hour limit all call it, and SubmitPaperApiCallback handles the reply.
     */
    internal fun submitPaperApi() {
        val json = JSONObject()
        try {
            json.put("id", memberExamLogId)
            json.put("timer", timer)

            OkGo.post<String>("https://api.quizhost.example/v3/api/question/exam/over")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(SubmitPaperApiCallback(this))
        } catch (e: JSONException) {

        }

    }



    /**
     * Opens the grade screen. The pages and card entries are serialised to JSON and posted as a
     * sticky GradeBus, so the grade screen can read them after it registers; the smaller values go
     * as extras. This screen then closes through synchronizeTimeApi.
     */
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        val intent = Intent(this@QuestionBankAnswerActivity, QuestionBankGradeActivity::class.java)

        val dataJson = JSON.toJSONString(mAdapter!!.data)
        val cardJson = JSON.toJSONString(getCardPop().getmData())

        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        // timer is a Short, so TIMER is put as a short extra and must be read back as one.
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)

        val gradeBus = GradeBus()
        gradeBus.data = dataJson
        gradeBus.card = cardJson

        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)
        synchronizeTimeApi()
    }


    /**
     * 添加历史记录，用于刷题回溯记录
     */
    private fun addHistoryRecordApi(questionId: String) {
        // Saves the user's place in the chapter with the elapsed time. The reply reads
        // dialogConfirmStatus to decide the next step: close for SWITCH_EXIT, or switch mode for
        // the practice switch. The loading dialog is cancelled only on success.
        try {
            val json = JSONObject()
            json.put("questionId", questionId)
            json.put("classroomId", ClassRoomId)
            json.put("courseId", CourseId)
            json.put("chapterId", chapterId)
            json.put("timer", timer)
            json.put("testPageRuleId", columnId)
            OkGo.post<String>("https://api.quizhost.example/v3/api/question/member/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {

                            if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {
                                synchronizeTimeApi()
                            } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                                switchModeApi(wantGoMode, questionId)
                            }
                            ldialog!!.cancel()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {

        }

    }


    /**
     * Marks a page answered. In practice mode it also turns the page into its result form in
     * place: options are recoloured, submit rows removed, and result rows inserted before the
     * closing spacer. It then marks the card right or wrong and may advance. In exam mode it only
     * marks the card done, and in recitation it only sets the flag.
     */
    private fun setAnswerSuccess(pos: Short) {
        val bean = mAdapter!!.getItem(pos.toInt())!!
        //127 表示是，-128 表示否
        bean.submitStatus = 127
        val questionItems = bean.questionItems

        when (questionMode.toInt()) {
            //如果为答对答错和显示答案模式就要显示答对答错和答案
            0 -> {

                when (bean.questionType.toInt()) {
                    0, 1, 2 -> {

                        // Removing an item shifts the rest left, so i is stepped back to look at
                        // the same slot again. Removing slot 5 of 8, for example, re-checks the
                        // item now at slot 5.
                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            if (item.viewType.toInt() == 3) {
                                //答案匹配上的
                                if (bean.correctAnswer.contains(item.name)) {
                                    //questionType 为 0 时直接把含有该选项的改成正确答案
                                    if (bean.questionType.toInt() == 0) {
                                        item.choiceStatus = 3
                                    } else {
                                        //如果该选项是选择不是选择则将该选择修改未答案选择和正确的选择
                                        if (CodeConstant.isTrue(item.checked)) {
                                            item.choiceStatus = 3
                                        } else {
                                            //将该项改为只是可以选择的答案，未选择
                                            item.choiceStatus = 4
                                        }
                                    }
                                } else {
                                    //答案不匹配的
                                    if (CodeConstant.isTrue(item.checked)) {
                                        item.choiceStatus = 5
                                    } else {
                                        item.choiceStatus = 1
                                    }
                                }
                            } else if (item.viewType.toInt() == 4) {
                                //去除填写框
                                questionItems.removeAt(i)
                                i--
                            }
                            i++
                        }

                        val dividerItem = QuestionBankAnswerBean.QuestionBankItem()
                        dividerItem.viewType = 6
                        // add(size - 1, x) puts x just before the last row, the spacer. Each later
                        // insert lands after the previous one, so the order becomes divider,
                        // correct, your answer, analysis, spacer.
                        questionItems.add(questionItems.size - 1, dividerItem)

                        //将答案和答案所选添加到数据源内
                        /**
                         * 正确答案
                         */
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = bean.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, correctAnswerItem)

                        /**
                         * 用户选择
                         */

                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = bean.userAnswer.replace("|", "")
                        userAnswerItem.fontSize = fontSize

                        userAnswerItem.rightFlag =
                                if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, userAnswerItem)

                        //添加答案解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = bean.analysis
                        analysisItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, analysisItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }


                    }

                    // Every row is disabled. The correct and your-answer rows join the parts with
                    // the bars removed, and then the divider and analysis follow, all before the
                    // spacer.
                    4 -> {
                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            item.enable = -128
                            if (item.viewType.toInt() == 4) {
                                questionItems.remove(item)
                                i--
                            }
                            i++
                        }

                        //将答案和答案所选添加到数据源内
                        /**
                         * 正确答案
                         */

                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = bean.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, correctAnswerItem)

                        /**
                         * 用户选择
                         */

                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8


                        userAnswerItem.name = bean.userAnswer.replace("|", "")
                        userAnswerItem.fontSize = fontSize

                        userAnswerItem.rightFlag =
                                if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, userAnswerItem)

                        //添加预留的答案
                        val dividerItem = QuestionBankAnswerBean.QuestionBankItem()
                        dividerItem.viewType = 6
                        questionItems.add(questionItems.size - 1, dividerItem)

                        //添加答案解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = bean.analysis
                        analysisItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, analysisItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }

                    }
                    3 -> {
                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            item.enable = -128
                            if (item.viewType.toInt() == 4) {
                                questionItems.remove(item)
                                i--
                            }
                            i++
                        }

                        //将答案和答案所选添加到数据源内

                        //添加预留的答案
                        val dividerItem = QuestionBankAnswerBean.QuestionBankItem()
                        dividerItem.viewType = 6
                        // This divider is appended after the spacer, so the later inserts land
                        // between the spacer and the divider.
                        questionItems.add(dividerItem)

                        /**
                         * 正确答案填空分割
                         */
                        val arrayRight = bean.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        /**
                         * 用户选择
                         */

                        val arrayUser = bean.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        val sbRight = StringBuilder()
                        val sbResult = StringBuilder()

                        // Both splits start with an empty part, so i runs from 1. For example, a
                        // correct "|3|5" and an answer "|3|4" give "第1空（3）第2空（5）" and
                        // "第1空（3）第2空（4）", which differ, so rightFlag becomes -128.
                        for (i in 1 until arrayRight.size) {

                            //保持答案跟选择的同步
                            sbRight.append("第")
                            sbRight.append(i)
                            sbRight.append("空（")
                            sbRight.append(arrayRight[i])
                            sbRight.append("）")

                            sbResult.append("第")
                            sbResult.append(i)
                            sbResult.append("空（")
                            sbResult.append(arrayUser.getOrElse(i) { "" })
                            sbResult.append("）")


                        }

                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = sbRight.toString()
                        correctAnswerItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, correctAnswerItem)


                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = sbResult.toString()
                        userAnswerItem.fontSize = fontSize

                        userAnswerItem.rightFlag =
                                if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, userAnswerItem)

                        //添加答案解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = bean.analysis
                        analysisItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, analysisItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }
                    }
                    // True/false adds no submit row, so nothing is removed. The result rows go in
                    // before the spacer.
                    5 -> {
                        val dividerItem = QuestionBankAnswerBean.QuestionBankItem()
                        dividerItem.viewType = 6
                        questionItems.add(questionItems.size - 1, dividerItem)

                        /**
                         * 正确答案
                         */
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = if (bean.correctAnswer.contains("1")) "正确" else "错误"
                        correctAnswerItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, correctAnswerItem)

                        /**
                         * 用户选择
                         */
                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = if (bean.userAnswer.contains("1")) "正确" else "错误"
                        userAnswerItem.fontSize = fontSize

                        userAnswerItem.rightFlag =
                                if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, userAnswerItem)

                        //添加答案解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = bean.analysis
                        analysisItem.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, analysisItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }
                    }
                }

                // isCorrect decides whether the card marks this position right or wrong.
                if (bean.isCorrect) {
                    getCardPop().setCorrectItem(pos)
                } else {
                    getCardPop().setErrorItem(pos)
                }

                mAdapter!!.notifyItemChanged(pos.toInt())
                // Only automatic mode 1 advances. index can reach itemCount after the last page,
                // and ChangeState, which the answer listener calls next, pulls it back.
                if (automaticNext == 1.toByte()) {
                    if (index < mAdapter!!.itemCount) {
                        index++
                        rvQuestion!!.scrollToPosition(index.toInt())
                        mAdapter!!.notifyItemChanged(index.toInt())
                    }
                }
            }

            1 -> {
                bean.submitStatus = 127
                //只显示答案时只标记为已做
                getCardPop().setDoneItem(pos)
                //自动下一题
                if (automaticNext == 1.toByte()) {
                    if (index < mAdapter!!.itemCount) {
                        index++
                        rvQuestion!!.scrollToPosition(index.toInt())
                        mAdapter!!.notifyItemChanged(index.toInt())
                    }
                }
            }
        }

    }

    /**
     * Asks the server to drop the practice record for the chapter. questionId is passed only to
     * ClearHistoryRecordCallback.
     */
    internal fun clearHistoryRecord(questionId: String) {
        val json = JSONObject()
        try {
            json.put("chapterId", chapterId)
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/member/cancel/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(ClearHistoryRecordCallback(this, questionId))
        } catch (e: JSONException) {
        }
    }

    /**
     * Only finishes the activity. Callers use it as the last step after saving history or opening
     * the grade screen.
     */
    internal fun synchronizeTimeApi() {
        finish()
    }

    /**
     * Shows a coming-soon toast and nothing else.
     */
    private fun simulatedApi(json: JSONObject) {
        ToastTool.show("正在赶来，敬请期待")
    }

    /**
     * Built once. A submit sends the feedback text and type for the current question.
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
        return errorCorrectionPop!!
    }

    /**
     * 反馈纠错提交成功Pop
     */
    internal fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop!!
    }

    /**
     * Built once. A submit sends the text as a new analysis for the current question.
     */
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
        return submitAnalysisPop!!
    }

    /**
     * Reports an error in the question at index, with the chosen type and text. On success the
     * form closes, and the success pop is shown centred on the question area.
     */
    internal fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val params = JSONObject()
        try {
            params.put("courseId", CourseId)
            params.put("testPageRuleId", columnId)
            params.put("classroomId", ClassRoomId)
            params.put("chapterId", mAdapter!!.data[index.toInt()].chapterId)
            params.put("errorMark", errorMark)
            params.put("errorType", errorType)
            params.put("questionId", mAdapter!!.getItem(index.toInt()).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/error/correction").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp())).upJson(params)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            errorCorrectionPop?.dismiss()
                            getErrorCorrectionSubmitSuccessPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
                        }
                    })
        } catch (e: JSONException) {
        }

    }

    /**
     * Not sticky, so the analysis form opens only for a post made while this screen is registered.
     * The window is dimmed behind it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bean: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this)
    }

    /**
     * 添加题目解析
     */
    internal fun addAnalysisApi(analysisContent: String) {
        // Sends a user-written analysis for the current question. The form closes on success, and
        // a failure shows nothing.
        val json = JSONObject()
        try {
            json.put("analysisContent", analysisContent)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", mAdapter!!.data[index.toInt()].chapterId)
            json.put("questionId", mAdapter!!.getItem(index.toInt()).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/analysis/correction").headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            submitAnalysisPop?.dismiss()
                        }
                    })

        } catch (e: JSONException) {
        }
    }

    /**
     * Built once. Each pick dismisses the pop first; then 1 opens settings, 2 opens feedback and 3
     * shares an image of the current page.
     */
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {//设置
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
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
        return rightPop!!
    }

    /**
     * 分享图片
     */
    private fun shareImg() {
        // Captures the pager, stacks it between the top and bottom banners, and sends the result
        // as an image to a WeChat chat. The thumbnail is scaled to the banner width and 150 px
        // high.
        val bitmap = getViewBp(rvQuestion)
        val bitmap_top = NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.mipmap.topshare)
        val bitmap_bottom = NBSBitmapFactoryInstrumentation.decodeResource(this.resources, R.mipmap.bottomshare)
        // combineImage recycles all three inputs, so none of them may be used after this call.
        val newBitmap = combineImage(bitmap_top, bitmap!!, bitmap_bottom)
        val wxImageObject = WXImageObject(newBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImageObject
        val bm = Bitmap.createScaledBitmap(newBitmap, bitmap_top.width, 150, true)
        newBitmap.recycle()
        msg.thumbData = Util.bmpToByteArray(bm, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    /**
     * Stacks bitmaps top to bottom, left-aligned, on a canvas as wide as the widest and as tall as
     * all of them together. For example, 1080x200, 1080x1600 and 1080x150 give 1080x1950, drawn at
     * y 0, 200 and 1800. Narrower inputs leave the rest of their band transparent. Each input is
     * recycled after it is drawn.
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
            b.recycle()
        }
        return newBitmap
    }

    /**
     * Appends the current time in milliseconds to type, so "img" is followed by the digits. A null
     * type gives the digits alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    /**
     * 清除错题日志
     */
    internal fun RemoveErrorQuestion() {
        // Removes the question at index from the wrong-question log. RemoveErrorQuestionCallback
        // handles the reply.
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("classroomId", ClassRoomId)
            json.put("chapterId", mAdapter!!.data[index.toInt()].chapterId)
            json.put("questionId", mAdapter!!.getItem(index.toInt()).id)
            OkGo.post<String>("https://api.onlineschool.example/v3/api/question/clear/error/question/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(RemoveErrorQuestionCallback(this))

        } catch (e: JSONException) {

        }
    }



    /**
     * No fixed title; the screen sets its title through setTitleText as modes and lists load.
     */
    override fun initTitle(): String? {
        return null
    }

    /**
     * Tells the base class this screen uses EventBus. The subscribers here receive nothing unless
     * the screen is registered.
     */
    override fun isUseEventBus(): Boolean {
        return true
    }

    /**
     * Posts a non-sticky RefreshScheduleBus with isNew false on every close, before the base
     * teardown runs, so only subscribers registered at that moment receive it.
     */
    override fun onDestroy() {
        val refreshScheduleBus = RefreshScheduleBus()
        refreshScheduleBus.isNew = false
        EventBus.getDefault().post(refreshScheduleBus)
        super.onDestroy()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing agent's start and end hooks bracket the base call, so the measured span
        // covers the base setup.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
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
         * Renders a view into a bitmap of its measured size. It measures at the current size, lays
         * the view out, copies the drawing cache, fills black, and draws the view over the fill. A
         * null view returns null. The view is laid out again at 0,0 before drawing, and the cache
         * is released afterwards.
         */
        fun getViewBp(v: View?): Bitmap? {
            if (null == v) {
                return null
            }


            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()
            // From API 11 on, the view is re-measured at exactly its current size and keeps its x
            // and y. Older versions measure unspecified and lay out from 0,0.
            if (Build.VERSION.SDK_INT >= 11) {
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
            // The copy relies on the drawing cache built above. The black fill then shows behind
            // any transparent parts of the view.
            val bp = Bitmap.createBitmap(v.drawingCache,
                    0, 0, v.measuredWidth, v.measuredHeight)
            val canvas = Canvas(bp)
            canvas.drawColor(Color.BLACK)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()
            return bp
        }
    }
}
