package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenrebex.menzhionlineschool.UI.Study_fragment.event.ChangeTitleEvent
import org.greenrobot.eventbus.EventBus

/** Choosing a classroom: the names given, the current one checked; the choice is posted as a ChangeTitleEvent. */
object Top_dialog {
    fun start_page(context: Context, list: ArrayList<String>, current: String, type: Int) {
        AlertDialog.Builder(context)
            .setTitle("选择班级")
            .setSingleChoiceItems(list.toTypedArray(), list.indexOf(current)) { dialog, which ->
                dialog.dismiss()
                EventBus.getDefault().post(ChangeTitleEvent<Any>(which))
            }
            .show()
    }
}
