// Placeholder until the homework issue brings Home_classwork into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class Home_classwork : AppCompatActivity() {
    companion object {
        fun start_class_wordk(context: Context, lectureId: String?, courseId: String?) {
            context.startActivity(Intent(context, Home_classwork::class.java).putExtra("lectureId", lectureId).putExtra("courseId", courseId))
        }
    }
}
