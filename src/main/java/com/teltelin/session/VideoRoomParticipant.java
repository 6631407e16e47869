/*
 * Describes one participant shown in a video room: their user id, display name, room, screen
 * position and view flags. Equality and hashing depend only on the user id, so the same user
 * counts as one participant regardless of room or participant id. Two participants with null user
 * ids are equal.
 */
package com.teltelin.session;

import com.teltelin.UserId;

import java.math.BigInteger;

public final class VideoRoomParticipant {

  /**
   * Read only by toString; equals and hashCode ignore it.
   */
  private int participantId;

  private UserId userId;
  private ParticipantPosition position;
  private BigInteger roomId;
  private boolean active;
  private String name;
  private boolean muted;
  /**
   * Views start visible and enabled. hide and disable are one-way, since nothing here turns either
   * flag back on.
   */
  private boolean visible = true;
  private boolean enabled = true;

  public VideoRoomParticipant(final int participantId, final BigInteger roomId, final UserId userId, final String name) {
    this.participantId = participantId;
    this.roomId = roomId;
    this.userId = userId;
    this.name = name;
  }

  @Override
  public final String toString() {
    return participantId + ":" + name + "(" + userId + ") - " + roomId + " - " + position;
  }

  public final UserId getUserId() {
    return userId;
  }

  public final String getName() {
    return name;
  }

  public final ParticipantPosition getPosition() {
    return position;
  }

  public final void setPosition(final ParticipantPosition position) {
    this.position = position;
  }

  public final void setActive(final boolean active) {
    this.active = active;
  }

  public final void setMuted(final boolean muted) {
    this.muted = muted;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void hide() {
    visible = false;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void disable() {
    enabled = false;
  }

  @Override
  public final int hashCode() {
    // Gives 31 plus the user id's hash, or 31 for a null id, which is consistent with equals.
    return 31 + ((userId == null) ? 0 : userId.hashCode());
  }

  @Override
  public final boolean equals(final Object obj) {
    boolean result;
    if (this == obj) {
      result = true;
    } else if (obj == null) {
      result = false;
    } else if (!(obj instanceof VideoRoomParticipant)) {
      result = false;
    } else {
      result = true;
      VideoRoomParticipant other = (VideoRoomParticipant) obj;
      if (userId == null) {
        if (other.userId != null) {
          result = false;
        }
      } else if (!userId.equals(other.userId)) {
        result = false;
      }
    }
    return result;
  }
}
