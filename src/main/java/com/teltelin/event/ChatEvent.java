/*
 * Chat notification for one contact. The message body is stored as the extra and shown as both
 * content and big text, and opening the event starts the chat screen for that contact. When accept
 * saves it, at most one chat row per contact is kept in Events_table, and that row is updated in
 * place instead of adding one row per message. Title and ticker both read the one-sender label
 * followed by the contact's name.
 */
package com.teltelin.event;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.data.EntityState;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.ChatActivity;

public final class ChatEvent extends BuddyEvent {

	public ChatEvent() {
	}

	/**
	 * The contact is assigned before setBuddyId, so that call finds a matching identity and keeps
	 * this contact instead of fetching it again.
	 */
	public ChatEvent(Conversation buddy, String body) {
		this.buddy = buddy;
		setBuddyId(buddy.getIdentity());
		setExtra(body);
	}

	@Override
	public void open(BaseTeltelinActivity activity) {
		activity.startActivity(createIntent());
	}

	@Override
	public String getContentText() {
		return getExtra();
	}

	@Override
	public EventType getType() {
		return EventType.CHAT;
	}

	@Override
	public int getIconResId() {
		return R.drawable.history_chat;
	}

	@Override
	public int getStatusIconResId() {
		return R.drawable.ic_stat_notify_chat;
	}

	@Override
	public Intent createIntent() {
		Intent intent;

		intent = new Intent(Application.getInstance().getAppContext(), ChatActivity.class);
		intent.putExtra("buddyUserId", getBuddyId().toString());
		return intent;
	}

	@Override
	public String getBigText() {
		return getExtra();
	}

	@Override
	public String getTickerText() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		// Uses the nickname only when the contact has an avatar URL, otherwise the id's name.
		// getTitle builds the same string.
		return buddy != null && buddy.getAvatarUrl() != null ? resources.getString(R.string.chat_notification_title_one_chat_one_sender) + " " + buddy.getNickname():
			resources.getString(R.string.chat_notification_title_one_chat_one_sender) + " " + buddyId.getName();
	}

	@Override
	public String getTitle() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
		}
		return buddy != null && buddy.getAvatarUrl() != null ? resources.getString(R.string.chat_notification_title_one_chat_one_sender) + " " + buddy.getNickname():
			resources.getString(R.string.chat_notification_title_one_chat_one_sender) + " " + buddyId.getName();
	}

	@Override
	public int getPriority() {
		return 10;
	}
	
	@Override
	public String getDeepLink() {
		if (buddy == null) {
			buddy = Application.getInstance().getContextManager().getContact(buddyId);
		}
		
		return buddy.getNickname();
		
	}

	@Override
	public boolean isSilent() {
		return true;
	}
	
	@Override
	public void accept(EventsTable table) {
		SQLiteDatabase db = null;
        // get SQl db
        db = table.getReadableDatabase();
        Cursor c = null;
        
        // ?1 is bound to the buddy id, and the chat type code is concatenated into the selection.
        String selectByUserId = "UserId = ?1 AND EventType = "
				+ EventType.CHAT.getCode();
        
        try {
        	c = db.query("Events_table", new String[] {"id"}, selectByUserId, new String[]{buddyId.toString()}, null, null, null);
	        int updated = 0;
	        // Only one row should be active per buddy userid (teltelin account).
	        // In case there's more, all of them are deleted and this event is inserted again
	        if (c.getCount() > 1) {
	        	// here there is a problem with more than one entry per one chats
	        	LogManager.logger.error("ChatEvent:save Error more than 1 row per user. Deleting all.");
	        	c.close();
		    	db.delete("Events_table", selectByUserId, new String[]{buddyId.toString()} );
		    	table.insert(this);
	        } else if (c.getCount() == 0) {
	        	c.close();
	        	table.insert(this);
	        	LogManager.logger.debug("ChatEvent:save inserting new chat event to DB.");
	        } else {
	        	//normal update
	        	c.moveToNext();
	        	int index = c.getInt(0); // this is the record id
	        	c.close();
	        	String where = "id = " + index;
	        	updated = db.update("Events_table",
	    				getValues(), where, null);
	        	// An update count other than 1 is only logged; the id and state are still set
	        	// afterwards.
	        	if (updated != 1) {
	        		LogManager.logger.error("ChatEvent:save Error updaing current row with id (" + index + ")." + updated + " rows updated.");
	        	}
	        	setId(index);
	        	setState(EntityState.Normal);
	        	LogManager.logger.debug("ChatEvent:save Updated event in the DB. " + updated);
	        }
        } catch (Exception e) {
        	LogManager.logger.error("ChatEvent:save Error while saving the chat event to the db table.");
        	e.printStackTrace();
        } finally {
        	// close cursor
        	if (c != null && !c.isClosed()) {
        		c.close();
        	}
        }
	}
}
