/*
 * Turns every NEW_VIDEO camera by FULL_180; for OLD_VIDEO, camera 1 gets COUNTER_CLOCKWISE_90 and
 * other cameras get CLOCKWISE_90.
 */
package com.teltelin.video;

public final class RotatingVideoConfig extends RotationVideoConfig {
    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? Rotation.FULL_180 : cameraIndex == 1 ? Rotation.COUNTER_CLOCKWISE_90 : Rotation.CLOCKWISE_90;
    }
}
