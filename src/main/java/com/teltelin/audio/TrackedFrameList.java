/*
 * A LinkedList that also keeps the AudioProcessingManager passed to its protected constructor.
 */
package com.teltelin.audio;

import java.util.LinkedList;

public final class TrackedFrameList extends LinkedList {

    private AudioProcessingManager owner;

    protected TrackedFrameList(AudioProcessingManager processingManager) {
        super();
        owner = processingManager;
    }
    
}
