package com.NortaNix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * BitmapFactory as Android's (robolectric.properties names it): a stream decoded into
 * Options.inBitmap fills that bitmap and returns it, where Robolectric's legacy graphics return a
 * new bitmap, which Fresco's decoder refuses.
 */
@Implements(BitmapFactory.class)
public class AndroidBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(stream, outPadding, options);
        if (decoded == null || options == null || options.inBitmap == null) {
            return decoded;
        }
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        options.inBitmap.reconfigure(width, height, decoded.getConfig());
        options.inBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return options.inBitmap;
    }
}
