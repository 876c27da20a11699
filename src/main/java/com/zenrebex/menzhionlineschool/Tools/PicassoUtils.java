/*
 * Loads images into ImageViews through Picasso, shaped by the private Rounded transformation as
 * 8dp corners, 4dp corners for banners, or a circle cut from the centre. The three URL loaders go
 * through load, which uses the placeholder while loading and on error, and sets it at once when
 * there is no address; device files load unshaped.
 */
package com.zenrebex.menzhionlineschool.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Loads server images into views with Picasso: with rounded corners (fillet) or cropped to a circle;
 * the placeholder shows while loading, on failure and when there is no address.
 */
public class PicassoUtils {
    public static void loadfilletUrl(String url, ImageView view, int placeholder) {
        load(url, view, placeholder, new Rounded(false, 8));
    }

    public static void loadfilletUrlBanner(String url, ImageView view, int placeholder) {
        load(url, view, placeholder, new Rounded(false, 4));
    }

    public static void loadNormalCropCircleUrl(String url, ImageView view, int placeholder) {
        load(url, view, placeholder, new Rounded(true, 0));
    }

    /** A picture from a file on the device, as it is. */
    public static void loadNormalFile(File file, ImageView view) {
        Picasso.with(view.getContext()).load(file).into(view);
    }

    private static void load(String url, ImageView view, int placeholder, Transformation shape) {
        // TextUtils.isEmpty covers both null and an empty string, so in those cases Picasso is not
        // asked to load anything.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).transform(shape).into(view);
    }

    /** Draws the image with rounded corners of the given radius in dp, or as a centred circle. */
    private static class Rounded implements Transformation {
        private final boolean circle;
        private final int radiusDp;

        Rounded(boolean circle, int radiusDp) {
            this.circle = circle;
            this.radiusDp = radiusDp;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // Circle mode crops to the shorter side, so a 200x300 source gives a 200x200 output;
            // fillet mode keeps the source size.
            int size = Math.min(source.getWidth(), source.getHeight());
            int width = circle ? size : source.getWidth();
            int height = circle ? size : source.getHeight();
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (circle) {
                android.graphics.Matrix m = new android.graphics.Matrix();
                // Shifts the shader so the crop is centred: for 200x300 the offset is (0, -50),
                // dropping 50 px at the top and bottom.
                m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
                shader.setLocalMatrix(m);
            }
            paint.setShader(shader);
            // The circle radius is half the side (100 px for 200). A fillet radius is dp times the
            // system display density, so 8dp at density 3 is 24 px.
            float radius = circle ? size / 2f : radiusDp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
            new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            // Picasso's Transformation contract asks that the source be recycled when a different
            // bitmap is returned.
            if (out != source) {
                source.recycle();
            }
            return out;
        }

        @Override
        public String key() {
            // Picasso puts this key into its cache key, so the same URL loaded in different shapes
            // is cached separately.
            return circle ? "circle" : "fillet" + radiusDp;
        }
    }
}
