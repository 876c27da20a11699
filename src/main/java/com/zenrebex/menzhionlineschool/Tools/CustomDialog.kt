package com.zenrebex.menzhionlineschool.Tools

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean_bus
import org.greenrobot.eventbus.EventBus

/**
 * Asks for a new nickname. Its button refuses an empty name; otherwise the name goes into the target view
 * and is posted as a Bean_bus before the caller's listener runs.
 */
class CustomDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(R.layout.custom_dialog)
    }

    fun setYesOnclickListener(target: TextView?, context: Context, buttonText: String, l: onYesOnclickListener) {
        val yes = findViewById<TextView>(R.id.yes)
        yes.text = buttonText
        yes.setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            if (name.isEmpty()) {
                ToastTool.show("昵称不能为空")
                return@setOnClickListener
            }
            target?.text = name
            EventBus.getDefault().post(Bean_bus().apply { name_user = name })
            l.onYesOnclick()
        }
    }

    interface onYesOnclickListener {
        fun onYesOnclick()
    }
}
