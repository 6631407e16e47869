/*
 * Fixes the DefaultRotationVideoConfig size at 240 by 320 and keeps its camera-dependent rotation
 * table.
 */
package com.teltelin.video;

public final class SimpleVideoConfig extends DefaultRotationVideoConfig {
    @Override
    public final int getWidth(VideoType videoType) {
        return 240;
    }

    @Override
    public final int getHeight(VideoType videoType) {
        return 320;
    }

}
