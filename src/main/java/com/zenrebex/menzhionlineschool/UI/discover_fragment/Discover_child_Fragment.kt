/*
 * Shows one tab of a paged article feed, fetched from one of three search endpoints chosen by the
 * fragment's PAGE argument, with pull-to-refresh and load-more. Each request goes through GET with
 * a request code. handlerRespSuccess routes the reply by that code into FormatData, which builds
 * Child_Bean rows and then either replaces or extends the adapter's data. For every row, separate
 * requests fetch the like count, the liked state and the comment count, and each reply updates the
 * bean and redraws the list. The shared fields Page, TotalPage and studentIdeaId build every feed
 * URL, so their order of update matters.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.zenrebex.menzhionlineschool.CurrencyView.LoadNoMore
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.TotalNum
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * 培训-发现-页签
 */
class Discover_child_Fragment : BaseFragment() {

    /**
     * Lazy, so it is first built when initialize attaches it; the context must be non-null at that
     * moment or the !! throws.
     */
    private val mAdapter by lazy { Discover_activity_Adapter(this.context!!, ArrayList<Child_Bean>()) }

    /**
     * Selects the feed: 0 is the recommend/discover endpoint, 1 information and 2 activity. Any
     * other value sends no request at all. Reading it throws if the fragment was not created
     * through newInstance, or otherwise without a PAGE argument.
     */
    private val pageActivity by lazy { arguments!!.getInt("PAGE") }
    /**
     * Overwritten from the totalPages field of every successful reply. Load-more compares Page
     * against it, so it stays 0 until the first reply arrives, and until then load-more only ends
     * the feed.
     */
    private var TotalPage=0;
    /**
     * Request codes echoed back to handlerRespSuccess. They tell FormatData whether to replace the
     * list (first load and refresh) or append to it (load-more).
     */
    private val DISCOVER_ONE = 10100;
    private val DISCOVER_ONE_Refresh = 10101;
    private val DISCOVER_ONE_LoadMore = 10102;
    private val DISCOVER_TWO = 10101;
    /**
     * Read in initialize before the first request; it is concatenated into each feed URL's path.
     */
    private var studentIdeaId=""
    private var Size=10
    /**
     * One-based page index sent as currentPage. Refresh resets it to 1 and load-more increments it
     * before requesting.
     */
    private var Page=1
    companion object {
        /**
         * Stores the tab index under the PAGE key, which pageActivity reads lazily.
         */
        fun newInstance(page: Int): Discover_child_Fragment = Discover_child_Fragment().apply {
            arguments = Bundle().apply {
                putInt("PAGE", page)
            }
        }
    }

    override fun initLayout(): Int = R.layout.discover_child

