// Placeholder until the practice issue brings Error_collection_Question_Activity into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class Error_collection_Question_Activity : AppCompatActivity() {
    companion object {
        fun start(context: Context, mode: String) {
            context.startActivity(Intent(context, Error_collection_Question_Activity::class.java))
        }
    }
}
