package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

/**
 * The older home screen's "全部班级" entry: a screen under that title.
 */
class Class_home : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "全部班级"
        setContentView(TextView(this).apply { text = "全部班级" })
    }
}
