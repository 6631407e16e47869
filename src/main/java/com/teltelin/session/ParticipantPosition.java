/*
 * Screen slots that a video-room participant's view can occupy.
 */
package com.teltelin.session;

public enum ParticipantPosition {
  TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT
}
