/*
 * Shows a classroom's chapters as an expandable list and opens a lecture's detail screen when one
 * is tapped. initialize attaches the RecyclerView and then requests the chapter list. The success
 * reply is parsed into chapter header rows, which go to the adapter, and lecture rows, which are
 * kept in allData; each lecture fires its own request whose reply fills in duration, cover and
 * watch progress by its allData index. Tapping a header copies that chapter's lectures from
 * allData into the adapter below it or removes them again, while tapping a lecture starts
 * Class_details and posts a sticky EventBus event carrying both lists.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.VideoDuration
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.FirstBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.B_child_Adapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

import kotlinx.android.synthetic.main.child_activity.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class class_second_child_fragment : BaseFragment() {
    /**
     * Starts empty; its list holds the headers plus any expanded lectures, so adapter positions do
     * not match allData indices.
     */
    private val mAdapter by lazy { B_child_Adapter(context!!, arrayListOf()) }
    /**
     * Every lecture row of every chapter in response order; rows are not shown from here but
     * copied into the adapter on expansion.
     */
    private val allData by lazy { arrayListOf<broad_item_Bean>() }
    /**
     * Both values come from the arguments set by newInstance; the !! throws if the fragment was
     * created without arguments.
     */
    private val ClassRoomId by lazy { arguments!!.getString("ClassRoomId") }
    private val courseId by lazy { arguments!!.getString("courseId") }
    //获取章节
    val CHAPTER_LIST = 1010000
    /**
     * Running lecture counter shared across all chapters; each lecture row takes the current value
     * as its pos, which Class_details receives.
     */
    var pos = 0
    /**
     * The adapter must be attached before the request so that the reply has somewhere to put rows.
     */
    override fun initialize() {
        init_recycle()
        getChapterList()
        onclick()

    }


    companion object {
        fun newInstance(ClassRoomId: String, courseId: String?): class_second_child_fragment {
            val fragment = class_second_child_fragment()
            val bundle = Bundle()
            bundle.putString("ClassRoomId", ClassRoomId)
            bundle.putString("courseId", courseId)
            fragment.arguments = (bundle)
            return fragment
        }
    }

    /**
     * Asks only for video entries, with children included.
     */
    private fun getChapterList() {
        val mParam = HashMap<String, String>()
        mParam["type"] = "video"
        mParam["children"] = "true"
        GETParams(
            context, CHAPTER_LIST,
            "https://api.campus.example/v3/api/kc/classroom/chapter/$ClassRoomId", CHAPTER_LIST, mParam, true
        )
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)

        if (reqcode == CHAPTER_LIST) {
            // The "object" field holds the chapter array as a JSON string.
            val json = JSONObject(response).getString("object")
            add_recycle_data_top_second(json)
        }
    }


    private fun init_recycle() {
        rv_recycle.setLayoutManager(LinearLayoutManager(context!!))
        rv_recycle.adapter = mAdapter
    }

    private fun onclick() {


        mAdapter.setOnItemClickListener(
            { position ->
                val currentData: broad_item_Bean = mAdapter.getItem(position)
                // Header rows toggle expansion; lecture rows open the detail screen.
                if (currentData.getViewType() === mAdapter.getChild_two()) {
                    if (currentData.getZhankai() === false) {
                        currentData.setZhankai(true)
                        // Walking allData backwards and inserting each match at position + 1
                        // pushes earlier inserts down, so lectures A, B, C visited as C, B, A end
                        // up as A, B, C under the header. The loop stops early at any row with the
                        // header type.
                        for (i in allData.indices.reversed()) {
                            val data = allData[i]
                            //都遍历完了 不再匹配
                            if (data.getViewType() === currentData.getViewType()) {
                                break
                            } else {
                                //相同id
                                if (data.getItem_id() == currentData.getItem_id()) {
                                    mAdapter.getData().add(position + 1, data)
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        currentData.setZhankai(false)
                        // Collapse walks from the end down to the header, removing this chapter's
                        // rows; going downward keeps the indices still to visit valid, and the
                        // header itself is kept and ends the loop.
                        for (i in mAdapter.getItemCount() - 1 downTo position) {
                            var item: broad_item_Bean =
                                mAdapter.getItem(i)
                            if (!TextUtils.isEmpty(item!!.getItem_id())) {
                                if (item!!.getItem_id() == currentData.getItem_id()) {
                                    if (i != position) {
                                        mAdapter.getData().removeAt(i)
                                    }
                                }
                            }
                            if (i == position) {
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } else if (currentData.getViewType() === mAdapter.getChild_broad()) {
                    lateinit var firstBean: FirstBean
                    // The event carries the visible list, the full lecture list, the tapped
                    // lecture's pos and the classroom id.
                    val changeBean = ChangeBean()
                    for (l in mAdapter.getData()) {
                        changeBean.buyBean.add(l)
                    }
                    for (l in allData) {
                        changeBean.allData.add(l)
                    }
                    changeBean.vediopos = currentData.getPos()
                    changeBean.classRoomId = ClassRoomId.toString()
                    firstBean = FirstBean()
                    firstBean.changeBean = changeBean
                    // Uses the lecture's current play time, which is the fixed initial text until
                    // its detail reply has arrived.
                    Class_details.start_isbuy(
                        context!!,
                        currentData.getLectureId()!!,
                        courseId, currentData.getPos(),
                        currentData.getPlay_time()
                    )
                    // A sticky post is kept by EventBus as the latest event of its type, so the
                    // detail screen still receives it if it registers after being started.
                    EventBus.getDefault().postSticky(firstBean)
                }

            }, false
        )


    }

    private fun add_recycle_data_top_second(json: String) {
        val data: MutableList<broad_item_Bean> = ArrayList()
        try {
            // An empty array shows the NoData view; any exception from touching the view is
            // swallowed.
            if (json.equals("[]")) {
                NoData.visibility=View.VISIBLE
            } else {
                NoData.visibility=View.GONE
            }
        } catch (e: Exception) {

        }



        // Each chapter needs lectures, name and id, and each lecture needs id, name, entityId and
        // isFree; a missing key throws JSONException.
        val broad_itemList = JSONArray(json)
        //拿到目录layout数组
        for (y in 0..broad_itemList.length() - 1) {
            //目录层数
            val top = broad_itemList.getJSONObject(y)
            var lecturesJson: String = top.getString("lectures")
            val broad_item = JSONArray(lecturesJson)
            val top_item = broad_item_Bean()
            // The header row takes the chapter's id, which links it to its lectures.
            top_item.setViewType(mAdapter.getChild_two())
            top_item.setFather_title_name(top.getString("name"))
            //a.拿到view标签id
            top_item.setItem_id(top.getString("id"))
            //将子目录加入到adapter集合
            data.add(top_item)
            //拿到广播列表
            for (z in 0..broad_item.length() - 1) {
                val broad: JSONObject = broad_item.getJSONObject(z)
                //b.拿到view标签id
                val broadPlayback_item = broad_item_Bean()
                // A lecture carries its chapter's id, which is how expansion and collapse find it.
                broadPlayback_item.setItem_id(top_item.getItem_id())
                broadPlayback_item.setLectureId(broad.getString("id"))
                broadPlayback_item.setViewType(mAdapter.getChild_broad())
                // Play time, watch status and image path start as fixed text until the detail
                // reply overwrites them.
                broadPlayback_item.setPlay_time("28:12")
                broadPlayback_item.setTitle_name_broad(broad.getString("name"))
                broadPlayback_item.setEntityId(broad.getString("entityId"))
                broadPlayback_item.setStata_broad_play("未观看")
                broadPlayback_item.setTag(
                    broad.getBoolean(
                        "isFree"
                    )
                )
                broadPlayback_item.setImg_path("NoAddress")
                broadPlayback_item.setPos(pos)
                pos++
                allData.add(broadPlayback_item)
                // The index passed is the slot just appended to allData; it stays valid because
                // the shown code only appends to allData.
                FormatVedioDetail(
                    allData.size - 1,
                    "https://api.campus.example/v3/api/kc/curriculum/" + broadPlayback_item.getEntityId()
                )

            }
        }
        // Only chapter headers go into the adapter; lectures appear once a chapter is expanded.
        mAdapter.setNewData(data)
        if (mAdapter.getData().size > 0) {
            // 默认展开第一个章节
            val currentData: broad_item_Bean = mAdapter.getData().get(0)
            currentData.setZhankai(true)
            // Same expansion as a header tap, but the header sits at index 0, so lectures are
            // inserted at index 1.
            for (i in allData.indices.reversed()) {
                val data = allData[i]
                //都遍历完了 不再匹配
                if (data.getViewType() === currentData.getViewType()) {
                    break
                } else {
                    //相同id
                    if (data.getItem_id() == currentData.getItem_id()) {
                        mAdapter.getData().add(1, data)
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * flag is the allData index of the lecture to update from the reply at URL.
     */
    private fun FormatVedioDetail(flag: Int, URL: String) {
        OkGo.get<String>(URL)
            .headers(
                "Cookie",
                Tool_Data.getInstance().get(context, "cookie", "")
            )
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String?>?) {
                    // Parsed outside the try, so a missing body or "object" field throws inside
                    // the callback.
                    val videoJson = JSONObject(response?.body()).getString("object")
                    try {
                        val video = JSONObject(videoJson)
                        // The duration is reformatted by DurationFormat.change before being stored
                        // as the play time.
                        allData[flag].setPlay_time(DurationFormat.change(video.getInt("duration")))
                        allData[flag].setVedioId(video.getString("videoId"))
                        allData[flag].setImg_path(video.getString("coverUrl"))
                        // lookNumber and watchTime fall back to 0 when the key is absent.
                        allData[flag].setLookNumber(if (video.opt("lookNumber") !== null) video.getInt("lookNumber") else 0)
                        allData[flag].setWatchTime(if (video.opt("watchTime") !== null) video.optInt("watchTime") else 0)
                        // A nonzero watchTime gives "观看至" plus the formatted time; zero gives
                        // "未观看".
                        allData[flag].setStata_broad_play(
                            if (allData[flag].getWatchTime() !== 0) "观看至" + VideoDuration.secToTime(
                                allData[flag].getWatchTime()
                            ) else "未观看"
                        )
                        // Refreshes the whole list, since the updated lecture may or may not be
                        // visible.
                        mAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {

                    }

                }
            })
    }

    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    /**
     * When the fragment is shown again, rows with the father view type go back to the chapter
     * header type, and every lecture's check flag is cleared.
     */
    override fun onResume() {
        super.onResume()

        for (i in 0..mAdapter.getData().size - 1) {
            val currentData: broad_item_Bean = mAdapter.getData().get(i)
            if (currentData.getViewType() === mAdapter.getFather_view()) {
                currentData.setViewType(mAdapter.getChild_two())
            }
        }
        for (i in 0..allData.size - 1) {
            val currentData: broad_item_Bean = allData.get(i)
            currentData.setCheck(false)
        }
        mAdapter.notifyDataSetChanged()


    }
}
