/*
 * Fixes the BaseVideoConfig size at 240 by 320 and uses a camera-independent rotation: NEW_VIDEO
 * gets COUNTER_CLOCKWISE_90 and OLD_VIDEO gets NO_ROTATION. Bitrate and support are inherited.
 */
package com.teltelin.video;

public final class NoRotationVideoConfig extends BaseVideoConfig {
    @Override
    public final int getWidth(VideoType videoType) {
        return 240;
    }

    @Override
    public final int getHeight(VideoType videoType) {
        return 320;
    }

    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? Rotation.COUNTER_CLOCKWISE_90 : Rotation.NO_ROTATION;
    }
}
