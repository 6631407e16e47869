/*
 * Defines a supported profile with bitrate 90 for every camera. Its rotation ignores the camera,
 * giving NO_ROTATION for NEW_VIDEO and CLOCKWISE_90 otherwise, and its sizes come from
 * BaseVideoConfig.
 */
package com.teltelin.video;

public class CorrectedRotationVideoConfig extends RotationVideoConfig {

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final int getBitrate(int cameraIndex) {
        return 90;
    }

    /**
     * This method is not final; MirroredVideoConfig overrides it with a camera-dependent table.
     */
    @Override
    public Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? Rotation.NO_ROTATION : Rotation.CLOCKWISE_90;
    }

}
