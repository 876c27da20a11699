// Placeholder until the practice issue brings Brush_Activity_Two into the build.
package com.zenrebex.menzhionlineschool.UI.Brush_Question

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class Brush_Activity_Two : AppCompatActivity() {
    companion object {
        fun start(context: Context, position: Int) {
            context.startActivity(Intent(context, Brush_Activity_Two::class.java).putExtra("PAGE", position))
        }
    }
}
