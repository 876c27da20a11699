// Stand-in for the ImgSel image selector (com.yuyh.library.imgsel), which cannot be had here: the picture comes
// from the device's own camera or gallery app, is cropped as configured and saved as a file; its path returns to
// the caller's onActivityResult in the "result" extra (one path from the camera, a list of one from the gallery).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISPickActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        open(activity, false, config.needCrop, new int[]{config.aspectX, config.aspectY, config.outputX, config.outputY}, requestCode);
    }

    public void toCameraActivity(Activity activity, ISCameraConfig config, int requestCode) {
        open(activity, true, config.needCrop, new int[]{config.aspectX, config.aspectY, config.outputX, config.outputY}, requestCode);
    }

    private void open(Activity activity, boolean camera, boolean crop, int[] cropSize, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISPickActivity.class)
                .putExtra(ISPickActivity.CAMERA, camera)
                .putExtra(ISPickActivity.CROP, crop ? cropSize : null), requestCode);
    }
}
