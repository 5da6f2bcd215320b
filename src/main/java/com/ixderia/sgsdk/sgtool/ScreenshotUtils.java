/*
 * Draws the activity's decor view into an ARGB bitmap, inserts a new PNG entry into the shared
 * image collection through MediaStore, and writes the bitmap into it, with a toast for success or
 * failure. The new entry's Uri is returned, or null when the insert itself failed. If the insert
 * succeeded but writing failed, the Uri is still returned.
 */
package com.ixderia.sgsdk.sgtool;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cynevel.sdk.utils.ToastUtils;

import java.io.OutputStream;

/**
 * 保存当前界面截图到相册
 */
public class ScreenshotUtils {

    public static Uri saveScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes; a view not
        // yet laid out gives a 1x1 image.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ContentValues values = new ContentValues();
        // The current millisecond time in the display name gives separate saves different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = null;
        try {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtils.showShort(activity, "账号信息已保存到相册");
        } catch (Exception e) {
            ToastUtils.showShort(activity, "保存失败，请手动截图保存账号信息");
        }
        return uri;
    }
}
