package com.zenrebex.menzhionlineschool.Tools;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images into views.
 */
public class PicassoUtils {
    /** The image with rounded corners; the placeholder while it loads, when it fails or when there is none. */
    public static void loadfilletUrl(String url, ImageView view, int placeholder) {
        if (url == null || url.isEmpty()) {
            view.setImageResource(placeholder);
            return;
        }
        Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(10)).into(view);
    }
}
