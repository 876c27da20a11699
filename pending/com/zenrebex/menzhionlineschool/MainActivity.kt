// Placeholder until the main-screen issue brings MainActivity.kt into the build.
package com.zenrebex.menzhionlineschool

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    companion object {
        const val TAG = "MainActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
