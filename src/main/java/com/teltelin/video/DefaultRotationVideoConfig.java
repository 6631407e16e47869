/*
 * Sets a camera-dependent rotation and its own sizes, and is the parent of ClockwiseVideoConfig
 * and SimpleVideoConfig. The zero bitrate and unsupported flag come from BaseVideoConfig.
 */
package com.teltelin.video;

public class DefaultRotationVideoConfig extends RotationVideoConfig {

    @Override
    public Rotation createStream(VideoType videoType, int cameraIndex) {
        // Camera 1 gets FULL_180 for NEW_VIDEO and COUNTER_CLOCKWISE_90 for OLD_VIDEO; any other
        // index gets NO_ROTATION and CLOCKWISE_90.
        Rotation rotation;

        if (videoType == VideoType.NEW_VIDEO) {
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

    @Override
    public int getWidth(VideoType videoType) {
        // The height is 240 for both types, so NEW_VIDEO is 160 by 240 and OLD_VIDEO is 240 by
        // 240.
        return videoType == VideoType.NEW_VIDEO ? 160 : 240;
    }

    @Override
    public int getHeight(VideoType videoType) {
        return 240;
    }
}
