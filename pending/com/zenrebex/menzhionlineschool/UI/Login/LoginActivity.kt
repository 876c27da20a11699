// Placeholder until the login issue brings LoginActivity.kt into the build.
package com.zenrebex.menzhionlineschool.UI.Login

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        fun startOnline(context: Context, title: String, Body: String) {
            context.startActivity(Intent(context, LoginActivity::class.java).putExtra("online", true)
                .putExtra("title", title).putExtra("Body", Body))
        }
    }
}
