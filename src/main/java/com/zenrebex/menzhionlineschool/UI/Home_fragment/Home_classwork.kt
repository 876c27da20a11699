package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionHomeWorkAnswerActivity
import org.json.JSONObject

/**
 * The homework of a lecture (课后作业): asks whether the lecture has one, takes the first of the
 * lecture's homework list and opens its questions on the homework answer screen. A lecture without
 * homework shows a toast.
 */
class Home_classwork {
    companion object {
        fun start_class_wordk(context: Context, lectureId: String?, courseId: String?) {
            get(context, Url.IsHaveHomeWork + lectureId, mapOf()) { have ->
                if (!have.optBoolean("object")) {
                    ToastTool.show("暂无课后作业")
                    return@get
                }
                get(context, Url.HomeWorkList, mapOf("lectureId" to lectureId, "courseId" to courseId)) { list ->
                    val homework = list.optJSONArray("object")?.optJSONObject(0)
                    if (homework == null) {
                        ToastTool.show("暂无课后作业")
                        return@get
                    }
                    val homeworkId = homework.getString("id")
                    get(context, Url.GetHomeWorkQuestion, mapOf("homeworkId" to homeworkId)) { questions ->
                        // the answer screen reads the ids of its requests from here
                        PlayParameter.HomeWorkId = homeworkId
                        PlayParameter.LectureId = lectureId
                        PlayParameter.CourseId = courseId
                        context.startActivity(Intent(context, QuestionHomeWorkAnswerActivity::class.java)
                            .putExtra("JSON", questions.getJSONArray("object").toString())
                            .putExtra("CHAPTERNAME", homework.optString("name"))
                            .putExtra("COLUMN_ID", homeworkId)
                            .putExtra("CHAPTER_ID", lectureId)
                            // not 3: the homework's questions are all of the one lecture
                            .putExtra("TYPE", 0))
                    }
                }
            }
        }

        /** A GET with the user's token; a reply whose code is not 0 shows its message instead. */
        private fun get(context: Context, url: String, query: Map<String, String?>, onReply: (JSONObject) -> Unit) {
            val request = OkGo.get<String>(url).headers("token", Tool_Data.getInstance().Get_Token(context))
            query.forEach { (key, value) -> request.params(key, value) }
            request.execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val reply = JSONObject(response.body())
                    if (reply.optInt("code", -1) == 0) onReply(reply) else ToastTool.show(reply.optString("msg"))
                }

                override fun onError(response: Response<String>) {
                    ToastTool.show("网络繁忙")
                }
            })
        }
    }
}
