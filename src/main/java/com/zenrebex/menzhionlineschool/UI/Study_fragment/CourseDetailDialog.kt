/*
 * Shows the course-detail layout as a dialog centred on screen, as wide as the default display and
 * as tall as its content. onCreate inflates and sets the layout first, then edits the window's
 * layout attributes, so the sizing is applied after the content view exists.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean

import java.util.Objects

class CourseDetailDialog(context: Context, courseBean: ArrayList<CoursesBean>): Dialog(context, R.style.KouDaQiangDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater=LayoutInflater.from(context)
        val v=inflater.inflate(R.layout.fragment_study_courses_detail,null)

        setContentView(v)

        val manager=Objects.requireNonNull(this.getWindow())?.windowManager
        val attributes=this.getWindow()!!.attributes

        // Stretch the dialog to the full screen width
        manager?.let {
            val d=it.defaultDisplay

            // The width is taken in pixels from the default display.
            attributes.width=d.width
        }

        attributes.height=FrameLayout.LayoutParams.WRAP_CONTENT
        // Writing the edited attributes back to the window applies the new width and height.
        this.getWindow()!!.attributes=attributes
        this.getWindow()!!.setGravity(Gravity.CENTER)
    }
}
