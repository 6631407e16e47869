/*
 * Identifies the two ad slots that AdManager2 serves.
 */
package com.teltelin.ads;

public enum AdProviderId {
    BUDDY_LIST,
    CHAT
}
