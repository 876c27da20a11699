/*
 * Shows a paged list of recommended courses loaded from a server, with pull-to-refresh and
 * load-more. onCreate reads a stored studentIdeaId, binds the adapter to one shared list and wires
 * the refresh listeners before asking for page 1. initData posts currentPage, pageSize and
 * studentIdeaId. handlerRespSuccess appends the parsed records to that list and advances
 * currentPage, so each later load asks for the next page.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.JsonUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.RecommendedCoursesAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.recommend_courses_activity.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 首页---课程列表
 */
class RecommendCoursesListActivity : BaseCompatActivity(){
    companion object {
        /**
         * Opens the screen with no extras; the id it needs comes from Tool_Data.
         */
        fun start(context:Context) {
            context.startActivity(
                Intent(context,RecommendCoursesListActivity::class.java)
            )
        }
    }
    /**
     * The adapter holds this same list, so changes show after notifyDataSetChanged; initView must
     * run before initData touches it.
     */
    private lateinit var recommendedCoursesBeans: ArrayList<Push_Bean>
    /**
     * Passed to POST and matched in handlerRespSuccess to route the response.
     */
    private val REQCODE_RECOMMENDED = 184625
    private var studentIdeaId = ""
    /**
     * Next page to request: it starts at 1 and rises only on success, so after two successful
     * loads it is 3.
     */
    private var currentPage = 1
    private val pageSize = 10
    private lateinit var recommendedCoursesAdapter: RecommendedCoursesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recommend_courses_activity)
        studentIdeaId = Tool_Data.getInstance().get(this, "studentIdeaId", "")
        initView()
        initRefresh()
        initData(true)
    }


    fun initView() {
        recommendedCoursesBeans = ArrayList()
        recommendedCoursesAdapter = RecommendedCoursesAdapter(this, recommendedCoursesBeans)
        rv_recycle.layoutManager = LinearLayoutManager(this)
        rv_recycle.adapter = recommendedCoursesAdapter
    }

    fun initRefresh() {
        srl_refresh_recom.setOnRefreshListener {
            currentPage = 1
            initData(true)
            // Called right after sending the request, not when the response comes back.
            srl_refresh_recom.finishRefresh(2000)
        }
        srl_refresh_recom.setOnLoadMoreListener {
            // currentPage is left as it is, so a failed load asks for the same page again.
            initData(false)
            srl_refresh_recom.finishLoadMore(2000)
        }

    }

    fun initData(isClear: Boolean) {
        if (isClear) {
            // The list is emptied here and the adapter is told at once, before the request.
            recommendedCoursesBeans.clear()
            recommendedCoursesAdapter.notifyDataSetChanged()
        }
        val `object` = JSONObject()
        `object`.put("currentPage", currentPage)
        `object`.put("pageSize", pageSize)
        `object`.put("studentIdeaId", studentIdeaId)
        POST(this,REQCODE_RECOMMENDED,"https://api.learning.example/v3/api/kc/course-page/",`object`,
        REQCODE_RECOMMENDED,false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val resultBean = JSON.parseObject(response, ResultBean::class.java)
        when (reqcode) {
            REQCODE_RECOMMENDED -> {
                val `object` = resultBean.getObject()
                val records = JsonUtils.getJsonString(`object`, "records")
                // Each record is turned back into a string and parsed by Gson into a Push_Bean.
                val jsonArray = JSONArray(records)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val push_Bean = Gson().fromJson<Push_Bean>(jsonArray.get(i).toString(), Push_Bean::class.java)
                    recommendedCoursesBeans.add(push_Bean)
                }
                // Incremented even when records is empty, so later load-more calls go past the
                // last page.
                currentPage++
                recommendedCoursesAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
