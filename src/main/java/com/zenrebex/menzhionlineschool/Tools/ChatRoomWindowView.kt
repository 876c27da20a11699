/*
 * The view adds itself to the WindowManager as an overlay window that floats above other screens.
 * show adds it once, setVisibility hides or reveals it while it stays added, and dismiss removes
 * it. The shown flag keeps it from being added twice or removed when it is not there.
 */
package com.zenrebex.menzhionlineschool.Tools

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zenrebex.menzhionlineschool.R

/**
 * A small button floating over the screen, at its right edge: the live room's shortcut to the
 * lecture's homework.
 */
class ChatRoomWindowView(context: Context) : AppCompatTextView(context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Whether the view is currently in the window manager.
     */
    private var shown = false

    init {
        text = "作业"
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, R.color.theme))
        setPadding(24, 16, 24, 16)
    }

    fun show() {
        if (shown) return
        shown = true
        // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission. FLAG_NOT_FOCUSABLE lets
        // key input and the keyboard go to the windows below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        // Pins the window to the right edge, centred vertically.
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        windowManager.addView(this, params)
    }

    fun setVisibility(visible: Boolean) {
        // GONE only hides the view; the window stays added until dismiss.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Takes the window off the screen. */
    fun dismiss() {
        if (shown) windowManager.removeView(this)
        shown = false
    }
}
