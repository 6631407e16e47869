/*
 * Implements VideoProfile directly, without BaseVideoConfig, as an unsupported profile with
 * bitrate 0. OLD_VIDEO is 144 wide by 176 high with NO_ROTATION, and NEW_VIDEO is 240 by 320 with
 * COUNTER_CLOCKWISE_90. Neither depends on the camera.
 */
package com.teltelin.video;

public final class LowResVideoConfig implements VideoProfile {
    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final int getBitrate(int cameraIndex) {
        return 0;
    }

    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? Rotation.COUNTER_CLOCKWISE_90 : Rotation.NO_ROTATION;
    }

    @Override
    public final int getWidth(VideoType videoType) {
        return videoType == VideoType.OLD_VIDEO ? 144 : 240;
    }

    @Override
    public final int getHeight(VideoType videoType) {
        return videoType == VideoType.OLD_VIDEO ? 176 : 320;
    }
}
