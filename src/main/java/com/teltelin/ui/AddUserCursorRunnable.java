/*
 * Copies the phone number from a cursor's current row into the add-user input field, reduced to
 * its dialable form, and then closes the cursor.
 */
package com.teltelin.ui;

import android.database.Cursor;

final class AddUserCursorRunnable implements Runnable {

	private AddUserActivity activity;
	private Cursor cursor;

	AddUserCursorRunnable(AddUserActivity activity, Cursor cursor) {
		this.activity = activity;
		this.cursor = cursor;
	}

	public final void run() {
		System.out.println(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		
		String number = UiHelper.extractDialable(cursor
				.getString(cursor.getColumnIndexOrThrow("number")));
	
		activity.userInput.setText(number);
		cursor.close();
	}

}
