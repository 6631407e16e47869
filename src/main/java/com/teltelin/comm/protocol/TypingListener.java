package com.teltelin.comm.protocol;

import com.teltelin.UserId;

/**
 * Listener indicating when typing change.
 */
public interface TypingListener {

    /**
     * Notify typing changed.
     * 
     * @param identity
     * @param isTyping
     */
    void onTypingChanged(UserId identity, boolean isTyping);
}
