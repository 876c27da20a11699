/*
 * Shows the question-bank chapters of one column as a scrollable list and routes each tap to
 * practice, to nested chapters or to purchase. The list loads in onResume and on pull-to-refresh.
 * Without isChild in the arguments it fetches top-level chapters; with it, it fetches the children
 * of the given chapterId. The JSON reply comes back through handlerRespSuccess, which fills the
 * adapter according to the type argument. A tap either offers a purchase, stacks a new instance of
 * this fragment for the sub-chapters, or posts the whole list as a sticky EventBus event and opens
 * QuestionBankAnswerActivity. Course and classroom ids are read from PlayParameter when the
 * fragment is built and written back before an answer screen opens.
 */
package com.zenrebex.menzhionlineschool.UI.Brush_Question

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LogUtils
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Adapter.item_Adapter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean.item_bean
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.InputPhoneActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.PayforActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankAnswerActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Arguments must be set through one of the newInstance factories, because columnId, type and the
 * isChild check read them with !! and throw if they are absent.
 */
class Brush_child_Fragment : BaseFragment() {

    private val columnId by lazy {
        arguments!!.getString("COLUMN_ID")
    }
    /**
     * Both ids are copied from PlayParameter once, when the instance is constructed, so later
     * changes to PlayParameter don't reach these requests; startactivity writes these copies back
     * before opening the answer screen.
     */
    private val ClssRoomId = PlayParameter.ClassRoomId
    private val CourseId = PlayParameter.CourseId
    /**
     * The adapter starts empty and setNewData in the add_ methods replaces its rows; mutableListOf
     * yields a java.util.ArrayList on the JVM, which is why the cast holds.
     */
    private val mAdapter by lazy {
        val mBrushData = mutableListOf<item_bean>()
        item_Adapter(context!!, mBrushData as ArrayList<item_bean>)
    }
    /**
     * Chooses the row layout in add_data_brush: 0 gives item_zero progress rows, 1 and 2 give
     * item_one paper rows, and any other value adds nothing.
     */
    private val type by lazy {
        arguments!!.getInt("type")
    }
    override fun initialize() {
        requireView().findViewById<RecyclerView>(R.id.exam_recycle).layoutManager =
            LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.exam_recycle).adapter = mAdapter
        onclick()
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
            .setOnRefreshListener {
                try {
                    if (arguments!!.getBoolean("isChild", false)) {
                        GetChildrenList(ChatperRefreshCode,
                            arguments!!.getString("chapterId", ""))
                    } else {
                        GetList(ChatperRefreshCode, columnId!!)
                    }
                } catch (e: Exception) {
                    LogUtils.e(this, e.message)
                    GetList(ChatperRefreshCode, columnId!!)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, including a return from the answer screen or from
        // a nested chapter fragment popped off the back stack.
        try {
            if (arguments!!.getBoolean("isChild", false)) {
                GetChildrenList(ChatperRefreshCode, arguments!!.getString("chapterId", ""))
            } else {
                GetList(ChatperRefreshCode, columnId!!)
            }
        }catch (e:Exception){
            LogUtils.e(this, e.message)
            GetList(ChatperRefreshCode, columnId!!)
        }
    }

    /**
     * Both request codes hold the same value, 1545123, so every reply to these requests matches
     * the first check in handlerRespSuccess.
     */
    val ChatperListCode = 1545123
    val ChatperRefreshCode = ChatperListCode
    /**
     * Requests the top-level chapters of a page rule; the code given to GETParams is the value
     * compared against reqcode in handlerRespSuccess.
     */
    private fun GetList(code: Int, ruleId: String) {
        val mPosts = HashMap<String, String>()
        mPosts.put("testPageRuleId", ruleId)
        mPosts.put("courseId", CourseId!!)
        mPosts.put("classroomId", ClssRoomId!!)
        GETParams(
            context,
            code,
            "https://api.school.example/v3/api/chapter/list",
            code,
            mPosts,
            false
        )
    }

    /**
     * Same request shape as GetList plus chapterId, sent to the children endpoint; the page rule
     * is always this fragment's own columnId.
     */
    private fun GetChildrenList(code: Int, chapterId: String) {
        val mPosts = HashMap<String, String>()
        mPosts.put("testPageRuleId", columnId!!)
        mPosts.put("chapterId", chapterId)
        mPosts.put("courseId", CourseId!!)
        mPosts.put("classroomId", ClssRoomId!!)
        GETParams(
            context,
            code,
            "https://api.school.example/v3/api/chapter/children/list",
            code,
            mPosts,
            false
        )
    }

    private fun onclick() {
        // A tap on a row and a tap on its lager_item child both run the same flow with the row's
        // adapter position.
        mAdapter.setOnItemClickListener { i ->
            startactivity(i)
        }
        mAdapter.setOnChildClickListener { view, i ->
            when (view.id) {
                R.id.lager_item -> {
                    startactivity(i)
                }
            }
        }
    }

    /**
     * it is the adapter position. The row's item_lock_or_more flag, set from freeFlag == 0,
     * decides whether the purchase dialog appears instead of anything opening.
     */
    private fun startactivity(it: Int) {
        val selectIndex = mAdapter.data[it]
        if (!selectIndex.item_lock_or_more) {
            QMUIDialog.MessageDialogBuilder(context)
                .setMessage("亲，您还没有购买课程哦")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("去购买") { dialog1, _ ->
                    dialog1.dismiss()
                    dialogBuy()
                }
                .show()
            return
        }
        // A row with children that uses the item_zero layout opens a nested copy of this fragment
        // for that chapter. It is added on top in frl_content and kept on the back stack so Back
        // returns here. Paper rows with children fall through to the answer screen.
        if (selectIndex.childFlag) {
            if (selectIndex.viewType == mAdapter.item_zero) {
                activity!!.supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(
                        R.id.frl_content, Companion.newInstance(
                            columnId!!,
                            selectIndex.chapterId,
                            type, true
                        )
                    )
                    .commit()
                return
            }
        }
            // Writes the ids captured at construction back into PlayParameter, so the answer
            // screen sees this fragment's course and classroom even if another screen changed them
            // meanwhile.
            PlayParameter.ClassRoomId = ClssRoomId
            PlayParameter.CourseId = CourseId
        val intent =
            Intent(context, QuestionBankAnswerActivity::class.java).putExtra(
                "CHAPTER_ID",
                selectIndex.chapterId
            )
                .putExtra(
                    "COLUMN_ID",
                    columnId
                )
                .putExtra(
                    "TEST_NAME",
                    selectIndex.item_name
                )
        // Rebuilds the whole visible list as the answer screen's chapter directory, with check set
        // to 1 only for the tapped chapter; tapping the third of five rows gives checks 0,0,1,0,0.
        val brushList = mutableListOf<QuestionBankSelectChapterBean>()
        for (brush in mAdapter.data) {

            brushList.add(QuestionBankSelectChapterBean().apply {
                chapterId = brush.chapterId
                check = (if (brush.chapterId == selectIndex.chapterId) 1 else 0).toByte()
                childFlag = if (brush.childFlag) 1 else 0
                // toShort keeps the low 16 bits, so counts above 32767 wrap to negative values.
                count = brush.item_progress_now.toShort()
                totalCount = brush.item_progress_all.toShort()
                name = brush.item_name
                viewType = 10
            })

        }
        // Posted as sticky so the activity started next can still receive the list after it
        // registers.
        EventBus.getDefault().postSticky(brushList)
        // DIRECTORY_JSON_DEFAULT carries the position as a Byte; positions above 127 wrap to
        // negatives, so 200 becomes -56.
        startActivity(
            intent.putExtra(
                "DIRECTORY_JSON",
                true
            )
                .putExtra("DIRECTORY_JSON_DEFAULT", it.toByte())
                .putExtra("COURSE_NAME", selectIndex.item_name)
        )
    }

    /**
     * The reply's object field holds the chapter array as a JSON string; existing rows are cleared
     * before it is parsed.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ChatperListCode) {
            if (mAdapter.data.size > 0) {
                mAdapter.clear()
            }
            add_data_brush(JSONObject(response!!).getString("object"), false)
        } else if (reqcode == ChatperRefreshCode) {
            add_data_brush(JSONObject(response!!).getString("object"), true)
        }
    }

    /**
     * Fills the adapter according to type, then ends the pull-to-refresh animation whether or not
     * one was running.
     */
    private fun add_data_brush(json: String, isRefresh: Boolean) {
        when (type) {
            0 -> {
                    add_itemone_data(json)
            }
            1 -> {
                add_test_paper(json)
            }
            2 -> {
                add_test_paper(json)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
            .finishRefresh()
    }

    private fun refreshProgress(json: String) {
        val chapters = JSONArray(json)
        for (js in 0 until chapters.length()) {
            val item = item_bean()
            val children = chapters.getJSONObject(js)
            item.viewType = mAdapter.item_zero
            item.item_progress_all = children.getInt("questionCount")
            item.item_progress_now = children.getInt("questionQuantity")
            item.chapterId = children.getString("id")
            for (i in 0..mAdapter.data.size - 1) {
                if (item.chapterId == mAdapter.data[i].chapterId) {
                    mAdapter.data[i].item_progress_now =
                        children.getInt("questionQuantity")
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Each array element must carry freeFlag, chapterName, questionCount, questionQuantity, id and
     * childrenFlag. A missing key makes getInt or getString throw JSONException, and nothing on
     * this path catches it.
     */
    private fun add_itemone_data(json: String) {
        val chapters = JSONArray(json)
        val listData = mutableListOf<item_bean>()
        for (js in 0..chapters.length() - 1) {
            val item = item_bean()
            val children = chapters.getJSONObject(js)
            item.viewType = mAdapter.item_zero
            // freeFlag 0 unlocks the row; any other value makes startactivity show the purchase
            // dialog.
            if (children.getInt("freeFlag") == 0) {
                item.item_lock_or_more = true
            } else {
                item.item_lock_or_more = false
            }
            item.item_name = children.getString("chapterName")
            item.item_progress_all = children.getInt("questionCount")
            item.item_progress_now = children.getInt("questionQuantity")
            item.chapterId = children.getString("id")
            item.childFlag = children.getInt("childrenFlag") == 1
            listData.add(item)
        }
        mAdapter.setNewData(listData)
        // The NoData placeholder is visible only when the array was empty.
        if (mAdapter.data.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility =
                View.GONE
        }
    }

    /**
     * Works like add_itemone_data but builds item_one rows and reads no questionQuantity, so
     * item_progress_now keeps item_bean's default.
     */
    private fun add_test_paper(json: String) {
        val chapters = JSONArray(json)
        Log.d("asasasaasas", json)
        val listData = mutableListOf<item_bean>()
        for (js in 0..chapters.length() - 1) {
            val item = item_bean()
            val children = chapters.getJSONObject(js)
            item.viewType = mAdapter.item_one
            if (children.getInt("freeFlag") == 0) {
                item.item_lock_or_more = true
            } else {
                item.item_lock_or_more = false
            }
            item.item_name = children.getString("chapterName")
            item.item_progress_all = children.getInt("questionCount")
            item.chapterId = children.getString("id")
            item.childFlag = children.getInt("childrenFlag") == 1
            listData.add(item)
        }
        mAdapter.setNewData(listData)
        if (mAdapter.data.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility =
                View.GONE
        }
    }


    /**
     * Users without a bound phone go to InputPhoneActivity with a toast instead of paying. This
     * covers tourists in every case and wexin logins whose stored mobile is empty; a null from
     * getMobile throws at the !!.
     */
    private fun dialogBuy() {

        val logintype = SpTool.getlogintype()
        if (logintype == SpTool.loginType.tourists) {
            InputPhoneActivity.start(context!!)
            ToastTool.show("请您绑定手机号后再购买哦！")
            return
        }
        if (logintype == SpTool.loginType.wexin) {
            val mobile = SpTool.getMobile()!!
            if (mobile.isEmpty()) {
                ToastTool.show("请您绑定手机号后再购买哦！")
                InputPhoneActivity.start(context!!)
                return
            }
        }
        // Only other login types, and wexin users with a stored mobile, reach the payment screen
        // for CourseId.
        PayforActivity.start(context!!, CourseId)
    }

    override fun initLayout(): Int {
        return R.layout.brush_child_activity
    }

    companion object {
        /**
         * Top-level instance: with no chapterId and no isChild, every load goes through GetList.
         */
        fun newInstance(
            columnId: String,
            type: Int
        ): Brush_child_Fragment {
            return Brush_child_Fragment().apply {
                val args = Bundle()
                args.putString("COLUMN_ID", columnId)
                args.putInt("type", type)

                arguments = args
            }
        }

        /**
         * Used by startactivity for sub-chapters; isChild true makes loads call GetChildrenList
         * with this chapterId under the same columnId and type.
         */
        fun newInstance(
            columnId: String, chapterId: String,
            type: Int, isChild: Boolean
        ): Brush_child_Fragment {
            return Brush_child_Fragment().apply {
                val args = Bundle()
                args.putString("COLUMN_ID", columnId)
                args.putString("chapterId", chapterId)
                args.putInt("type", type)
                args.putBoolean("isChild", isChild)
                arguments = args
            }
        }
    }

}
