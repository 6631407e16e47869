package com.teltelin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Decoding a picture as a device does: Robolectric's BitmapFactory shadow, except that a file, a
 * file descriptor or a stream that holds no picture (a missing file, text, a stream already read)
 * gives no bitmap, and that a file descriptor is decoded from its offset and left open there
 * (Robolectric's closes it, so a second decode, after a first pass for the size, found nothing).
 * Robolectric's own ImageDecoder, which reads a stream's size and then decodes what is left of it,
 * keeps Robolectric's stand-in bitmap.
 */
@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        setAllowInvalidImageData(false);
        try {
            return ShadowBitmapFactory.decodeFile(path, options);
        } finally {
            setAllowInvalidImageData(true);
        }
    }

    @Implementation
    protected static Bitmap decodeStream(InputStream in, Rect padding, BitmapFactory.Options options) {
        setAllowInvalidImageData(StackWalker.getInstance().walk(frames -> frames.anyMatch(
                frame -> frame.getClassName().equals(ShadowImageDecoder.class.getName()))));
        try {
            return ShadowBitmapFactory.decodeStream(in, padding, options);
        } finally {
            setAllowInvalidImageData(true);
        }
    }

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
