package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.LogUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankDirectoryPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import java.util.ArrayList
import org.json.JSONException

/**
 * 该页面用于题库模块 - 答题  做卷子   模拟
 */
class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var fontSize: Byte = 0
    private var questionMode: Byte = 2
    private var type = -1
    private var Collection_Error: Int = 0
    private var columnId: String? = null
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    /**
     * This is the current page position. Because it is a Short, Int positions above 32767 wrap
     * when converted.
     */
    var index: Short = 0

    var mAdapter: QuestionBankAnswerAdapter? = null
    private var directoryData: List<QuestionBankSelectChapterBean>? = null
    private var directoryPop: QuestionBankDirectoryPop? = null
    private var chapterId: String? = ""
    private var testName: String? = null
    private var questionids: ArrayList<QuestionListBean>? = null
    private var courseName: String? = null
    var ldialog: LoadingDialog? = null
    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var beginTime: String? = null
    private var directoryJsonDefault: Int = 0

    private var tvTestName: TextView? = null
    var tvIndex: TextView? = null
    private var ivCollection: ImageView? = null
    private var llDirectory: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var tvQuestionCount: TextView? = null
    private var card: LinearLayout? = null
    private var rvQuestion: RecyclerView? = null


    override fun init() {
        //设置加载dialog
        ldialog = LoadingDialog(this)
        //获取传递过来的参数
        type = intent.getIntExtra("TYPE", -1)
        beginTime = getNowTime()
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID")
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        // The directory popup is built only when there is directory data and DIRECTORY_JSON is
        // true.
        if (directoryData != null && !directoryData!!.isEmpty() && intent.getBooleanExtra("DIRECTORY_JSON", false)) {
            directoryPop = QuestionBankDirectoryPop(this, directoryData,
                    intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0.toByte()), intent.getStringExtra("COURSE_NAME"))
            directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                override fun change(item: String?, id: String?, position: Int) {
                    // The chosen position is remembered, and chapterId is updated before the paper
                    // is fetched again.
                    directoryJsonDefault = position
                    testName = item
                    tvTestName!!.text = item
                    //更改章节id
                    chapterId = id
                    //调用接口获取试卷
                    getExaminationPaperApi()
                }
            })
        }
        tvTestName!!.text = testName
        CourseId = PlayParameter.CourseId
        ClassRoomId = PlayParameter.ClassRoomId
        saCard = SparseArray()
        fontSize = 50
        rvQuestion!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snapping means one question fills the list at a time, so the first visible position is
        // the current page.
        PagerSnapHelper().attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = QuestionBankAnswerAdapter(this, ArrayList())
        rvQuestion!!.adapter = mAdapter
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                val item = mAdapter!!.getItem(position)
                var state = 0
                var score: Byte = 0
                var answer = StringBuffer()
                // Scoring compares the untrimmed userAnswer as a substring of correctAnswer. When
                // it matches, the state becomes 1 and the item's full fraction is awarded;
                // otherwise the score stays 0.
                if (item.correctAnswer.contains(item.userAnswer)) {
                    state = 1
                    //判分
                    score = item.fraction
                }
                if (item.questionType == 1 || item.questionType == 2 || item.questionType == 0 || item.questionType == 5) {
                    if (TextUtils.isEmpty(item.userAnswer)) {
                        answer = StringBuffer()
                    } else {
                        // For these question types the stored answer carries one leading character
                        // that is not submitted, so it is cut off here. The empty check is needed
                        // because substring(1) on an empty string throws. For example, a
                        // two-character answer is sent as its last character only.
                        answer = StringBuffer(item.userAnswer.substring(1))
                    }
                } else {
                    answer = StringBuffer(item.userAnswer)
                }
                // Only modes 0 and 1 submit a record. Any other mode, including the initial 2,
                // submits nothing but still refreshes the page below.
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
                // The label uses the index from the last idle state. It therefore keeps the old
                // number until scrolling stops.
                tvIndex!!.text = String.format("%d", index + 1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The index and the collection icon are updated only once the snap has
                    // settled.
                    val scrollIndex = (recyclerView.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                    LogUtils.e(this, "scrollIndex=" + scrollIndex.toShort())
                    index = (scrollIndex.toShort())
                    tvIndex!!.text = String.format("%d", index + 1)
                    ivCollection!!.setImageResource(
                            if (CodeConstant.isTrue(mAdapter!!.getItem(index).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })
        // Type 1 is a simulation built from the JSON extra, type 2 is a question list from JSON,
        // and type 3 is the collection or error set. Any other value, including the default -1,
        // loads the chapter paper.
        when (type) {
            1 -> {
                //模拟
                try {
                    val json = intent.getStringExtra("JSON")!!
                    simulatedApi(NBSJSONObjectInstrumentation.init(json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            2 -> {
                Log.d("aaaaaaa", intent.getStringExtra("JSON")!!)
                // A literal empty JSON array means there are no questions, so the page closes.
                if (intent.getStringExtra("JSON") == "[]") {
                    ToastTool.show("无法获取试题")
                    finish()
                } else {
                    // The delete bar is shown only when ERROR_COLLECTION is exactly 1.
                    if (intent.getIntExtra("ERROR_COLLECTION", -1) == 1) {
                        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.GONE
                    }
                    InitListQuestion(intent.getStringExtra("JSON"))
                    tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
                }
            }
            3 -> try {
                //收藏
                questionMode = 0.toByte()
                //屏蔽透视按钮
                llDirectory!!.visibility = View.GONE
                llMode!!.visibility = View.GONE
                card!!.visibility = View.GONE

                // PAGE picks the title: 0, 1 or 2. Any other value leaves the title unchanged.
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
                index = intent.getIntExtra("POSITION", 0).toShort()
                // The start position is used only when it is inside questionids.
                if (questionids != null && questionids!!.size > index) {
                    tvTestName!!.text = questionids!![index.toInt()].source
                    tvQuestionCount!!.text = questionids!!.size.toString()
                }
                if (questionids != null && questionids!!.size > index) {
                    if (getIsErrorNewset() || (Collection_Error == 0 && type == 3)) {
                        columnId = questionids!![index.toInt()].testPageRuleId
                    }
                }
                if (questionids != null) {
                    // Each question is requested with its own list position, so results can be
                    // placed by position.
                    for (i in 0 until questionids!!.size) {
                        getQuestionofId(questionids!![i], i)
                    }
                }
            } catch (e: Exception) {
                // Any failure while setting up type 3 closes the page with a message.
                ToastTool.show("数据不小心走丢了，请关闭应用试试哟！")
                finish()
            }
            else ->
                //正常调用章节
                getExaminationPaperApi()
        }
    }

    private fun ChangeState() {
        try {
            // If the index has run one past the end, step back onto the last item. For example,
            // with 5 items an index of 5 becomes 4; an index of 0 stays 0.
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
            if (type == 3) {
                // This assumes questionids is in the same order as the adapter items.
                tvTestName!!.text = questionids!![index.toInt()].source
            }
        } catch (e: Exception) {
        }

    }
}
