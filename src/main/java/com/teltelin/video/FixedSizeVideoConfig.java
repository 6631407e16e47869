/*
 * Fixes the BaseVideoConfig size at 240 by 320 for both video types; rotation, bitrate and support
 * stay inherited.
 */
package com.teltelin.video;

public final class FixedSizeVideoConfig extends BaseVideoConfig {
    @Override
    public final int getWidth(VideoType videoType) {
        return 240;
    }

    @Override
    public final int getHeight(VideoType videoType) {
        return 320;
    }

}
