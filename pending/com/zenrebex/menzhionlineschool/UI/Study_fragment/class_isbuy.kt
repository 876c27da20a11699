// Placeholder until the course study screen's issue brings class_isbuy into the build.
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class class_isbuy : AppCompatActivity() {
    companion object {
        fun start(context: Context, CourseName: String, courseId: String) {
            val intent = Intent(context, class_isbuy::class.java)
            intent.putExtra("CourseName", CourseName)
            intent.putExtra("courseId", courseId)
            context.startActivity(intent)
        }
    }
}
