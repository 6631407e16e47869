/*
 * A callback that receives a byte of flags together with a byte named xorFlags.
 */
package com.teltelin.ui;

public interface FrameFlagListener {

    void onValues (byte flags, byte xorFlags);

}
