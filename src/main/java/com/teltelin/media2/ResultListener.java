/*
 * Receives a single AudioCodec through onResult.
 */
package com.teltelin.media2;

import com.teltelin.AudioCodec;

public interface ResultListener
{
    void onResult( AudioCodec audioCodec );
}
