/*
 * Holds one chat message as a row for the chats table. Each setter stores its field and mirrors it
 * into a ContentValues map under a column name. A row in Normal state moves to Modified, so an
 * unchanged row gets marked as needing a write. A new message starts in New state and keeps that
 * state through later setters.
 */
package com.teltelin;

import android.content.ContentValues;

import com.teltelin.data.BaseRow;
import com.teltelin.data.ChatsTable;
import com.teltelin.data.EntityState;
import com.teltelin.data.Table;

import java.util.Date;

public final class ChatMessage extends BaseRow {

	private ChatsTable table;
	private UserId buddy;
	private String content = "";
	private Date sentOn;
	private boolean incoming;
	private ContentValues values = new ContentValues();
	
	public ChatMessage(ChatsTable chats) {
		super();
		table = chats;
		setState(EntityState.New);
	}

	public final Table getTable() {
		return table;
	}

	public final ContentValues getValues() {
		return values;
	}

	public final void setBuddy(UserId buddy) {
		this.buddy = buddy;
		// The service id is stored in its byte form, and the name goes in a separate column.
		this.values.put("UserServiceId", buddy.getServiceId().toByte());
		this.values.put("UserId", buddy.getName());
		if (getState() == EntityState.Normal) {
			setState(EntityState.Modified);
		}
	}

	public final void setContent(String content) {
		this.content = content;
		this.values.put("Content", content);
		if (getState() == EntityState.Normal) {
			setState(EntityState.Modified);
		}
	}

	public final void setSentOn(Date sentOn) {
		this.sentOn = sentOn;
		// Stored as milliseconds from Date.getTime.
		this.values.put("Date", sentOn.getTime());
		if (getState() == EntityState.Normal) {
			setState(EntityState.Modified);
		}
	}

	public final void setIncoming(boolean incoming) {
		this.incoming = incoming;
		// The boolean is written as 1 for incoming and 0 otherwise.
		this.values.put("IsIncoming", incoming ? 1 : 0);
		if (getState() == EntityState.Normal) {
			setState(EntityState.Modified);
		}
	}

	public final String toString() {
		// Both buddy and sentOn must be set before calling, because both are dereferenced.
		return (new StringBuilder()).append("From: ").append(buddy.toString())
				.append("; Content=").append(content).append("; SentOn=")
				.append(sentOn.toLocaleString()).toString();
	}

}
