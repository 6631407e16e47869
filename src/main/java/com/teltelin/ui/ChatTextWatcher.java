/*
 * Watches the chat input to send typing indications at most once per 3000 ms and to switch the
 * send button image between its grey and active forms.
 */
package com.teltelin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.teltelin.Application;
import com.teltelin.comm.LoginState;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

final class ChatTextWatcher implements TextWatcher {
	
	private ChatActivity chatActivity;
	private ImageView sendButton;
	private long lastTypingTime;

	ChatTextWatcher(ChatActivity activity, ImageView sendButton) {		
		this.chatActivity = activity;
		this.sendButton = sendButton;
		lastTypingTime = System.currentTimeMillis();
	}

	public final void afterTextChanged(Editable s) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// lastTypingTime starts at construction, so for a watcher created at t=0 a keystroke at
		// 2000 sends nothing, while one at 3500 sends and moves the mark to 3500.
		if (System.currentTimeMillis() - lastTypingTime > 3000) {
			LogManager.logger.debug("Sending Typing indication");
			chatActivity.sessionHelper.setTyping(true);
			lastTypingTime = System.currentTimeMillis();
		}
		String msgText = s.toString().trim();
		if (msgText.length() == 0) {
			sendButton.setImageResource(R.drawable.chat_button_send_gr);
		} else if (Application.getInstance().getConnectionManager()
				.getState() == LoginState.CONNECTED) {
			// Non-empty text while not connected leaves the image as it was.
			sendButton.setImageResource(R.drawable.chat_button_send2);
		}
	}
}
