/*
 * Shows a list of chapters for either collected or wrongly answered questions, chosen by the STATA
 * argument, and can drill into sub-chapters or open the answer screen. getList sends a GET for
 * top-level or child chapters. handlerRespSuccess routes each reply by request code: chapter lists
 * go to FormatJSON or FormatChildrenJSON, which refill mAdapter and toggle the NoData view. A tap
 * either pushes a nested instance of this fragment or, through a dialog, calls getQuestionList,
 * whose POST reply starts QuestionBankAnswerActivity. ChapterName is shared state: it is set on
 * tap and read when that reply arrives.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrebex.menzhionlineschool.Dialog.DialogChoose
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChapterBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.ChapterRecycleIAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankAnswerActivity
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every argument-backed property below is lazy and uses arguments!!, so the fragment must be built
 * through newInstance or the first access throws.
 */
class Second_Error_Fragment : BaseFragment() {
    /**
     * page is not used for loading here; it is only forwarded to nested instances created on tap.
     */
    private val page: Int by lazy { arguments!!.getInt("SECOND_PAGE") }
    private val stata:String? by lazy { arguments!!.getString("STATA") }
    /**
     * stata is compared with these two values; for any other value no request is sent and the
     * reply branches do nothing.
     */
    private val collection_activity="collection"
    private val error_activity="error_question"
    private val columnId:String? by lazy { arguments!!.getString("columnId") }
    /**
     * Both ids are read from PlayParameter once, when the instance is created, and reused for
     * every request.
     */
    private val CourseId= PlayParameter.CourseId
    private val classroomId= PlayParameter.ClassRoomId
    /**
     * Lazy because context!! would throw before attach; it is first touched in initialize.
     */
    private val mAdapter:ChapterRecycleIAdapter by lazy { ChapterRecycleIAdapter(context!!, ArrayList()) }
    /**
     * 88888 marks a review request, and GetQuestionsCode + 1 = 88889 marks a redo request, so the
     * reply handler can tell them apart.
     */
    private val GetQuestionsCode=88888

