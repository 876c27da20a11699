/*
 * Shows one course in a video player screen with a lecture list, action buttons, detail and
 * comment tabs, and purchase prompts. The course comes from a sticky Push_Bean event, which
 * registration in onCreate delivers on the main thread before initView reads pushBean. initView
 * chains the requests. The menu response loads the chosen menu's chapters. The chapter response
 * flattens their lectures, builds the tabs and selects a lecture, and getVedioInfo fetches that
 * lecture's video for requestVidSts. Progress reports compare the play position with the lecture's
 * freeSeconds to stop playback and show the tip layers, while ChangeBean and CourseBean events
 * change the positions or course and run initView again.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.Adapter.RecomCoursesListAdapter
import com.zenrebex.menzhionlineschool.CurrencyView.Adapter.RecomMenuListAdapter
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomCoursesListBean
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomMenuListBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.GoBrowser
import com.zenrebex.menzhionlineschool.Tools.JsonUtils
import com.zenrebex.menzhionlineschool.Tools.LogUtils
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean
import com.zenrebex.menzhionlineschool.Tools.json2Object
import com.zenrebex.menzhionlineschool.Tools.toJsonArray
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Answer_activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.OperationBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.TagCodeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Broad_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Choose_class_item_two
import com.zenrebex.menzhionlineschool.UI.Home_fragment.CommentListFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Home_classwork
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.OperationAdapter
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.InputPhoneActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.PayforActivity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.User_detail_txt
import com.zenrebex.menzhionlineschool.base.AliVedioActivity.AliyunPlayerView
import com.zenrebex.menzhionlineschool.custonview.WrapContentHeightViewPager

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.recomend_courses_palyer_activity.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class RecommendCoursesPlayerActivity : AliyunPlayerView(false) {
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var mTitleDataList: ArrayList<String>
    var operationAdapter: OperationAdapter? = null
    var recomMenuListAdapter: RecomMenuListAdapter? = null
    var recomCoursesListAdapter: RecomCoursesListAdapter? = null
    var vpCoursesParticulars: WrapContentHeightViewPager? = null
    var vpCoursesAdapter: FragmentAdapter? = null
    /**
     * Set by the sticky check(Push_Bean) subscriber and by Reciver; reading it before the sticky
     * event has arrived throws, because it is lateinit.
     */
    private lateinit var pushBean: Push_Bean
    private val operationBeans = ArrayList<OperationBean>()
    private val recomMenuListBeans = ArrayList<RecomMenuListBean>()
    /**
     * Lectures of every chapter flattened in response order. currentCoursesPosition indexes this
     * list, so it must hold at least currentCoursesPosition + 1 entries before selection, homework
     * or Q&A use it.
     */
    private val recomCoursesListBeans = ArrayList<RecomCoursesListBean>()
    /**
     * Index into recomMenuListBeans choosing whose chapters are loaded; set by the sticky events,
     * and reset to 0 on a course switch.
     */
    private var currentMenuListPosition = 0
    private var currentCoursesPosition = 0

    /**
     * Last position reported by onPlayerListenter.
     */
    private var playerPosition = 0
    /**
     * Stays false until the asset query answers with a non-empty array; the directory and download
     * actions read it at tap time.
     */
    private var isBuy = false


    /**
     * Request codes passed to GET and GETParams and matched in handlerRespSuccess to tell the four
     * responses apart, so they must stay distinct.
     */
    private val REQCODE_MENU_LIST = 9005

    private val REQCODE_COURSE_LIST = 9006

    private val REQCODE_CONFIG = 9007

    private val REQCODE_STUDY_LIST = 9008

    private var listMenuCurrentPage = 1
    /**
     * Page size large enough that one request normally returns the whole list; the page counter
     * goes back to 1 whenever a load clears the list.
     */
    private val listMenuSize = 999

    private var listCoursesCurrentPage = 1
    private val listCoursesSize = 999

    /**
     * Customer-service address from the config response; while it is empty the ll_kf handler
     * treats the config as still loading.
     */
    private var contact = ""

    companion object {
        /**
         * Starts the screen with no extras, so a Push_Bean must already be posted as a sticky
         * event or initView fails on pushBean.
         */
        fun startfree(context: Context) {
            val intent = Intent(context, RecommendCoursesPlayerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recomend_courses_palyer_activity)
        // Registration must come before initView: the sticky Push_Bean is delivered here and sets
        // pushBean and the positions initView uses.
        EventBus.getDefault().register(this)
        initView()
    }

    /**
     * Reset by initVideoView on each initView run and sent with the course id in onDestroy.
     */
    private lateinit var  startTime :String

    /**
     * Rebuilds every adapter and click handler and restarts every request. It runs from onCreate
     * and again from the ChangeBean and CourseBean events, and each run reloads the menu list from
     * page 1 and, through its response, the lecture list.
     */
    fun initView() {
        tv_courses_name.text = pushBean.showName
        initOperation()
        initMenuList()
        initCoursesList()
        initVpCoursesParticulars()
        initVideoView()
        initTipView()
        initBuy()

        // The config is requested here and again from ll_kf while contact is empty; its response
        // fills contact and the player logo.
        GET(this, REQCODE_CONFIG, "https://api.edu-platform.example/v3/api/sys/conf/value/app-config", REQCODE_CONFIG,false)
        ll_kf.setOnClickListener({//客服
            if (contact == ("")) {
                GET(this@RecommendCoursesPlayerActivity, REQCODE_CONFIG, "https://api.edu-platform.example/v3/api/sys/conf/value/app-config", REQCODE_CONFIG,false)
                ToastTool.show("正在加载中...")
                return@setOnClickListener
            }
            GoBrowser.GoBrowser(this@RecommendCoursesPlayerActivity, contact)
        })
    }

    fun initOperation() {
        operationBeans.clear()
        operationAdapter = OperationAdapter(this, operationBeans)
        rcv_courses_operation.adapter = operationAdapter
        // The when below matches these exact titles, so renaming an entry means renaming its
        // branch too.
        val operationBeanss = arrayOf(OperationBean("切换目录", R.mipmap.icon_exchange),
                OperationBean("本节答疑", R.mipmap.icon_mentoring),
                OperationBean("课后作业", R.mipmap.icon_homework),
                OperationBean("视频下载", R.mipmap.icon_download))
        operationBeans.addAll(operationBeanss)
        // it is the tapped row's index in operationBeans.
        operationAdapter!!.setOnItemClickListener {
            when (operationBeans[it].title) {
                "切换目录" -> {
                    Broad_Activity.startClassRoom(this@RecommendCoursesPlayerActivity, "课程目录", pushBean.id, isBuy)
                }
                "视频下载" -> {
                    if (isBuy) {
                        Broad_Activity.startTable(this@RecommendCoursesPlayerActivity, "视频下载", pushBean.id, false)
                    } else {
                        buyCourse()
                    }
                }
                "课后作业" -> {
                    // Homework and Q&A read the current lecture, so they need the lecture list
                    // loaded and currentCoursesPosition in range.
                    Home_classwork.start_class_wordk(this@RecommendCoursesPlayerActivity, recomCoursesListBeans[currentCoursesPosition].id, pushBean.id)
                }
                "本节答疑" -> {
                    Answer_activity.start(this@RecommendCoursesPlayerActivity, "lecture", recomCoursesListBeans[currentCoursesPosition].id, isBuy, pushBean.id)
                }
                else -> {
                }
            }
        }
        operationAdapter!!.notifyDataSetChanged()

        //试听页，点击专属辅导班
        choose_class.setOnClickListener{
            // Only the id is set on the Child_Bean passed to the class dialog.
            val bean = Child_Bean()
            bean.id = pushBean.id
            Choose_class_item_two(bean,pushBean.id,this@RecommendCoursesPlayerActivity).show()
        }

        //购买课程
        courses_buy.setOnClickListener{
            buyCourse()
        }

        scv_content.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

            }
        })
    }

    /**
     * 获取菜单列表
     */
    fun initMenuList() {
        recomMenuListAdapter = RecomMenuListAdapter(this, recomMenuListBeans)
        // The clearing load's response appends the menus and then loads the lectures of the menu
        // at currentMenuListPosition.
        loadMenuList(true)
    }

    /**
     * isClear empties the list and restarts from page 1 before requesting; without it the next
     * page is appended.
     */
    fun loadMenuList(isClear: Boolean) {
        if (isClear) {
            recomMenuListBeans.clear()
            listMenuCurrentPage = 1
        }
        GET(this, REQCODE_MENU_LIST, "https://api.edu-platform.example/v3/api/kc/course/classroom/" + pushBean.id + "?currentPage=" + listMenuCurrentPage + "&pageSize=" + listMenuSize + "&classroomType=4", REQCODE_MENU_LIST,false)
    }


    /**
     * 获取视频列表
     */
    fun initCoursesList() {
        recomCoursesListAdapter = RecomCoursesListAdapter(this, recomCoursesListBeans)
        rcv_courses_list.adapter = recomCoursesListAdapter
        recomCoursesListAdapter!!.setOnItemClickListener { position ->
            selectRecomCourses(position)
        }
    }

    /**
     * 切换视频
     * @param position 位置
     */
    fun selectRecomCourses(position: Int) {
        // Every flag is cleared first so exactly one row ends up marked. position must be a valid
        // index.
        for (recomCoursesListBean in recomCoursesListBeans) {
            recomCoursesListBean.setIsSelect(false)
        }
        recomCoursesListBeans[position].setIsSelect(true)
        currentCoursesPosition = position
        recomCoursesListAdapter!!.notifyDataSetChanged()
        rcv_courses_list.scrollToPosition(position)
        // Posts the selected lecture bean on EventBus for any subscriber, then fetches its video.
        EventBus.getDefault().post(recomCoursesListBeans[position])
        getVedioInfo()
    }

    /**
     * couseId is a menu entry's id; the response is handled under REQCODE_COURSE_LIST.
     */
    fun loadCoursesList(isClear: Boolean, couseId: String) {
        if (isClear) {
            recomCoursesListBeans.clear()
            listCoursesCurrentPage = 1
        }
        GET(this, REQCODE_COURSE_LIST, "https://api.edu-platform.example/v3/api/kc/classroom/chapter/$couseId?currentPage=$listCoursesCurrentPage&pageSize=$listCoursesSize&type=video&children=true", REQCODE_COURSE_LIST,false)
    }

    /**
     * 初始化详情、评论
     */
    fun initVpCoursesParticulars() {
        magicIndicator = findViewById<MagicIndicator>(R.id.mi_cousrses_particulars)
        vpCoursesParticulars = findViewById(R.id.vp_courses_particulars)
        // A fresh title list and FragmentAdapter on each initView run, so the 详情 and 评论 tabs added
        // by the lecture response do not pile up across runs.
        mTitleDataList = ArrayList()
        vpCoursesAdapter = FragmentAdapter(getSupportFragmentManager())
        vpCoursesParticulars!!.setAdapter(vpCoursesAdapter)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode makes the titles share the navigator's width.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (mTitleDataList == null) 0 else mTitleDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setNormalColor(Color.GRAY)
                simplePagerTitleView.setSelectedColor(context!!.resources.getColor(R.color.theme))
                simplePagerTitleView.setText(mTitleDataList.get(index))
                simplePagerTitleView.setTextSize(14f)
                // Tapping a title moves the pager, and ViewPagerHelper.bind below keeps the
                // indicator following the pager.
                simplePagerTitleView.setOnClickListener { vpCoursesParticulars!!.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator: LinePagerIndicator = LinePagerIndicator(context)
                indicator.setMode(1)
                indicator.setColors(context!!.resources.getColor(R.color.pass_status))
                return indicator
            }
        })
        magicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, vpCoursesParticulars)
        vpCoursesParticulars!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Hands the selected page's fragment view to the pager; getView returns null if
                // that fragment has no view yet.
                vpCoursesParticulars!!.setViewForPosition(position, vpCoursesAdapter!!.getItem(position).getView())
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 初始化视频播放
     */
    fun initVideoView() {
        PlayerView()//初始化阿里云播放器
        // Marks when playback tracking starts for this course; onDestroy sends it with the course
        // id.
        startTime = TimeUtils.getNowString()
    }


    /**
     * 获取视频播放信息
     */
    fun getVedioInfo() {

        // Guards against an empty list or a position past its end; an empty list ends with the
        // no-course toast.
        if (recomCoursesListBeans.size > currentCoursesPosition) {//有课程
            val webURL = "https://api.edu-platform.example/v3/api/kc/curriculum/" + recomCoursesListBeans[currentCoursesPosition].entityId
            // Sent with OkGo directly instead of GET, so its answer arrives in onSuccess here and
            // not in handlerRespSuccess. The cookie and token come from stored login data.
            OkGo.get<String>(webURL)
                    .headers("Cookie", Tool_Data.getInstance().get(this, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(this))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            LogUtils.e(this,"视频数据" + response!!.body())
                            val resultBean = response.body().json2Object(ResultBean::class.java)
                            // A null or empty object means the lecture has no video, and nothing
                            // is requested.
                            if (resultBean.`object`.isNullOrEmpty()) {
                                ToastTool.show("没有视频信息")
                                return
                            }
                            // currentCoursesPosition is read when the response arrives, so a
                            // lecture switched to during the request supplies the lecture id
                            // passed along with the video id and name.
                            requestVidSts(resultBean.`object`.getJsonString("videoId"),recomCoursesListBeans[currentCoursesPosition].id,JsonUtils.getJsonString(resultBean.`object`, "name"))


                            object : CountDownTimer(recomCoursesListBeans[currentCoursesPosition].freeSeconds*1000L,1000){

                                override fun onTick(millisUntilFinished: Long) {

                                }
                                override fun onFinish() {

                                }

                            }.start()
                        }
                    })
        } else {
            ToastTool.show("没有获取到课程")
        }
    }

    private fun initTipView() {
        iv_back.setOnClickListener(View.OnClickListener {
            // In full screen the back button does nothing; the activity finishes only in the other
            // screen modes.
            if (getCurrentScreenMode() === AliyunScreenMode.Full) {
                return@OnClickListener
            }
            finish()
        })

        // Same login checks as buyCourse: tourists, and wexin logins without a stored mobile
        // number, are sent to bind a phone before PayforActivity can open.
        TipViewBuy.setOnClickListener(View.OnClickListener {

            var type = SpTool.getlogintype()
            if(type==SpTool.loginType.tourists){//游客不能支付
                InputPhoneActivity.start(this)
                ToastTool.show("请您绑定手机号后再购买哦！")
                return@OnClickListener
            }else if(type==SpTool.loginType.wexin){
                var phone = SpTool.getMobile()
                if(phone!!.length==0){
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    InputPhoneActivity.start(this)
                    return@OnClickListener
                }
            }
            PayforActivity.start(this, pushBean.id)
        })
    }


    /**
     * 是否购买
     */
    fun initBuy(){

        // Queries the user's effective course assets for this course id; the REQCODE_STUDY_LIST
        // response sets isBuy.
        var params = HashMap<String, String>()
        params["assetMappingId"] = pushBean.id
        params["assetType"] = "course"
        params["status"] = "effective"
        GETParams(this, REQCODE_STUDY_LIST, "https://api.edu-platform.example/v3/api/cu/assets/course/list", REQCODE_STUDY_LIST, params,false)
    }

    /**
     * 购买课程
     */
    fun buyCourse(){
        // Tourist logins, and wexin logins whose stored mobile is empty, go to InputPhoneActivity
        // with a toast and no payment. Any other login opens PayforActivity for the course, and a
        // null mobile throws at phone!!.
        var type = SpTool.getlogintype()
        if(type==SpTool.loginType.tourists){//游客不能支付
            InputPhoneActivity.start(this)
            ToastTool.show("请您绑定手机号后再购买哦！")
            return
        }else if(type==SpTool.loginType.wexin){
            var phone = SpTool.getMobile()
            if(phone!!.length==0){
                ToastTool.show("请您绑定手机号后再购买哦！")
                InputPhoneActivity.start(this)
                return
            }
        }
        PayforActivity.start(this, pushBean.id)
    }

    override fun onPlayerListenter(position: Int) {
        super.onPlayerListenter(position)
        // Example: with freeSeconds 300, a reported position of 300 shows both tip layers and
        // stops the player, while 299 hides them. A lecture with freeSeconds 0 stops at any
        // non-negative position.
        playerPosition=position//传入播放进度若超出试听时间则停止播放
        // With no lectures loaded there is no limit to compare, so the tips stay hidden.
        if (recomCoursesListBeans.size > 0) {
            if(position>=recomCoursesListBeans[currentCoursesPosition].freeSeconds){
                TipView.visibility = FrameLayout.VISIBLE
                TipViews.visibility = FrameLayout.VISIBLE
                mAliyunVodPlayerView!!.onStop()
            }else{
                TipView.visibility = FrameLayout.GONE
                TipViews.visibility = FrameLayout.GONE
            }
        }else{
            TipView.visibility = FrameLayout.GONE
            TipViews.visibility = FrameLayout.GONE
        }
    }

    /**
     * Every request code arrives here. The body is first parsed into a ResultBean whose object
     * holds the payload as a JSON string.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val resultBean: ResultBean = JSON.parseObject(response, ResultBean::class.java)
        if (reqcode == REQCODE_MENU_LIST) {
            val `object` = JSONArray(resultBean.`object`)
            val length = `object`.length()
            for (i in 0 until length) {
                // Menus are appended, since loadMenuList(true) already cleared the list for a
                // fresh load.
                val recomMenuListBean = Gson().fromJson(`object`[i].toString(), RecomMenuListBean::class.java)
                recomMenuListBeans.add(recomMenuListBean)
            }
            if (recomMenuListBeans.size > 0) {
                // Loads only the chapters of the menu at currentMenuListPosition, which must be an
                // index within the menus just received.
                loadCoursesList(true, recomMenuListBeans[currentMenuListPosition].getId())//获取课程视频列表
            }
            recomMenuListAdapter!!.notifyDataSetChanged()
            listMenuCurrentPage++
        } else if (reqcode == REQCODE_COURSE_LIST) {
            val `object` = JSONArray(resultBean.`object`)
            val length = `object`.length()
            for (i in 0 until length) {
                val json = `object`[i].toString()
                // Each chapter's lectures array is flattened into one list. Example: chapters with
                // 3 and 2 lectures give 5 entries, index 3 is the second chapter's first lecture,
                // and the count text reads 共5个课程.
                val chapter = JsonUtils.getJsonString(json, "lectures")
                val chapterJson: JSONArray? = JSONArray(chapter)
                val lecrureLength = chapterJson!!.length()
                for (j in 0 until lecrureLength!!) {
                    val bean = Gson().fromJson(chapterJson[j].toString(), RecomCoursesListBean::class.java)
                    recomCoursesListBeans.add(bean)
                }
            }
            if (recomCoursesListBeans.size > 0) {
                // The first row is marked here, and selectRecomCourses below then moves the mark
                // to currentCoursesPosition.
                recomCoursesListBeans.get(0)!!.setIsSelect(true)
                tv_courses_sum!!.text = "共" + recomCoursesListBeans!!.size + "个课程"

                recomCoursesListAdapter!!.notifyDataSetChanged()
                listCoursesCurrentPage++
                mTitleDataList.add("详情")
                mTitleDataList.add("评论")
                val user_detail_txt = User_detail_txt.newInstance(pushBean.detailsDesc!!)
                vpCoursesAdapter!!.addFragment(user_detail_txt, true)
                val fragment = CommentListFragment.newInstance(recomCoursesListBeans[currentCoursesPosition].getId().toString())
                vpCoursesAdapter!!.addFragment(fragment, false)
                vpCoursesAdapter!!.notifyDataSetChanged()
                magicIndicator.getNavigator().notifyDataSetChanged()
                selectRecomCourses(currentCoursesPosition)
            }
            // Runs even when no lectures came back, which then ends in getVedioInfo's no-course
            // toast.
            getVedioInfo()
        } else if (reqcode == REQCODE_CONFIG) {
            // Read with org.json from the raw response; getString throws if
            // contact-customer-service or playerLogo is missing.
            val json = JSONObject(response).getJSONObject("object")
            var contact = json.getString("contact-customer-service")
            this.contact = contact

            val logo = JSONObject(response).getJSONObject("object").getString("playerLogo")
            // Only a non-empty value other than the text null is loaded as the logo.
            if (logo!=null&&logo!!.length>0&&logo!="null"){
                Glide.with(this).load(logo).into(iv_player_logo)
            }
        }
        else if (reqcode == REQCODE_STUDY_LIST) {//查询是否购买
            // isBuy is true only when object is non-empty and parses as a non-empty JSON array.
            // For example, [] or a missing object leaves the course unbought.
            if ( resultBean.`object`!=null&&resultBean.`object`.length>0&&resultBean.`object`.toJsonArray()!=null) {
               if(resultBean.`object`.toJsonArray().length()>0 ){
                   isBuy = true
               }else{
                   isBuy = false
               }
            }else{
                   isBuy = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        // The time spent on the course's video since the player opened, and the position reached.
        PostBroadTime(pushBean.id, videoId, startTime)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(bus: ChangeBean) {
        // The directory knows the lecture but not the course's name: the name stays unless one is given.
        if (bus.showName.isNotEmpty()) pushBean.setShowName(bus.showName)
        // These positions choose which menu's chapters and which lecture the reload below starts
        // from.
        currentMenuListPosition = bus.parentPosition
        currentCoursesPosition = bus.vediopos
        // Reruns the full load: new adapters, new requests, and a reset startTime.
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Reciver(bus: TagCodeBean.ObjectBean.CourseBean) {
        // Switches to another course by replacing the id and name, then reloading everything from
        // its first menu and lecture. The id must not be null.
        pushBean.setId(bus.id!!)
        pushBean.setShowName(bus.showName)
        currentMenuListPosition = 0
        currentCoursesPosition = 0
        initView()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(pushBean: Push_Bean) {
        // Only stores the course and positions, without reloading. As a sticky subscriber it fills
        // pushBean during registration in onCreate, before initView runs.
        this.currentMenuListPosition = pushBean.parentPosition
        this.currentCoursesPosition = pushBean.childPosition
        this.pushBean = pushBean
    }

}
