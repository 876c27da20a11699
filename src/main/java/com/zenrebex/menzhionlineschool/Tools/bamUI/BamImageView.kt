/*
 * Scales the image down to 0.9 over 100 ms on press and back to full size on release or cancel,
 * unless closeSuperb has switched this off. Every event then goes on to the normal handling, so
 * clicks keep working.
 */
package com.zenrebex.menzhionlineschool.Tools.bamUI

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/** An image that shrinks a little while it is pressed; closeSuperb turns that off. */
class BamImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var superb = true

    fun closeSuperb() {
        superb = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (superb) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate().scaleX(1f).scaleY(1f).setDuration(100)
            }
        }
        return super.onTouchEvent(event)
    }
}