    /**
     * Order matters here. studentIdeaId must be loaded before add_data builds its URL, and the
     * listeners are wired after the first request has been issued.
     */
    override fun initialize() {
        requireView().findViewById<RecyclerView>(R.id.dr_child_recycle).layoutManager = LinearLayoutManager(this.context!!)
        requireView().findViewById<RecyclerView>(R.id.dr_child_recycle).adapter = mAdapter
        studentIdeaId = Tool_Data.getInstance().get(this.context, "studentIdeaId", "")
        add_data()
        recycle_onclik()
        OnRefresh()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Wires the SmartRefreshLayout. Refresh refetches page 1 and swaps the data. Load-more fetches
     * the next page, or marks the end once TotalPage is reached.
     */
    private fun OnRefresh(){
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener {
            when(it.state){
                RefreshState.Refreshing->{
                    // Resetting Page before building the URL makes a refresh always fetch the
                    // first page. It also re-enables load-more, which LoadNoMoreExactly may have
                    // turned off.
                    Page=1
                    requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(true)
                    when(pageActivity){
                        0 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_Refresh, "https://api.learning.example/v3/api/search/recommend/"+ studentIdeaId +"/discover?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_Refresh, false)
                        }
                        1 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_Refresh, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/information?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_Refresh, false)
                        }
                        2 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_Refresh, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/activity?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_Refresh, false)
                        }
                    }

                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener {
            // Schedules the load-more spinner to finish after a 5000 ms delay, so it also stops if
            // no reply arrives. A successful FormatData closes it sooner.
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore(5000)
            // Example: with TotalPage 3 and Page 2, Page becomes 3 and page 3 is requested. On the
            // next pull, 3 < 3 fails and the end marker is added instead.
            if(Page<TotalPage){
                    Page++
                    when(pageActivity){
                        0 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_LoadMore, "https://api.learning.example/v3/api/search/recommend/" + studentIdeaId + "/discover?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_LoadMore, false);

                        }
                        1 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_LoadMore, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/information?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_LoadMore, false);
                        }
                        2 -> {
                            GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE_LoadMore, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/activity?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE_LoadMore, false);
                        }
                    }
            }else{
                LoadNoMoreExactly()
            }

        }
    }

    /**
     * Appends one footer bean whose viewType is LoadNoMore().Exactly, then disables further
     * load-more.
     */
    private fun LoadNoMoreExactly(){
        val lastPosition = mAdapter.data.size - 1
        // lastPosition > 0 needs at least two items. With zero or one item no footer is added, and
        // load-more is only disabled.
        if (lastPosition > 0) {
            // Checking the last row's viewType keeps the footer from being appended twice.
            if (mAdapter.data[lastPosition].viewType != LoadNoMore().Exactly) {
                val data = ArrayList<Child_Bean>()
                val bean = Child_Bean()
                bean.viewType = LoadNoMore().Exactly
                data.add(bean)
                mAdapter.LoadMore(data)
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
        }

    }

    /**
     * 获取发现数据
     */
    private fun add_data() {
        // First load for the tab, using the current Page (1 on creation) and the DISCOVER_ONE
        // code, so FormatData replaces the adapter data.
        when (pageActivity) {
            0 -> {
                GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE, "https://api.learning.example/v3/api/search/recommend/" + studentIdeaId + "/discover?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE, false);
            }
            1 -> {
                GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/information?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE, false);
            }
            2 -> {
                GET(this@Discover_child_Fragment.context!!, DISCOVER_ONE, "https://api.learning.example/v3/api/search/" + studentIdeaId + "/activity?currentPage="+Page+"&pageSize="+Size, DISCOVER_ONE, false);
            }
        }

    }

    /**
     * All three codes take the same path: the reply's "object" field, itself a JSON string holding
     * the page, is handed to FormatData with the code.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == DISCOVER_ONE) {
            val json = JSONObject(response).getString("object")
            FormatData(json, DISCOVER_ONE)
        } else if (reqcode == DISCOVER_ONE_Refresh) {
            val json = JSONObject(response).getString("object")
            FormatData(json, DISCOVER_ONE_Refresh)
        }else if (reqcode == DISCOVER_ONE_LoadMore) {
            val json = JSONObject(response).getString("object")
            FormatData(json, DISCOVER_ONE_LoadMore)
        }
    }

    /**
     * Only the refresh spinner is stopped here. A failed load-more is ended by the 5000 ms delay
     * set when it started.
     */
    override fun handlerRespFail(reqcode: Int, response: String) {
        super.handlerRespFail(reqcode, response)
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
    }

    /**
     * The page is read twice. Gson maps it to ArticleBean to give each row its model. org.json
     * walks the same "content" array by index for the other fields, so both must list the items in
     * the same order.
     */
    private fun FormatData(json: String,Refresh:Int) {
        val gson = Gson()
        val bean = gson.fromJson(json, ArticleBean::class.java)
        Log.d("-aaa-----",json)
        val arrayList = ArrayList<Child_Bean>()
        val jsonArray = JSONArray(JSONObject(json).getString("content"))
        val page=JSONObject(json)
        // size is the last index, so it is -1 for an empty page and the loop is skipped. The
        // adapter is then still replaced or appended with an empty list, and the NoData check
        // below runs.
        val size = jsonArray.length() - 1
        TotalPage=page.getInt("totalPages")
        if (size >= 0) {

            for (a in 0..size) {
                val jsonObject = jsonArray.getJSONObject(a)
                Log.e("ArticleLog",jsonObject.toString())

                val pushBean = Child_Bean()
                pushBean.articleid = jsonObject.getString("id")
                pushBean.article_body = jsonObject.getString("title")
                pushBean.article_time = jsonObject.getString("createTime")
                pushBean.model = bean.content!!.get(a)
                pushBean.readNum = pushBean.model!!.readCount
                val images = jsonObject.getString("images")
                // The images field is a comma-separated list, and the literal text "null" marks a
                // missing slot. Only indexes 0 to 2 are looked at; any further entries are
                // ignored.
                val split = images.split(",")
                (0 until split.size).forEach { i ->
                    Log.d("imgarticle", split[i] + "\n" + i)
                    run {
                        when (i) {
                            // The layout is picked from the image count. "a" gives type one. "a,b"
                            // gives type more. "null" gives type zero. "a,null" sets type one at
                            // index 0, and index 1 keeps type one. Three entries always end as
                            // type more.
                            0 -> {
                                if (split[i] != "null") {
                                    pushBean.viewType = mAdapter.article_type_one
                                    pushBean.article_one_img = HeaderToP.Header(split[0])

                                } else {
                                    pushBean.viewType = mAdapter.article_type_zero

                                }
                            }
                            1 -> {
                                if (split[i] != "null") {
                                    pushBean.article_two_img = HeaderToP.Header(split[1])
                                    pushBean.viewType = mAdapter.article_type_more
                                } else {
                                    pushBean.viewType = mAdapter.article_type_one
                                }
                            }
                            2 -> {
                                pushBean.viewType = mAdapter.article_type_more
                                if (split[i] != "null") {
                                    pushBean.article_three_img = HeaderToP.Header(split[2])
                                }
                            }
                        }
                    }
                }

                pushBean.constructionType=jsonObject.getString("constructionType")
                // constructionType is parsed as an integer. Type 1 carries inline content and type
                // 2 a link. A non-numeric value throws and stops parsing the rest of the page.
                when(Integer.parseInt(pushBean.constructionType)){
                    1->{
                        pushBean.article_content= jsonObject.getString("content")
                    }
                    2->{
                        pushBean.link= jsonObject.getString("link")
                    }
                }

                // The author arrives as an embedded JSON string and is parsed again. A missing id,
                // nickname, sex or userType throws and stops parsing the page.
                val author = org.json.JSONObject(jsonObject.getString("author"))
                pushBean.userId= author.getString("id")
                pushBean.user_name = author.getString("nickname")
                pushBean.usersex = author.getString("sex")
                pushBean.usertype = author.getString("userType")
                // A missing or unreadable headerUrl is swallowed, and the avatar path keeps the
                // bean's default.
                try {
                    pushBean.img_path_head = HeaderToP.Header(author.getString("headerUrl"))
                } catch (e: Exception) {
                }
                // Label names and ids are appended pairwise, so both lists keep the same length
                // and order.
                val labels = jsonObject.getJSONArray("labels")
                for (b in 0 until labels.length()) {
                    val label = labels.getJSONObject(b)
                    pushBean.article_lable.add(label.getString("name"))
                    pushBean.article_lable_id.add(label.getString("id"))
                }
                arrayList.add(pushBean)
                // arrayList[a] is the bean just added, because exactly one bean is added per
                // index. The three counter requests start before the rows reach the adapter; their
                // callbacks mutate the same objects later.
                GetArticleFabulousNum(arrayList[a])
                GetCommentList(arrayList[a])
            }
        }
        // DISCOVER_ONE and DISCOVER_ONE_Refresh both replace the data; only refresh also closes
        // the refresh header. Load-more appends the page after the existing rows.
        if(Refresh==DISCOVER_ONE){
            mAdapter.setNewData(arrayList)
        }else if(Refresh==DISCOVER_ONE_Refresh){
            mAdapter.setNewData(arrayList)
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }else if(Refresh==DISCOVER_ONE_LoadMore){
            mAdapter.LoadMore(arrayList)
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
        }

        // The empty-state view is driven by the adapter's whole list, not by this page. An empty
        // load-more page therefore leaves earlier rows visible.
        if(mAdapter.data.size==0){
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.GONE
        }
    }

    //获取点赞数量及是否已点赞
    private fun GetArticleFabulousNum(pushBean: Child_Bean) {
        // The parameters are built before the empty-id check, so a bean without an articleid makes
        // no request at all.
        val Parameter = HashMap<String, String>()
        Parameter.put("sourceType", "article")
        Parameter.put("sourceId", pushBean.articleid)
        var Url = ""
        if (pushBean.articleid.isNullOrEmpty()) return
        Url = "https://api.learning.example/v3/api/acl/like/count"
        // The parameters are encoded into the URL and then cleared, so the following params() call
        // adds nothing a second time. Every branch below requires network connectivity; when
        // offline the counts are silently left unchanged.
        if (!Parameter.isNullOrEmpty() && Parameter.size != 0) {
            Url = OkGoExpandUtils.urlEncode(Url, Parameter)
            Parameter.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(Url).params(Parameter).headers("Cookie", Tool_Data.getInstance()[this.context, "cookie", ""]).headers("token", Tool_Data.getInstance().Get_Token(this.context)).execute(object : com.lzy.okgo.callback.StringCallback() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                    try {
                        // The like count is stored as the raw string from "object". A missing body
                        // or field throws and is swallowed, leaving the previous value.
                        pushBean.zan_number = JSONObject(response!!.body()).getString("object")
                        mAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }

                }
            })
        }
        // A second, independent request asks whether the current user already likes this article.
        // The two replies may arrive in either order.
        val Parameter2 = HashMap<String, String>()
        Parameter2.put("sourceType", "article")
        Parameter2.put("sourceId", pushBean.articleid)
        var Url2 = "https://api.learning.example/v3/api/acl/like/have"
        if (!Parameter2.isNullOrEmpty() && Parameter2.size != 0) {
            Url2 = OkGoExpandUtils.urlEncode(Url2, Parameter2)
            Parameter2.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(Url2).params(Parameter2).headers("Cookie", Tool_Data.getInstance()[this.context, "cookie", ""]).headers("token", Tool_Data.getInstance().Get_Token(this.context)).execute(object : com.lzy.okgo.callback.StringCallback() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                    try {
                        // If parsing fails, isFabulous keeps its old value, but the list is still
                        // redrawn.
                        pushBean.isFabulous = JSONObject(response?.body()).getBoolean("object")
                    } catch (e: Exception) {
                    }

                    mAdapter.notifyDataSetChanged()

                }
            })
        }

    }

    //获取评论数量
    private fun GetCommentList(pushBean: Child_Bean) {
        // Fetches the comment count with the same encode-then-clear URL pattern and the same
        // cookie and token headers as the like requests.
        val Parameter = HashMap<String, String>()
        Parameter.put("sourceType", "article")
        Parameter.put("sourceId", pushBean.articleid)
        Log.d("ArticleidsourceId", pushBean.articleid)
        var Url = ""
        if (pushBean.articleid.isNullOrEmpty()) return
        //获取评论数量url
        Url = "https://api.learning.example/v3/api/acl/user/comment/count"
        if (!Parameter.isNullOrEmpty() && Parameter.size != 0) {
            Url = OkGoExpandUtils.urlEncode(Url, Parameter)
            Parameter.clear()
        }

        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(Url).params(Parameter).headers("Cookie", Tool_Data.getInstance()[this.context, "cookie", ""]).headers("token", Tool_Data.getInstance().Get_Token(this.context)).execute(object : com.lzy.okgo.callback.StringCallback() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                    // Starts at 0, so a reply whose "object" is absent shows a zero count rather
                    // than keeping the old one.
                    var message_number = 0
                    try {
                        val jsonObject = org.json.JSONObject(response!!.body())
                        if (jsonObject.opt("object") != null) {
                            message_number = jsonObject.getInt("object")
                        }

                        // TotalNum.getNumString turns the integer into the display string stored
                        // on the bean.
                        pushBean.message_number = TotalNum.getNumString(message_number)

                        mAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }

                }


            })
        }
    }

    //文章点赞
    private fun doFabulous(bean: Child_Bean) {
        // Sends the article id as a JSON body. The request carries no like or unlike flag; the
        // row's new state was already set locally by the click handler.
        val like = JSONObject()
        like.put("sourceType", "article")
        like.put("sourceId", bean.articleid)
        if (NetworkUtils.isConnected()) {
            // On success the list is only redrawn. The reply body is not read, so the locally
            // toggled state and count stay as they were set.
            OkGo.post<String>("https://api.learning.example/v3/api/acl/like/click").upJson(like).headers("Cookie", Tool_Data.getInstance()[this.context, "cookie", ""]).headers("token", Tool_Data.getInstance().Get_Token(this.context)).execute(object : com.lzy.okgo.callback.StringCallback() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                    mAdapter.notifyDataSetChanged()

                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-requests the like and comment data for every row currently held. Rows
        // without an articleid return early inside both helpers.
        mAdapter.data.forEach {
            GetArticleFabulousNum(it)
            GetCommentList(it)
        }

    }

    private fun recycle_onclik() {
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                when (view.id) {
                    R.id.dianzan -> {
                        // The like is toggled optimistically: the flag flips and the count moves
                        // by one before the request is sent. Example: liked with "12" becomes
                        // unliked with "11". zan_number must hold a plain integer string, or toInt
                        // throws.
                        if(mAdapter.data[position].isFabulous){
                            mAdapter.data[position].isFabulous=false
                            mAdapter.data[position].zan_number=mAdapter.data[position].zan_number.toInt().minus(1).toString()
                        }else{
                            mAdapter.data[position].isFabulous=true
                            mAdapter.data[position].zan_number=mAdapter.data[position].zan_number.toInt().plus(1).toString()
                        }
                        doFabulous(mAdapter.data.get(position))
                        mAdapter.notifyDataSetChanged()


                    }
                    R.id.pinglun -> {
                        // This handler branches on the model's constructionType, while the item
                        // click parses the bean's string copy. Both come from the same item.
                        when (mAdapter.data[position].model!!.constructionType) {
                            0 -> {
                            }
                            1 -> {
                                // The model is posted as a sticky event before HtmlTextActivity
                                // starts, so the activity can pick it up when it registers. Types
                                // 0 and 3 do nothing.
                                EventBus.getDefault().postSticky(mAdapter.data[position].model!!)
                                HtmlTextActivity.start(this@Discover_child_Fragment.context!!)
                            }
                            2 -> {
                                // The context is cast to Activity, which requires the fragment to
                                // be attached to one; the model's link is passed as a string.
                                X5WebViewActivity.openActivity(this@Discover_child_Fragment.context as Activity,"${mAdapter.data[position].model!!.link}")
                            }
                            3 -> {
                            }
                        }
                    }
                    R.id.Img_Head -> {
                        // Only the teacher user type reacts to an avatar tap, opening User_details
                        // with the author's id. The admin, agent and member types do nothing.
                        when(mAdapter.data[position].usertype) {
                            "admin" -> {
                            }
                            "agent" -> {
                            }
                            "member" -> {
                            }
                            "teacher" -> {
                                User_details.start(this@Discover_child_Fragment.context!!, mAdapter.data[position].userId)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object:BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                // parseInt throws if the bean's constructionType is not numeric. Type 1 shows
                // inline content via a sticky event, type 2 opens the link, and types 0 and 3 are
                // ignored.
                when (Integer.parseInt(mAdapter.data[position].constructionType)) {
                    0 -> {
                    }
                    1 -> {
                            EventBus.getDefault().postSticky(mAdapter.data[position].model!!)
                            HtmlTextActivity.start(this@Discover_child_Fragment.context!!)

                    }
                    2 -> {
                        X5WebViewActivity.openActivity(this@Discover_child_Fragment.context as Activity,"${mAdapter.data[position].model!!.link}")
                    }
                    3 -> {
                    }
                }
            }

        })
    }

}
