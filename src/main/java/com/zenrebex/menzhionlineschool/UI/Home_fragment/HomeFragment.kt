/*
 * Builds the app's home screen as a fragment with these sections: an exam pager with tab titles,
 * live and recommended course lists, a paged news list, and controls for the exam date and the
 * study intent. initialize sets up each section and sends its requests through the BaseFragment
 * helpers GET, POST and GETParams, tagging each with a request code. handlerRespSuccess branches
 * on that code to fill the matching list, show or hide the section and notify its adapter. Direct
 * OkGo calls then enrich single rows with a subscription flag or a read count. Pull-to-refresh
 * runs initialize again, and the shared PlayParameter object carries the chosen classroom, course
 * and question columns.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.JsonUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.Tools.getInt
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBeanListItem
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.LiveCoursesAdapter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.NewsAdapter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.RecommendedCoursesAdapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.zenrebex.menzhionlineschool.custonview.WrapContentHeightViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener so the section headers can pass this fragment as their click
 * handler once their lists have rows.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * studentIdeaId must be read before the section setups, because the live, recommended, news,
     * exam-time and intent requests build it into their paths. Pull-to-refresh calls this method
     * again, so each call replaces the adapters and lists with new ones.
     */
    override fun initialize() {

        studentIdeaId = Tool_Data.getInstance().get(context, "studentIdeaId", "")

        //练习模块
        initExam()

        //直播课程模块
        initLiveCourses()

        //推荐课程模块
        initRecommendedCourses()

        //资讯模块
        initNews()

        //刷新框架
        initRefresh()

        //操作集合+错题集+定时器
        initOperation()

    }

    /**
     * Sets up the four action controls and then asks for the intent detail. The
     * REQCODE_EXAM_INTENT branch of handlerRespSuccess writes the reply into learn_industry.
     */
    private fun initOperation() {
        //收藏集合
        requireView().findViewById<RelativeLayout>(R.id.rel_collection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the exam page the user is on. When the exam request returned nothing, or a
                // refresh has just cleared examBeans, there is no entry and the tap does nothing.
                if (currentexam_post >= examBeans.size) return
                // The classroom and course of the page on screen go into PlayParameter before the
                // request. This keeps them matched to the column list the request returns.
                PlayParameter.ClassRoomId = examBeans[currentexam_post].classroomId
                PlayParameter.CourseId = examBeans[currentexam_post].courseId
                // The REQCODE_COLUMN branch fills PlayParameter.columnBean from the reply and
                // opens Error_collection_Question_Activity in "collection" mode.
                GET(context!!,
                        REQCODE_COLUMN,
                        "https://api.mzwx.com/v3/api/kc/question/column/${PlayParameter.ClassRoomId}",
                        REQCODE_COLUMN,
                        false
                )
            }

        })

        //错题集合
        requireView().findViewById<RelativeLayout>(R.id.rel_wrong_topic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (currentexam_post >= examBeans.size) return
                PlayParameter.ClassRoomId = examBeans[currentexam_post].classroomId
                PlayParameter.CourseId = examBeans[currentexam_post].courseId
                // Sends the same column request as the collection button. Only the request code
                // differs, and its branch opens the activity in "error_question" mode.
                GET(context!!,REQCODE_Error,"https://api.mzwx.com/v3/api/kc/question/column/${PlayParameter.ClassRoomId}",REQCODE_Error,false)
            }

        })


        //设置考试时间
        requireView().findViewById<ImageView>(R.id.iv_test_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picked date is sent under REQCODE_EXAM_TIME_SET, and the two date text views
                // are updated at once.
                choose_date()
            }

        })

        //意向选择
        requireView().findViewById<TextView>(R.id.learn_industry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the label's current text, which is either the default placeholder or the
                // showName from the intent reply.
                Choose_Activity.startChoose(context!!, requireView().findViewById<TextView>(R.id.learn_industry).getText().toString())
            }

        })

        //获取意向
        POST(
                context,
                REQCODE_EXAM_INTENT,
                "https://api.mzwx.com/v3/api/kc/studentIdea/detail/${studentIdeaId}",
                JSONObject(),
                REQCODE_EXAM_INTENT,
                false
        )
    }

    /**
     * Index of the exam page on screen, updated by onPageSelected. initExam sets it back to 0,
     * because a new adapter starts on the first page.
     */
    private var currentexam_post: Int = 0

    /**
     * Rebuilds the exam pager from scratch. It runs on first setup, on each refresh, and again
     * from the delayed height check in the REQCODE_EXAM branch.
     */
    private fun initExam() {
        currentexam_post = 0
        // Each call creates a new adapter, so the fragments of the earlier adapter are dropped.
        // loadExam(true) clears examBeans and the titles to match, which keeps page indexes
        // aligned.
        examAdapter = FragmentAdapter(fragmentManager)
        viewPager = requireView().findViewById<WrapContentHeightViewPager>(R.id.vp_exam)
        viewPager.setAdapter(examAdapter)
        // A new listener is added on each call. The ones added by earlier calls stay attached to
        // the pager.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageSelected(position: Int) {
                currentexam_post = position
                // Hands the selected fragment's view to the pager. The delayed height check makes
                // the same call for page 0.
                viewPager.setViewForPosition(position, examAdapter.getItem(position).view)
            }

        })
        // Clearing first means the reply's pages, titles and examBeans all start from index 0.
        loadExam(true)
        //模拟考试vp的标题头
        initMagicIndicator()
        // The REQCODE_EXAM_TIME_GET branch stores the reply in bean and fills tv_test_time and
        // tv_test_day.
        GET(
                context,
                REQCODE_EXAM_TIME_GET,
                "https://api.mzwx.com/v3/api/instruction/time/$studentIdeaId",
                REQCODE_EXAM_TIME_GET,
                true
        )
    }


    /**
     * Tab titles in the same order as the exam pages, so title i labels page i.
     */
    internal val mTitleDataList: ArrayList<String> by lazy { ArrayList<String>() }
    /**
     * Exam entries parallel to the pager's pages. The collection and wrong-topic buttons index it
     * with currentexam_post.
     */
    private val examBeans: ExamBeanListItem by lazy { ExamBeanListItem() }
    /**
     * Each request code tags one kind of request, and handlerRespSuccess picks its branch by this
     * value, so the codes must stay distinct.
     */
    private val REQCODE_NEWS = 184624
    private val REQCODE_RECOMMENDED = 184625
    private val REQCODE_LIVING = 184626
    private val REQCODE_OVER = 184627
    private val REQCODE_NOREADY = 184628
    private val REQCODE_SUBSCRIBE = 184629
    private val REQCODE_EXAM = 184630
    private val REQCODE_EXAM_TIME_GET = 184631
    private val REQCODE_EXAM_TIME_SET = 184632
    private val REQCODE_EXAM_INTENT = 184633
    private val REQCODE_COLUMN = 184634
    private val REQCODE_Error = 184635

    private lateinit var examAdapter: FragmentAdapter
    /**
     * Shared by the living, noReady and over replies, which each append to it.
     */
    private lateinit var liveCoursesBeans: ArrayList<Push_Bean>
    private lateinit var liveCoursesAdapter: LiveCoursesAdapter
    private lateinit var recommendedCoursesBeans: ArrayList<Push_Bean>
    private lateinit var recommendedCoursesAdapter: RecommendedCoursesAdapter
    private lateinit var newsBeans: ArrayList<ArticleBean.ContentBean>
    private lateinit var newsAdapter: NewsAdapter

    /**
     * Assigned in initExam, which must run before initMagicIndicator binds it and before any reply
     * branch reads it.
     */
    private lateinit var viewPager: WrapContentHeightViewPager
    private lateinit var magicIndicator: MagicIndicator

    /**
     * Read from Tool_Data in initialize. An empty value is kept as is when none is stored.
     */
    private var studentIdeaId: String = ""

    /**
     * Next news page to request. loadNews(true) resets it to 1, and each news reply raises it by
     * one.
     */
    private var newsPage: Int = 1
    private val newsSize: Int = 5
    /**
     * Neither value is changed here, so every broadcast request asks for page 1 with up to 999
     * records.
     */
    private var livePage: Int = 1
    private var liveSize: Int = 999

    override fun initLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * isClear empties examBeans and the titles. The REQCODE_EXAM reply then appends to both.
     */
    private fun loadExam(isClear: Boolean) {
        if (isClear) {
            examBeans.clear()
            mTitleDataList.clear()
        }
        // Reads studentIdeaId from Tool_Data again instead of using the field. Both use the same
        // key.
        GET(
                context,
                REQCODE_EXAM,
                "https://api.mzwx.com/v3/api/recommend/home/questionBank/classroom/${Tool_Data.getInstance().get(
                        context!!,
                        "studentIdeaId",
                        ""
                )}",
                REQCODE_EXAM,
                true
        )

    }


    /**
     * Runs during setup, when the titles may still be empty, and again after each exam reply.
     * Rebuilding the navigator makes its tab count match mTitleDataList.
     */
    private fun initMagicIndicator() {
        magicIndicator = requireView().findViewById<MagicIndicator>(R.id.mi_exam)

        val commonNavigator = CommonNavigator(context!!)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (mTitleDataList == null) 0 else mTitleDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = context!!.resources.getColor(R.color.theme)
                titleView.text = mTitleDataList[index]
                titleView.textSize = 16f
                // Tapping tab index switches to the page at that index, which relies on titles and
                // pages being added in the same order.
                titleView.setOnClickListener {viewPager.setCurrentItem(index) }
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // MODE_EXACTLY draws the indicator line at this fixed width, whatever the title's
                // width.
                indicator.lineWidth = 60f
                indicator.setColors(context!!.resources.getColor(R.color.pass_status))
                return indicator
            }
        })

        magicIndicator.navigator = commonNavigator

        // Binding makes page scrolls move the indicator, and tab taps already move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Counts delayed height checks after exam replies. The refresh handler resets it to 0, which
     * allows four fresh rebuild attempts.
     */
    private var loadingCount: Int = 0

    private fun initLiveCourses() {
        liveCoursesBeans = ArrayList()
        liveCoursesAdapter = LiveCoursesAdapter(context!!, liveCoursesBeans)
        // A one-row staggered grid scrolling horizontally, so live courses form a single sideways
        // strip.
        requireView().findViewById<RecyclerView>(R.id.rcv_live_courses).layoutManager = StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL)
        requireView().findViewById<RecyclerView>(R.id.rcv_live_courses).adapter = liveCoursesAdapter
        liveCoursesAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            // itemId is used as a position in liveCoursesBeans. An item already marked as
            // subscribed only shows a toast; any other item sends a subscription request.
            override fun click(item: View?, itemId: Int) {
                if (liveCoursesBeans[itemId].isSubscribe){
                    ToastTool.show("已成功预约")
                }else{
                    chooseSubscribe(itemId)
                }
            }

        })
        loadCourses(true)
    }

    /**
     * Sends three requests, one per broadcast state. Each reply appends to the same list, so the
     * row order follows the order in which the replies arrive.
     */
    private fun loadCourses(isClear: Boolean) {
        if (isClear) {
            liveCoursesBeans.clear()
        }

        getBroadCastList(REQCODE_LIVING)
        getBroadCastList(REQCODE_NOREADY)
        getBroadCastList(REQCODE_OVER)
    }

    /**
     * Turns the request code into the path segment for that broadcast state, and reuses the same
     * code to tag the reply.
     */
    private fun getBroadCastList(stata: Int) {
        val map: MutableMap<String, String> = HashMap()
        map["currentPage"] = livePage.toString()
        map["pageSize"] = liveSize.toString()
        var s: String = ""
        if (stata == REQCODE_LIVING) s = "living" else if (stata == REQCODE_NOREADY) s = "noReady" else if (stata == REQCODE_OVER) s =
                "over"
        GETParams(
                context!!,
                stata,
                "https://api.mzwx.com/v3/api/kc/direct-broadcast/${s}/${studentIdeaId}",
                stata,
                map,
                false
        )
    }


    /**
     * Lays the recommended list out vertically and loads its first batch.
     */
    private fun initRecommendedCourses() {
        recommendedCoursesBeans = ArrayList()
        recommendedCoursesAdapter = RecommendedCoursesAdapter(context!!, recommendedCoursesBeans)
        requireView().findViewById<RecyclerView>(R.id.rcv_recommended_courses).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rcv_recommended_courses).adapter = recommendedCoursesAdapter
        loadRecommendedCourses(true)
    }

    /**
     * Always asks for page 1 with a page size of 3, so the home list shows at most what the server
     * returns for that page.
     */
    private fun loadRecommendedCourses(isClear: Boolean) {

        if (isClear) {
            recommendedCoursesBeans.clear()
        }

        val param = JSONObject()
        param.put("currentPage", "1")
        param.put("pageSize", "3")
        param.put("studentIdeaId", studentIdeaId)
        POST(
                context,
                REQCODE_RECOMMENDED,
                "https://api.mzwx.com/v3/api/kc/course-page/",
                param,
                REQCODE_RECOMMENDED,
                false
        )

    }


    /**
     * The news list is the only section that pages: load-more appends further pages to newsBeans.
     */
    private fun initNews() {
        newsBeans = ArrayList()
        newsAdapter = NewsAdapter(context!!, newsBeans)
        requireView().findViewById<RecyclerView>(R.id.rcv_news).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rcv_news).adapter = newsAdapter
        loadNews(true)
    }

    /**
     * With isClear, the list and page reset. Otherwise the request uses the current newsPage,
     * which the previous reply has already advanced.
     */
    private fun loadNews(isClear: Boolean) {
        if (isClear) {
            newsBeans.clear()
            newsPage = 1
        }
        GET(
                context!!,
                REQCODE_NEWS,
                "https://api.mzwx.com/v3/api/search/recommend/$studentIdeaId/home?currentPage=$newsPage&pageSize=$newsSize",
                REQCODE_NEWS,
                false
        )
    }

    /**
     * The refresh handler re-runs all of initialize. The load-more handler fetches only the next
     * news page.
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh_news).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resets the retry counter so the exam height check in the REQCODE_EXAM branch
                // gets its attempts again.
                loadingCount = 0
                initialize()
                // The spinner stops after 2000 ms, whether or not the requests have answered.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh_news).finishRefresh(2000)
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh_news).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Keeps the existing rows and asks for page newsPage.
                loadNews(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh_news).finishLoadMore(2000)
            }

        })

    }


    /**
     * Asks whether the user has booked this live course and writes the answer onto the item.
     */
    private fun isSubscribe(item: Push_Bean) {
        val param = JSONObject()
        param.put("liveId", item.getId())
        OkGo.post<String>("https://api.mzwx.com/v3/api/cu/log/user-have-subscribe-live")
                .upJson(param)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            // The flag comes from the boolean "object" field of the reply body.
                            item.setSubscribe(
                                    JSONObject(response!!.body())
                                            .getBoolean("object")
                            )
                        } catch (e: Exception) {
                            // Any failure, such as a missing body, non-JSON text or no boolean
                            // "object", marks the item as not subscribed.
                            item.setSubscribe(false)
                        }
                        // Redraws the whole list, because the item's position is not tracked here.
                        liveCoursesAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Only registered on headers whose lists have rows. Of the three branches, only the
     * recommended header starts an activity.
     */
    override fun onClick(v: View?) {
        when (v) {
            // Compares v with each header looked up from the current view.
            requireView().findViewById<LinearLayout>(R.id.ll_live_courses) -> {

            }
            requireView().findViewById<LinearLayout>(R.id.ll_recommended_courses) -> {
                context!!.startActivity(Intent(context, RecommendCoursesListActivity::class.java))
            }
            requireView().findViewById<LinearLayout>(R.id.ll_news) -> {

            }
        }
    }

    /**
     * Holds the last exam-time reply. choose_date reads its name and year, so until that reply is
     * parsed they come from a fresh ExamBean.
     */
    private var bean = ExamBean()

    /**
     * Opens a year-month-day picker, with years limited to 2000 through 2050 and the start set to
     * today. Only a date that TimeFormat.isMax accepts is saved.
     */
    private fun choose_date() {

        val pvTime = TimePickerView.Builder(
                context,
                TimePickerView.OnTimeSelectListener { date, v ->
                    val is_legal: Boolean = TimeFormat.isMax(date)
                    //取系统定义的时间格式
                    var final_time: String = TimeFormat.format(date, Utils.getApp().getResources().getString(R.string.jmui_time_format_year_month_day2))
                    // When isMax rejects the date, only a toast is shown and nothing is sent or
                    // displayed.
                    if (is_legal) {
                        val date_post = JSONObject()
                        date_post.put("name", bean.getName())
                        date_post.put("year", bean.getYear())
                        date_post.put("time", final_time)
                        date_post.put("studentIdeaId", studentIdeaId)
                        // The text views change right away rather than in a reply branch.
                        // handlerRespSuccess has no branch for REQCODE_EXAM_TIME_SET.
                        requireView().findViewById<TextView>(R.id.tv_test_time).setText(final_time)
                        //获取时间差
                        requireView().findViewById<TextView>(R.id.tv_test_day).setText(TimeFormat.getLeadDate2Now(date).toString())

                        POST(
                                context,
                                REQCODE_EXAM_TIME_SET,
                                "https://api.mzwx.com/v3/api/instruction/time/set",
                                date_post,
                                REQCODE_EXAM_TIME_SET,
                                false
                        )
                    } else {
                        ToastTool.show("请不要设置过期时间哦")
                    }
                })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY) //设置类型 YEAR_MONTH_DAY,YEAR_MONTH_DAY_HOUR_MIN
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(20)
                .setTitleSize(20)
                .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true) //是否循环滚动
                .setTextColorCenter(resources.getColor(R.color.theme))
                .setTitleColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.theme)) //确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.theme)) //取消按钮文字颜色
                .setRange(2000, 2050)
                .isCenterLabel(false)
                .build()
        // The picker opens on the current date.
        pvTime.setDate(Calendar.getInstance())
        pvTime.show()
    }

    /**
     * position indexes liveCoursesBeans, matching the itemId from the click listener. The
     * REQCODE_SUBSCRIBE branch then re-checks the noReady items.
     */
    private fun chooseSubscribe(position: Int) {
        val item: Push_Bean = liveCoursesBeans[position]
        //直播ID,type:TRUE 预约,FALSE 取消预约
        val param = JSONObject()
        param.put("directId", item.id)
        param.put("type", true)
        POST(
                context!!,
                REQCODE_SUBSCRIBE,
                "https://api.mzwx.com/v3/api/cu/log/member-subscribe-log",
                param,
                REQCODE_SUBSCRIBE,
                true
        )
    }

    //取出所有的问题集合
    private fun init_recycle(json: String) {
        // Clears the shared list, so it holds only the latest reply's columns when the question
        // activity is started.
        if(PlayParameter.columnBean.size>0) PlayParameter.columnBean.clear()
        // This parse is outside the try, so a malformed array throws out of the method. A bad
        // element inside the loop is skipped without a trace.
        val json_array = JSONArray(json)
        for (i in 0 until json_array.length()) {
            try {
                val json_object = json_array.getJSONObject(i)
                val bean = Question_Bean()
                bean.setTop_name(json_object.getString("name"))
                bean.setBottom_name(json_object.getString("remark"))
                bean.setType(json_object.getInt("type"))
                // The image is set only when the icon field is present and not empty.
                if (json_object.opt("icon") != null && json_object.opt("icon").toString().length > 0) {
                    // If judgeHeader accepts the icon, it is used as is. Otherwise Url.IMG_HOST is
                    // prefixed, so an icon "a.png" becomes Url.IMG_HOST + "a.png".
                    if (HeaderToP.judgeHeader(json_object.getString("icon"))) {
                        bean.setImg(json_object.getString("icon"))
                    } else {
                        bean.setImg(Url.IMG_HOST + json_object.getString("icon"))
                    }
                }
                bean.setItem_id(json_object.getString("id"))
                PlayParameter.columnBean.add(bean)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Every reply goes through fastjson into a ResultBean first. Each branch then reads its own
     * payload from getObject.
     */
    override fun handlerRespSuccess(reqcode: Int, response: kotlin.String?) {
        super.handlerRespSuccess(reqcode, response)
        val pModel: ResultBean = JSON.parseObject(response, ResultBean::class.java)
        if (reqcode == REQCODE_EXAM_INTENT) {
            // The placeholder stays whenever reading showName throws.
            var intent_des = "选择意向"
            try {
                intent_des = JsonUtils.getJsonString(pModel.getObject(), "showName")
            } catch (e: java.lang.Exception) {
            }
            requireView().findViewById<TextView>(R.id.learn_industry).text = intent_des
        } else if (reqcode == REQCODE_NEWS) {
            // Articles come from the payload's "content" array, and each is decoded with Gson.
            val contentArr = JSONArray(JsonUtils.getJsonString(pModel.getObject(), "content"))
            for (i in 0 until contentArr.length()) {
                val Bean: ArticleBean.ContentBean = Gson().fromJson(
                        contentArr.get(i).toString(),
                        ArticleBean.ContentBean::class.java
                )
                newsBeans.add(Bean)
                // Sends one read-count request per article. Each reply sets that article's count
                // and redraws the list.
                getCount(Bean)
            }
            // Visibility depends on the whole accumulated list, so an empty load-more page leaves
            // the section visible.
            if (newsBeans.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_news).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_news).setOnClickListener(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_news).setOnClickListener(null)
                requireView().findViewById<LinearLayout>(R.id.ll_news).visibility = View.GONE
            }
            newsAdapter.notifyDataSetChanged()
            // After a page-1 reply, newsPage becomes 2, so the next load-more asks for page 2.
            newsPage++
        } else if (reqcode == REQCODE_RECOMMENDED) {
            // Recommended courses are read from the payload's "records" array.
            val recordsArr = JSONArray(JsonUtils.getJsonString(pModel.getObject(), "records"))
            for (i in 0 until recordsArr.length()) {
                val Bean = Gson().fromJson(recordsArr.get(i).toString(), Push_Bean::class.java)
                recommendedCoursesBeans.add(Bean)
            }
            // When the list is empty the section is hidden, but the header's click listener is
            // left as it was.
            if (recommendedCoursesBeans.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_recommended_courses).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_recommended_courses).setOnClickListener(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_recommended_courses).visibility = View.GONE
            }
            recommendedCoursesAdapter.notifyDataSetChanged()

        } else if (reqcode == REQCODE_LIVING) {
            // Living courses are appended without a subscription check.
            val recordsArr = JSONArray(JsonUtils.getJsonString(pModel.getObject(), "records"))
            for (i in 0 until recordsArr.length()) {
                val Bean = Gson().fromJson(recordsArr.get(i).toString(), Push_Bean::class.java)
                liveCoursesBeans.add(Bean)
            }
            // Each of the three state replies re-checks visibility, so the reply that arrives last
            // decides the final state.
            if (liveCoursesBeans.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(null)
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.GONE
            }
            liveCoursesAdapter.notifyDataSetChanged()
        } else if (reqcode == REQCODE_OVER) {
            // Finished courses are appended to the same list as living ones.
            val recordsArr = JSONArray(JsonUtils.getJsonString(pModel.getObject(), "records"))
            for (i in 0 until recordsArr.length()) {
                val Bean = Gson().fromJson(recordsArr.get(i).toString(), Push_Bean::class.java)
                liveCoursesBeans.add(Bean)
            }
            if (liveCoursesBeans.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(null)
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.GONE
            }
            liveCoursesAdapter.notifyDataSetChanged()
        } else if (reqcode == REQCODE_NOREADY) {

            val recordsArr = JSONArray(JsonUtils.getJsonString(pModel.getObject(), "records"))
            for (i in 0 until recordsArr.length()) {
                val Bean = Gson().fromJson(recordsArr.get(i).toString(), Push_Bean::class.java)
                // The check starts before the item is added. Its reply arrives later, sets the
                // flag and redraws the list.
                isSubscribe(Bean)
                liveCoursesBeans.add(Bean)
            }
            if (liveCoursesBeans.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(this)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).setOnClickListener(null)
                requireView().findViewById<LinearLayout>(R.id.ll_live_courses).visibility = View.GONE
            }
            liveCoursesAdapter.notifyDataSetChanged()

        } else if (reqcode == REQCODE_SUBSCRIBE) {
            // After a booking, every noReady item still marked as not subscribed is asked about
            // again, so the booked row updates.
            ToastTool.show("已成功预约")
            for (Bean in liveCoursesBeans) {
                if (Bean.getStatus() == "noReady" && Bean.isSubscribe() === false) {
                    isSubscribe(Bean)
                }
            }
        } else if (reqcode == REQCODE_EXAM) {
            // The payload is decoded as an ExamBeanListItem and iterated as a list of exams.
            val examBean: ExamBeanListItem = Gson().fromJson(
                    pModel.getObject(),
                    ExamBeanListItem::class.java
            )
            // Titles and pages are added in the same loop, which keeps tab i and page i matched.
            for (item in examBean) {
                mTitleDataList.add(item.classroomName)
                examAdapter.addFragment(
                    ExamItemFragment.newInstance(
                        item.classroomId,
                        item.courseId
                    ), false)
            }
            // These views depend on this reply's exam count, not on the examBeans total.
            if (examBean.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_mine_fun).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.line_one).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.cv_collect).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_mine_fun).visibility = View.GONE
                requireView().findViewById<View>(R.id.line_one).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cv_collect).visibility = View.GONE
            }
            // Appending after the loop keeps examBeans index i matched to page i.
            examBeans.addAll(examBean)
            examAdapter.notifyDataSetChanged()
            // Rebuilt so the navigator picks up the new title count.
            initMagicIndicator()
            //此处加了延迟操作
            viewPager.postDelayed({
                // Runs 3000 ms later. A pager at most 60 px tall with exams present is treated as
                // not laid out. loadingCount++ is only evaluated after those tests pass, so checks
                // 1 to 4 (counter 0 to 3) rebuild, and the fifth shows a toast.
                if (viewPager.height <= 60 && examBean.size>0  && loadingCount++ < 4) {
                    viewPager.setViewForPosition(0, examAdapter.getItem(0).view)
                    // initExam clears the data and requests the exams again, which brings this
                    // branch back with the counter one higher.
                    initExam()
                } else if (viewPager.height <= 60 && examBean.size > 0) {
                    ToastTool.show("请手动刷新或者左右滑动一下试题内容")
                }
            },
                3000
            )
        } else if (reqcode == REQCODE_EXAM_TIME_GET) {
            try {
                // bean is assigned before the views are filled. If a later step throws, bean keeps
                // the new value and the views stay unchanged.
                bean = Gson().fromJson<ExamBean>(
                    pModel.getObject(),
                    ExamBean::class.java
                )
                requireView().findViewById<TextView>(R.id.tv_test_time).text = bean.getTime()
                val date = TimeFormat.getDate(
                        bean.getTime(),
                        context!!.resources.getString(R.string.jmui_time_format_year_month_day2)
                )

                // tv_test_day shows the value from TimeFormat.getLeadDate2Now for the stored date.
                requireView().findViewById<TextView>(R.id.tv_test_day).text = TimeFormat.getLeadDate2Now(date).toString()
            } catch (e: java.lang.Exception) {
            }
        }  else if (reqcode == REQCODE_COLUMN) {
            // A null or empty payload opens nothing and leaves PlayParameter.columnBean as it was.
            val str_array: String? = pModel.getObject()
            if (!str_array.isNullOrEmpty()) {
                init_recycle(str_array)
                Error_collection_Question_Activity.start(context!!, "collection")
            }
        }else if (reqcode == REQCODE_Error) {
            // The same parse as for REQCODE_COLUMN. Only the mode passed to the activity differs.
            val str_array: String? = pModel.getObject()
            if (!str_array.isNullOrEmpty()) {
                init_recycle(str_array)
                Error_collection_Question_Activity.start(context!!, "error_question")
            }
        }
    }

    /**
     * Requests the read count for one article, looked up by its id with the "article" source type.
     */
    fun getCount(item: ArticleBean.ContentBean) {
        val map: MutableMap<String, String> =
            HashMap()
        //阅读数
        OkGo.get<String>(
            "https://api.mzwx.com/v3/api/acl/count/detail/?sourceId=" + item.id + "&sourceType=article"
        )
            .params(map)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // The count is readCount inside the reply's "object".
                    item.setReadCount(
                        getInt(
                            getJsonString(response!!.body(), "object"),
                            "readCount"
                        )
                    )
                    // Redraws the whole list after each single count. A page of five articles
                    // causes up to five redraws.
                    newsAdapter.notifyDataSetChanged()
                }
            })
    }
}
