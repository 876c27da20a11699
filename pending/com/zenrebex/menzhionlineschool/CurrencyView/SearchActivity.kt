// Placeholder until the discover issue brings SearchActivity into the build.
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class SearchActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
