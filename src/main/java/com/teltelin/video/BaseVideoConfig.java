/*
 * Supplies default VideoProfile values that the other configs extend and partly override.
 * OLD_VIDEO gets 240 by 320 and NEW_VIDEO 160 by 240. Rotation depends only on the video type,
 * bitrate is 0 for every camera, and the profile reports itself unsupported.
 */
package com.teltelin.video;

public class BaseVideoConfig implements VideoProfile {

    @Override
    public int getWidth(VideoType videoType) {
        return videoType == VideoType.OLD_VIDEO ? 240 : 160;
    }

    @Override
    public int getHeight(VideoType videoType) {
        return videoType == VideoType.OLD_VIDEO ? 320 : 240;
    }

    @Override
    public Rotation createStream(VideoType videoType, int cameraIndex) {
        return videoType == VideoType.NEW_VIDEO ? Rotation.NO_ROTATION : Rotation.CLOCKWISE_90;
    }

    @Override
    public int getBitrate(int cameraIndex) {
        return 0;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

}
