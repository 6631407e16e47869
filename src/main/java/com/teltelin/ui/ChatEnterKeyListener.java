/*
 * Makes the Enter key in the chat input act as the send button, then hides the keyboard after a
 * send.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

final class ChatEnterKeyListener implements View.OnKeyListener {
	private ChatActivity activity;
	private ImageView sendButton;

	ChatEnterKeyListener(ChatActivity activity, ImageView sendButton) {
		this.activity = activity;
		this.sendButton = sendButton;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (sendButton != null && sendButton.isEnabled()) {
				sendButton.performClick();
				UiHelper.hideKeyboardFor((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), new View[] { activity.messageInput });
			}
			// Enter is consumed even when the send button is missing or disabled, so it never
			// reaches the field; other keys return false.
			ret = true;
			break;
		}

		return ret;
	}

}
