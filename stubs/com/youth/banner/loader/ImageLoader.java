// Stand-in for the image loader type of the Banner library (com.youth.banner 1.4), which cannot be had here:
// the app's loaders extend it; a banner hands each of its pictures to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
