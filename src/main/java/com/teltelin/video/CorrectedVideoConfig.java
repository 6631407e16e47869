/*
 * Defines a supported profile with a fixed 240 by 320 size, a camera-dependent rotation table and
 * a bitrate that is set only for camera 1.
 */
package com.teltelin.video;

public final class CorrectedVideoConfig extends BaseVideoConfig {
    @Override
    public final boolean isSupported() {
        return true;
    }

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
        // Uses the same table as ClockwiseVideoConfig: camera 1 gets COUNTER_CLOCKWISE_90 for
        // NEW_VIDEO and NO_ROTATION for OLD_VIDEO, while every other index gets NO_ROTATION and
        // CLOCKWISE_90.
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

    @Override
    public final int getBitrate(int cameraIndex) {
        // Camera 1 gets 270; any other index gets 0, the same value BaseVideoConfig returns.
        return cameraIndex == 1 ? 270 : 0;
    }
}
