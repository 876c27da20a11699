package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

/**
 * The older home screen's "问答" entry: a screen under that title.
 */
class Question_home : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "问答"
        setContentView(TextView(this).apply { text = "问答" })
    }
}
