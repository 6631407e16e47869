/*
 * Callback that receives the new media quality level when it changes.
 */
package com.teltelin.media2;

import com.teltelin.video.QualityLevel;

public interface MediaStateListener {

    void onMediaQualityChanged(QualityLevel level);
}
