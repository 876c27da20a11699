package com.zenrebex.menzhionlineschool.Tools

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Image loading into views, with the placeholder shown until the image arrives or when it fails. */
object PicassoUtils {
    /** With rounded corners. */
    fun loadfilletUrl(url: String?, view: ImageView, placeholder: Int) {
        Glide.with(view).load(url).apply(RequestOptions().transform(RoundedCorners(12)).placeholder(placeholder).error(placeholder)).into(view)
    }

    /** Cropped to a circle. */
    fun loadNormalCropCircleUrl(url: String?, view: ImageView, placeholder: Int) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(view)
    }
}
