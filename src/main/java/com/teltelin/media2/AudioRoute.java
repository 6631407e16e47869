/*
 * Lists the four output routes that audio can play through.
 */
package com.teltelin.media2;

public enum AudioRoute {

    EARPIECE,
    SPEAKER,
    HEADPHONES,
    BLUETOOTH
}
