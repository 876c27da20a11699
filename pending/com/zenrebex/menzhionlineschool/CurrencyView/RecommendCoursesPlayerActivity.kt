// Placeholder until the course-player issue brings RecommendCoursesPlayerActivity into the build.
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class RecommendCoursesPlayerActivity : AppCompatActivity() {
    companion object {
        fun startfree(context: Context) {
            context.startActivity(Intent(context, RecommendCoursesPlayerActivity::class.java))
        }
    }
}
