/*
 * Stores one chat message in the activity's chats table off the UI thread; insert errors are
 * logged and swallowed, and null is returned either way.
 */
package com.teltelin.ui;

import android.database.SQLException;
import android.os.AsyncTask;

import com.teltelin.ChatMessage;
import com.teltelin.logging.LogManager;

final class SaveChatToDbTask extends AsyncTask {

	private ChatActivity activity;

	SaveChatToDbTask(ChatActivity activityInst) {
		this.activity = activityInst;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The execute arguments must arrive as a ChatMessage array for this cast; only the first
		// element is inserted.
		return saveChat((ChatMessage[]) params);
	}

	private Void saveChat(ChatMessage... params) {
		try {
			activity.chatsTable.insert(params[0]);
			LogManager.logger.info("ChatActivity.SaveToDBTask:doInBackground" + params[0].toString() + " saved to local cache.");
		}
		catch (IllegalStateException ex) {
			LogManager.logger.error("ChatActivity.SaveToDBTask:doInBackground Error while inserting Chat to local cache.");
			ex.printStackTrace();
		}
		catch (SQLException ex) {
			LogManager.logger.error("ChatActivity.SaveToDBTask:doInBackground Error while inserting Chat to local cache.");
			ex.printStackTrace();
		}

		return null;
	}
}
