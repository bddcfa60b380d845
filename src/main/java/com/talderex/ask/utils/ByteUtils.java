package com.talderex.ask.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The bitmap as PNG bytes; recycled afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
