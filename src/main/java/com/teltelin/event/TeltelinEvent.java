/*
 * Base for notification events that are also database rows. The setters for buddy id, extra, new
 * flag and creation time each write their column into a ContentValues buffer and move a Normal row
 * to Modified. Setting the state to Normal empties the buffer, so it only holds changes made since
 * the row was last synced. The static factory maps an event type to its concrete class,
 * loadFromCursor rebuilds an event from a row, and accept hands the event to an events table.
 * Subclasses supply the notification's text, icons, intent, priority and type.
 */
package com.teltelin.event;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.teltelin.Application;
import com.teltelin.UserId;
import com.teltelin.comm.message.CommandFormatException;
import com.teltelin.data.BaseRow;
import com.teltelin.data.EntityState;
import com.teltelin.data.Table;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

import java.util.Date;

public abstract class TeltelinEvent extends BaseRow {

  private Date creationTime;
  private boolean persistent = false;
  private boolean autoCancel = false;
  /**
   * Column values waiting to be written. getValues returns this same object, and setState(Normal)
   * clears it.
   */
  private ContentValues values = new ContentValues();
  protected boolean isNew;
  protected UserId buddyId;
  protected String extra;

  protected Resources resources;

  public TeltelinEvent() {
    // getType is a subclass method called during construction, so it must not depend on subclass
    // fields, which are not yet initialised at this point.
    values.put("EventType", getType().getCode());
    // setNew and setCreationTime only fill the buffer here. The state is set to New last, which
    // overrides anything those setters did to it.
    setNew(true);
    setCreationTime(new Date());
    resources = Application.getInstance().getAppContext().getResources();
    setState(EntityState.New);
  }

  /**
   * For a type with no case below, this logs an error and returns null, so callers must check the
   * result.
   */
  public static TeltelinEvent create(EventType eventType) {
    TeltelinEvent event;
    switch(eventType) {
      case CHAT:
        event = new ChatEvent();
        break;
      case INCOMING_VOICE_CALL:
        event = new IncomingVoiceCallEvent();
        break;
      case INCOMING_VIDEO_CALL:
        event = new IncomingVideoCallEvent();
        break;
      case OUTGOING_VOICE_CALL:
        event = new OutgoingVoiceCallEvent();
        break;
      case OUTGOING_VIDEO_CALL:
        event = new OutgoingVideoCallEvent();
        break;
      case MISSED_VIDEO_CALL:
        event = new MissedVideoCallEvent();
        break;
      case MISSED_VOICE_CALL:
        event = new MissedVoiceCallEvent();
        break;
      case FRINGOUT_CALL:
        event = new TeltelinOutCallEvent();
        break;
      case IN_CALL:
        event = new InCallEvent();
        break;
      case FAILED_TO_LOGIN_TO_SERVICE:
        event = new ServiceLoginFailureEvent();
        break;
      case FRIEND_REQUEST:
        event = new FriendRequestEvent();
        break;
      case FRIEND_WAS_ADDED:
        event = new FriendAddedEvent();
        break;
      case TELTELIN_RUNNING:
        event = new TeltelinRunningEvent();
        break;
      case AUTO_HINT_NEW_FRIEND:
        event = new AutoHintFriendEvent();
        break;
      case MISSED_CONFERENCE_CALL:
        event = new MissedConferenceCallEvent();
        break;
      case INCOMING_CONFERENCE_CALL:
        event = new IncomingConferenceCallEvent();
        break;
      case OUTGOING_CONFERENCE_CALL:
        event = new OutgoingConferenceCallEvent();
        break;

      case NEW_PARTICIPANT_IN_ROOM:
        event = new NewParticipantInRoomEvent();
        break;
      case VIDEO_ROOM_CALL:
        event = new VideoRoomEvent();
        break;
      case MISSED_VIDEO_ROOM_CALL:
        event = new MissedVideoRoomCallEvent();
        break;
      case VIDEO_ROOM_STATUS:
        event = new VideoRoomStatusEvent();
        break;
      default:
        LogManager.logger.error("TeltelinEvent:createNotification " + eventType + " is not supported!");
        event = null;
    }
    return event;
  }

  public final UserId getBuddyId() {
    return buddyId;
  }

  public void setBuddyId(UserId buddyId) {
    this.buddyId = buddyId;
    // The id must be non-null, since its string form is stored in the UserId column.
    values.put("UserId", this.buddyId.toString());
    // Only a row already in sync (Normal) becomes Modified. A New or already Modified row keeps
    // its state. The other setters below follow the same rule.
    if(getState() == EntityState.Normal) {
      setState(EntityState.Modified);
    }
  }

  public boolean isNew() {
    return isNew;
  }

