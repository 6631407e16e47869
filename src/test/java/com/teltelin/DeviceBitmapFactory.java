package com.teltelin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Decoding a picture as a device does: Robolectric's BitmapFactory shadow, plus a file descriptor
 * decoded from its offset and left open there (Robolectric's closes it, so a second decode of the
 * descriptor, after a first pass for the size, finds nothing).
 */
@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect padding, BitmapFactory.Options options) {
        FileInputStream in = new FileInputStream(fd); // not closed: the descriptor stays the caller's
        try {
            long offset = in.getChannel().position();
            Bitmap bitmap = BitmapFactory.decodeStream(in, padding, options);
            in.getChannel().position(offset);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
