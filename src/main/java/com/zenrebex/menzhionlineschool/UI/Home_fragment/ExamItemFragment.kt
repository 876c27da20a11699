/*
 * Lists a classroom's exam question columns in a four-column vertical staggered grid and opens the
 * practice screen when an item is tapped. newInstance puts the classroom and course ids into the
 * arguments. initialize then builds the adapter around one shared ExamBeanItem list and sends a
 * GET for that classroom. handlerRespSuccess unwraps the reply from ResultBean and appends it to
 * the list the adapter already holds, so initView must run before initData.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBeanItem
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.ExamAdapter
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class ExamItemFragment : BaseFragment() {
    lateinit var adapter: ExamAdapter
    /**
     * The adapter and the click handler both hold this one instance, so later code must change its
     * contents and never replace it.
     */
    var datas: ExamBeanItem? = null
    companion object {
        fun newInstance(classRoomId: String, courseId: String?): ExamItemFragment {
            val newFragmentHomeKnowledge = ExamItemFragment()                        //创建对象
            val bundle = Bundle()                                   //创建bundle对象保存参数
            bundle.putString("ClassRoomId", classRoomId)      //参数1
            bundle.putString("courseId", courseId) //参数2
            newFragmentHomeKnowledge.arguments = bundle           //返回带上参数的对象
            return newFragmentHomeKnowledge
        }
    }

    override fun initialize() {
         initView()
         initData()
    }

    /**
     * Read lazily from the arguments; the !! throws if the fragment was created without arguments,
     * which newInstance always sets.
     */
    val ClassRoomId: String? by lazy { arguments!!.getString("ClassRoomId") }//章节id
    val courseId: String? by lazy { arguments!!.getString("courseId") }//课程id

    fun initView() {
        datas= ExamBeanItem()
        adapter = ExamAdapter(context!!, datas)
        datas!!.clear()
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(
            4, StaggeredGridLayoutManager.VERTICAL
        )
        view!!.findViewById<RecyclerView>(R.id.rcv_exam).layoutManager = staggeredGridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rcv_exam).adapter = adapter
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // The ids go into the global PlayParameter before the next screen is launched.
                PlayParameter.ClassRoomId = ClassRoomId
                PlayParameter.CourseId = courseId
                // Posted as a sticky event so Brush_Activity_Two can still receive the whole list
                // after it registers; the tapped index is passed separately.
                EventBus.getDefault().postSticky(datas)
                Brush_Activity_Two.start(context!!,position)

            }
        })
    }

    fun initData() {
        GET(context!!, REQUEST_EXAM_ITEM, "https://api.school.example/v3/api/kc/question/column/" + ClassRoomId, REQUEST_EXAM_ITEM,false)
       adapter.notifyDataSetChanged()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_exam_list
    }

    /**
     * Passed with the GET and compared in handlerRespSuccess to pick out this request's reply.
     */
    val REQUEST_EXAM_ITEM = 10001

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val resultBean: ResultBean = JSON.parseObject(response, ResultBean::class.java)
        if (reqcode == REQUEST_EXAM_ITEM) {
            val gson = Gson()
            val examBeanItem = gson.fromJson<ExamBeanItem>(
                resultBean.getObject(),
                ExamBeanItem::class.java
            )
            // Each successful reply appends to the list, which only initView clears.
            datas!!.addAll(examBeanItem)
            adapter.notifyDataSetChanged()
        }
    }
}
