/*
 * Shows the avatar-source dialog from its layout. The constructor wires cancel to dismiss, and the
 * two setters attach the caller's callbacks to the pz and xc views. Choosing either option does
 * not dismiss the dialog, so the callback has to.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.zenrebex.menzhionlineschool.R

/** Asks where a new avatar comes from: a photo taken now ("pz") or the album ("xc"). */
class MineChangeheadPop(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(R.layout.mine_changehead_pop)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setpzOnclickListener(l: onpzOnclickListener) {
        // Calling a setter again replaces the earlier listener on that view.
        findViewById<TextView>(R.id.tv_pz).setOnClickListener { l.onYesOnclick() }
    }

    fun setxcOnclickListener(l: onxcOnclickListener) {
        findViewById<TextView>(R.id.tv_xc).setOnClickListener { l.onNOOnclick() }
    }

    interface onpzOnclickListener {
        fun onYesOnclick()
    }

    interface onxcOnclickListener {
        fun onNOOnclick()
    }
}
