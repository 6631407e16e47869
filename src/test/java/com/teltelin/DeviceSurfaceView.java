package com.teltelin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * A SurfaceView's surface as a device has it: Robolectric's SurfaceView shadow, whose holder gives
 * no canvas, plus a canvas over pixels of the view's size, and a count of the frames posted.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    static final AtomicInteger posted = new AtomicInteger();

    public DeviceSurfaceView() {
        // the holder that getHolder gives (a GLSurfaceView's shadow keeps Robolectric's own)
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()),
                        Bitmap.Config.RGB_565));
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted.incrementAndGet();
            }
        });
    }
}
