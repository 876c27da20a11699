/*
 * Shows a paged list of comments for one lecture, whose id comes from the fragment arguments or
 * from a RecomCoursesListBean posted on EventBus. initialize attaches the adapter, loads page one
 * and then wires pull-to-refresh, load-more and item clicks. Each GetRequestComment passes a
 * request code that comes back through handlerRespSuccess to FormatJson, which builds DynamicBean
 * rows and, by that code, replaces or appends them. Every row then starts its own author lookup,
 * which later fills in the name and avatar. currentPage is shared: load-more raises it, while
 * refresh and a new lecture reset it to 1.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomCoursesListBean
import com.zenrebex.menzhionlineschool.CurrencyView.LoadNoMore
import com.zenrebex.menzhionlineschool.Dialog.InputDialog
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter.DynamicAdapter
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.DynamicBean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class CommentListFragment : BaseFragment() {

    /**
     * Created once in initialize and reused for every item click; each click replaces its
     * listeners and reply position.
     */
    internal var mCustomDialog: InputDialog? = null
    /**
     * Built on first access, which happens in initialize, so context!! is read only once the
     * fragment is attached.
     */
    private val mAdapter: DynamicAdapter by lazy {
        DynamicAdapter(context!!, ArrayList())
    }
    private var sourceId = ""

    /**
     * Only their distinctness matters: the code sent with a request comes back in
     * handlerRespSuccess and picks how FormatJson applies the rows (first load replaces, load-more
     * appends, refresh replaces and ends the refresh animation).
     */
    private val REQUSET_COMMENT = 12312132
    private val CommentCodeLoadMore = 12312133
    private val CommentCodeRefresh = 12312134


    /**
     * One-based page number sent as the currentPage query value.
     */
    private var currentPage = 1
    private var pageSize = 10

    override fun initLayout(): Int = R.layout.comment_fragment

    override fun initialize() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<RecyclerView>(R.id.CommentRecycle).adapter = mAdapter
        mCustomDialog = InputDialog(context!!, R.style.LJHAnimationDialog)
        // With no arguments or no sourceId key, this is the empty string.
        sourceId = if (arguments != null) {
            arguments!!.getString("sourceId", "")
        } else {
            ""
        }
        // The first load clears the list and uses the default code REQUSET_COMMENT.
        GetRequestComment(true)
        onclick()
    }

    companion object {
        fun newInstance(sourceId:String):CommentListFragment{
            val fragmentTab = CommentListFragment()
            val bundle = Bundle()
            bundle.putString("sourceId", sourceId)
            fragmentTab.arguments = bundle
            return fragmentTab
        }
    }


    private fun onclick() {
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener {
            // The page is advanced before sending, so on page 1 the request asks for
            // currentPage=2.
            currentPage += 1
            GetRequestComment(false, CommentCodeLoadMore)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener {
            currentPage = 1
            // The rows are cleared here before the request, so isClear is false below.
            if (mAdapter.data.size > 0) {
                mAdapter.clear()
            }
            GetRequestComment(false, CommentCodeRefresh)
        }
        // position indexes mAdapter.data. The dialog gets that position plus the tapped comment's
        // sourceType and sourcId, and both buttons only dismiss it.
        mAdapter.setOnItemClickListener { position ->
            val posReply = position
            val bean = mAdapter.data[position]
            mCustomDialog!!.posReply = posReply
            mCustomDialog!!.setYesOnclickListener(
                bean.sourceType,
                bean.sourcId,
                object : InputDialog.onYesOnclickListener {
                    override fun onYesOnclick() {
                        mCustomDialog!!.dismiss()
                    }
                })
            mCustomDialog!!.setNoOnclickListener(object : InputDialog.onNoOnclickListener {
                override fun onNoClick() {
                    mCustomDialog!!.dismiss()
                }
            })
            mCustomDialog!!.show()
        }

    }

    /**
     * isClear empties the adapter before the request is sent. The query sent with each request
     * changes only in commentSourceId and currentPage. reqcode is passed on so the response is
     * routed back by it.
     */
    private fun GetRequestComment(isClear: Boolean, reqcode: Int = REQUSET_COMMENT) {
        if (isClear) {
            mAdapter.clear()
        }
        val map = HashMap<String, String>()
        map["commentType"] = "commonComment"
        map["commentSourceType"] = "lecture"
        map["commentSourceId"] = sourceId
        map["detail"] = "true"
        map["detailCount"] = "2"
        map["detailLike"] = "true"
        map["relyDetailLike"] = "false"
        map["currentPage"] = currentPage.toString()
        map["currentUser"] = "false"
        map["pageSize"] = pageSize.toString()
        GETParams(
            context,
            reqcode,
            "https://api.learning.example/v3/api/acl/user/comment/view",
            reqcode,
            map,
            false
        )
    }

    /**
     * All three codes parse the "object" field the same way. Any other code gets only the base
     * class handling.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == REQUSET_COMMENT)
        {
            val fromObject = JSONObject(response).getString("object")
            FormatJson(fromObject, reqcode)
        }else if (reqcode == CommentCodeLoadMore){
            val fromObject = JSONObject(response).getString("object")
            FormatJson(fromObject, reqcode)
        }else if (reqcode == CommentCodeRefresh){
            val fromObject = JSONObject(response).getString("object")
            FormatJson(fromObject, reqcode)
        }

    }

    /**
     * records is kept as raw text and then parsed, so its literal text can later be compared with
     * "[]" to test for an empty page. index is length minus one: 3 records give a loop over 0..2,
     * while an empty array gives -1 and skips the loop.
     */
    private fun FormatJson(json: String, reqcode: Int) {
        val jsonObject = JSONObject(json)
        val records = jsonObject.getString("records")
        val array  = JSONArray(records)
        val index: Int = array.length() - 1
        val list: MutableList<DynamicBean> = ArrayList()
        if (index >= 0) {
            for (i in 0..index) {
                val comment = array.getJSONObject(i)
                val bean = DynamicBean()
                bean.ViewType = mAdapter.Comment_Fabulous
                bean.authorId = comment.getString("authorId")
                bean.isComment = true
                bean.times = comment.getString("createTime")
                // The lookup is asynchronous. It fills in userImg and userInfoName on this same
                // bean after it is already in the adapter.
                GetCreaterInfo(bean)
                bean.replyContent = comment.getString("content")
                // With org.json, a JSON null read through getString comes back as the text "null".
                // Records like that skip this block, leaving mineContent and sourcId unset.
                if (comment.getString("sourceModel") != null && !comment.getString("sourceModel")
                        .equals("null")
                ) {
                    val sourceModel = comment.getString("sourceModel")
                    val source = JSONObject(sourceModel)
                    val content = source.getString("content")
                    bean.mineContent = content
                    val id = source.getString("id")
                    bean.sourcId = id
                }
                bean.sourceType = comment.getString("commentSourceType")
                list.add(bean)
            }
        }
        if (reqcode == REQUSET_COMMENT) {
            // On a first load, the NoData view shows only when the page came back as exactly "[]".
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility = if (records == "[]") View.VISIBLE else View.GONE
            mAdapter.setNewData(list)
        } else if (reqcode == CommentCodeLoadMore){
            mAdapter.LoadMore(list)
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
            // An empty load-more page turns off further loading and appends one footer row with
            // LoadNoMore's Exactly view type. This happens only if rows already exist.
            if (records == "[]") {
                if (mAdapter.data.size > 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
                    val itemBean = DynamicBean()
                    val loadNoMore = LoadNoMore()
                    itemBean.ViewType = loadNoMore.Exactly
                    mAdapter.addItem(itemBean)
                }
            }
        }else if (reqcode == CommentCodeRefresh){
            // Refresh hides NoData when rows arrive but never shows it. It also turns load-more
            // back on in case an earlier empty page turned it off.
            if (records != "[]") {
                requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
            }
            mAdapter.setNewData(list)
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }

    }

    /**
     * Fetches the author of one comment by authorId, sending the stored cookie and token as
     * headers. On CODE_10402 it saves the token from the response headers and calls itself again
     * for the same item.
     */
    private fun GetCreaterInfo(item: DynamicBean) {
        OkGo.get<String>("https://api.learning.example/v3/api/sys/user/detail/simple/" + item.authorId)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val code =
                        JSONObject(response!!.body()).getString("code").toInt()
                    if (code != OkGoExpandUtils.CODE_10402) {
                        if (JSONObject(response.body()).getString("object") != null && JSONObject(
                                response.body()
                            ).getString("object") != "null"
                        ) {
                            val fromObject =
                                JSONObject(JSONObject(response.body()).getString("object"))
                            val headerurl: String =
                                if (HeaderToP.judgeHeader(fromObject.getString("headerUrl"))) {
                                    fromObject.getString("headerUrl")
                                } else {
                                    Url.IMG_HOST + fromObject.getString("headerUrl")
                                }
                            item.userImg = headerurl
                            item.userInfoName = fromObject.getString("nickname")
                            // The row's position is not tracked, so the whole list is rebound.
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // Token expired: store the refreshed token from the response headers and retry
                        OkGoExpandUtils.Print_Log(
                            "GET",
                            "GET" + "\ncode:------>>>" + "获取用户信息",
                            true,
                            "\n请求token码发生失效，已重新请求"
                        )
                        Tool_Data.getInstance()
                            .Save_Token(context, response.headers()?.get("token"))
                        GetCreaterInfo(item)
                    }

                }

            })

    }

    /**
     * Runs on the main thread because it touches views. It fires only while registered, from
     * initialize until onDestroy, and the posted bean's id becomes the new sourceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bean: RecomCoursesListBean) {
        sourceId = bean.id
        // Another lecture's comments start again from their first page, with load-more on.
        currentPage = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(true)
        // Uses the first-load code, so the list is cleared at once and NoData is worked out again
        // for the new lecture.
        GetRequestComment(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the guarded register in initialize.
        EventBus.getDefault().unregister(this)
    }
}
