package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

/**
 * The older home screen's "考试" entry: a screen under that title.
 */
class ExaminationActivity : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "考试"
        setContentView(TextView(this).apply { text = "考试" })
    }
}
