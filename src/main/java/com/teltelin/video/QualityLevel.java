/*
 * Defines quality levels; fromBitrate maps at least 256000 to HIGH, at most 128000 to LOW and
 * anything between to MEDIUM, and never returns UNKNOWN.
 */
package com.teltelin.video;

public enum QualityLevel {

    UNKNOWN,
    LOW,
    MEDIUM,
    HIGH;

    public static QualityLevel fromBitrate(int bitrate) {
        return bitrate >= HIGH_BITRATE ? HIGH : bitrate <= LOW_BITRATE ? LOW : MEDIUM;
    }

    private static final int LOW_BITRATE = 128000;
    private static final int HIGH_BITRATE = 256000;

    private QualityLevel() {}
}
