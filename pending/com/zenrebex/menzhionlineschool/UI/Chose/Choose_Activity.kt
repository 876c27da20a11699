// Placeholder until the login issue brings Choose_Activity into the build.
package com.zenrebex.menzhionlineschool.UI.Chose

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class Choose_Activity : AppCompatActivity() {
    companion object {
        fun startChoose(context: Context, currentName: String) {
            context.startActivity(Intent(context, Choose_Activity::class.java))
        }
    }
}
