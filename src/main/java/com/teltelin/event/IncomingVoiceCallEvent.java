/*
 * Specialises the call event for incoming audio calls, giving the audio media type, its history
 * icon and its event type.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public final class IncomingVoiceCallEvent extends CallEvent {

  @Override
  protected final MediaType getMediaType() {
    return MediaType.AUDIO;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.history_incoming_call;
  }

  @Override
  public final EventType getType() {
    return EventType.INCOMING_VOICE_CALL;
  }
}
