/*
 * Collects the second page of account details (phone number, email, two profile flags and a
 * profile picture) into the shared registration UserProfile. Picture capture runs as a chain of
 * activity results: the gallery or camera result goes to startCrop, which asks a crop activity for
 * a 200 by 200 square. The crop result, or the original result when no crop activity can start,
 * goes to handleImageResult, which decodes, scales and stores the avatar. imageUri carries the
 * temporary camera file path through these steps and across activity recreation.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.UserProfile;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CreateAccount2Activity extends TeltelinTitleActivity
{
    EditText phoneNumberField;
    EditText emailField;
    private Button selfImageButton;
    private ImageButton selfImageView;
    ImageView emailCheckBox;
    ImageView contactsCheckBox;
    private TextView emailCheckLabel;
    private TextView contactsCheckLabel;
    private TextView licenseLink;
    private Button nextButton;
    UserProfile userProfile;
    /**
     * Path of the temporary JPEG the camera writes into. takePicture sets it, handleImageResult
     * and the cancel branches clear it, and onSaveInstanceState keeps it across recreation.
     */
    Uri imageUri;
    
    /**
     * Id of the error dialog, whose text is read from errorMessage when the dialog is built.
     */
    static int errorDialogId = 1110;
    String errorMessage;
    
    private final int pickImageDialogId = 1011;
    final int galleryRequestCode = 1012;
    private final int cameraRequestCode = 1013;
    private final int cropRequestCode = 1014;
    private final int licenseDialogId = 1015;
    
    /**
     * Target size sent with the crop request, and the height the avatar is scaled toward.
     */
    private final int imageWidth = 200;
    private final int imageHeight = 200;

    /**
     * Set to true when the crop activity could not start and the result was handled directly. It
     * is reset at the start of every startCrop, and crop results that arrive while it is true are
     * ignored.
     */
    private boolean cropping = false;

    public CreateAccount2Activity()
    {
        // Created once per instance and shared by both the picture button and the picture view.
        imageClickListener = new CreateAccountDialogListener(this);
    }

    /**
     * Launches the camera, asking it to store the picture in a temporary file.
     */
    static void takePicture(CreateAccount2Activity activity)
    {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file name embeds the current time in milliseconds, as in tmp_image_<millis>.jpg, so
        // each capture gets a new file. The same Uri goes into the output extra so the camera
        // writes there.
        activity.imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp_image_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra("output", activity.imageUri);
        try
        {
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, activity.cameraRequestCode);
        }
        catch (ActivityNotFoundException e)
        {
            LogManager.logger.info("Camera app not found.");
            e.printStackTrace();
            // No camera ran, so the path is dropped and later result handling will not decode or
            // delete a file that was never written.
            activity.imageUri = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the app is not ready, no layout is set and no field is bound; onAppNotReady handles
        // that case.
        if (!appReady)
        {
            onAppNotReady();
        }
        else
        {
            setContentView(R.layout.create_account_2);
            
            titleFragment.init();
            titleFragment.getStatusIconView().setVisibility(View.GONE);

            //-- Obtain the user profile from the shared registration data
            userProfile = Application.getInstance().getRegistrationData().getStore();
    
            // Bind the UI to the objects
            phoneNumberField = (EditText) findViewById(R.id.txtPhoneNumber);
            emailField = (EditText) findViewById(R.id.txtEmail);
            selfImageButton = (Button) findViewById(R.id.btnSelfImage);
            selfImageView = (ImageButton) findViewById(R.id.picSelfImage);
            emailCheckBox = (ImageView) findViewById(R.id.imgEmailChkBox);
            emailCheckLabel = (TextView) findViewById(R.id.txtEmailChkBox);
            contactsCheckBox = (ImageView) findViewById(R.id.imgContactsChkBox);
            contactsCheckLabel = (TextView) findViewById(R.id.txtContactsChkBox);
            licenseLink = (TextView) findViewById(R.id.txtLicenseLink);
            nextButton = (Button) findViewById(R.id.btnNext);
    
            //-- Set read data available in the user profile
            if (userProfile.getPhoneNumber() != null)
            {
                phoneNumberField.setText(userProfile.getPhoneNumber());
            }
            if (userProfile.getEmail() != null)
            {
                emailField.setText(userProfile.getEmail());
            }
            if (userProfile.getAvatar() != null)
            {
                selfImageView.setImageBitmap(userProfile.getAvatar());
            }
            
            // The box image and its label share one listener, so a tap on either is handled the
            // same way; the box starts from isEnabled().
            FlagToggleClickListener flagToggle = new FlagToggleClickListener(this);
            emailCheckBox.setOnClickListener(flagToggle);
            setCheckBoxImage(emailCheckBox, userProfile.isEnabled());
            emailCheckLabel.setClickable(true);
            emailCheckLabel.setOnClickListener(flagToggle);
    
            // Same pairing for the second box, which starts from isVisible().
            SecondFlagToggleClickListener flagToggle2 = new SecondFlagToggleClickListener(this);
            contactsCheckBox.setOnClickListener(flagToggle2);
            setCheckBoxImage(contactsCheckBox, userProfile.isVisible());
            contactsCheckLabel.setClickable(true);
            contactsCheckLabel.setOnClickListener(flagToggle2);
    
            licenseLink.setClickable(true);
            licenseLink.setTextColor(getResources().getColor(R.color.link_color));
    
            //-- Bind the listeners
            licenseLink.setOnClickListener(new LicenseLinkClickListener(this));
            selfImageButton.setOnClickListener(imageClickListener);
            selfImageView.setOnClickListener(imageClickListener);
            phoneNumberField.setOnFocusChangeListener(new PlusPrefixFocusListener(this));
            nextButton.setOnClickListener(new SaveAccountClickListener(this));
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returns true without calling the superclass or changing the menu.
        return true;
    }

    protected Dialog onCreateDialog(int id)
    {
        // Builds dialogs by id: the image source picker, the license notice and the error dialog.
        // Any other id goes to the superclass.
        Dialog dialog = null;
        switch (id)
        {
            case pickImageDialogId:
                // ImageSourceDialogListener receives the tapped item's index, 0 for the album
                // entry and 1 for the camera entry, so this order matters.
                CharSequence items[] = { "Choose from album", "Take a new picture" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Add a profile image");
                builder.setItems(items, new ImageSourceDialogListener(this));
                dialog = builder.create();

                break;
            case licenseDialogId:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                AlertDialog alert = builder2.create();
    
                String MustAcceptLicenseDialogText = getString(R.string.must_accept_license_dialog);
                alert.setMessage(MustAcceptLicenseDialogText);
    
                alert.setButton("Ok", new DismissClickListener(this));
                dialog = alert;
                break;
            
            default:
                // The error dialog id is not a constant, so it is checked here
                if (id == CreateAccount2Activity.errorDialogId)
                {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                    builder3.setMessage(errorMessage);
                    builder3.setNeutralButton("Ok", new CancelClickListener(this));
                    dialog = builder3.create();
                    // A dismiss listener is added on top of the Ok button's listener, so closing
                    // the dialog by any route reaches DialogDismissListener2.
                    dialog.setOnDismissListener(new DialogDismissListener2(this));
                }
                else
                {
                    dialog = super.onCreateDialog(id);
                }
                break;
        }

        return dialog;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Gallery and camera successes both go on to startCrop; crop results go to
        // handleImageResult unless cropping is set.
        if (requestCode == galleryRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                // perform crop of selected image.
                startCrop(returnIntent);
            }
            else
            {
                LogManager.logger.warn("The gallery was canceled.");
            }

        }
        else if (requestCode == cameraRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                startCrop(returnIntent);
            }
            else
            {
                LogManager.logger.warn("Camera action was canceled.");
                imageUri = null;
            }
        }
        else if(requestCode == cropRequestCode)
        {
        	// While cropping is true the image was already handled directly by startCrop, so a
        	// crop result is skipped.
        	if(!cropping && resultCode == RESULT_OK)
        	{
        		handleImageResult(returnIntent);
        	}
        	else if(!cropping && imageUri != null)
        	{
        		// The crop was canceled or failed, so the temporary camera file is deleted and the
        		// path cleared. When imageUri is null, nothing is deleted.
        		new File(imageUri.getPath()).delete();
        		imageUri = null;
        	}
        }
    }

	private void handleImageResult(Intent returnIntent)
	{
        // Tries sources in order and stops at the first non-null bitmap: the "data" extra, a
        // descriptor opened on the Intent's data Uri, a file decode of that Uri's path, and
        // finally the camera file in imageUri.
        Bitmap b = null;
        Uri dataUri = null;
        if (returnIntent != null)
        {
            dataUri = returnIntent.getData();
            if (dataUri == null)
            {
                LogManager.logger.warn("Intent has an empty URI");
            }
            else
            {
                LogManager.logger.info("URI= " + dataUri.toString());
            }

            Bundle extras = returnIntent.getExtras();
            if (extras != null)
            {
                b = (Bitmap) extras.getParcelable("data");
            }
            if (b == null)
            {
                LogManager.logger.error("Failed to parse bitmap from Extras");
            }
            if (b == null && dataUri != null)
            {
                b = decodeFromDescriptor(returnIntent);
            }
            if (b == null && dataUri != null)
            {
                b = decodeFromDescriptor(returnIntent);
            }
            if (b == null && dataUri != null)
            {
                b = decodeImage(dataUri);
            }
        }
        if (b == null && imageUri != null)
        {
            b = decodeImage(imageUri);
        }
        // The temporary camera file is deleted whether or not decoding succeeded, because any
        // bitmap is already in memory.
        if (imageUri != null)
        {
            File f = new File(imageUri.getPath());
            if (f.exists())
            {
                f.delete();
            }
            imageUri = null;
        }
        if (b == null)
        {
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Scales down by the whole-number ratio of the height to 200, keeping the aspect
            // ratio. For example, 640x480 gives factor 480/200 = 2 and becomes 320x240. Images
            // under 200 pixels high give factor 0 and stay as they are.
            int bHeight = b.getHeight();
            if (bHeight != imageHeight)
            {
                int factor = bHeight / imageHeight;
                if (factor > 0)
                {
                    Bitmap b2 = Bitmap.createScaledBitmap(b, b.getWidth() / factor, b.getHeight() / factor, false);
                    // createScaledBitmap can hand back the same object, so the original is
                    // recycled only when a new bitmap replaced it.
                    if (b2 != b)
                    {
                        b.recycle();
                    }
                    b = b2;
                }
            }
            // Stored in the shared profile, which onCreate reads to show the avatar again.
            userProfile.setAvatar(b);
            // Set image to the viewer
            selfImageView.setImageBitmap(b);
        }
	}

    /**
     * Decodes a bitmap from an Uri.
     */
    private Bitmap decodeImage(Uri imageUri)
    {
        Bitmap bitmap = null;
        try
        {
            LogManager.logger.debug("Decoding File: " + imageUri.getPath());
            // Treats the Uri's path as a file path, which suits file Uris such as the camera's
            // temporary file.
            bitmap = BitmapLoader.decodeFile(imageUri.getPath());
            if (bitmap == null)
            {
                LogManager.logger.warn("Error decoding image from URI:" + imageUri.toString());

                // Diagnostic only: the query logs each row's column names, and the method still
                // returns null.
                Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                try
                {
                    while (cursor.moveToNext())
                    {
                        String[] names = cursor.getColumnNames();
                        for (int i = 0; i < names.length; ++i)
                        {
                            LogManager.logger.debug(i + ": " + names[i]);
                        }
                    }
                }
                catch (Exception e)
                {
                    LogManager.logger.error("Error Querying uri: " + imageUri);
                    LogManager.logger.error(e.toString());
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

            }
        }
        catch (Exception ex)
        {
            LogManager.logger.warn("Exception while extracting bitmap from uri(" + imageUri.toString() + ")" + ex.toString());
        }
        return bitmap;
    }

    /**
     * Opens the Intent's data Uri through the content resolver in read mode and decodes from the
     * descriptor, so Uris without a plain file path can still be read. Returns null when there is
     * no descriptor, the file is missing or decoding fails; once opened, the descriptor is closed
     * in every path.
     */
    private Bitmap decodeFromDescriptor(Intent returnIntent)
    {
        Bitmap b = null;
        try
        {
            AssetFileDescriptor assetDescriptor = getContentResolver().openAssetFileDescriptor(returnIntent.getData(), "r");
            if (assetDescriptor == null)
            {
                LogManager.logger.warn("AssetFileDescriptor is NULL");
                return null;
            }

            LogManager.logger.debug("Decoding FileDescriptor for " + returnIntent.getData().toString());
            try
            {
                b = BitmapLoader.decodeDescriptor(assetDescriptor.getFileDescriptor());
            }
            finally
            {
                try
                {
                    assetDescriptor.close();
                }
                catch (IOException e)
                {
                    LogManager.logger.warn("Failed to close AssetFileDescriptor: " + e.toString());
                }
            }
        }
        catch (FileNotFoundException e)
        {
            LogManager.logger.error("Failed to extract bitmap from Intent(File not found)");
            e.printStackTrace();
        }

        if (b == null)
        {
            LogManager.logger.error("Failed to extract bitmap from Intent");
        }
        return b;
    }

    private void startCrop(Intent returnIntent)
    {
        // Cleared first so the crop result of this attempt will be handled, unless the launch
        // below fails.
        cropping = false;
        
        Intent intent = new Intent("com.android.camera.action.CROP", this.getIntent().getData());
        intent.setClassName("com.android.camera", "com.android.camera.CropImage");
        // When the result names a mime type, data and type are set together so the crop activity
        // knows the format.
        if (returnIntent != null && returnIntent.getStringExtra("mimeType") != null)
        {
            intent.setDataAndType(returnIntent.getData(), returnIntent.getStringExtra("mimeType"));
        }

        // A camera capture crops its own file; setData also clears any type set above. A gallery
        // pick crops the returned Uri and keeps the current type.
        if (imageUri != null)
        {
            intent.setData(imageUri);
        }
        else
        {
            intent.setDataAndType(returnIntent.getData(), intent.getType());
        }

        // An aspect of 1:1 keeps the crop square, and return-data asks for the bitmap in the
        // "data" extra, the first source handleImageResult tries.
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", imageWidth);
        intent.putExtra("outputY", imageHeight);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        boolean cropFailed = false;
        try
        {
            startActivityForResult(intent, cropRequestCode);
        }
        catch (ActivityNotFoundException e)
        {
            LogManager.logger.warn("Crop app not found cropping manualy.");
            e.printStackTrace();
            cropFailed = true;
        }
        catch (Exception e2)
        {
            LogManager.logger.warn("Crop threw an exception cropping manualy:" + e2.toString());
            e2.printStackTrace();
            cropFailed = true;
        }
        
       // With no usable crop activity, the uncropped result is decoded at once. cropping is set so
       // any later crop result is ignored.
       if(cropFailed)
       {
    	   cropping = true;
    	   handleImageResult(returnIntent);
       }
    }
    
    /**
     * Saves important parameters
     */
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved because the activity can be destroyed while the camera is in front; without it,
        // the temporary file could be neither decoded nor deleted after recreation.
        if (imageUri != null)
        {
            outState.putString("imageURI", imageUri.toString());
        }
    }

    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        if (state.containsKey("imageURI"))
        {
            imageUri = Uri.parse(state.getString("imageURI"));
        }
        else
        {
            imageUri = null;
        }
    }

    private View.OnClickListener imageClickListener;

    @Override
    protected final void updateStatusIcon()
    {
        ServiceState state = Application.getInstance().getState();
        // The icon shows the active state once the service compares at or past STARTED.
        boolean imageRes = state.compareTo(ServiceState.STARTED) >= 0;
        setStatusIcon(imageRes);
    }
    
    static void setCheckBoxImage (ImageView imgView, boolean isChecked)
    {
        // Used for both flag boxes, so their filled or empty image tracks the boolean passed in.
        if (isChecked)
        {
            imgView.setImageResource(R.drawable.and_checkbox);
        }
        else
        {
            imgView.setImageResource(R.drawable.and_checkbox_empty);
        }
    }
}
