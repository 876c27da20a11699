/*
 * Lets the user pick a study intention. On creation it asks the server for intentions grouped by
 * industry, fills the items list with one row per industry and marks the stored choice. A
 * chose_bean received over EventBus posts that choice; the reply is saved in Tool_Data, the user
 * is marked logged in, and the main screen replaces this one.
 */
package com.zenrebex.menzhionlineschool.UI.Chose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenrebex.menzhionlineschool.Bean.Choose_bean_item
import com.zenrebex.menzhionlineschool.MainActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Adapter.Choose_Adapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.choose_activity.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Choosing a study intention: the server's intentions, one row per industry (Choose_Adapter). A tap stores
 * the choice on the server and in Tool_Data, marks the user logged in and opens the main screen.
 */
class Choose_Activity : BaseCompatActivity() {
    /**
     * These request codes are passed with each call and compared as reqcode in handlerRespSuccess,
     * which tells the list reply from the choice reply.
     */
    private val CODE_LIST = 10040
    private val CODE_CHOOSE = 10041
    private val items = mutableListOf<Choose_bean_item>()

    override fun usedEventBus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_activity)
        val current = intent.getStringExtra("currentName")
        // Only startChoose supplies currentName. start leaves it null, so the prompt is shown
        // instead.
        tv_choose_current.text = if (current == null) "请选择您的学习意向" else "当前意向：$current"
        rv_choose.layoutManager = LinearLayoutManager(this)
        // The adapter holds this same items list, so adding rows to it and notifying the adapter
        // is enough to show them.
        rv_choose.adapter = Choose_Adapter(this, items)
        GET(this, CODE_LIST, "https://api.school.example/v3/api/kc/studentIdea/industry-student-idea", CODE_LIST, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun choose(bean: chose_bean) {
        // The chosen id goes into the path, and the body is an empty JSON object.
        POST(this, CODE_CHOOSE, "https://api.school.example/v3/api/kc/studentIdea/choose/${bean.learn_id}", JSONObject(), CODE_CHOOSE, true)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val reply = JSONObject(response!!)
        // A nonzero code shows the server's message and neither branch runs. A null response or a
        // missing code key throws instead.
        if (reply.getInt("code") != 0) {
            ToastTool.show(reply.getString("msg"))
        } else if (reqcode == CODE_LIST) {
            val chosen = Tool_Data.getInstance().get(this, "studentIdeaId", "")
            val industries = reply.getJSONArray("object")
            for (i in 0 until industries.length()) {
                val industry = industries.getJSONObject(i)
                val item = Choose_bean_item()
                item.father_id = industry.getString("id")
                item.father_name = industry.getString("name")
                val ideas = industry.getJSONArray("studentIdeas")
                for (k in 0 until ideas.length()) {
                    val idea = ideas.getJSONObject(k)
                    item.child_id.add(idea.getString("id"))
                    item.child_name.add(idea.getString("showName"))
                    item.child_img.add(idea.getString("icon"))
                    // A child is checked when its id equals the studentIdeaId stored by an earlier
                    // choice.
                    item.check_child.add(idea.getString("id") == chosen)
                }
                items.add(item)
            }
            rv_choose.adapter!!.notifyDataSetChanged()
        } else if (reqcode == CODE_CHOOSE) {
            val idea = reply.getJSONObject("object")
            // The id saved here is what the list compares against the next time this screen opens.
            Tool_Data.getInstance().put(this, "studentIdeaId", idea.getString("id"))
            Tool_Data.getInstance().put(this, "StudeadName", idea.getString("showName"))
            Tool_Data.getInstance().put_State(this, true)
            MainActivity.start(this)
            // Finishing this screen keeps Back on the main screen from returning here.
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Choose_Activity::class.java))
        }

        fun startChoose(context: Context, currentName: String) {
            context.startActivity(Intent(context, Choose_Activity::class.java).putExtra("currentName", currentName))
        }
    }
}
