package com.zenrebex.menzhionlineschool.UI.questionbank

import android.content.Context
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
import androidx.recyclerview.widget.SnapHelper
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankDirectoryPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var index = 0.toShort()   //当前题目索引
    private var questionMode = 0.toByte()      //答题模式
    private var fontSize = 0.toByte()      //字体大小

    private var tvTestName: TextView? = null
    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    internal lateinit var tvIndex: TextView
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null    //答题卡
    private var ivCollection: ImageView? = null

    private var directoryPop: QuestionBankDirectoryPop? = null       //目录弹窗
    private var directoryData: List<QuestionBankSelectChapterBean>? = null      //章节目录
    private var directoryJsonDefault: Int = 0                                             //目录中选中的章节

    private var testName: String? = null              //考卷标题
    private var beginTime: String? = null             //开始时间
    private var type = 0

    private var chapterId: String? = ""
    private var columnId: String? = null
    private var courseName: String? = null
    private var Collection_Error: Int = 0

    private var CourseId: String? = null
    private var homeworkid: String? = null
    private var LectureId: String? = null
    private var ClassRoomId: String? = null

    internal var ldialog: LoadingDialog? = null

    override fun init() {
        val context: Context = this
        ldialog = LoadingDialog(context)
        // The loading dialog is shown first so it covers the setup and question loading below.
        ldialog!!.show()
        this.type = this.intent.getIntExtra("TYPE", -1)
        // The start time is taken when the screen opens, before any question is loaded.
        beginTime = getNowTime()
        this.testName = this.intent.getStringExtra("TEST_NAME")
        this.chapterId = this.intent.getStringExtra("CHAPTER_ID")
        this.columnId = this.intent.getStringExtra("COLUMN_ID")
        this.courseName = this.intent.getStringExtra("COURSE_NAME")
        this.Collection_Error = this.intent.getIntExtra("ERROR_COLLECTION", -1)

        // The directory popup is built only when chapter data exists and the DIRECTORY_JSON extra
        // is true.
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

        tvTestName!!.text = testName

        CourseId = PlayParameter.CourseId
        homeworkid = PlayParameter.HomeWorkId
        LectureId = PlayParameter.LectureId
        ClassRoomId = PlayParameter.ClassRoomId
        Log.d("-------------", "\n$CourseId\n$homeworkid\n$LectureId\n$ClassRoomId")
        Log.e("-------------", "\n" + PlayParameter.CourseId + "\n" + PlayParameter.HomeWorkId + "\n" + PlayParameter.LectureId + "\n" + PlayParameter.ClassRoomId)

        //初始化控件
        saCard = SparseArray()
        fontSize = 50

        rvQuestion!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Snapping makes each question fill one page, so the first visible position is the current
        // question.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvQuestion)
        // Turning off change animations keeps notifyItemChanged from cross-fading the page when an
        // answer is refreshed.
        val itemAnimator = rvQuestion!!.itemAnimator

        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mAdapter = QuestionBankAnswerAdapter(context, ArrayList())
        rvQuestion!!.adapter = mAdapter

        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                //获取当前题目答案
                val item = mAdapter!!.getItem(position.toInt())
                // An answer scores 1 when the whole user answer appears anywhere in correctAnswer,
                // e.g. "AB" against "ABC" gives 1.
                val isCorrect: Byte = if (item.correctAnswer.contains(item.userAnswer)) {
                    1 //答题正确
                } else {
                    0
                }

                //处理多选答案格式,为删除第一个字符C
                val reAnswer = if ((item.questionType == 1 || item.questionType == 2 || item.questionType == 0 || item.questionType == 5)) {
                    // Only question types 0, 1, 2 and 5 drop the first character, e.g. "CAB"
                    // becomes "AB"; an empty answer stays "" because substring(1) on an empty
                    // string would throw.
                    if (TextUtils.isEmpty(item.userAnswer)) "" else item.userAnswer.substring(1)
                } else {
                    item.userAnswer
                }

                //请求添加答题记录接口
                if (questionMode == 0.toByte()) addAnswerRecordApi(item.paperId, isCorrect, reAnswer, position)
            }
        })

        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                index = manager!!.findFirstVisibleItemPosition().toShort()
                // The counter is 1-based while index is 0-based, e.g. index 0 shows "1".
                tvIndex.text = String.format("%d", index + 1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If the settled position equals itemCount, step back to the last item so
                    // getItem and notifyItemChanged stay in range; an empty list stays at 0.
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index--
                        }
                    }
                    mAdapter!!.notifyItemChanged(index.toInt())
                    ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })

        // This screen always runs as practice mode with the directory, mode and collection
        // controls hidden.
        findViewById<LinearLayout>(R.id.ll_directory).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_mode).visibility = View.GONE
        setTitleText("练习模式")
        findViewById<LinearLayout>(R.id.ll_collection).visibility = View.GONE
        // Replaces the title set from TEST_NAME with the CHAPTERNAME extra.
        tvTestName!!.text = this.intent.getStringExtra("CHAPTERNAME")

        //根据传入的JSON加载题目
        var json = this.intent.getStringExtra("JSON")
        // The JSON extra is required; a missing value throws here.
        this.initTestData(json!!)
    }


    private fun ChangeState() {
        try {
            // Same clamp as the idle-scroll handler; getItem stays in range only after it.
            if (index.toInt() == mAdapter!!.itemCount) {
                if (index <= 0) {
                    index = 0
                } else {
                    index--
                }
            }
            // Any exception here is swallowed, so the collection icon keeps its old state if the
            // lookup fails.
            mAdapter!!.notifyItemChanged(index.toInt())
            if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
            } else {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_normal)
            }
        } catch (e: Exception) {

        }
    }
}
