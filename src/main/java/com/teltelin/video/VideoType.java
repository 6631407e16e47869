package com.teltelin.video;

/**
 * Selects the size and rotation branch in every video config.
 */
public enum VideoType {
    OLD_VIDEO,
    NEW_VIDEO;
}
