/*
 * Shows homework questions one per page. init reads intent extras and the shared PlayParameter
 * ids, then initTestData turns the JSON question array into beans whose typed row lists the
 * adapter draws, and files one answer card per question into saCard, grouped by type and flattened
 * in type order for the card pop. The scroll listener keeps index, the cursor that the collection,
 * correction, analysis and history requests read. When the adapter reports an answer,
 * setAnswerSuccess rewrites that question's rows to show results and addAnswerRecordApi posts the
 * record. Exits, mode switches and submits share one prompt dialog whose confirm branch follows
 * dialogConfirmStatus.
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
import androidx.recyclerview.widget.SnapHelper
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Constant
import com.zenrebex.menzhionlineschool.Tools.DensityTool
import com.zenrebex.menzhionlineschool.Tools.JsonUtils
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.StringDialogCallback
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.Util
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.AnalysisPushBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.GradeBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.HomeWorkQuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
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
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows a homework question list with answers, built from a JSON array of questions, with one
 * adapter entry per question and the answer card entries grouped by question type in saCard.
 */
class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {


    // region 顶部
    private lateinit var tvTestName: TextView
    //当前第几题
    internal lateinit var tvIndex: TextView
    //总的题目数
    private lateinit var tvQuestionCount: TextView
    //endregion
    private var rvQuestion: RecyclerView? = null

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

    /**
     * Position of the question currently shown; the collection toggle reads and updates the
     * adapter item here. It is also the scroll target when auto-advancing.
     */
    private var index: Short = 0   //当前题目索引
    //做题时间
    private var timer: Short = 0

    /**
     * Built lazily by getDialog and reused for every confirm prompt. Callers set
     * dialogConfirmStatus and the message before calling show, because the single confirm listener
     * branches on whatever status is set when the user confirms.
     */
    private var dialog: PromptNormalDialog? = null

    /**
     * Stays null unless init finds directory data and the DIRECTORY_JSON extra is true. When it is
     * null, the tv_card branch of onClick shows a snackbar instead of a directory.
     */
    private var directoryPop: QuestionBankDirectoryPop? = null       //目录弹窗

    private var directoryData: List<QuestionBankSelectChapterBean>? = null      //章节目录
    /**
     * Shown first thing in init and cancelled at the end of initTestData or InitListQuestion, so
     * it covers the JSON parsing. The submit paths in the confirm dialog and onClick show it
     * again.
     */
    internal var ldialog: LoadingDialog? = null

    /**
     * Created by getCardPop. The ll_card branch of onClick dereferences it with !!, so it needs
     * getCardPop to have run first; initTestData does that after a non-empty load.
     */
    private var cardPop: QuestionBankAnswerCardPop? = null

    /**
     * Built on first use by getModePop, which also installs the listener that decides whether a
     * switch needs confirming first.
     */
    private var modelPop: QuestionBankAnswerModePop? = null

    /**
     * Built by getSetPop. Its listener writes either automaticNext or fontSize, depending on the
     * status value it reports.
     */
    private var setPop: QuestionBankAnswerSetPop? = null

    /**
     * Built by getRightPop. Its three entries open the settings pop, open the error-correction
     * pop, or share a screenshot.
     */
    private var rightPop: BrushQuestionRightPop? = null
    //纠错pop
    private var errorCorrectionPop: ErrorCorrectionPop? = null
    //纠错提交后pop
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null
    /**
     * Opened by the AnalysisBus subscriber. The text the user submits goes to addAnalysisApi for
     * the question at index.
     */
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    /**
     * Created in init with an empty list and filled by setNewData. Almost every method
     * dereferences it with !!, so none of them may run before init.
     */
    private var mAdapter: QuestionBankAnswerAdapter? = null

    // 模式(0顺序1考试2背题3错题4收藏5筛选)
    private var questionMode: Byte = 0 //作答模式：0：答题模式

    /**
     * Stays 0 until init sets it to 50, before any row is built. Every row copies it, and
     * setFontSize pushes a new value into all existing rows.
     */
    private var fontSize: Byte  = 0      //字体大小

    /**
     * Holds the mode picked in the mode pop when the switch has to wait for a confirm dialog. A
     * direct switch passes the mode straight to switchModeApi instead.
     */
    var wantGoMode: Byte = 0


    /**
     * Overwritten by the directory pop's change listener with the chapter position the user
     * picked.
     */
    private var directoryJsonDefault: Int = 0                                             //目录中选中的章节

    /**
     * Starts from the CHAPTER_ID extra. The directory pop listener and InitListQuestion, which
     * takes it from the first JSON question, can replace it. The collection (for any type but 3),
     * switch-mode and history requests send it.
     */
    private var chapterId: String? = ""

    /**
     * 按题目类型分组的答题卡. Keyed by question type; each list holds one header entry followed by
     * one card per question of that type.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    /**
     * Comes from the TEST_NAME extra, and the directory pop can change it.
     * openQuestionBankGradeActivity passes it on as TITLE.
     */
    private var testName: String? = null              //考卷标题

    private var courseName: String? = null

    /**
     * Set once in init from getNowTime, when the screen starts loading.
     */
    private lateinit var beginTime: String             //开始时间

    /**
     * Sent as "id" by submitPaperApi and as "examLogId" by switchModeApi.
     */
    private var memberExamLogId: String? = null
    //模块Id, 批作业ID
    private var columnId: String? = null
    //章节Id
    private var LectureId: String? = null
    //课程Id
    private var CourseId: String? = null
    //班级Id
    private var ClassRoomId: String? = null

    /**
     * Copied from PlayParameter.HomeWorkId in init. Sent as homeworkId by the collection,
     * answer-record, clear-history, correction and analysis requests.
     */
    private var homeworkid: String? = null

    /**
     * The ticking subscription from refreshTimer. It is kept so a later call, or the 7200-second
     * limit, can dispose it.
     */
    private var timeDisposable: Disposable? = null

    /**
     * The TYPE extra, -1 when it is absent. collectionApi only reads it to pick the chapter id:
     * for 3 it takes ChapterIds at index instead of chapterId.
     */
    private var type = 0

    /**
     * Formats the current time with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A
     * new formatter is created on each call.
     */
    private fun getNowTime(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * Lazily builds the mode pop. Its listener ignores a tap on the mode already active. From mode
     * 1 or mode 0 it records the target, the current paper id and a confirm status, then asks
     * first; from any other mode it switches at once.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)

            modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {
                override fun mode(b: Byte) {
                    if (questionMode == b) {
                        return
                    }

                    wantGoMode = b

                    // Leaving mode 1 needs the paper submitted, so the confirm status is
                    // SWITCH_MODE, and confirming runs submitPaperApi.
                    if (questionMode == 1.toByte()) {
                        nowPaperId = mAdapter!!.getItem(index.toInt()).paperId

                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE

                        getDialog().setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")

                        getDialog().show()
                    } else if (questionMode == 0.toByte()) {
                        // Leaving mode 0 only saves history. SWITCH_MODE_FROM_PRACTICE makes the
                        // confirm branch call addHistoryRecordApi.
                        nowPaperId = mAdapter!!.getItem(index.toInt()).paperId

                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE

                        getDialog().setMessage("离开当前模式需要保存记录, 您确认切换么?")

                        getDialog().show()
                    } else {
                        // Modes other than 0 and 1 switch with no prompt, passing the question
                        // currently shown.
                        switchModeApi(b, mAdapter!!.getItem(index.toInt()).paperId)
                    }
                }
            })

        }

        return modelPop!!
    }



    override fun initLayout(): Int? {
        return R.layout.question_bank_answer_activity
    }

    /**
     * Called by onKeyDown for the back key as well as by the base class. Mode 0 asks before saving
     * history and leaving, mode 1 asks before submitting and leaving, and every other mode goes
     * straight back.
     */
    override fun onBack() {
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

    /**
     * Creates the share API handle that shareImg uses, finds the header, toolbar and list views,
     * and routes taps on the directory, card, collection, mode and more buttons to onClick. init
     * reads these fields, so they must be bound first.
     */
    override fun initView() {
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        tvTestName = findViewById<TextView>(R.id.tv_testName)
        tvIndex = findViewById(R.id.tv_index)
        tvQuestionCount = findViewById<TextView>(R.id.tv_questionCount)
        rvQuestion = findViewById<RecyclerView>(R.id.rv_question)

        llDirectory = findViewById<LinearLayout>(R.id.ll_directory)

        ivDirectory = findViewById<ImageView>(R.id.iv_directory)
        ivCard = findViewById<ImageView>(R.id.iv_card)
        ivCollection = findViewById<ImageView>(R.id.iv_collection)
        ivMode = findViewById<ImageView>(R.id.iv_mode)
        tvDirectory = findViewById<TextView>(R.id.tv_directory)
        tvCard = findViewById<TextView>(R.id.tv_card)
        tvCollection = findViewById<TextView>(R.id.tv_collection)
        tvMode = findViewById<TextView>(R.id.tv_mode)
        llMode = findViewById<LinearLayout>(R.id.ll_mode)
        iv_right= findViewById<ImageView>(R.id.iv_right)
        card= findViewById<LinearLayout>(R.id.ll_card)
        llDirectory!!.setOnClickListener(this)
        card.setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        llMode.setOnClickListener(this)
        iv_right.setOnClickListener(this)
    }





    /**
     * Back goes to onBack and is reported as handled; any other key, such as the volume, keeps
     * its default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        onBack()
        return true
    }

    /**
     * Tells the shared confirm dialog which action to run when it is confirmed. The values must
     * stay distinct, and 0 means nothing is pending. dialogConfirmStatus holds one of them and
     * picks what the shared prompt dialog does on confirm.
     */
    internal val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    internal val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    internal val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    internal val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    internal val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6
    /**
     * Starts at 0, meaning nothing is pending. It is never reset after a confirm, so the last
     * value stays, and the onSuccess of addHistoryRecordApi checks it to decide whether to close
     * the screen.
     */
    internal var dialogConfirmStatus = 0.toByte()

    /**
     * Read from the ERROR_COLLECTION extra, -1 when absent.
     */
    private var Collection_Error=-1

    /**
     * Set in initView. shareImg dereferences it with !!, so a share needs initView to have run.
     */
    private var api:IWXAPI?=null      //微信api
    /**
     * Holds the paper id of the question shown when a mode-switch prompt opened.
     */
    internal var nowPaperId: String? = null

    /**
     * Read at index by collectionApi when type is 3, so it must hold an entry for every position
     * the user can reach in that case.
     */
    private var ChapterIds = ArrayList<String>()

    /**
     * 试题类型
     */
    private val questionTypeName = arrayOf("【单项选择题】", "【多项选择题】", "【不定项选择题】", "【填空题】", "【简答题】", "【判断题】")
    private var questionids  = ArrayList<QuestionListBean>()

    /**
     * 自动进入下一题. 1 means on; initTestData reads the stored setting.
     */
    private var automaticNext: Byte = 1     //是否自动跳转下一题

    /**
     * Raised by one each time getQuestionofId inserts a fetched question.
     */
    private var questionTotalCount = 0

    /**
     * Shows the loading dialog, reads the intent extras and shared ids, and sets up the paged list
     * and its listeners. It then hides the toolbar buttons and hands the JSON extra to
     * initTestData, which fills the adapter and closes the dialog.
     */
    override fun init() {
        val context: Context = this
        ldialog = LoadingDialog(context)
        ldialog!!.show()
        this.type = this.intent.getIntExtra("TYPE", -1)
        beginTime = getNowTime()
        this.testName = this.intent.getStringExtra("TEST_NAME")
        this.chapterId = this.intent.getStringExtra("CHAPTER_ID")
        this.columnId = this.intent.getStringExtra("COLUMN_ID")
        this.courseName = this.intent.getStringExtra("COURSE_NAME")
        this.Collection_Error = this.intent.getIntExtra("ERROR_COLLECTION", -1)

        // The directory pop is only built when directoryData is non-empty and the DIRECTORY_JSON
        // extra is true. Otherwise directoryPop stays null.
        if (this.directoryData != null && this.directoryData!!.isNotEmpty() && this.intent.getBooleanExtra("DIRECTORY_JSON", false)) {
            this.directoryPop = QuestionBankDirectoryPop(context, directoryData, this.intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0), this.intent.getStringExtra("COURSE_NAME"))
            directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                override fun change(testName: String?, chapterId: String?, directoryJsonDefault: Int) {
                    this@QuestionHomeWorkAnswerActivity.directoryJsonDefault = directoryJsonDefault
                    this@QuestionHomeWorkAnswerActivity.testName = testName
                    tvTestName!!.text = testName
                    this@QuestionHomeWorkAnswerActivity.chapterId = chapterId
                }
            })
        }

        // This title is set from testName here, but it is replaced further down by the CHAPTERNAME
        // extra.
        tvTestName!!.text = testName

        // The course, homework, lecture and classroom ids come from shared PlayParameter fields,
        // not from the intent, so they must be set before this screen starts. Both log lines print
        // the same four values.
        CourseId = PlayParameter.CourseId
        homeworkid = PlayParameter.HomeWorkId
        LectureId = PlayParameter.LectureId
        ClassRoomId = PlayParameter.ClassRoomId
        Log.d("-------------", "\n$CourseId\n$homeworkid\n$LectureId\n$ClassRoomId")
        Log.e("-------------", "\n" + PlayParameter.CourseId + "\n" + PlayParameter.HomeWorkId + "\n" + PlayParameter.LectureId + "\n" + PlayParameter.ClassRoomId)

        //初始化控件
        saCard = SparseArray()
        // Set before initTestData builds any row, because every row copies fontSize when it is
        // created.
        fontSize = 50

        // A horizontal LinearLayoutManager with a PagerSnapHelper makes each swipe settle on
        // exactly one question page.
        rvQuestion!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvQuestion)
        // The default animator is a SimpleItemAnimator. Turning off its change animations stops
        // the frequent notifyItemChanged calls from cross-fading the page.
        val itemAnimator = rvQuestion!!.itemAnimator

        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mAdapter = QuestionBankAnswerAdapter(context, ArrayList())
        rvQuestion!!.adapter = mAdapter

        // Called by the adapter when a question is answered. It works out a correct flag and a
        // trimmed answer string, but only mode 0 goes on to addAnswerRecordApi, which updates the
        // rows and posts the record.
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                //获取当前题目答案
                val item = mAdapter!!.getItem(position.toInt())
                // Correctness is a substring test of the stored correct-answer string against the
                // user's answer. For example, correct "|A|C" and user "|A|C" gives 1.
                val isCorrect: Byte = if (item.correctAnswer.contains(item.userAnswer)) {
                    1 //答题正确
                } else {
                    0
                }

                //处理多选答案格式,为删除第一个字符C
                val reAnswer = if ((item.questionType.toInt() == 1 || item.questionType.toInt() == 2 || item.questionType.toInt() == 0 || item.questionType.toInt() == 5 || item.questionType.toInt() == 3)) {
                    // Question types 0, 1, 2, 3 and 5 drop the first character, e.g. "|A|B"
                    // becomes "A|B", the form the loaded answers are split from; an empty answer
                    // stays "" because substring(1) on an empty string would throw.
                    if (TextUtils.isEmpty(item.userAnswer)) "" else item.userAnswer.substring(1)
                } else {
                    item.userAnswer
                }

                //请求添加答题记录接口
                if (questionMode == 0.toByte()) addAnswerRecordApi(item.paperId, isCorrect, reAnswer, position)
            }
        })

        // Keeps index, and the page number in tvIndex, in step with the first visible page while
        // scrolling. Once scrolling stops, it refreshes that page and the collection icon.
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // index is 0-based while the label is 1-based: the third page gives index 2 and
                // shows "3".
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                index = manager!!.findFirstVisibleItemPosition().toShort()
                tvIndex.text = String.format("%d", index + 1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the scroll settles, an index equal to itemCount is pulled back one step, or
                // to 0, so the getItem call below stays inside the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index--
                        }
                    }
                    mAdapter!!.notifyItemChanged(index.toInt())
                    ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })

        // This screen hides the directory, mode and collection buttons and titles itself with the
        // practice-mode label.
        findViewById<LinearLayout>(R.id.ll_directory).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_mode).visibility = View.GONE
        setTitleText("练习模式")
        findViewById<LinearLayout>(R.id.ll_collection).visibility = View.GONE
        // Replaces the TEST_NAME title set earlier with the CHAPTERNAME extra.
        tvTestName!!.text = this.intent.getStringExtra("CHAPTERNAME")

        //根据传入的JSON加载题目
        var json = this.intent.getStringExtra("JSON")
        // The JSON extra is required: the !! throws if it is missing. Its contents become the
        // whole question list.
        this.initTestData(json!!)
    }


    /**
     * Same settle step as the scroll listener: it pulls an index equal to itemCount back into
     * range, refreshes the page and sets the collection icon. Any exception, such as on an empty
     * adapter, is swallowed.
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
            if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
            } else {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_normal)
            }
        } catch (e: Exception) {

        }
    }

    // Turns the JSON answer data into the question list, fills the answer cards by type,
    // then sets the title and the count and hides the loading dialog.
    private fun InitListQuestion(json: String) {
        // Forces mode 0 before any bean is built, since every bean and row choice below reads
        // questionMode.
        questionMode = 0
        // The TYPET extra: when true, every question starts unsubmitted so it can be redone.
        val tOpenFlag = intent.getBooleanExtra("TYPET", false)
        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE

        card!!.visibility = View.GONE
        //初始化缓存的自动跳转状态
        automaticNext = SpTool.getAutomaticStatus().toByte();

        // Loads the stored auto-advance setting into automaticNext and passes it to the settings
        // pop so the pop shows the same state.
        getSetPop().setAutomaticJump(automaticNext)
        //解析数据
        val jsonArr = JSONArray(json);
        // itemCount is the last index, not the size. The loop runs 0..itemCount inclusive, and the
        // count label shows itemCount + 1: for three questions the loop covers 0, 1 and 2.
        val itemCount = jsonArr.length() - 1
        val datas = ArrayList<QuestionBankAnswerBean>()

        for (i in 0..itemCount) {
            try {
                val itemObj = jsonArr.getJSONObject(i)
                // The chapter id is taken only from the first question. A missing key throws here
                // and skips that question through the outer catch.
                if (i == 0) {
                    chapterId = jsonArr.getJSONObject(0).getString("chapterId")
                }

                // A missing or malformed questionType object leaves the type at 0, so such a
                // question is drawn as single choice.
                var questionType: Byte = 0
                try {
                    questionType = itemObj.getJSONObject("questionType").getInt("type").toByte()
                } catch (e: Exception) {
                }

                val answer = itemObj.getString("userAnswer")
                val testBean = QuestionBankAnswerBean()
                testBean.questionMode = questionMode
                testBean.analysis = itemObj.getString("analysis")
                testBean.questionType = questionType
                testBean.fraction = 1
                testBean.paperId = itemObj.getString("id")
                // The JSON collectFlag 1 maps to 127 and any other value to -128. These two byte
                // values are the flag values this file writes and passes to CodeConstant.isTrue.
                testBean.collectionFlag =
                    (if (itemObj.getInt("collectFlag").toByte() == 1.toByte()) 127 else -128)
                if (i == 0 && CodeConstant.isTrue(testBean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }

                testBean.userAnswer = answer
                // With TYPET set, every question starts with submitStatus -128, the same value a
                // non-empty stored answer gets in the other branch.
                if (tOpenFlag) {
                    testBean.submitStatus = -128
                } else {
                    testBean.submitStatus = 127
                    if (!TextUtils.isEmpty(answer)) {
                        testBean.submitStatus = -128
                    }
                }

                val items = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                var questionBankItem: QuestionBankAnswerBean.QuestionBankItem

                var questionBankAnswerCardBean: QuestionBankAnswerCardBean;


                //题目类型
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                // The header row's name is questionTypeName[type]. A type outside 0..5 throws
                // here, and the outer catch drops the whole question.
                questionBankItem.viewType = 1
                questionBankItem.fontSize = fontSize
                questionBankItem.name = questionTypeName[questionType.toInt()]
                items.add(questionBankItem)
                //题目题干
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                questionBankItem.viewType = 2
                questionBankItem.name = itemObj.getString("stem")
                questionBankItem.questionType = questionType
                questionBankItem.fontSize = fontSize
                items.add(questionBankItem)

                //开始保存题目进答题卡，在CardItem数据中，若果题型不存在为类型，要先创建一个类型的空List
                if (saCard!!.get(questionType.toInt()) == null) {
                    //创建空CardView
                    val itemList = ArrayList<QuestionBankAnswerCardBean>()
                    // The first card of each type is a header with viewType -128, named after the
                    // type, so every group in saCard starts with its title.
                    val cardBean = QuestionBankAnswerCardBean();
                    cardBean.viewType = -128;
                    cardBean.name = questionTypeName[questionType.toInt()]
                    itemList.add(cardBean);

                    saCard!!.put(questionType.toInt(), itemList);

                }
                //开始创建一个简单的CardItem,插入到对应类型的List
                questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                // One card per question, with viewType 127. Its submitStatus mirrors the bean's,
                // and questionPos is the JSON index, which the card pop's click uses as the scroll
                // target.
                questionBankAnswerCardBean.viewType = 127;
                questionBankAnswerCardBean.fraction = testBean.fraction;
                questionBankAnswerCardBean.submitStatus =
                    if (CodeConstant.isTrue(testBean.submitStatus)) 127 else -128;
                questionBankAnswerCardBean.questionPos = i.toShort();

                //正确答案
                val correctAnswer = StringBuilder()
                // answerList is required for every type. Without it, getJSONArray throws and the
                // question is skipped.
                val answerList = itemObj.getJSONArray("answerList")
                if (questionMode.toInt() == 0) {
                    // Types 0, 1 and 2 are choice questions: one viewType 3 row per option, with
                    // the correct letters collected into correctAnswer.
                    if (questionType == 0.toByte() || questionType == 1.toByte() || questionType == 2.toByte()) {
                        val answerCount = answerList.length()
                        var k = 0
                        while (k < answerCount) {
                            val ansItem = answerList.getJSONObject(k)
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 3
                            questionBankItem.name = ansItem.getString("option")
                            questionBankItem.content = ansItem.getString("content")
                            questionBankItem.rightFlag = ansItem.getInt("rightFlag").toByte()
                            // An option counts as checked when the stored answer contains its
                            // letter. For example, answer "|A|C" checks A and C but not B.
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            questionBankItem.fontSize = fontSize
                            // For a submitted question, a chosen right option is 3 and a chosen
                            // wrong one is 5. An unchosen right option is 3 for single choice and
                            // 4 for multi. Anything else, including every option of an unsubmitted
                            // question, is 1.
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        if (questionType == 0.toByte()) {
                                            questionBankItem.choiceStatus = 0x0003
                                        } else {
                                            questionBankItem.choiceStatus = 0x0004
                                        }
                                    } else {
                                        questionBankItem.choiceStatus = 0x0001
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0001
                            }
                            items.add(questionBankItem)
                            // Correct options append "|" and their letter. Options A, B and C with
                            // A and C right give "|A|C"; the letter displayed later drops the
                            // pipes, giving "AC".
                            if (questionBankItem.rightFlag.toInt() == 1) {
                                correctAnswer.append("|")
                                correctAnswer.append(questionBankItem.name)
                            }
                            k++
                        }
                        // Submitted questions get the result block: title (6), correct answer (7),
                        // user answer (8) and analysis (9). A viewType 15 row follows when the
                        // analysis is empty.
                        if (CodeConstant.isTrue(testBean.submitStatus)) {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            questionBankItem.name = correctAnswer.toString().replace("|", "")
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name = answer.replace("|", "")
                            myAnswerQuestionBean.fontSize = fontSize
                            // The user answer is marked right only on an exact match once pipes
                            // are removed: "AC" against "AC" gives 127, and "A" against "AC" gives
                            // -128.
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        } else {
                            // Only multi and indefinite choice get the viewType 4 submit row.
                            // Single choice has none.
                            if (questionType == 1.toByte() || questionType == 2.toByte()) {
                                //选择练题模式中，未提交答案直接加一个对钩按钮
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 4
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }
                    } else if (questionType == 3.toByte()) {
                        //答案样式
                        val answer2 = answer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // Fill-in questions get one position row (11) and one input row (10) per
                        // blank. The row's blankPosition is the blank's index, starting at 0.
                        val size = answerList.length()
                        for (j in 0 until size) {
                            val ansItem = answerList.getJSONObject(j)
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 11
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //创建回答Item
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 10
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            // After submission the input is disabled (-128) and shows the user's
                            // part for that blank, or "" when the answer has fewer parts than
                            // there are blanks.
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                questionBankItem.enable = -128
                                //填空题回答设置该空的答案
                                questionBankItem.content = if (j < answer2.size) answer2[j] else ""
                            } else {
                                questionBankItem.enable = 127
                                questionBankItem.content = ""
                            }
                            items.add(questionBankItem)
                            // Each blank's correct text is appended after a "|", so two blanks x
                            // and y give "|x|y".
                            correctAnswer.append("|")
                            correctAnswer.append(ansItem.getString("content"))
                        }

                        // Unsubmitted fill-in questions get the submit row; submitted ones get the
                        // result block.
                        if (!CodeConstant.isTrue(testBean.submitStatus)) {
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 4
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                        } else {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案以"|"开头，拆分后第一项为空
                            val correctParts = correctAnswer.toString().split("\\|".toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val myAnswerBuilder = StringBuilder()
                            val correctBuilder = StringBuilder()
                            // Starting at 1 skips the empty first part. "|x|y" splits into ["",
                            // "x", "y"], giving "第1空（x）第2空（y）". User part k-1 lines up with blank
                            // k, so answer "a|b" gives "第1空（a）第2空（b）".
                            for (k in 1 until correctParts.size) {
                                correctBuilder.append("第")
                                correctBuilder.append(k)
                                correctBuilder.append("空（")
                                correctBuilder.append(correctParts[k])
                                correctBuilder.append("）")
                                myAnswerBuilder.append("第")
                                myAnswerBuilder.append(k)
                                myAnswerBuilder.append("空（")
                                myAnswerBuilder.append(answer2.getOrElse(k - 1) { "" })
                                myAnswerBuilder.append("）")
                            }
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            questionBankItem.name = correctBuilder.toString()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name = myAnswerBuilder.toString()
                            myAnswerQuestionBean.fontSize = fontSize
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    } else if (questionType == 4.toByte()) {
                        // Short-answer questions, type 4: one number row (12) and one input row
                        // (13) per answerList entry.
                        val myAnswer = answer


                        //答案样式
                        val size = answerList.length()
                        for (j in 0 until size) {
                            val ansItem = answerList.getJSONObject(j)
                            //题号
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 12
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //作答
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 13
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            // Every input row of the question is prefilled with the whole stored
                            // answer, not a split part.
                            questionBankItem.content = myAnswer
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                questionBankItem.enable = -128
                            } else {
                                questionBankItem.enable = 127
                            }
                            items.add(questionBankItem)
                            correctAnswer.append("|")
                            correctAnswer.append(ansItem.getString("content"))
                        }

                        if (!CodeConstant.isTrue(testBean.submitStatus)) {
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 4
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                        } else {
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    } else if (questionType == 5.toByte()) {
                        // Judgement questions, type 5: each answerList entry adds a "正确" row named
                        // "1" and a "错误" row named "0".
                        val count =
                            jsonArr.getJSONObject(i).getJSONArray("answerList").length()
                        for (j in 0 until count) {
                            val answerItem = answerList.getJSONObject(j)
                            // rightFlag 1 marks the statement true. It is compared as text against
                            // each row's name.
                            val isCorrect = answerItem.getInt("rightFlag").toByte()

                            //正确答案
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 14
                            questionBankItem.fontSize = fontSize
                            questionBankItem.content = "正确"
                            questionBankItem.name = "1"
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    // A row whose name contains the rightFlag text is the correct
                                    // one and gets 3 whether or not it is chosen. A chosen wrong
                                    // row gets 5, and the rest get 6, which is also the value for
                                    // every unsubmitted row.
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0006
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0006
                            }
                            items.add(questionBankItem)

                            //错误答案
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 14
                            questionBankItem.fontSize = fontSize
                            questionBankItem.content = "错误"
                            questionBankItem.name = "0"
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0006
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0006
                            }
                            items.add(questionBankItem)

                            correctAnswer.append("|")
                            // Appends the raw rightFlag, so an entry with rightFlag 1 leaves "|1",
                            // which the result row below shows as "正确".
                            correctAnswer.append(answerItem.getString("rightFlag"))
                        }

                        if (CodeConstant.isTrue(testBean.submitStatus)) {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            // The correct label is "正确" when any "1" appears in correctAnswer. The
                            // user label likewise checks the stored answer for "1".
                            questionBankItem.name =
                                if (correctAnswer.toString().contains("1")) "正确" else "错误"
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name =
                                if (answer.contains("1")) "正确" else "错误"
                            myAnswerQuestionBean.fontSize = fontSize
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    }
                }
                // The collected correct answer is stored on the bean. Both the adapter's answer
                // callback and setAnswerSuccess read it later.
                testBean.correctAnswer = correctAnswer.toString();
                // In mode 0 the card's answerStatus is 3 for a right submitted answer, 2 for a
                // wrong one and 1 when unsubmitted. Other modes leave it at 1.
                if (testBean.questionMode.toInt() == 0) {
                    //填入答题卡作答状况，1：未提交，2：错误，3：正确
                    if (CodeConstant.isTrue(testBean.submitStatus)) {
                        if (testBean.isCorrect) {
                            questionBankAnswerCardBean.answerStatus = 0x0003;
                        } else {
                            questionBankAnswerCardBean.answerStatus = 0x0002;
                        }
                    } else {
                        questionBankAnswerCardBean.answerStatus = 0x0001;
                    }
                    //填入答题卡正确状况，
                    questionBankAnswerCardBean.correct =
                        (if (testBean.isCorrect) 127 else -128);
                } else {
                    questionBankAnswerCardBean.answerStatus = 0x0001;
                }
                //将cardItem按照类型保存进入SA
                saCard!!.get(questionType.toInt()).add(questionBankAnswerCardBean);


                //开始创建底部栏
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                // The viewType 5 bottom row is always added last. setAnswerSuccess relies on this
                // and inserts its rows at size - 1.
                questionBankItem.viewType = 5
                items.add(questionBankItem)
                //结束，存储进testBean
                testBean.questionItems = (items)

                datas.add(testBean)
            } catch (e: Exception) {
                // A question that fails to parse is only logged and left out. Later questions
                // still load, so adapter positions can shift below the JSON indexes.
                Log.d("ErrorQuestion", "${i.toString()}题解析问题");
            }

        }


        // Replaces the adapter data in one go. The count label shows the JSON length, whether or
        // not every question parsed.
        mAdapter!!.setNewData(datas)
        if (tOpenFlag) {
            setTitleText("试题重做")
        } else {
            setTitleText("试题回顾")
        }
        tvQuestionCount!!.setText((itemCount + 1).toString())
        setTitleText("")
        ldialog!!.cancel()
    }


    /**
     * Handles the toolbar taps. Collection toggles the current question locally and posts it,
     * tv_card submits in mode 1 or opens the directory in modes 0 and 2, and iv_right opens the
     * more-actions pop.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_card -> {
                // Shows the answer card at the bottom and dims the window behind it.
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
            }
            R.id.iv_collection -> { // 收藏
                // Flips the question at index: 127 sends collectType 0, and anything else sends 1.
                // The local flag, icon and toast change right away, without waiting for the reply.
                // For example, a collected question becomes -128 and shows "取消收藏成功".
                val item = mAdapter!!.getItem(index!!.toInt())
                val collectionType: Byte = (if (!CodeConstant.isTrue(item.collectionFlag)) 1 else 0).toByte()
                val id = item.paperId
                collectionApi(collectionType, id!!, index)
                mAdapter!!.getItem(index!!.toInt()).collectionFlag = if (collectionType.toInt() == 1) 127.toByte() else (-128).toByte()
                ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(index!!.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                Toast.makeText(
                    this@QuestionHomeWorkAnswerActivity,
                    (if (CodeConstant.isTrue(mAdapter!!.getItem(index!!.toInt()).collectionFlag)) "收藏" else "取消收藏") + "成功",
                    Toast.LENGTH_SHORT
                ).show()
            }
            R.id.tv_module -> { // 模式选择
                    // Opens the mode pop, creating it the first time.
                    getModePop()
                        .showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            }
            R.id.tv_card -> { // 题目列表/答题卡
                try {
                    // In mode 1 the unsubmitted questions are counted first. A non-zero count asks
                    // for confirmation with the number in the message; otherwise the paper is
                    // submitted at once under the loading dialog.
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
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                        if (unCompleteCount > 0) {
                            getDialog().setMessage("您还有" + unCompleteCount + "道题未完成, 您确认交卷么?")
                            getDialog().show()
                        } else {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    } else if (questionMode.toInt() == 0 || questionMode.toInt() == 2) { // 顺序/背题目录
                        // Modes 0 and 2 open the directory pop when one exists; otherwise a
                        // snackbar says there is no directory.
                        if (directoryPop != null) {
                            directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        } else {
                            showSnackBar(tvCard!!, "暂无相关的目录")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the branch, such as an adapter call on an empty list, ends
                    // in a toast.
                    ToastTool.show("数据获取失败，请退出重试")
                }
            }
            R.id.iv_right -> {

                // Opens the more-actions pop under the button, shifted 45 dp to the left, after
                // converting to pixels.
                getRightPop().showAsDropDown(iv_right, -DensityTool.dip2px(this, 45f), 0)

            }
            else -> {
            }
        }
    }

    /**
     * Disposes any running tick and zeroes timer, then, only in mode 1, starts a one-second
     * interval whose ticks run on the main thread and update the title.
     */
    private fun refreshTimer() {
        timeDisposable?.run {
            if (!isDisposed) {
                dispose()
                timeDisposable = null
                timer = 0
            }
        }
        if (questionMode.toInt() == 1) {
            timeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe { timer = 0 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val decimalFormat = DecimalFormat("00")
                    timer++
                    if (questionMode.toInt() == 1) { // 考试
                        // Splits the elapsed seconds into hours, minutes and seconds by
                        // rounding-down division. timer 3725 gives 1, 2 and 5, shown as
                        // "01:02:05".
                        val tempTimer = BigDecimal(timer.toInt())
                        val hour = tempTimer.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).toByte()
                        val minute = tempTimer.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).toByte()
                        val second = tempTimer.remainder(BigDecimal(60)).toByte()
                        setTitleText(decimalFormat.format(hour.toLong()) + ":" + decimalFormat.format(minute.toLong()) + ":" + decimalFormat.format(second.toLong()))
                    } else {
                        // If the mode is no longer 1 when a tick arrives, the tick stops itself
                        // and resets the title for the new mode.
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
                        // At 7200 ticks, two hours, the tick is stopped, the title pinned to
                        // "02:00:00" and the paper submitted with the SCORING status.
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
        // Posts the question's ids to fetch its detail, with a loading dialog through
        // StringDialogCallback. On a 200 reply the first question of the first paper is inserted
        // right after pos. A JSON build failure shows a toast and closes the screen.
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
                                // Throws if paperList or questionList is null or empty. The catch
                                // below turns that into the failure toast.
                                val item1 = temp.paperList!![0].questionList!![0]
                                // Inserting at pos + 1 places the fetched question straight after
                                // the one at pos, and every later position moves up by one.
                                mAdapter!!.addItem((pos + 1).toShort().toInt(), item1)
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

    /**
     * 处理数据
     */
    private fun initTestData(result: String) {
        //根据不同作答模式转换试题
        //移除原有试题
        saCard!!.clear()
        //初始化缓存的自动跳转状态, as the settings pop shows it
        automaticNext = SpTool.getAutomaticStatus().toByte()

        // Beans are collected here and only handed to the adapter after the loop, so a partly
        // parsed list is never shown.
        val tmpQuestionBankBeens = ArrayList<QuestionBankAnswerBean>()

        // Parses the whole string as a JSON array through the tracing wrapper. Invalid JSON throws
        // here, before any question is read.
        val array = NBSJSONArrayInstrumentation.init(result)

        val length = array.length()

        // Every load starts on the first question, with the page label at "1".
        index = 0
        tvIndex!!.text = String.format("%d", index + 1)

        // The count label shows the raw array length, set before parsing, so questions dropped by
        // the catch still count.
        tvQuestionCount!!.text = length.toString()

        // Each question is parsed inside its own try, so one bad entry is logged and skipped while
        // the rest still load.
        for (i in 0..length - 1) {
            try {
                val questions = array.getJSONObject(i)

                var type: Byte = 0

                try {
                    // A missing questionType leaves the type at 0, single choice. A type above 5
                    // fails later, at the questionTypeName lookup.
                    type = questions.getJSONObject("questionType").getInt("type").toByte()
                } catch (ignored: Exception) {
                }

                // A missing userAnswer key throws and skips the question. A present but empty one
                // is normalised to "".
                var userAnswer = questions.getString("userAnswer")
                if (TextUtils.isEmpty(userAnswer)) {
                    userAnswer = ""
                }

                val questionBankAnswerBean = QuestionBankAnswerBean()
                questionBankAnswerBean.questionMode = questionMode
                questionBankAnswerBean.analysis = questions.optString("analysis")
                questionBankAnswerBean.questionType = type
                questionBankAnswerBean.fraction = 1
                questionBankAnswerBean.paperId = questions.getString("id")

                try {
                    if (questions.opt("collectFlag") != null)
                        questions.optInt("collectFlag").toByte()

                } catch (ignored: Exception) {
                }

                questionBankAnswerBean.collectionFlag = -128

                if (i == 0 && CodeConstant.isTrue(questionBankAnswerBean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }

                questionBankAnswerBean.userAnswer = userAnswer
                // Here, a non-empty stored answer marks the question as submitted (127), which
                // decides between the input rows and the result block below.
                if (!TextUtils.isEmpty(userAnswer)) {
                    questionBankAnswerBean.submitStatus = 127
                } else {
                    questionBankAnswerBean.submitStatus = -128
                }

                val questionBankItems = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()

                run {
                    //第一条：问题类型 单选题
                    val item = QuestionBankAnswerBean.QuestionBankItem()
                    item.viewType = 1
                    item.fontSize = fontSize
                    item.name = questionTypeName[type.toInt()]

                    questionBankItems.add(item)
                }

                //题目内容
                val item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 2
                //题目内容
                item.name = questions.getString("stem")
                //题目类型
                item.questionType = type
                item.fontSize = fontSize
                questionBankItems.add(item)

                //一个类型对应一个list
                if (saCard!![type.toInt()] == null) {
                    // The first question of a type creates that type's list with a header card
                    // (viewType -128). Later questions of the same type only add their own card.
                    val questionBankAnswerCardBeens = ArrayList<QuestionBankAnswerCardBean>()

                    val questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                    questionBankAnswerCardBean.viewType = -128
                    questionBankAnswerCardBean.name = questionTypeName[type.toInt()]
                    questionBankAnswerCardBeens.add(questionBankAnswerCardBean)

                    saCard!!.put(type.toInt(), questionBankAnswerCardBeens)
                }

                //答题卡
                val cardBean = QuestionBankAnswerCardBean()
                // The card mirrors the bean's submitted state, and questionPos keeps the JSON
                // index for the card pop's scroll.
                cardBean.viewType = 127
                cardBean.fraction = questionBankAnswerBean.fraction
                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                    cardBean.submitStatus = 127
                } else {
                    cardBean.submitStatus = -128
                }

                //中题目位置
                cardBean.questionPos = i.toShort()

                //正确答案
                val correctAnswer = StringBuilder()
                // Without answerList the question is skipped through the catch. Row building only
                // runs in mode 0, the mode this screen starts in.
                val answerList = questions.getJSONArray("answerList")
                run {
                    //选择题 -- 单选、多选、不定项选择
                    if (questionMode.toInt() == 0) {
                        // Choice types get one option row each, and correctAnswer collects the
                        // right letters after pipes. Options A and C right give "|A|C".
                        if (type.toInt() == 0 || type.toInt() == 1 || type.toInt() == 2) {
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                val item1 = QuestionBankAnswerBean.QuestionBankItem()
                                item1.viewType = 3
                                item1.name = answer.getString("option")
                                //选项内容
                                item1.content = answer.getString("content")

                                //是否正确 rightFlag 1--正确
                                item1.rightFlag = answer.getInt("rightFlag").toByte()

                                //用户选中此选项
                                item1.checked = (if (userAnswer.contains(item1.name)) 127 else -128).toByte()

                                item1.fontSize = fontSize
                                // Submitted options use the same states as the card: 3 right and
                                // chosen, 5 wrong and chosen, 4 right but missed in multi choice,
                                // 3 for the right option in single choice, and 1 otherwise.
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item1.checked)) {        //用户选中此选项
                                        if (item1.rightFlag.toInt() == 1) {
                                            item1.choiceStatus = 3
                                        } else {
                                            item1.choiceStatus = 5
                                        }
                                    } else { //用户未选中此选项
                                        if (item1.rightFlag.toInt() == 1) {
                                            if (type.toInt() == 0) {
                                                item1.choiceStatus = 3
                                            } else {
                                                item1.choiceStatus = 4
                                            }
                                        } else {
                                            item1.choiceStatus = 1
                                        }
                                    }
                                } else {
                                    item1.choiceStatus = 1
                                }
                                questionBankItems.add(item1)

                                if (item1.rightFlag.toInt() == 1) {
                                    correctAnswer.append("|").append(item1.name)
                                }
                            }

                            // Unsubmitted questions: only multi and indefinite choice get the
                            // submit row (4), since single choice is answered by tapping an
                            // option.
                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                val item2: QuestionBankAnswerBean.QuestionBankItem
                                if (type.toInt() == 1 || type.toInt() == 2) {
                                    //提交答案
                                    item2 = QuestionBankAnswerBean.QuestionBankItem()
                                    item2.viewType = 4
                                    item2.fontSize = fontSize
                                    questionBankItems.add(item2)
                                }
                            } else {
                                //正确答案、你的答案、解析
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 6
                                questionBankItems.add(item2)

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                // Pipes are removed for display, so "|A|C" shows as "AC", and the
                                // user answer is marked right only on an exact match.
                                item3.name = correctAnswer.toString().replace("|", "")
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                item4.name = userAnswer.replace("|", "")
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //填空题
                        } else if (type.toInt() == 3) {
                            // The "|" must be escaped because split takes a regex. dropLastWhile
                            // removes trailing empties, so "x|y|" gives [x, y] and an empty answer
                            // gives an empty array; a missing part shows as an empty blank.
                            val options = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Fill-in: one position row and one input row per blank. Blank j is
                            // disabled and prefilled with the user's part j only after submission.
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                //填空
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 11
                                item2.blankPosition = j.toByte()
                                val finalJ = item2.blankPosition
                                item2.fontSize = fontSize
                                questionBankItems.add(item2)

                                //填空答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 10
                                item4.blankPosition = finalJ
                                item4.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) -128 else 127).toByte()
                                item4.fontSize = fontSize
                                // Blank j shows the user's part j.
                                item4.content = if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) options.getOrElse(j) { "" } else ""
                                questionBankItems.add(item4)

                                // Each blank's correct text goes after a "|", so correctAnswer
                                // starts with a pipe, and its first split part is empty.
                                correctAnswer.append("|").append(answer.getString("content"))
                            }

                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //提交答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 4
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                            } else {
                                //正确答案、你的答案、解析
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //获取正确答案
                                val correctOptions = correctAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val yourAnswer = StringBuilder()
                                val correctText = StringBuilder()
                                for (j in 1 until correctOptions.size) {
                                    correctText.append("第").append(j).append("空").append("（").append(correctOptions[j]).append("）")

                                    // options[j - 1] lines the user's blank j up with
                                    // correctOptions[j]; missing answers show as empty brackets.
                                    yourAnswer.append("第").append(j).append("空").append("（").append(options.getOrElse(j - 1) { "" }).append("）")
                                }

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                item3.name = correctText.toString()
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                item4.name = yourAnswer.toString()
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //问答题
                        } else if (type.toInt() == 4) {
                            // Short answer: one number row and one input row per answerList entry.
                            // Each input starts with the whole user answer and is disabled after
                            // submission.
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                //问答题输入、正确答案
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 12
                                item2.blankPosition = j.toByte()
                                item2.fontSize = fontSize
                                questionBankItems.add(item2)

                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 13
                                item4.blankPosition = item2.blankPosition
                                item4.fontSize = fontSize
                                item4.content = userAnswer
                                item4.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) -128 else 127).toByte()

                                questionBankItems.add(item4)

                                correctAnswer.append("|").append(answer.getString("content"))
                            }

                            // Short-answer results show only the title and the analysis rows. No
                            // correct or user answer row is built for this type.
                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //提交答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 4
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                            } else {
                                //标题
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //判断题
                        } else if (type.toInt() == 5) {
                            // Judgement: each answerList entry gives a "1" row for true and a "0"
                            // row for false, and the rightFlag text decides which row is correct.
                            array.getJSONObject(i).getJSONArray("answerList")
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)
                                val rightFlag = answer.getInt("rightFlag").toByte()

                                //选项：正确
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 14
                                item2.content = "正确"
                                item2.name = "1"
                                item2.fontSize = fontSize
                                // A row is checked when the user answer contains its name. Answer
                                // "1" checks the "正确" row and leaves the "错误" row unchecked.
                                item2.checked = (if (userAnswer.contains(item2.name)) 127 else -128).toByte()
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item2.checked)) {
                                        if (item2.name.contains(rightFlag.toString())) {
                                            item2.choiceStatus = 3
                                        } else {
                                            item2.choiceStatus = 5
                                        }
                                    } else {
                                        if (item2.name.contains(rightFlag.toString())) {
                                            item2.choiceStatus = 3
                                        } else {
                                            item2.choiceStatus = 6
                                        }
                                    }
                                } else {
                                    item2.choiceStatus = 6
                                }
                                questionBankItems.add(item2)

                                //选项：错误
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 14
                                item3.fontSize = fontSize
                                item3.content = "错误"
                                item3.name = "0"
                                item3.checked = (if (userAnswer.contains(item3.name)) 127 else -128).toByte()
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item3.checked)) {
                                        if (item3.name.contains(rightFlag.toString())) {
                                            item3.choiceStatus = 3
                                        } else {
                                            item3.choiceStatus = 5
                                        }
                                    } else {
                                        if (item3.name.contains(rightFlag.toString())) {
                                            item3.choiceStatus = 3
                                        } else {
                                            item3.choiceStatus = 6
                                        }
                                    }
                                } else {
                                    item3.choiceStatus = 6
                                }
                                questionBankItems.add(item3)

                                // correctAnswer collects the raw rightFlag values, so any "1" in
                                // it makes the correct label "正确".
                                correctAnswer.append("|").append(answer.getString("rightFlag"))
                            }

                            if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //正确答案、你的答案、解析
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                item3.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                item4.name = if (userAnswer.contains("1")) "正确" else "错误"
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }
                        }
                    }
                }

                // Both the adapter's answer check and setAnswerSuccess read this string later, so
                // it must keep the pipe-separated form.
                questionBankAnswerBean.correctAnswer = correctAnswer.toString()
                // The card answerStatus is 1 when unsubmitted or outside mode 0, 2 for a wrong
                // answer and 3 for a right one. The correct flag is set only in mode 0.
                if (questionBankAnswerBean.questionMode.toInt() != 0) {
                    //答案状态
                    cardBean.answerStatus = 1
                } else {
                    //答题模式
                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                        if (questionBankAnswerBean.isCorrect) {
                            //正确
                            cardBean.answerStatus = 3
                        } else {
                            //错误
                            cardBean.answerStatus = 2
                        }
                    } else {
                        //答案状态
                        cardBean.answerStatus = 1
                    }

                    //正确
                    cardBean.correct = (if (questionBankAnswerBean.isCorrect) 127 else -128).toByte()
                }
                // The type's list exists by now, since it was created above when missing. The card
                // joins it after the header and after earlier questions of that type.
                saCard!![type.toInt()].add(cardBean)

                val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                // The bottom row (5) goes last, so later inserts at size - 1 keep it at the end.
                analysisItem.viewType = 5
                questionBankItems.add(analysisItem)

                questionBankAnswerBean.questionItems = questionBankItems
                tmpQuestionBankBeens.add(questionBankAnswerBean)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", "${i}题解析问题\n$e")
            }

        }

        // With no parsable question the screen shows a toast and closes. Otherwise the adapter,
        // the first page and the answer card are filled.
        if (tmpQuestionBankBeens.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            // The adapter gets the new list, and the list jumps to index, which is 0 after this
            // reload.
            mAdapter!!.setNewData(tmpQuestionBankBeens)

            //更新viewpager
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())
            if (mAdapter!!.getItem(index.toInt()).collectionFlag == 1.toByte()) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag))
                    R.mipmap.ic_question_bank_collection_check
                else
                    R.mipmap.ic_question_bank_collection_normal)
            }

            //答案卡
            val questionBankAnswerCardBeans = ArrayList<QuestionBankAnswerCardBean>()
            //根据key进行排序
            val keys = ArrayList<Byte>()
            // SparseArray iteration order is not used as-is. The type keys are copied and sorted
            // so the card groups appear by type number.
            for (i in 0..saCard!!.size() - 1) {
                keys.add(saCard!!.keyAt(i).toByte())
            }
            // Sorting gives type order: types met as 5, 0, 3 end up as 0, 3, 5, each group's
            // header card first.
            keys.sort()

            for (key in keys) {
                questionBankAnswerCardBeans.addAll(saCard!!.get(key.toInt()))
            }

            //显示答案卡列表
            getCardPop().setNewData(questionBankAnswerCardBeans)

            //只有答题模式才有清除
            getCardPop().setShowClear((if (questionMode.toInt() == 0) 1 else 0).toByte())
        }

        //取消dialog
        ldialog!!.cancel()

    }

    /**
     * Lazily builds the settings pop. Status 1 or 2 is the auto-advance choice, stored in
     * automaticNext and persisted; only 1 makes setAnswerSuccess move on. Any other status is
     * taken as the new font size.
     */
    private fun getSetPop(): QuestionBankAnswerSetPop {
        if (setPop == null) {
            setPop = QuestionBankAnswerSetPop(this)
            setPop!!.setOnQuestionBankAnswerListener { status: Byte ->
                if (status == 1.toByte() || status == 2.toByte()) {
                    automaticNext = status
                    SpTool.saveAutomaticStatus(automaticNext)
                } else {
                    fontSize = status
                    setFontSize()
                }

            }
        }
        return setPop!!
    }

    /**
     * Writes fontSize into every row of every loaded question, then redraws the whole list,
     * because each row keeps its own copy.
     */
    private fun setFontSize() {
        for (i in 0 until mAdapter!!.itemCount) {
            for (item in mAdapter!!.getItem(i).questionItems) {
                item.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * The single confirm handler: each dialogConfirmStatus value maps to one action. 0, or any
     * value without a branch, does nothing on confirm.
     */
    private fun getDialog(): PromptNormalDialog {
        if (dialog == null) {
            dialog = PromptNormalDialog(this)
            dialog!!.setOnConfirmListener {
                if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                    ldialog!!.show()
                    submitPaperApi()
                    ldialog!!.cancel()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {
                    // Saves history for the question shown. The request's success then closes the
                    // screen, because the status is still SWITCH_EXIT. A synchronous failure shows
                    // a toast and closes at once.
                    try {
                        addHistoryRecordApi(mAdapter!!.getItem(index.toInt()).paperId!!)
                    } catch (e: Exception) {
                        ToastTool.show("保存失败")
                        finish()
                    }
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {
                    // Submit-and-exit sends the paper, then closes without waiting for the reply.
                    ldialog!!.show()
                    submitPaperApi()
                    closeActivity()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                    // Saving from mode 0 before a switch. The loading dialog shows here, and the
                    // success handler of addHistoryRecordApi does not close the screen for this
                    // status.
                    ldialog!!.show()
                    try {
                        val obj = mAdapter!!.getItem(index.toInt())
                        addHistoryRecordApi(obj.paperId!!)
                    } catch (e: Exception) {
                        ToastTool.show("保存失败")
                        finish()
                    }
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT) {
                    // Clear history sends the request for the question shown and hides the loading
                    // dialog straight after sending, not on reply.
                    ldialog!!.show()
                    val obj = mAdapter!!.getItem(index.toInt())
                    clearHistoryRecord(obj.paperId!!)
                    ldialog!!.cancel()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SCORING) {
                    // Scoring submits and leaves the loading dialog to the submit callback.
                    ldialog!!.show()
                    submitPaperApi()
                }
            }
        }
        return dialog!!
    }

    /**
     * Lazily builds the answer card pop with an empty list, which initTestData fills later. A card
     * tap scrolls to its question and refreshes the page and the collection icon.
     */
    private fun getCardPop(): QuestionBankAnswerCardPop {
        if (cardPop == null) {
            cardPop = QuestionBankAnswerCardPop(this, ArrayList<QuestionBankAnswerCardBean>())
            // position is the card's questionPos, the JSON index of the question.
            cardPop!!.setOnCardClickListener { position: Short ->
                rvQuestion!!.scrollToPosition(position.toInt())
                mAdapter!!.notifyItemChanged(position.toInt())
                ChangeState()
            }

            // Clearing history is only offered in mode 0, and goes through the confirm dialog with
            // the CLEAR_HISTORY_EXIT status.
            cardPop!!.setOnClearHistoryClickListener {
                if (questionMode == 0.toByte()) {
                    dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                    getDialog().setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                    getDialog().show()
                    ChangeState()
                }
            }
        }
        return cardPop!!
    }


    /*收藏接口*/
    internal fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        // Posts the collect or uncollect request with the shared ids and the question id. The
        // reply goes to CollectionApiCallback with the same values and the item position. A JSON
        // build error is ignored, so nothing is sent.
        val obj = JSONObject()
        try {
            obj.put("courseId", CourseId)
            obj.put("lectureId", LectureId)
            obj.put("classroomId", ClassRoomId)
            obj.put("homeworkId", homeworkid)
            obj.put("testPageRuleId", columnId)
            // type 3 takes the chapter from ChapterIds at the current index; any other type uses
            // chapterId.
            obj.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            obj.put("collectType", collectionType.toInt())
            obj.put("questionId", questionId)
            OkGo.post<String>("https://api.school.example/v3/api/question/member/collect")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(
                    CollectionApiCallback(
                        this,
                        collectionType,
                        questionId,
                        itemPos
                    )
                )
        } catch (e: JSONException) {
        }
    }

    /*记录答题记录接口*/
    internal fun addAnswerRecordApi(questionId: String, isRight: Byte, checkStrArr: String, pos: Short) {
        // The rows are updated first, so the result shows before the record request goes out,
        // whatever the request's outcome.
        setAnswerSuccess(pos)
        val obj = JSONObject()
        try {
            obj.put("answer", checkStrArr)
            obj.put("courseId", CourseId)
            obj.put("lectureId", LectureId)
            obj.put("classroomId", ClassRoomId)
            obj.put("homeworkId", homeworkid)
            obj.put("questionId", questionId)
            obj.put("rightFlag", isRight.toInt())
            OkGo.post<String>("https://api.school.example/v3/api/homework/add/member/question/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(
                    AddAnswerRecordApiCallback(
                        this,
                        questionId,
                        isRight,
                        checkStrArr,
                        pos
                    )
                )
        } catch (e: JSONException) {
        }
    }

    /*换模式接口*/
    internal fun switchModeApi(mode: Byte, questionId: String) {
        // Sends the current and target mode with the question and elapsed timer.
        // SwitchModeApiCallback handles the reply. A JSON error shows "切换失败".
        try {
            val obj = JSONObject()
            obj.put("courseId", CourseId)
            obj.put("classroomId", ClassRoomId)
            obj.put("testPageRuleId", columnId)
            obj.put("chapterId", chapterId)
            obj.put("examLogId", memberExamLogId)
            obj.put("answerModel", mode.toInt())
            obj.put("preAnswerModel", questionMode.toInt())
            Log.d("Module", "answerModule->${mode}\npreAnswerModel${questionMode}")
            obj.put("questionId", questionId)
            obj.put("timer", timer.toInt())
            OkGo.post<String>("https://api.school.example/v3/api/question/change/module")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(SwitchModeApiCallback(this, mode, questionId))
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
        }
    }

    /*提交试卷*/
    internal fun submitPaperApi() {
        // Submits the exam log id and elapsed seconds. HomeWorkSubmitPaperApiCallback handles the
        // reply, and a JSON build error sends nothing.
        val obj = JSONObject()
        try {
            obj.put("id", memberExamLogId)
            obj.put("timer", timer.toInt())
            OkGo.post<String>("https://api.school.example/v3/api/question/exam/over")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(HomeWorkSubmitPaperApiCallback(this))
        } catch (e: JSONException) {
        }
    }

    /*跳转到成绩页面*/
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        // Serializes the adapter data and the card list with fastjson and posts them sticky before
        // opening the grade screen. A sticky event is still delivered to a subscriber that
        // registers after the post. Then this screen finishes.
        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        val data = JSON.toJSONString(mAdapter!!.data)
        val card = JSON.toJSONString(getCardPop().getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val bus = GradeBus()
        bus.data = data
        bus.card = card
        EventBus.getDefault().postSticky(bus)
        openActivity(intent)
        synchronizeTimeApi()
    }


    /**
     * Posts a history record for questionId with the chapter, classroom, course, batch id and
     * elapsed timer.
     */
    fun addHistoryRecordApi(questionId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("questionId", questionId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("timer", timer.toInt())
            /**
             * 批作业ID
             */
            jsonObject.put("testPageRuleId", columnId)
            // Once the record is saved, leaving closes the screen. No failure handler is set. If
            // building the JSON throws, nothing is sent.
            OkGo.post<String>("https://api.school-service.example/v3/api/question/member/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(jsonObject)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // Only SWITCH_EXIT closes the screen on success. A save before a mode
                            // switch leaves the screen open.
                            if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) synchronizeTimeApi()
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    /**
     * 设置已作答
     */
    private fun setAnswerSuccess(pos: Short) {
        // Marks the question at pos as submitted, then, in mode 0, rebuilds its rows by type to
        // show right and wrong states and appends the result rows. In mode 1 it only marks the
        // card done. Afterwards it may move to the next page.
        val item = mAdapter!!.getItem(pos.toInt())
        item!!.submitStatus = 127
        val itemList = item.questionItems
        when (questionMode.toInt()) {
            0 -> {
                when (item.questionType.toInt()) {
                    0, 1, 2 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            // Option rows are re-scored against correctAnswer by substring. For
                            // correct "|A|C", option C is in the answer, and option B, if checked,
                            // becomes 5.
                            if (itemTemp.viewType.toInt() == 3) {
                                if (item.correctAnswer.contains(itemTemp.name)) {
                                    /*
                                     答案中包含此项
                                     */if (item.questionType.toInt() == 0) {
                                        /*
                                         单选时, 设置此项为正确
                                        */
                                        itemTemp.choiceStatus = 3
                                    } else {
                                        /*
                                         不是单选时, 判断用户是否选中此项
                                        */if (CodeConstant.isTrue(itemTemp.checked)) {
                                            /*
                                             选中,设置此项为正确
                                            */
                                            itemTemp.choiceStatus = 3
                                        } else {
                                            /*
                                            未选中,设置此项为正确但是未选中
                                           */
                                            itemTemp.choiceStatus = 4
                                        }
                                    }
                                } else {
                                    /*
                                     答案中不包含此项
                                     */if (CodeConstant.isTrue(itemTemp.checked)) {
                                    /*
                                     用户选中了此项,设置此项为错误且被选中
                                    */
                                    itemTemp.choiceStatus = 5
                                } else {
                                    /*
                                     用户未选中,设置此项为正常
                                    */
                                    itemTemp.choiceStatus = 1
                                }
                                }
                            } else if (itemTemp.viewType.toInt() == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                // After removeAt, i-- and then i++ leave i on the same index,
                                // which now holds the next element, so no row is skipped.
                                itemList.removeAt(i)
                                i--
                            }
                            i++
                        }
                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        // Inserting at size - 1 keeps the bottom row last: [1, 2, 3, 3, 5] becomes
                        // [1, 2, 3, 3, 6, 5] after the title is added.
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)
                        //正确答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = item.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)
                        //自己答案
                        val anwserItem = QuestionBankAnswerBean.QuestionBankItem()
                        anwserItem.viewType = 8
                        anwserItem.name = item.userAnswer.replace("|", "")
                        anwserItem.fontSize = fontSize
                        anwserItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, anwserItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, anwserItem)
                        //解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = item.analysis
                        analysisItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisItem2.viewType = 15
                            analysisItem2.name = ""
                            analysisItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisItem2)
                        }
                    }
                    4 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            // Every row of the question is disabled so the answer can no longer be
                            // edited, and the submit row (4) is dropped.
                            itemTemp.enable = -128
                            if (itemTemp.viewType.toInt() == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                itemList.remove(itemTemp)
                                i--
                            }
                            i++
                        }
                        //正确答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = item.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        //自己答案
                        val anwserItem = QuestionBankAnswerBean.QuestionBankItem()
                        anwserItem.viewType = 8
                        anwserItem.name = item.userAnswer.replace("|", "")
                        anwserItem.fontSize = fontSize
                        anwserItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, anwserItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, anwserItem)

                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)

                        //答案解析title
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)

                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                    3 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            itemTemp.enable = -128
                            if (itemTemp.viewType.toInt() == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                itemList.remove(itemTemp)
                                i--
                            }
                            i++
                        }

                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        itemList.add(correctAnswerTitleItem)

                        // 正确答案 + 用户答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        var rightContent = ""
                        var userContent = ""
                        //切割答案
                        val correctAnswerStr = item.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val userAnswerStr = item.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val correctB: StringBuilder = StringBuilder()
                        val userB: StringBuilder = StringBuilder()
                        // Blanks are numbered from 1 and element 0 of the split is skipped. For
                        // example "|A|B" splits into ["", "A", "B"] and gives "第1空（A）第2空（B）".
                        // dropLastWhile removes only trailing empty parts, so "A|B|" becomes ["A",
                        // "B"]. Blanks the user left empty at the end show as empty brackets.
                        var j = 1
                        while (j < correctAnswerStr.size) {
                            correctB.append("第" + j + "空（" + correctAnswerStr[j] + "）")
                            userB.append("第" + j + "空（" + userAnswerStr.getOrElse(j) { "" } + "）")
                            j++
                        }
                        rightContent = correctB.toString()
                        userContent = userB.toString()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = rightContent
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        //用户答案
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = userContent
                        userAnswerItem.fontSize = fontSize
                        userAnswerItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, userAnswerItem)

                        //答案解析title
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                    // Judgement results: "正确" is shown when the string contains "1". The user row
                    // is right only when both labels match.
                    5 -> {
                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)

                        // 正确答案 + 用户答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = if (item.correctAnswer.contains("1")) "正确" else "错误"
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = if (item.userAnswer.contains("1")) "正确" else "错误"
                        userAnswerItem.fontSize = fontSize
                        userAnswerItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, userAnswerItem)

                        //答案解析
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                }
                // The card pop marks the same position right or wrong, then the page is redrawn.
                if (item.isCorrect) {
                    getCardPop().setCorrectItem(pos)
                } else {
                    getCardPop().setErrorItem(pos)
                }
                mAdapter!!.notifyItemChanged(pos.toInt())
            }
            // In mode 1 only the submitted flag and the card's done state change; no result rows
            // are added.
            1 -> {
                item.submitStatus = 127
                getCardPop().setDoneItem(pos)
            }
            else -> return
        }
        // Auto-advance needs automaticNext to be exactly 1. It scrolls to index + 1 and redraws
        // that page.
        if (automaticNext.toInt() == 1) {
            if (index < mAdapter!!.itemCount) {
                index++
                rvQuestion!!.scrollToPosition(index.toInt())
                mAdapter!!.notifyItemChanged(index.toInt())
            }
        }
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun initTitle(): String? {
        return null
    }

    /**
     * Lazily builds the more-actions pop. Each entry dismisses it first: 1 opens settings, 2 opens
     * error correction, both dimming the window, and 3 shares a screenshot.
     */
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        2 -> {
                            getErrorCorrectionPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        3 -> {
                            shareImg()
                        }
                    }
                }
            })
        }
        return rightPop!!
    }

    /**
     * Captures the question list as a bitmap and stacks it between the header and footer images.
     * It then sends the result as an image message to a chat session, with a thumbnail as wide as
     * the header and 150 px high.
     */
    private fun shareImg() {
        val answer = getViewBp(rvQuestion)
        val header = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.topshare)
        val foot = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.bottomshare)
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
        val combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combineBitmap)
        var _height = 0
        for (i in bitmaps.indices) {
            val bitmap = bitmaps[i]
            canvas.drawBitmap(bitmap, 0F, _height.toFloat(), null)
            _height += bitmap.height
            // Every input bitmap is recycled after drawing, so callers must not use them again.
            bitmaps[i].recycle()
        }
        return combineBitmap
    }

    /**
     * Gives "img" followed by the current time in milliseconds, or the milliseconds alone when
     * type is null.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * The tracing hooks bracket each lifecycle call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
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
        // Posts the course, classroom, lecture and homework ids to remove this homework's answer
        // records, and registers the request in Constant.RequstHashMap when it starts. Any
        // parsable reply shows its msg as a toast.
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
                    Constant.RequstHashMap[request] = this
                }

                override fun onSuccess(response: Response<String>) {
                    // When LibUtils.checkResponse returns false, the reply is not parsed any
                    // further.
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


    /**
     * Only finishes the screen. The history-save success and the grade-screen path both end here.
     */
    fun synchronizeTimeApi() {
        finish()
    }

    /**
     * Ignores its argument and only shows a coming-soon toast.
     */
    private fun simulatedApi(paramsJson: JSONObject) {

        ToastTool.show("正在赶来，敬请期待")
    }

    override fun onDestroy() {
        val bus = RefreshScheduleBus()
        bus.isNew = false
        // Posting RefreshScheduleBus with isNew set to false before super.onDestroy tells
        // subscribers to refresh their schedule each time this screen closes.
        EventBus.getDefault().post(bus)
        super.onDestroy()
    }


    /**
     * Lazily builds the error-correction pop. Its submit passes the text and the chosen type to
     * errorCorrectionApi.
     */
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object : ErrorCorrectionPop.OnErrorCorrectionListener {
                override fun submit(type: Int, errorText: String) {
                    errorCorrectionApi(errorText, type);
                }

            })
        }
        return errorCorrectionPop!!
    }

    /**
     * Created once and reused. errorCorrectionApi shows it when a correction is accepted.
     */
    public fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop==null){
            errorCorrectionSubmitSuccessPop=ErrorCorrectionSubmitSuccessPop(this);
        }
        return errorCorrectionSubmitSuccessPop!!
    }


    /**
     * Lazily builds the analysis pop. Submitted text goes to addAnalysisApi.
     */
    private fun getSubmitAnalysisPop(): SubmitAnalysisPop {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = SubmitAnalysisPop(this)
            submitAnalysisPop!!.setOnSubmitAnalysisListener(object : SubmitAnalysisPop.OnSubmitAnalysisListener {
                override fun submit(analysisText: String) {
                    addAnalysisApi(analysisText)
                }

            })
        }
        return submitAnalysisPop!!
    }

    /**
     * Posts a correction for the question at index. A code 0 reply opens the success pop over a
     * dimmed window, and any other code shows the reply's msg.
     */
    fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val rqObj = JSONObject()
        try {
            rqObj.put("courseId", CourseId)
            rqObj.put("classroomId", ClassRoomId)
            rqObj.put("homeworkId", homeworkid)
            rqObj.put("errorMark", errorMark)
            rqObj.put("errorType", errorType)
            rqObj.put("questionId", mAdapter!!.getItem(index.toInt())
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
                            getErrorCorrectionSubmitSuccessPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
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
     * Runs on the main thread for each AnalysisPushBus event and opens the analysis pop at the
     * bottom over a dimmed window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus){
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
    }
    /**
     * Posts analysis text for the question at index. Either reply code shows the reply's msg, and
     * network errors are ignored.
     */
    fun addAnalysisApi(content: String) {
        val rqObj = JSONObject()
        try {
            rqObj.put("lectureId", LectureId)
            rqObj.put("homeworkId", homeworkid)
            rqObj.put("analysisContent", content)
            rqObj.put("questionId", mAdapter!!.getItem(index.toInt())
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
            // Returns null for a null view. Otherwise it renders the view at its current size into
            // a new bitmap.
            if (null == v) {
                return null
            }
            //打开图像缓存
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()
            // On API 11 and above the view is re-measured to exactly its current width and height
            // and laid out at its own x and y, so the capture keeps its present size.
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
            // The bitmap is cut from the drawing cache at the measured size, then painted black,
            // and the view is drawn over it.
            val b = Bitmap.createBitmap(v.drawingCache, 0, 0, v.measuredWidth, v.measuredHeight)
            //预先创建bitmap Canvas
            val c = Canvas(b)
            // Black fills any area the view leaves transparent. The view is then laid out at 0, 0
            // and drawn onto the bitmap, and the cache is turned off and destroyed.
            c.drawColor(Color.BLACK)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            //重新绘制view
            v.draw(c)
            v.isDrawingCacheEnabled = false
            //清除缓存
            v.destroyDrawingCache()
            return b
        }
    }
}
