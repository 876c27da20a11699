package com.zenrebex.menzhionlineschool.Tools

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

object PicassoUtils {
    /** Loads the image at the address, cropped to a circle; the placeholder shows until it arrives or when it fails. */
    fun loadNormalCropCircleUrl(url: String, iv: ImageView, placeholderRes: Int) {
        Glide.with(iv).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes)).into(iv)
    }

    /** Loads a local picture as it is. */
    fun loadNormalFile(file: File, iv: ImageView) {
        Glide.with(iv).load(file).into(iv)
    }
}
