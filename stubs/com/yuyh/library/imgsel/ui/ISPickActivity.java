// Stand-in for the ImgSel image selector (see com.yuyh.library.imgsel.ISNav): asks the device's camera or gallery
// for a picture, crops it to the configured aspect and size, saves it in the app's cache and returns its path.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ISPickActivity extends Activity {
    public static final String CAMERA = "camera";
    public static final String CROP = "crop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent ask = getIntent().getBooleanExtra(CAMERA, false)
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(ask, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = null;
        try {
            if (resultCode == RESULT_OK && data != null) {
                if (getIntent().getBooleanExtra(CAMERA, false)) {
                    picture = (Bitmap) data.getExtras().get("data");
                } else if (data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        picture = BitmapFactory.decodeStream(in);
                    }
                }
            }
            if (picture != null) {
                int[] crop = getIntent().getIntArrayExtra(CROP);
                if (crop != null) picture = crop(picture, crop);
                File dir = new File(getCacheDir(), "imgsel");
                dir.mkdirs();
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Intent result = new Intent();
                if (getIntent().getBooleanExtra(CAMERA, false)) {
                    result.putExtra("result", file.getPath());
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(file.getPath());
                    result.putStringArrayListExtra("result", paths);
                }
                setResult(RESULT_OK, result);
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part of the given aspect (crop[0]:crop[1]), scaled to crop[2] x crop[3]. */
    private static Bitmap crop(Bitmap source, int[] crop) {
        int w = source.getWidth(), h = source.getHeight();
        int cw = Math.min(w, h * crop[0] / crop[1]);
        int ch = Math.min(h, w * crop[1] / crop[0]);
        Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        return Bitmap.createScaledBitmap(part, crop[2], crop[3], true);
    }
}
