/*
 * An activity shows category titles in a four-column staggered grid above a ViewPager with one
 * Brush_child_Fragment page per category. Categories arrive as a sticky EventBus ExamBeanItem.
 * check turns it into Question_Bean entries, and add_top_recycle_data uses those to build the
 * title list and the fragment list together. A title click moves the pager, and the page listener
 * then unchecks the old title, checks the new one and stores fragmentPos, which keeps the
 * highlight and the page in step.
 */
package com.zenrebex.menzhionlineschool.UI.Brush_Question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBeanItem
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlinx.android.synthetic.main.brush_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Brush_Activity_Two :BaseCompatActivity() {

    /**
     * Index of the highlighted title, which onPageSelected reads to uncheck the previous entry
     * before checking the new one.
     */
    private var fragmentPos: Int = 0
    /**
     * Read lazily because intent is not ready when fields are set up; it is 0 when the extra is
     * absent.
     */
    private val page:Int by lazy {
        intent.getIntExtra("PAGE",0)
    }

    /**
     * Entry i matches title i in top_kemu_Adapter because both are filled in the same loop.
     */
    private val fragmentArr: ArrayList<Brush_child_Fragment> by lazy {
        ArrayList<Brush_child_Fragment>()
    }

    private val top_kemu_Adapter: top_brush_title_Adapter by lazy {
        top_brush_title_Adapter(this, mutableListOf())
    }

    companion object {
        fun start(context: Context, page_item:Int) {
            val intent = Intent(context, Brush_Activity_Two::class.java)
            intent.putExtra("PAGE", page_item)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        NBSTraceEngine.startTracing(Brush_Activity_Two::class.java.getName())

        super.onCreate(savedInstanceState)
        setContentView(R.layout.brush_activity)
        // A pending sticky event can be delivered during register, so this must come after
        // setContentView: check uses vp_discover and rv_recycle.
        EventBus.getDefault().register(this)
        rv_recycle.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        rv_recycle.adapter = top_kemu_Adapter
        recycle_onclick()
        back_onclick()
    }


    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun check(bus : ExamBeanItem){
        ListColumnList = ArrayList()
        bus.let { it_tow ->
            it_tow.forEach {
                val bean = Question_Bean()
                bean.top_name = it.name
                bean.item_id = it.id
                bean.bottom_name = it.remark
                bean.type = it.type.toInt()
                // Every category takes the classroom and course ids from PlayParameter, not from
                // the event.
                bean.classroomId = PlayParameter.ClassRoomId
                bean.courseId = PlayParameter.CourseId
                ListColumnList!!.add(bean)
            }
            add_top_recycle_data(ListColumnList!!)
        }
    }

    /**
     * 点击返回销毁当前界面
     */
    private fun back_onclick() {
        iv_back.setOnClickListener { finish() }
    }
    /**
     * 即top 题目点击item选中对应的item ，初始化时第一个为默认选中
     */
    private fun recycle_onclick() {
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                if (!top_kemu_Adapter.getItem(position).is_checked()) {
                    vp_discover.setCurrentItem(position)
                }
                // Setting this after setCurrentItem leaves the previous index in place for
                // onPageSelected to uncheck.
                fragmentPos = position
            }
        })
    }

    /**
     * Marks the title and redraws only that cell; when called from onPageSelected the pager is
     * already on this page.
     */
    private fun checked(it:Int){
        top_kemu_Adapter.getItem(it).set_checked(true)
        top_kemu_Adapter.notifyItemChanged(it)
        vp_discover.setCurrentItem(it)
    }

    private fun default_(it:Int){
        top_kemu_Adapter.getItem(it).set_checked(false)
        top_kemu_Adapter.notifyItemChanged(it)
    }


    var ListColumnList: ArrayList<Question_Bean>? = null

    private fun add_top_recycle_data(bus:ArrayList<Question_Bean>) {
        // Keeps every page alive; with 5 categories the limit is 4. An empty list gives -1, and
        // the loop below then runs zero times.
        vp_discover.offscreenPageLimit = bus.size - 1
        var top_beansList = ArrayList<Brush_Title_bean>()

        for (i in 0..(bus.size-1)) {
            val bean = Brush_Title_bean()
            bean.brush_name = bus[i].top_name
            bean.colunmid = bus[i].item_id
            bean.classroomId = bus[i].classroomId
            bean.courseId = bus[i].courseId
            bean.type = bus[i].type
            // The first title starts checked so the highlight matches the initial fragmentPos of
            // 0.
            if (i == 0){//同過setChecked设置视觉提升

                bean.set_checked(true)

            }
            top_beansList.add(bean)
            fragmentArr.add(Brush_child_Fragment.newInstance(bean.colunmid,bean.type))
        }

        val adapter = DiscoverFragmentAdapter(supportFragmentManager)

        vp_discover.adapter = adapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())

        vp_discover.setCurrentItem(fragmentPos)

        top_kemu_Adapter.setNewData(top_beansList)
        // Runs after setNewData so the listener works on real items; with page 2, onPageSelected
        // unchecks 0, checks 2 and stores fragmentPos 2. With page 0 no change fires and title 0
        // stays checked.
        vp_discover.setCurrentItem(page)

    }

    /**

     * viewpage 页面切换监听，同步顶部题目选中状态

     */
    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

        override fun onPageSelected(position: Int) {
            // Clears every transaction on the activity's fragment back stack whenever the page
            // changes.
            supportFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            default_(fragmentPos)
            checked(position)
            fragmentPos = position
        }


        override fun onPageScrollStateChanged(state: Int) {

        }

    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {


            // Returns the instances built earlier; FragmentPagerAdapter asks for one only when no
            // fragment is attached for that position.
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this)


    }

    /*重写onKeyDown事件*/
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Reports the key press to NBS instrumentation before the default handling decides the
        // result.
        NBSActionInstrumentation.onKeyDownAction(keyCode,Brush_Activity_Two::class.java.getName())
        return super.onKeyDown(keyCode, event)

    }

}
