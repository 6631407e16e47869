package com.teltelin;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * A bitmap's pixels as a device has them: Robolectric's Bitmap shadow, which copies pixels from a
 * buffer only at 4 bytes a pixel, plus the copy into a 2-byte RGB_565 bitmap (a video frame).
 */
@Implements(Bitmap.class)
public class DeviceBitmap extends ShadowLegacyBitmap {
    @Implementation
    @Override
    protected void copyPixelsFromBuffer(Buffer source) {
        if (realBitmap.getConfig() != Bitmap.Config.RGB_565) {
            super.copyPixelsFromBuffer(source);
            return;
        }
        ShortBuffer pixels = ((ByteBuffer) source).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int[] colors = new int[realBitmap.getWidth() * realBitmap.getHeight()];
        for (int i = 0; i < colors.length; i++) {
            int pixel = pixels.get(i) & 0xFFFF;
            colors[i] = Color.rgb((pixel >> 11) * 255 / 31, (pixel >> 5 & 63) * 255 / 63, (pixel & 31) * 255 / 31);
        }
        realBitmap.setPixels(colors, 0, realBitmap.getWidth(), 0, 0, realBitmap.getWidth(), realBitmap.getHeight());
    }
}