  public final String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
    values.put("Extra", this.extra);
    if(getState() == EntityState.Normal) {
      setState(EntityState.Modified);
    }
  }

  public final void setNew(boolean isNew) {
    this.isNew = isNew;
    values.put("IsNew", this.isNew);
    if(getState() == EntityState.Normal) {
      setState(EntityState.Modified);
    }
  }

  public final Date getCreationTime() {
    return creationTime;
  }

  public abstract EventType getType();

  public abstract String getContentText();

  public abstract int getIconResId();

  public abstract int getStatusIconResId();

  public abstract Intent createIntent();

  public abstract String getBigText();

  public abstract String getTickerText();

  public abstract String getTitle();

  public abstract int getPriority();

  public abstract boolean isSilent();

  public abstract String getDeepLink();

  public void onShown() {
  }

  public boolean isAutoCancel() {
    // The backing flag starts false and nothing here changes it, so a subclass must override this
    // method to auto-cancel.
    return autoCancel;
  }

  public abstract void open(BaseTeltelinActivity activity);

  public final void setCreationTime(final Date creationTime) {
    this.creationTime = creationTime;
    // The time is stored as epoch milliseconds and read back the same way by loadFromCursor.
    // creationTime must be non-null.
    values.put("CreationTime", this.creationTime.getTime());
    if(getState() == EntityState.Normal) {
      setState(EntityState.Modified);
    }
  }

  @Override
  public final Table getTable() {
    return Application.getInstance().getDatabaseHelper().findTable("Events_table");
  }

  @Override
  public final ContentValues getValues() {
    return values;
  }

  public final void loadFromCursor(final Cursor cursor) throws CommandFormatException {
    // Each column goes through its setter, so it also lands in the value buffer, and overridden
    // setters such as InCallEvent.setBuddyId take part. An IsNew value of 1 means true; any other
    // value means false. The row id is set last.
    setNew(cursor.getInt(cursor.getColumnIndex("IsNew")) == 1);
    long timeInMillis = cursor.getLong(cursor.getColumnIndex("CreationTime"));
    setCreationTime(new Date(timeInMillis));
    String buddyUserId = cursor.getString(cursor.getColumnIndex("UserId"));
    setBuddyId(new UserId(buddyUserId));
    setExtra(cursor.getString(cursor.getColumnIndex("Extra")));
    setId(cursor.getInt(cursor.getColumnIndex("id")));
  }

  @Override
  public String toString() {
    return getType() + " " + creationTime.toString() + " " + buddyId + " " + isNew;
  }

  @Override
  public boolean equals(final Object obj) {
    boolean result;
    if (null == obj) {
      result = false;
    } else if (!(obj instanceof TeltelinEvent)) {
      result = false;
    } else {
      TeltelinEvent other = (TeltelinEvent) obj;
      // Events are compared by type, new flag, buddy id, creation time and extra, and two nulls
      // count as equal. The row id and the persistent and auto-cancel flags are ignored. For
      // example, two chat events for the same buddy created in the same millisecond with the same
      // extra are equal.
      result = getType().equals(other.getType()) && isNew() == other.isNew();
      if(result) {
        if (buddyId == null) {
          if (other.buddyId != null) {
            result = false;
          }
        } else if (other.buddyId == null) {
          if (buddyId != null) {
            result = false;
          }
        } else if (!buddyId.equals(other.buddyId)) {
          result = false;
        }
        if(result) {
          if (creationTime == null) {
            if (other.creationTime != null) {
              result = false;
            }
          } else if (other.creationTime == null) {
            if (creationTime != null) {
              result = false;
            }
          } else if (!creationTime.equals(other.creationTime)) {
            result = false;
          }

          if(result) {
            if (extra == null) {
              result = other.extra == null;
            } else if (other.extra == null) {
              result = false;
            } else {
              result = extra.equals(other.extra);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Inserts the event into the table; subclasses that keep one row per user override it.
   */
  public void accept(final EventsTable visitor) {
    visitor.insert(this);
  }

  public boolean isPersistent() {
    return persistent;
  }

  /**
   * Changes only the in-memory flag. Neither the value buffer nor the row state is touched, so
   * persistence is not saved with the row.
   */
  public final void setPersistent(final boolean persistent) {
    this.persistent = persistent;
  }

  public Drawable getIcon() {
    return resources.getDrawable(R.drawable.online_20);
  }

  @Override
  public final void setState(EntityState state) {
    super.setState(state);
    // Normal means the row matches the database, so pending values are dropped and the next setter
    // starts a fresh set of changes. This also drops the EventType column that the constructor put
    // in the buffer.
    if(state == EntityState.Normal) {
      values.clear();
    }
  }

  public int getSubPriority() {
    return 0;
  }
}
