/*
 * Encodes a Bitmap as PNG bytes for use as a share thumbnail, and can recycle the source bitmap
 * once it has been compressed.
 */
package com.selrivan.shaoertongjian;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
    // 图片转换为PNG字节数组
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress, so callers must not use bmp again when needRecycle is
        // true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
