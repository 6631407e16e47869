/*
 * Sends the trimmed chat input as an instant message when it is non-empty and the connection is
 * CONNECTED, then shows it in the chat list, stores it in the chats table in the background,
 * dispatches a chat event and clears the input.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.SessionEntry;
import com.teltelin.ChatMessage;
import com.teltelin.Conversation;
import com.teltelin.comm.LoginState;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.storage.CacheRecord;
import com.teltelin.event.ChatEvent;

import java.util.Date;

final class ChatSendClickListener implements View.OnClickListener {

	final ChatActivity chatActivity;
	private Conversation contact;

	ChatSendClickListener(ChatActivity chatActivity, Conversation contact) {
		this.chatActivity = chatActivity;
		this.contact = contact;
	}

	public final void onClick(View v) {
		// The typing indication is cleared on every click, even when nothing gets sent.
		chatActivity.sessionHelper.setTyping(false);
		String msgText = chatActivity.messageInput.getText().toString().trim();
		// Whitespace-only input trims to empty, so nothing is sent and the field keeps its text.
		if ((msgText.length() != 0)
				&& (Application.getInstance().getConnectionManager()
						.getState() == LoginState.CONNECTED)) {
			CacheRecord textMessage = new CacheRecord();
			// The record carries the text in name, with empty data and a zero count; that same
			// text feeds the IM, the stored message and the event.
			textMessage.data = new byte[0];
			textMessage.name = msgText;
			textMessage.count = 0;
			textMessage.payload = chatActivity.buddyId;
			SessionEntry chatItem = new SessionEntry(
					contact, null, textMessage);
			chatItem.setReady(true);
			CommHandler.getInstance().sendIM(contact,
					textMessage.name);

			chatActivity.chatEntryAdapter.add(chatItem);

			ChatMessage chatMessage = new ChatMessage(
					chatActivity.chatsTable);

			chatMessage.setIncoming(false);
			chatMessage.setSentOn(new Date());
			chatMessage.setContent(textMessage.name);
			chatMessage.setBuddy(chatActivity.buddy.getIdentity());
			new SaveChatToDbTask(chatActivity).execute(new ChatMessage[] { chatMessage });

			// Sent last chat message as event
			ChatEvent evt = new ChatEvent(
					chatActivity.buddy, textMessage.name);
			evt.setPersistent(false);
			evt.setNew(false);
			new EventDispatchTask().execute(new ChatEvent[] { evt });

			chatActivity.messageInput.setText("");
			chatActivity.messageChatListAdapter.notifyDataSetChanged();

			// When the ad frame is visible, an ad refresh is posted on the input view to run 500
			// ms later.
			if (chatActivity.adFrame.getVisibility() == View.VISIBLE) {
				AdRefreshRunnable arf = new AdRefreshRunnable(this);
				chatActivity.messageInput.postDelayed(arf, 500);
			}
		}
	}

}
