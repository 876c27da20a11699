/*
 * The Builder only stores settings, and build() passes them to the private constructor, whose init
 * block applies them all at once. Changing the builder after build() therefore does not affect a
 * dialog already built. The root view is inflated once and kept, and findView searches it for the
 * caller's own views.
 */
package com.zenrebex.menzhionlineschool.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window

/**
 * A dialog around one layout, built with Builder: the layout, its window animation, whether a tap
 * outside closes it, and click listeners for views in it.
 */
class CustomDialog private constructor(builder: Builder) : Dialog(builder.context) {
    /**
     * Inflated with no parent, so the size attributes on the layout's root element are dropped.
     */
    private val view: View = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        // A transparent window background lets the layout's own shape and corners show through.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.animStyle?.let { window?.setWindowAnimations(it) }
        setCanceledOnTouchOutside(builder.touchOutside)
        // Each id must exist in the layout; otherwise findViewById returns null and setting the
        // listener fails.
        for ((id, listener) in builder.clicks) {
            view.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    fun <T : View> findView(id: Int): T = view.findViewById(id)

    class Builder(val context: Context) {
        // Stays zero until setView is called, and building with zero fails to inflate.
        internal var layoutRes = 0
        internal var animStyle: Int? = null
        internal var touchOutside = true
        // Keyed by view id, so adding the same id twice keeps only the last listener.
        internal val clicks = LinkedHashMap<Int, View.OnClickListener>()

        fun setView(layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        fun setDialogAnim(styleRes: Int): Builder {
            animStyle = styleRes
            return this
        }

        fun cancelTouchout(cancel: Boolean): Builder {
            touchOutside = cancel
            return this
        }

        fun addViewOnclick(viewId: Int, listener: View.OnClickListener): Builder {
            clicks[viewId] = listener
            return this
        }

        fun build(): CustomDialog = CustomDialog(this)
    }
}
