/*
 * Turns camera 1 by FULL_180 for NEW_VIDEO and leaves other cameras unturned, while OLD_VIDEO
 * always gets CLOCKWISE_90 whatever the camera.
 */
package com.teltelin.video;

public final class FullTurnVideoConfig extends RotationVideoConfig {
    @Override
    public final Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? (cameraIndex == 1 ? Rotation.FULL_180 : Rotation.NO_ROTATION) : Rotation.CLOCKWISE_90;
    }
}
