/*
 * Shows a course's packages in a dialog and turns a tap into a course switch. onCreate binds the
 * list adapter to the packages list, then requests that list for courseId with the user's token.
 * The reply fills packages and refreshes the adapter. A tap reads the tapped package, builds a
 * CourseBean from it, closes the dialog and posts the bean on the default EventBus.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.TagCodeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.CoursePackageChildAdapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The exclusive classes of a course (its packages): choosing one posts its course on EventBus, which
 * switches the player to it.
 */
class Choose_class_item_two(private val bean: Child_Bean, private val courseId: String, activity: Activity) : Dialog(activity) {
    /**
     * Shared by the adapter and the request callback: the callback appends to it and the click
     * listener indexes it.
     */
    private val packages = ArrayList<TagCodeBean.ObjectBean.TagCodesBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_class_dialog)
        val adapter = CoursePackageChildAdapter(context, packages)
        findViewById<RecyclerView>(R.id.rv_package).adapter = adapter
        // The position indexes packages, so a tap on row 2 posts the id and name of the third
        // package.
        adapter.setOnItemClickListener { position ->
            val course = TagCodeBean.ObjectBean.CourseBean()
            course.id = packages[position].id
            course.showName = packages[position].name
            dismiss()
            EventBus.getDefault().post(course)
        }
        // courseId is appended to the path as it is, and the list stays empty until the reply
        // comes.
        OkGo.get<String>(Url.PushClassList + courseId)
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // A reply without an "object" array leaves the dialog with no rows.
                        val list = JSONObject(response.body()).optJSONArray("object") ?: return
                        for (i in 0 until list.length()) {
                            packages.add(Gson().fromJson(list[i].toString(), TagCodeBean.ObjectBean.TagCodesBean::class.java))
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }
}
