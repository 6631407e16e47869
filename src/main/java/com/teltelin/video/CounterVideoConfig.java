/*
 * Keeps the BaseVideoConfig sizes, bitrate and support flag, and uses a rotation table in which
 * camera 1 gets FULL_180 for NEW_VIDEO and COUNTER_CLOCKWISE_90 for OLD_VIDEO. Other cameras get
 * NO_ROTATION and CLOCKWISE_90.
 */
package com.teltelin.video;

public final class CounterVideoConfig extends RotationVideoConfig {
    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        Rotation rotation;
        
        if (videoType == VideoType.NEW_VIDEO) {
            rotation = cameraIndex == 1 ? Rotation.FULL_180 : Rotation.NO_ROTATION;
        }
        else if (cameraIndex == 1) {
            rotation = Rotation.COUNTER_CLOCKWISE_90;
        }
        else {
            rotation = Rotation.CLOCKWISE_90;
        }
        
        return rotation;
    }
}
