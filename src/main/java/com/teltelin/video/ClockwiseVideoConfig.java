/*
 * Fixes the size at 240 by 320 for both video types and replaces the rotation table of
 * DefaultRotationVideoConfig. Its zero bitrate and unsupported flag come from BaseVideoConfig.
 */
package com.teltelin.video;

public final class ClockwiseVideoConfig extends DefaultRotationVideoConfig {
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
        // Camera 1 gets a code one lower than other cameras. NEW_VIDEO gives COUNTER_CLOCKWISE_90
        // for camera 1 and NO_ROTATION otherwise; OLD_VIDEO gives NO_ROTATION for camera 1 and
        // CLOCKWISE_90 otherwise.
        Rotation rotation;

        if (videoType == VideoType.NEW_VIDEO) {
            if (cameraIndex == 1) {
                rotation = Rotation.COUNTER_CLOCKWISE_90;
            }
            else {
                rotation = Rotation.NO_ROTATION;
            }
        }
        else if (cameraIndex == 1) {
            rotation = Rotation.NO_ROTATION;
        }
        else {
            rotation = Rotation.CLOCKWISE_90;
        }

        return rotation;
    }
}
