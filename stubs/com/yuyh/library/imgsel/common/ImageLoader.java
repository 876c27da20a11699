// Stand-in for the ImgSel image selector (com.yuyh.library.imgsel), which cannot be had here: the loader the
// app hands to ISNav.init, through which the selector draws the pictures at the given paths.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
