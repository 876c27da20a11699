// Placeholder until the course-details issue brings Class_details into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class Class_details : AppCompatActivity() {
    companion object {
        fun startPush(context: Context, index: Int, flag: Boolean) {
            context.startActivity(Intent(context, Class_details::class.java).putExtra("index", index).putExtra("flag", flag))
        }
    }
}
