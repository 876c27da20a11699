// Placeholder until the course player issue brings InputPhoneActivity into the build.
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class InputPhoneActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InputPhoneActivity::class.java))
        }
    }
}
