/*
 * Handles a choice in the account-creation image-source dialog by launching either an image picker
 * or the screen's camera capture; other indexes are ignored.
 */
package com.teltelin.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The profile image source picked in the dialog: 0 the album, 1 the camera.
 */
final class ImageSourceDialogListener implements DialogInterface.OnClickListener {
	private CreateAccount2Activity activity;

	ImageSourceDialogListener(CreateAccount2Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The picked image returns to this screen under its galleryRequestCode.
			activity.startActivityForResult(intent, activity.galleryRequestCode);
		} else if (which == 1) {
			CreateAccount2Activity.takePicture(activity);
		}
	}
}
