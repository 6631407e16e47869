/*
 * Makes rotation depend on the camera for OLD_VIDEO only: camera 1 gets COUNTER_CLOCKWISE_90 and
 * other indexes get CLOCKWISE_90, while NEW_VIDEO always gets NO_ROTATION. Five profiles here
 * extend this class, and its sizes, bitrate and support come from BaseVideoConfig.
 */
package com.teltelin.video;

public class RotationVideoConfig extends BaseVideoConfig {

    @Override
    public Rotation createStream(VideoType videoType, int cameraIndex) {
        Rotation rotation;

        if (videoType == VideoType.NEW_VIDEO) {
            rotation = Rotation.NO_ROTATION;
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
