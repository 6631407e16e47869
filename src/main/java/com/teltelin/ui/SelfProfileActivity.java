/*
 * Shows and edits the signed-in user's own profile from the session's SelfContact: status and
 * service icons, nickname, mood text, phone, email and avatar. onCreate wires the views, then
 * calls onEvent to fill them. SelfProfileMessageListener is attached to the contact between
 * onResume and onPause. The balance listener is attached between onStart and onStop and drives the
 * top-up prompt. A new avatar comes from the gallery or camera, goes through the system crop
 * activity when it can be launched, and ends in processResultIntent, which tries several decode
 * sources, shrinks the bitmap and passes it to updatePhoto. The save methods write edited fields
 * back, each comparing the field with the stored value before calling an update.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.DmCallback;
import com.teltelin.PresenceStatus;
import com.teltelin.SelfContact;
import com.teltelin.SessionState;
import com.teltelin.fringout.Balance;
import com.teltelin.fringout.BalanceListener;
import com.teltelin.fringout.TeltelinOutManager;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.Bidi;

public class SelfProfileActivity extends TeltelinTitleActivity implements BalanceListener {

	/**
	 * Dialog id that onCreateDialog answers with the album-or-camera choice; dialog ids are per
	 * activity, so sharing the value 1011 with other screens does not clash.
	 */
	private final int profileImageDialogId = 1011;
	/**
	 * Request codes 11 to 13 tell onActivityResult which launched activity is returning: gallery,
	 * camera or crop.
	 */
	final int galleryRequestCode = 11;
	private final int cameraRequestCode = 12;
	private final int cropRequestCode = 13;
	/**
	 * Size requested from the crop activity; processResultIntent also shrinks larger results
	 * toward this height.
	 */
	private final int avatarWidth = 200;
	private final int avatarHeight = 200;

	private SelfContact selfContact = null;

	private ImageView serviceIconView = null;

	private TextView userNameView = null;

	private TextView statusDescView = null;

	private ImageView statusIconView = null;

	private android.widget.ImageButton userImageButton = null;
	private android.widget.ImageButton uploadImageButton = null;

	TextView charsLeftView = null;

	private EditText nicknameEdit = null;

	EditText moodEdit = null;

	private EditText phoneEdit = null;

	private EditText emailEdit = null;

	LinearLayout fringoutPrompt = null;
	TextView fringoutTextView = null;

	private View.OnClickListener imageClickListener = new ShowDialogClickListener(
			this);

	/**
	 * Temporary camera output file. It is cleared for gallery picks so later steps use the result
	 * intent's own URI, and deleted once its image has been read or the crop is canceled.
	 */
	Uri imageUri;

	/**
	 * Set when the crop activity could not be launched and the uncropped image was processed
	 * directly; onActivityResult checks it before processing a crop result.
	 */
	private boolean cropFailed = false;

	private DmCallback contactListener = new SelfProfileMessageListener(this);

	// Launches the camera, writing the picture to a temporary file on
	// external storage.
	static void takePicture(SelfProfileActivity activity) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The millisecond timestamp gives each capture its own file name; the URI is stored on the
		// activity so the file can be read and deleted when the result arrives.
		activity.imageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "tmp_image_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		// "output" asks the camera app to write the full image to that file instead of returning
		// only a thumbnail.
		intent.putExtra("output", activity.imageUri);
		try {
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, activity.cameraRequestCode);
		} catch (ActivityNotFoundException e) {
			// If no app handles the capture action, the failure is only logged; the user sees no
			// message.
			LogManager.logger.debug("Camera app not found.");
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (selfContact != null) {
			// Undoes the registration made in onResume.
			selfContact.removeListener(contactListener);
		}
		// Only the field that still has focus is saved here; at most one of the four can hold
		// focus, so at most one save runs.
		if (moodEdit.isFocused()) {
			saveMood();
		} else if (nicknameEdit.isFocused()) {
			saveNickname();
		} else if (phoneEdit.isFocused()) {
			savePhone();
		} else if (emailEdit.isFocused()) {
			saveEmail();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added on every resume and removed on every pause, so the contact listener is attached
		// only while the activity is in the foreground.
		selfContact.addListener(contactListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app or session isn't ready, the activity finishes before setContentView, so none
		// of the view fields are assigned.
		if (!appReady) {
			onAppNotReady();
		} else {
			SessionState sessionState = Application.getInstance()
					.getSessionHolder();
			if (sessionState == null) {
				LogManager.logger
						.warn("SelfProfileActivity:onCreate selfProfile displayed but there is no session.");
				finish();
			} else {
				selfContact = sessionState.getSelfContact();
				if (selfContact == null) {
					LogManager.logger
							.warn("SelfProfileActivity:onCreate selfProfile displayed but self contact is null.");
					finish();
				} else {

					setContentView(R.layout.self_profile);

					TextView userIdText = (TextView) findViewById(R.id.lblUserID);
					userIdText.setText(selfContact.getIdentity().getName());

					userNameView = (TextView) findViewById(R.id.lblUserName);

					statusDescView = (TextView) findViewById(R.id.lblStatusDesc);

					serviceIconView = (ImageView) findViewById(R.id.iconService);
					statusIconView = (ImageView) findViewById(R.id.iconStatus);
					userImageButton = (android.widget.ImageButton) findViewById(R.id.imgUser);
					uploadImageButton = (android.widget.ImageButton) findViewById(R.id.imgUploadImage);

					moodEdit = (EditText) findViewById(R.id.txtMood);
					nicknameEdit = (EditText) findViewById(R.id.txtNickname);
					phoneEdit = (EditText) findViewById(R.id.txtPhone);
					emailEdit = (EditText) findViewById(R.id.txtEmail);
					charsLeftView = (TextView) findViewById(R.id.txtCharsLeft);

					fringoutPrompt = (LinearLayout) findViewById(R.id.userProfileFringoutPrompt);
					fringoutTextView = (TextView) findViewById(R.id.userProfileFringoutText);
					fringoutPrompt
							.setOnClickListener(new SelfProfileClickListener(
									this));

					moodEdit.setOnFocusChangeListener(new ProfileFocusListener(
							this));

					moodEdit.addTextChangedListener(new CharCounterWatcher(
							this));
					nicknameEdit
							.setOnFocusChangeListener(new SelfProfileFocusListener(
									this));

					phoneEdit.setOnFocusChangeListener(new NameFocusListener(
							this));

					emailEdit
							.setOnFocusChangeListener(new StatusFocusListener(
									this));

					userImageButton.setOnClickListener(imageClickListener);
					uploadImageButton.setOnClickListener(imageClickListener);

					// Fills every view from selfContact; this must come after all the findViewById
					// calls because onEvent dereferences each view field.
					onEvent();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When getPresence returns null, no balance listener is added and the prompt is never
		// updated.
		TeltelinOutManager manager = Application.getInstance().getPresence();
		if (manager != null) {
			manager.addListener(this);
			// Pushes the current balance at once so the prompt is correct before any change event
			// arrives.
			onBalanceChanged(manager.getBalance());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		TeltelinOutManager manager = Application.getInstance().getPresence();
		if (manager != null) {
			manager.removeListener(this);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		addSettingsMenuItem(menu);
		addDialerMenuItem(menu);
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Rebuilds the whole screen from selfContact and can be called again whenever the contact
	 * changes. The status icon and description come from getProfile, which defaults to offline
	 * when null. Hiding the service icon depends on getStatus instead.
	 */
	final void onEvent() {
		PresenceStatus pres = selfContact.getProfile();
		if (pres == null) {
			pres = PresenceStatus.EOffLineStatus;
		}

		Drawable stDr = UiHelper.cachedStatusDrawable(pres.getIconIndex(),
				IconSize.Size20x20, false);
		this.statusIconView.setImageDrawable(stDr);

		int serviceIconId = UiHelper.serviceIcon(selfContact.getIdentity()
				.getServiceId().toByte(), IconSize.Size26x26);
		serviceIconView.setImageResource(serviceIconId);

		TextView statusDescText = this.statusDescView;
		String statusDesc;

		// Every description except the GSM call one ends in "in" and reads together with the
		// service icon shown beside it; that icon is hidden below for a GSM call status.
		switch (pres) {
		case EAway:
			statusDesc = "is Away in";
			break;
		case EGsmCall:
			statusDesc = "is in a GSM call";
			break;
		case ETeltelinCall:
			statusDesc = "is in a call in";
			break;
		case EBusyStatus:
			statusDesc = "is Busy in";
			break;
		case EOnLineStatus:
			statusDesc = "is Online in";
			break;
		case EOffLineStatus:
			statusDesc = "is Offline in";
			break;
		default:
			statusDesc = "is in";
		}
		statusDescText.setText(statusDesc);

		if (selfContact.getStatus().equals(PresenceStatus.EGsmCall)) {
			this.serviceIconView.setVisibility(View.INVISIBLE);
		} else {
			this.serviceIconView.setVisibility(View.VISIBLE);
		}

		String name = selfContact.getNickname();
		// isLeftToRight is true only when the whole name is left-to-right. A name containing any
		// right-to-left run, even inside mostly Latin text, is therefore right-aligned, while a
		// plain Latin name is left-aligned.
		Bidi bidi = new Bidi(name, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		int gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		if (bidi.isLeftToRight()) {
			gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		}
		userNameView.setText(name);
		userNameView.setGravity(gravity);

		// The avatar is set only when one exists; otherwise the button keeps its current image.
		Bitmap bmpUserImg = selfContact.getLargeAvatar();
		if ((userImageButton != null) && (bmpUserImg != null)) {
			userImageButton.setImageBitmap(bmpUserImg);
		}

		// The mood field is filled from getName, the same value saveMood compares against.
		this.moodEdit.setText(selfContact.getName());
		// Counts down from 140; for example, a 25-character mood shows 115.
		charsLeftView.setText(String.valueOf(140
				- moodEdit.getText().length()));
		nicknameEdit.setText(selfContact.getNickname());
		phoneEdit.setText(selfContact.getPhoneNumber());
		emailEdit.setText(selfContact.getEmail());
	}

	/**
	 * Builds the picture-source dialog for profileImageDialogId, and ImageSourceClickListener
	 * receives the chosen index (0 for album, 1 for camera). Other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == profileImageDialogId) {
			CharSequence[] items = { "Choose from album",
					"Take a new picture" };
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Add a profile image");
			builder.setItems(items, new ImageSourceClickListener(this));
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Advances the avatar flow: a gallery or camera result goes to startCrop, and a crop result
	 * goes to processResultIntent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == galleryRequestCode) {
			if (resultCode != RESULT_OK) {
				LogManager.logger.error("The gallery was canceled.");
			} else {
				// Cleared so that a leftover camera file is not cropped in place of the picked
				// image.
				imageUri = null;
				startCrop(data);
			}
		} else if (requestCode == cameraRequestCode) {
			if (resultCode != RESULT_OK) {
				LogManager.logger.error("Camera action was canceled.");
			} else {
				// imageUri is kept here, so startCrop crops the captured file.
				startCrop(data);
			}
		} else if (requestCode == cropRequestCode) {
			// here we are returning back from the cropping activity
			if (resultCode != RESULT_OK) {
				LogManager.logger.error("Crop was canceled.");
				// Canceling the crop discards the temporary camera file.
				if (imageUri != null) {
					new File(imageUri.getPath()).delete();
					imageUri = null;
				}
			} else if (!cropFailed) {
				processResultIntent(data);
			}
		}
	}

	@Override
	public final void onBalanceChanged(final Balance newBalance) {
		// Posting to the UI thread lets the manager notify from any thread; TopUpPromptTask
		// receives the balance to show.
		runOnUiThread(new TopUpPromptTask(this, newBalance));
	}

	/**
	 * Tries sources in order until one yields a bitmap: the result URI decoded as a file or
	 * stream, the "data" extra added when return-data is set, a file descriptor on the result URI,
	 * and finally the temporary camera file. The temporary file is deleted whether or not any
	 * source worked.
	 */
	private void processResultIntent(Intent data) {
		Bitmap bitmap = null;

		if (data != null) {
			Uri uri = data.getData();
			if (uri == null) {
				LogManager.logger.error("Intent has an empty URI");
			} else {
				LogManager.logger.debug("URI= " + uri.toString());
				if (uri != null) {
					bitmap = decodeImageUri(uri);
				}
			}

			if (bitmap == null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extractBitmapFromExtras(extras);
				} else {
					bitmap = null;
				}
				if (bitmap == null) {
					LogManager.logger
							.error("Failed to parse bitmap from Extras");
				}
			}

			if (null == bitmap) {
				bitmap = decodeFromDescriptor(data);
			}

			if (null == bitmap) {
				bitmap = decodeFromDescriptor(data);
			}
		}

		if ((bitmap == null) && (imageUri != null)) {
			bitmap = decodeImageUri(imageUri);
		}
		// Deleted even on success because the bitmap is already in memory; clearing imageUri keeps
		// a later result from reusing the path.
		if (imageUri != null) {
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				file.delete();
			}
			imageUri = null;
		}

		if (bitmap == null) {
			Toast.makeText(this, "Error loading image",
					Toast.LENGTH_SHORT).show();
		} else {
			int height = bitmap.getHeight();
			// An image exactly 200 pixels high, the normal crop output, passes through unchanged.
			if (height != avatarHeight) {
				// Integer factor that keeps the aspect ratio and only shrinks. For example,
				// 640x480 gives 480/200 = 2, so the result is 320x240. Heights under 400 give 0
				// or 1 and are kept as they are.
				int scale = height / avatarHeight;
				if (scale > 1) {
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,
							bitmap.getWidth() / scale, bitmap.getHeight()
									/ scale, false);
					// The original is recycled right after scaling to free its pixel memory, and
					// only resizedBitmap is used from here on.
					bitmap.recycle();
					bitmap = resizedBitmap;
				}
			}
			selfContact.updatePhoto(bitmap);
			Toast.makeText(this, "Uploading the image",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decodes the URI's path as a local file first, which covers file URIs such as the camera
	 * output. If that gives null, it opens the URI through the content resolver, which covers
	 * content URIs. Any exception is logged and yields null so the caller can try its next source.
	 */
	private Bitmap decodeImageUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			LogManager.logger.info("Decoding File: " + uri.getPath());
			bitmap = BitmapLoader
					.decodeFile(uri.getPath());
			if (null == bitmap) {
				LogManager.logger.error("Error decoding image from URI:"
						+ uri.toString());
				InputStream stream = getContentResolver().openInputStream(
						uri);
				LogManager.logger
						.info("SelfProfileActivity:extractBitmapFromURI opened stream.");
				bitmap = BitmapLoader.decodeStream(stream);
				LogManager.logger
						.info("SelfProfileActivity:extractBitmapFromURI decoded stream result "
								+ (bitmap == null ? "NULL" : "image"));
				stream.close();
				LogManager.logger
						.info("SelfProfileActivity:extractBitmapFromURI stream closed.");
			}
		} catch (Exception e) {
			LogManager.logger.error("Exception while extracting bitmap from uri("
					+ uri.toString() + ")" + e.toString());
		}
		return bitmap;
	}

	/**
	 * Returns null when the result has no URI. Otherwise it opens the URI read-only as an
	 * AssetFileDescriptor, decodes from its file descriptor and closes it; a missing file is
	 * logged and gives null.
	 */
	private Bitmap decodeFromDescriptor(Intent data) {
		Bitmap bitmap;
		if (data.getData() == null) {
			return null;
		}
		try {
			AssetFileDescriptor afd = getContentResolver()
					.openAssetFileDescriptor(data.getData(), "r");
			if (afd == null) {
				LogManager.logger.error("AssetFileDescriptor is NULL");
				return null;
			}
			LogManager.logger.info("Decoding FileDescriptor for "
					+ data.getData().toString());
			bitmap = BitmapLoader
					.decodeDescriptor(afd.getFileDescriptor());
			try {
				afd.close();
			} catch (IOException e) {
				LogManager.logger.warn("Failed to close AssetFileDescriptor");
			}
		} catch (FileNotFoundException e) {
			LogManager.logger
					.warn("Failed to extract bitmap from Intent(File not found)");
			e.printStackTrace();
			bitmap = null;
		}
		if (bitmap == null) {
			LogManager.logger
					.warn("Failed to extract bitmap from Intent");
		}
		return bitmap;
	}

	/**
	 * Reads the Bitmap the launched activity placed under "data"; returns null when that key is
	 * absent.
	 */
	private Bitmap extractBitmapFromExtras(Bundle extras) {
		Bitmap bitmap;
		if (extras.containsKey("data")) {
			LogManager.logger
					.debug("SelfProfileActivity:extractBitmapFromExtras has data key.");
			Object rawObject = extras.get("data");
			LogManager.logger
					.debug("SelfProfileActivity:extractBitmapFromExtras  Got object = "
							+ rawObject.toString());
			bitmap = (Bitmap) extras.getParcelable("data");
		} else {
			LogManager.logger
					.debug("SelfProfileActivity:extractBitmapFromExtras no data key.");
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Launches the system crop activity for a 1:1 crop scaled to 200x200. Its input is the
	 * temporary camera file when imageUri is set, otherwise the result's URI with any "mimeType"
	 * extra it carried. If the crop activity can't be started, processResultIntent runs at once on
	 * the uncropped result.
	 */
	private void startCrop(Intent data) {
		// Reset for each new crop so an earlier launch failure does not suppress this crop's
		// result.
		cropFailed = false;
		Intent intent = new Intent("com.android.camera.action.CROP",
				getIntent().getData());
		intent.setClassName("com.android.camera",
				"com.android.camera.CropImage");

		if ((data != null) && (data.getStringExtra("mimeType") != null)) {
			intent.setDataAndType(data.getData(),
					data.getStringExtra("mimeType"));
		}

		// Intent.setData clears any type set above, so a camera file is passed without a MIME
		// type.
		if (imageUri != null) {
			intent.setData(imageUri);
		} else {
			intent.setDataAndType(data.getData(), intent.getType());
		}
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", avatarWidth);
		intent.putExtra("outputY", avatarHeight);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// return-data asks for the cropped bitmap in the "data" extra, which
		// extractBitmapFromExtras reads.
		intent.putExtra("return-data", true);

		boolean cropFailed = false;
		try {
			startActivityForResult(intent, cropRequestCode);
		} catch (android.content.ActivityNotFoundException e) {
			LogManager.logger
					.error("Crop app not found cropping manualy.");
			e.printStackTrace();
			cropFailed = true;
		} catch (Exception e) {
			LogManager.logger
					.error("Crop threw an exception cropping manualy:"
							+ e.toString());
			e.printStackTrace();
			cropFailed = true;
		}
		if (cropFailed) {
			this.cropFailed = true;
			processResultIntent(data);
		}
	}

	/**
	 * Keeps the temporary camera path across recreation: the activity can be destroyed while the
	 * camera app is in front, and imageUri would otherwise be lost before the result arrives.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != imageUri) {
			outState.putString("imageURI", imageUri.getEncodedPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("imageURI")) {
			// Decodes the encoded path saved above and rebuilds a file URI; with no saved key the
			// field is reset to null.
			imageUri = Uri.fromFile(new File(Uri.decode(savedInstanceState
					.getString("imageURI"))));
		} else {
			imageUri = null;
		}
	}

	/**
	 * A changed, non-empty number is checked by UiHelper.phoneNumberError, which returns an error
	 * text to toast or null to accept the number. An emptied field clears the stored number only
	 * if one exists.
	 */
	final void savePhone() {
		if (phoneEdit.getText() != null
				&& phoneEdit.getText().toString().length() != 0) {
			if (!phoneEdit.getText().toString().equals(
					selfContact.getPhoneNumber())) {
				String phoneNumber = phoneEdit.getText().toString();
				String phoneError = UiHelper.phoneNumberError(phoneNumber);
				if (phoneError != null) {
					Toast.makeText(this, phoneError,
							Toast.LENGTH_SHORT).show();
				} else {
					selfContact.updatePhoneNumber(phoneNumber);
				}
			}
		} else if (selfContact.getPhoneNumber() != null
				&& selfContact.getPhoneNumber().length() > 0) {
			selfContact.updatePhoneNumber("");
		}
	}

	/**
	 * A field of only spaces is rejected with a toast and reset to the stored nickname. Otherwise
	 * a changed value is checked by PhoneValidator.validateNickname and saved untrimmed when that
	 * returns null.
	 */
	final void saveNickname() {
		if (nicknameEdit.getText() != null
				&& nicknameEdit.getText().toString().trim().length() != 0) {
			if (!selfContact.getNickname().equals(
					nicknameEdit.getText().toString())) {
				String nicknameError = PhoneValidator
						.validateNickname(nicknameEdit.getText().toString());
				if (nicknameError != null) {
					Toast.makeText(this, nicknameError,
							Toast.LENGTH_SHORT).show();
				} else {
					selfContact.updateNickname(nicknameEdit.getText()
							.toString());
				}
			}
		} else {
			Toast.makeText(this, "Nickname can't be empty",
					Toast.LENGTH_SHORT).show();
			nicknameEdit.setText(selfContact.getNickname());
		}
	}

	/**
	 * Mood text has no validation: any changed, non-empty text is sent, and emptying the field
	 * clears a non-empty stored mood.
	 */
	final void saveMood() {
		if ((moodEdit.getText() != null)
				&& (moodEdit.getText().toString().length() != 0)) {
			if (!moodEdit.getText().toString()
					.equals(selfContact.getName())) {
				selfContact.updateMoodText(moodEdit.getText().toString());
			}
		} else if (selfContact.getName() != null
				&& selfContact.getName().length() > 0) {
			selfContact.updateMoodText("");
		}
	}

	final void saveEmail() {
		if (emailEdit.getText() != null
				&& emailEdit.getText().toString().trim().length() != 0) {
			if (!emailEdit.getText().toString().equals(
					selfContact.getEmail())) {
				String email = emailEdit.getText().toString().trim();
				String emailError = PhoneValidator.validateEmail(email);
				if (emailError != null) {
					Toast.makeText(this, emailError,
							Toast.LENGTH_SHORT).show();
				} else {
					selfContact.updateEmail(email);
				}
			}
		} else if (selfContact.getEmail() != null
				&& selfContact.getEmail().trim().length() > 0) {
			selfContact.updateEmail("");
		}
	}

}
