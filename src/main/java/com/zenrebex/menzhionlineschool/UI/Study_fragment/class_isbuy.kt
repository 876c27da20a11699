/*
 * Shows a bought course as a title bar above a tab indicator and a ViewPager whose pages are
 * rebuilt from the course's classroom list. onCreate posts a sticky Study_Bean, registers for
 * events, binds the indicator to the pager, locks the back key for two seconds and requests the
 * classroom list. The response fills datas and builds pages for index 0. A ChangeTitleEvent later
 * rebuilds them for another index. dataMagic holds the tab labels and must keep the same order as
 * the fragments added to fAdapter.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomMenuListBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Top_dialog
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Study_Bean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.event.ChangeTitleEvent
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

import kotlinx.android.synthetic.main.class_isbuy.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class class_isbuy : BaseCompatActivity() {
    private var timer: CountDownTimer? = null
    private val timers: Int = 2 // 计时器时间
    /**
     * Stays false until the countdown finishes, and onKeyDown ignores Back until then.
     */
    private var backdown: Boolean = false
    /**
     * Read by the indicator adapter, so entry i labels page i of fAdapter.
     */
    val dataMagic= ArrayList<String>()
    private val courseId by lazy { intent.getStringExtra("courseId") }
    private val courseName by lazy { intent.getStringExtra("CourseName") }
    /**
     * Classrooms in response order, and both changeTitle and initVp index into this list.
     */
    private val datas: ArrayList<RecomMenuListBean> by lazy { arrayListOf<RecomMenuListBean>() }
    /**
     * Set by check and only stored in this class.
     */
    private var pushBean: Study_Bean? = null
    private val REQCODE_TITLE=10001
    /**
     * Built when the activity is constructed, then emptied and refilled by each initVp call.
     */
    val fAdapter = FragmentAdapter(supportFragmentManager)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_isbuy)
        initView()
        initData()
    }

    fun initView() {
        // The course's tabs read its id from the sticky Study_Bean, whoever opened this screen.
        EventBus.getDefault().postSticky(Study_Bean().apply { courseid = courseId; study_title = courseName ?: "" })
        // This is paired with unregister in onDestroy. Registering also delivers the sticky
        // Study_Bean to check.
        EventBus.getDefault().register(this)
        tv_titles.text = courseName
        tv_titles.setTextSize(15f)
        disableSlidingBack = true
        vp_viewpager.offscreenPageLimit = 3
        vp_viewpager.adapter = fAdapter
        iv_backs.setOnClickListener {
            finish()
        }
        // 指示器
        initMagicIndicator()
        Time()
        // Names go to Top_dialog in datas order, so a position used later by changeTitle lines up
        // with datas.
        tv_titles.setOnClickListener {
            try {
                Top_dialog.start_page(
                    this,
                    datas.map { it.name } as ArrayList<String>,tv_titles.text.toString(),3
                )
            } catch (e: Exception) {
            }

        }
    }
    fun initData() {
        val pas = HashMap<String, String>()
        // pageSize 999 asks for the whole list in one page, and classroomType is sent as given.
        pas["classroomType"] = "4"
        pas["pageSize"] = "999"
        // The result comes back through handlerRespSuccess under REQCODE_TITLE.
        GETParams(this,REQCODE_TITLE, "https://api.school.example/v3/api/kc/course/classroom/" + courseId,REQCODE_TITLE,pas,true)
    }



    private fun initMagicIndicator() {
        val mCommonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator's width.
        mCommonNavigator.isAdjustMode = true
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dataMagic.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = context!!.resources.getColor(R.color.theme)
                simplePagerTitleView.text = dataMagic.get(index)
                simplePagerTitleView.textSize = 16f
                // A tap moves the pager, and ViewPagerHelper.bind keeps the indicator in step when
                // the user swipes.
                simplePagerTitleView.setOnClickListener { vp_viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(context!!.resources.getColor(R.color.pass_status))
                return indicator
            }
        }
        mi_liebiao.navigator = mCommonNavigator
        ViewPagerHelper.bind(mi_liebiao, vp_viewpager)
    }

    /**
     * Back is always consumed by returning true, and it finishes the screen only once backdown is
     * set. Every other key goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键：计时结束前不响应
            if (backdown) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun Time() {
        // 启动计时器，结束后才允许返回
        timer = object : CountDownTimer(timers.toLong() * 1000, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // 计时结束，允许返回
            override fun onFinish() {
                backdown = true
            }
        }
        timer!!.start()
    }
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // fastjson parses the envelope, org.json reads its object field as an array, and Gson
        // turns each element into a RecomMenuListBean.
        var bean: ResultBean = JSON.parseObject(response,ResultBean::class.java)
        when(reqcode){
            REQCODE_TITLE->{
               try {
                   // Clearing first makes a repeated response replace the classrooms instead of
                   // appending to them.
                   datas.clear()
                   var jsonarry=JSONArray(bean.`object`)
                   for (i in 0 until jsonarry.length()){
                       datas.add(Gson().fromJson(jsonarry.get(i).toString(),RecomMenuListBean::class.java))
                   }
                   // An empty list makes datas.get(0) throw, and the empty catch then leaves the
                   // pager without pages.
                   initVp(0)
               }catch (e:Exception){}

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTitle(event: ChangeTitleEvent<class_isbuy>) {
        // event.pos must be a valid index into datas, and the title and the pages both come from
        // that entry.
        tv_titles.text = datas[event.pos].name
        initVp(event.pos)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Tabs are added in the order video, live, question bank, then the study group, which is
     * always added. For example, a classroom with video and a question bank but no live gets 课程,
     * 题库, 学习群, which is three pages. Only the video page takes the classroom's own id; the others
     * take courseId. Both views are notified only after the two lists are complete.
     */
    private fun initVp(item:Int){
        dataMagic.clear()
        fAdapter.clearFragment()
        if(datas.get(item).isIsHaveVideo){
            val id=datas[item].id
            fAdapter.addFragment(StudyCoursesFragment.newInstance(id,0),false)
            dataMagic.add("课程")
        }
        if(datas.get(item).isIsHaveLive){
            fAdapter.addFragment(class_child_fragment_Broad.newInstance(courseId,1),false)
            dataMagic.add("直播")
        }
        if(datas.get(item).isIsHaveQuestionBank){
            fAdapter.addFragment(Question_Study.newInstance(courseId,false),false)
            dataMagic.add("题库")
        }
        fAdapter.addFragment(StudyGroup_Fragment.newInstance(courseId,3),false)
        dataMagic.add("学习群")
        mi_liebiao.navigator.notifyDataSetChanged()
        fAdapter.notifyDataSetChanged()
    }
    companion object{
        /**
         * Sets the two extras that courseName and courseId read lazily in initView.
         */
        fun start(context: Context,CourseName:String,courseId:String){
            val intent= Intent(context, class_isbuy::class.java)
            intent.putExtra("CourseName",CourseName)
            intent.putExtra("courseId",courseId)
            context.startActivity(intent)
        }
    }

    /**
     * 接收粘性推送事件并保存
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(pushBean: Study_Bean) {
        // Receives the sticky Study_Bean, including the one initView posts, which arrives during
        // register.
        this.pushBean = pushBean
    }
}
