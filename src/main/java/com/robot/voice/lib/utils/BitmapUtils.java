/*
 * Turns base64 image text into a Bitmap.
 */
package com.robot.voice.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {
    /**
     * base64编码的图片文字转为Bitmap，无法解码时为 null
     */
    public static Bitmap convertStringToIcon(String str) {
        try {
            // Malformed base64 throws IllegalArgumentException, which is caught below; bytes that
            // decode but are not an image make decodeByteArray return null instead.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            MLog.e("convertStringToIcon", e);
            return null;
        }
    }
}
