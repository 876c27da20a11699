package com.zenrebex.menzhionlineschool.Tools

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

/**
 * Image loading through Picasso.
 */
object PicassoUtils {
    /** Loads the image into the view with rounded corners; the placeholder shows until it arrives, or if it fails. */
    fun loadfilletUrl(url: String?, iv: ImageView, placeholder: Int) {
        Picasso.with(iv.context).load(url).placeholder(placeholder).error(placeholder).transform(Fillet).into(iv)
    }

    private object Fillet : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val radius = minOf(source.width, source.height) / 8f
            Canvas(out).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
            source.recycle()
            return out
        }

        override fun key() = "fillet"
    }
}
