/*
 * Inherits support and bitrate 90 from CorrectedRotationVideoConfig and adds back a camera check
 * for rotation. Camera 1 gets FULL_180 for NEW_VIDEO and COUNTER_CLOCKWISE_90 for OLD_VIDEO; other
 * indexes get NO_ROTATION and CLOCKWISE_90.
 */
package com.teltelin.video;

public final class MirroredVideoConfig extends CorrectedRotationVideoConfig {
    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        Rotation rotation;

        if (videoType ==  VideoType.NEW_VIDEO) {
            if (cameraIndex == 1) {
                rotation = Rotation.FULL_180;
            }
            else {
                rotation = Rotation.NO_ROTATION;
            }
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