    private val REQCODE_lIST=1001
    private val REQCODE_CHILD=1002
    override fun initialize() {
        requireView().findViewById<RecyclerView>(R.id.ChaterRecycle).layoutManager= LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.ChaterRecycle).adapter=mAdapter
        // child is null unless this instance was created with a chapter id, so the first instance
        // loads the top-level list.
        getList(child)
        onclick()
        // Pull-to-refresh repeats the same request; the spinner is stopped in handlerRespSuccess
        // once the list reply arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                getList(child)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again on every resume, including after returning from
        // QuestionBankAnswerActivity.
        getList(child)
    }

    /**
     * Loads the top-level chapter list, or the children of the given chapter id.
     */
    private fun getList(child:Any?) {
        // child comes from Bundle.get, so it is a String or null; a String never equals false, so
        // only null selects the top-level branch. For example, child "12" goes to the else branch
        // with chapterId "12".
        if (child==false||child==null){
            val map= HashMap<String,String?>()
            map["testPageRuleId"]=columnId!!
            map["courseId"]=CourseId
            map["classroomId"]=classroomId
            // If stata matches neither constant, nothing is sent and the refresh indicator is not
            // finished by a reply.
            if (stata== collection_activity){
                GETParams(
                    context,
                    REQCODE_lIST,
                    "https://api.school-host.example/v3/api/chapter/collect/list",
                    REQCODE_lIST,
                    map,true
                )
            }else if (stata== error_activity){
                GETParams(
                    context,
                    REQCODE_lIST,
                    "https://api.school-host.example/v3/api/chapter/error/list",
                    REQCODE_lIST,
                    map,true
                )
            }
        }else{
            // columnId!! throws if the columnId argument was never set.
            val map= HashMap<String,String>()
            map["testPageRuleId"]=columnId!!
            map["courseId"]=CourseId
            map["classroomId"]=classroomId
            map["chapterId"]=child.toString()
            if (stata== collection_activity){
                GETParams(
                    context,
                    REQCODE_CHILD,
                    "https://api.school-host.example/v3/api/chapter/children/collect/list",
                    REQCODE_CHILD,
                    map,true
                )
            }else if (stata== error_activity){
                GETParams(
                    context,
                    REQCODE_CHILD,
                    "https://api.school-host.example/v3/api/chapter/children/error/list",
                    REQCODE_CHILD,
                    map,true
                )
            }
        }
    }

    /**
     * Holds the parent chapterId passed by the four-argument newInstance, or null for the
     * top-level instance.
     */
    private val child:Any? by lazy { arguments!!.get("child") }
    private fun onclick(){
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            // The tapped chapter is kept on the listener so the dialog callbacks below read the
            // chapter from the latest tap.
            var data: ChapterBean? = null
            override fun click(position: Int) {
                data=mAdapter.data[position]
                // A chapter with ifJunior "1" opens as a new instance of this fragment over
                // frl_content with its chapterId as child, and stata and columnId are passed on
                // unchanged. The transaction goes on the back stack, so Back returns to this list.
                if (data!!.ifJunior=="1"){
                    activity!!.supportFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .add(
                            R.id.frl_content,Second_Error_Fragment.newInstance(
                                page,
                                stata!!,
                                columnId!!,
                                data!!.chapterId!!
                            )
                        )
                        .commit()

                }else{
                    // This must be set before the request, because handlerRespSuccess reads
                    // ChapterName when the question reply arrives.
                    ChapterName=data!!.chapterName!!
                    /**
                     * (type=0试题回顾，type=1试题重做)
                     */
                    val dialog= DialogChoose(context!!, R.style.MyDialog)
                    dialog.setNoOnclickListener("试题回顾", object : DialogChoose.onNoOnclickListener{
                        override fun onNoClick() {
                            getQuestionList(0,data!!)
                            dialog.dismiss()
                        }
                    })
                    dialog.setYesOnclickListener("试题重做", object : DialogChoose.onYesOnclickListener{
                        override fun onYesOnclick() {
                            getQuestionList(1,data!!)
                            dialog.dismiss()
                        }
                    })
                    // Each button dismisses the dialog itself after starting the request.
                    dialog.show()
                }

            }
        })
    }

    /**
     * Written on tap and read in handlerRespSuccess; a later tap overwrites it before any earlier
     * reply is handled.
     */
    var ChapterName=""

    /**
     * @param type showType：0 回顾，1 重做
     */
    internal fun getQuestionList(type: Int, data: ChapterBean){
        // The body carries the same ids as the chapter requests plus showType, which is 0 or 1
        // from the dialog.
        val jsonObject=JSONObject()
        jsonObject.put("testPageRuleId", columnId)
        jsonObject.put("courseId", CourseId)
        jsonObject.put("classroomId", classroomId)
        jsonObject.put("chapterId", data.chapterId)
        jsonObject.put("showType", type)
        if (stata== collection_activity){
            // The request code encodes the type: type 0 sends 88888 and type 1 sends 88889, and
            // handlerRespSuccess maps these to TYPET false and true.
            POST(
                this.context,
                if (type == 0) GetQuestionsCode else GetQuestionsCode + 1,
                "https://api.school-host.example/v3/api/question/chapter/collect/list",
                jsonObject,
                GetQuestionsCode,true
            )
        }else if(stata== error_activity){
            POST(
                this.context,
                if (type == 0) GetQuestionsCode else GetQuestionsCode + 1,
                "https://api.school-host.example/v3/api/question/chapter/error/list",
                jsonObject,
                GetQuestionsCode,true
            )
        }
    }

    /**
     * The parent handler runs first, then this method dispatches on the request code given when
     * the request was sent.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // Both stata branches parse the same way; the refresh indicator is finished even when
        // stata matches neither value.
        if (reqcode== REQCODE_lIST){
            if (stata== collection_activity){
                FormatJSON(JSONObject(response).getString("object"))
            }else if(stata== error_activity){
                FormatJSON(JSONObject(response).getString("object"))
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }else if(reqcode== REQCODE_CHILD){
            if (stata== collection_activity){
                FormatChildrenJSON(JSONObject(response).getString("object"))
            }else if(stata== error_activity){
                FormatChildrenJSON(JSONObject(response).getString("object"))
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }else if (reqcode== GetQuestionsCode){
            val intent:Intent?=Intent(context,QuestionBankAnswerActivity::class.java)
            if (stata== collection_activity){
                // ERROR_COLLECTION is 0 for the collection list and 1 for the error list; TYPE is
                // always 2 from this fragment.
                intent!!.putExtra("ERROR_COLLECTION",0)
            }else if(stata== error_activity){
                intent!!.putExtra("ERROR_COLLECTION",1)
            }
            intent!!.putExtra("TYPE",2)
            intent!!.putExtra("TYPET",false)
            intent!!.putExtra("CHAPTERNAME",ChapterName)
            // The raw "object" value of the reply is passed as a string for the answer screen to
            // parse.
            intent!!.putExtra("JSON",JSONObject(response).getString("object"))
            intent!!.putExtra("COLUMN_ID",columnId)
            startActivity(intent)
        }else if (reqcode== GetQuestionsCode+1){
            val intent:Intent?=Intent(context,QuestionBankAnswerActivity::class.java)
            if (stata== collection_activity){
                intent!!.putExtra("ERROR_COLLECTION",0)
            }else if(stata== error_activity){
                intent!!.putExtra("ERROR_COLLECTION",1)
            }
            intent!!.putExtra("TYPE",2)
            intent!!.putExtra("TYPET",true)
            intent!!.putExtra("CHAPTERNAME",ChapterName)
            intent!!.putExtra("JSON",JSONObject(response).getString("object"))
            intent!!.putExtra("COLUMN_ID",columnId)
            startActivity(intent)
        }
    }
    /**
     * Builds one ChapterBean per element of the "object" array. getString throws JSONException if
     * any of the four keys is missing, which stops the whole update.
     */
    private fun FormatJSON(asString: String) {
        val dataList = ArrayList<ChapterBean>()
        val jsonArray= JSONArray(asString)
        // For an empty array the range 0..-1 is empty, so dataList stays empty and NoData is
        // shown.
        for ( i in 0..jsonArray.length()-1){
            val jsonobject=jsonArray.getJSONObject(i)
            val bean=ChapterBean()
            bean.chapterId=jsonobject.getString("chapterId")
            bean.chapterName=jsonobject.getString("chapterName")
            bean.errorNum=jsonobject.getString("errorNumber")
            bean.ifJunior=jsonobject.getString("ifJunior")
            dataList.add(bean)
        }
        mAdapter.setNewData(dataList)
        // NoData is visible only when the new list is empty, and hidden otherwise.
        if (mAdapter.data.size==0){
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.GONE
        }
    }

    /**
     * Parses child chapters with exactly the same field mapping as FormatJSON and replaces the
     * adapter data in the same way.
     */
    private fun FormatChildrenJSON(asString: String) {
        val dataList = ArrayList<ChapterBean>()
        val jsonArray= JSONArray(asString)
        for ( i in 0..jsonArray.length()-1){
            val jsonobject=jsonArray.getJSONObject(i)
            val bean=ChapterBean()
            bean.chapterId=jsonobject.getString("chapterId")
            bean.chapterName=jsonobject.getString("chapterName")
            bean.errorNum=jsonobject.getString("errorNumber")
            bean.ifJunior=jsonobject.getString("ifJunior")
            dataList.add(bean)
        }
        mAdapter.setNewData(dataList)
        if (mAdapter.data.size==0){
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility=View.GONE
        }
    }

    override fun initLayout(): Int {
        return R.layout.second_error_layout
    }

    companion object {
        /**
         * Builds a top-level instance; without a "child" key, getList loads the top-level chapter
         * list.
         */
        fun newInstance(page: Int, stata:String, columnId:String): Second_Error_Fragment {
            val fragment = Second_Error_Fragment()
            val args = Bundle()
            args.putInt("SECOND_PAGE", page)
            args.putString("columnId",columnId)
            args.putString("STATA",stata)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a nested instance; child is stored as a String chapterId, which makes getList
         * call the children endpoints.
         */
        fun newInstance(page: Int, stata:String, columnId:String,child:String): Second_Error_Fragment {
            val fragment = Second_Error_Fragment()
            val args = Bundle()
            args.putInt("SECOND_PAGE", page)
            args.putString("columnId",columnId)
            args.putString("STATA",stata)
            args.putString("child",child)
            fragment.arguments = args
            return fragment
        }
    }

}
