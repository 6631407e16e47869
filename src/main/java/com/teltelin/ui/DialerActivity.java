/*
 * Phone dialer screen: a twelve-key pad types into a number field and plays key tones, a country
 * picker rewrites the international prefix, and one or two call buttons get their handlers. The
 * screen opens only at SESSION_CREATED or later, and it uses the SIP button layout when the media
 * manager is subscribed to the SIP service. onEvent enables the call buttons while connected and
 * not in a call; it runs on creation, on status changes and on call callbacks. onPause saves the
 * number, the country index and any removed leading character, which onResume reloads along with a
 * fresh TonePlayer.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.ServiceId;
import com.teltelin.ServiceManager;
import com.teltelin.ServiceState;
import com.teltelin.TonePlayer;
import com.teltelin.media2.Call;
import com.teltelin.playgrounds.R;

/**
 * This class represents the dialer activity
 */
public class DialerActivity extends TeltelinTitleActivity
{
    /**
     * Its input type is set to none in onCreate, so no soft keyboard appears and digits come from
     * the pad.
     */
    EditText numberField;
    private ImageButton countryButton;
    private ImageButton backspaceButton;
    private Button callButton; // Regular call button
    private Button sipCallButton; // SIP call button

    TonePlayer dialKeySender;
    private final int countryDialogId = 1011;

    // Key codes of the dial pad keys, in dial pad order
    int[] dialKeyCodes = new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_POUND };

    /**
     * Index 0 means no country, since selectCountry treats selectedCountry 0 as having no prefix.
     */
    String[] countryNames = null;
    String[] countryCodes = null;

    private int selectedCountry = 0;
    /**
     * A leading '0' or '+' taken off the number when a country was chosen, kept so it can be put
     * back on return to index 0; 0 means none.
     */
    private char firstChar = 0;
    private View.OnClickListener keyClickListener;

    public DialerActivity()
    {
        keyClickListener = new DialKeyClickListener(this);
    }

    /**
     * Types the key into the number field and plays its tone.
     */
    static void sendKey(DialerActivity activity, int keyCode, boolean timed)
    {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Feeding a key-down event to the field makes it insert the character at the cursor, as a
        // hardware key would.
        activity.numberField.onKeyDown(keyCode, event);
        // Timed taps play the tone for 200 ms; otherwise for the default 100 ms.
        if (!timed)
        {
            activity.dialKeySender.playToneDefault(KeypadAdapter.keyCodeToDigit(keyCode));
        }
        else
        {
            activity.dialKeySender.playTone(KeypadAdapter.keyCodeToDigit(keyCode), 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Check state first
        ServiceState serviceState = Application.getInstance().getState();
        // Below SESSION_CREATED the activity closes at once without setting a layout.
        if (serviceState.compareTo(ServiceState.SESSION_CREATED) < 0)
        {
            finish();
        }
        else
        {
            // Two device indices get a fixed landscape or a sensor-driven orientation; all others
            // keep the default.
            if (DeviceDetector.getDeviceIndex() == 8)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if (DeviceDetector.getDeviceIndex() == 20)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            setContentView(R.layout.dialer);
            
            LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.dialer_bottom_layout);

            ServiceManager mediaManager = Application.getInstance().getMediaManager();
            // findViewById returns null when the inflated layout has no btnSIPCall, which is why
            // sipCallButton is null-checked.
            if (mediaManager != null && mediaManager.isSubscribed(ServiceId.ESIPServiceId))
            {
                View.inflate(this, R.layout.dialer_fringout_sip_buttons, bottomLayout);
            }
            else
            {
                View.inflate(this, R.layout.dialer_fringout_button, bottomLayout);
            }

            registerAppListener();

            countryButton = (ImageButton) findViewById(R.id.dialer_bt_country);
            backspaceButton = (ImageButton) findViewById(R.id.dialer_bt_backspace);
            callButton = (Button) findViewById(R.id.btnFringoutCall);
            sipCallButton = (Button) findViewById(R.id.btnSIPCall);
            numberField = (EditText) findViewById(R.id.dialer_text_field);
            numberField.setInputType(InputType.TYPE_NULL);

            DialerGridLayout dialPad = (DialerGridLayout) findViewById(R.id.dialpad);
            // Every pad child gets the same click listener, and only the zero key accepts long
            // presses.
            for (int i = 0; i < dialPad.getChildCount(); i++)
            {
                View child = dialPad.getChildAt(i);
                child.setOnClickListener(keyClickListener);
                if (child.getId() == R.id.zero)
                {
                    child.setLongClickable(true);
                    child.setOnLongClickListener(new DialLongClickListener(this));
                }
                else
                {
                    child.setLongClickable(false);
                }
            }

            backspaceButton.setOnClickListener(new BackspaceClickListener(this));
            backspaceButton.setOnLongClickListener(new BackspaceLongClickListener(this));
            callButton.setOnClickListener(new FringoutCallClickListener(this));
            if (sipCallButton != null)
            {
                sipCallButton.setOnClickListener(new DialOutClickListener(this));
            }
            // Sets the call buttons' starting state before any event arrives.
            onEvent();
            countryButton.setOnClickListener(new CountryCodesLoader(this));
        }
    }

    @Override
    public final void apply(boolean success, Call call)
    {
        super.apply(success, call);
        // The callback may run off the main thread, so the button refresh is posted to the UI
        // thread.
        runOnUiThread( new UiRefreshRunnable(this) );
    }

    @Override
    protected final void updateStatusIcon()
    {
        super.updateStatusIcon();
        // Status changes can affect connectivity, so the call buttons are re-evaluated.
        onEvent();
    }

    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        if (id == countryDialogId)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick a country");
            // The tapped index in countryNames goes to CountryPickListener.
            builder.setItems(countryNames, new CountryPickListener(this));
            dialog = builder.create();
        }
        else
        {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Updates the number field according to country selection
     * 
     * @param countryIndex country index
     */
    protected final void selectCountry(int countryIndex)
    {
        // First strips the old prefix, either as the bare code or with '+'. With no old country,
        // it instead saves a leading '0' or '+' in firstChar. It then adds "+code" for the new
        // country or restores firstChar. Example with code "44" at index 3: "0123" stores '0' and
        // becomes "+44123"; moving back to index 0 strips "+44" and gives "0123".
        String number = numberField.getText().toString();
        if (selectedCountry != 0)
        {
            String prefix = countryCodes[selectedCountry];
            if (number.startsWith(prefix))
            {
                number = number.substring(prefix.length());
            }
            else
            {
                String countryPluss = "+" + prefix;
                if (number.startsWith(countryPluss))
                {
                    number = number.substring(countryPluss.length());
                }
            }
        }
        else if (number != null && number.length() > 0)
        {
            char ch = number.charAt(0);
            if (ch == '0' || ch == '+')
            {
                firstChar = ch;
                number = number.substring(1);
            }
        }

        selectedCountry = countryIndex;
        if (selectedCountry != 0)
        {
            number = "+" + countryCodes[selectedCountry] + number;
        }
        else if (firstChar != 0)
        {
            number = firstChar + number;
            firstChar = 0;
        }

        numberField.setText(number);
        numberField.setSelection(number.length());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is cleared and refilled on every preparation, so the settings item is never
        // added twice.
        menu.clear();
        addSettingsMenuItem(menu);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    public void onResume()
    {
        super.onResume();

        // A new TonePlayer is created per resume and released in onPause, so it exists only
        // between the two.
        dialKeySender = new TonePlayer(this);

        SharedPreferences settings = Application.getInstance().getSharedPreferences();
        String lastNumber = settings.getString("dialer_last_number", "");
        if (lastNumber != null)
        {
            numberField.setText(lastNumber);
            numberField.setSelection(lastNumber.length());
        }

        // -1 means no saved country, so the current selection is kept.
        int lastCountry = settings.getInt("dialer_last_country", -1);
        if (lastCountry != -1)
        {
            selectedCountry = lastCountry;
        }

        if (settings.contains("dialer_first_char"))
        {
            // this would return ' ' if the key was not present.
            char c = (char) settings.getInt("dialer_first_char", ' ');
            // A stored 0 also passes this check and sets firstChar to 0, which means none.
            if (c != ' ')
            {
                firstChar = c;
            }
        }
    }

    public void onPause()
    {
        super.onPause();

        dialKeySender.release();
        // Stays null until the next onResume creates a new player.
        dialKeySender = null;

        SharedPreferences settings = Application.getInstance().getSharedPreferences();

        SharedPreferences.Editor editor = settings.edit();
        Editable numToSave = numberField.getText();
        if (numToSave != null && numToSave.length() > 0)
        {
            editor.putString("dialer_last_number", numToSave.toString());
        }
        else
        {
            editor.putString("dialer_last_number", "");
        }
        editor.putInt("dialer_last_country", selectedCountry);
        // Stored as its int code, which onResume casts back to char.
        editor.putInt("dialer_first_char", firstChar);
        editor.commit();
    }

    final void onEvent()
    {
        // Calls are blocked while disconnected or while the call manager reports an ongoing call.
        boolean hasPstnCall = Application.getInstance().getCallManager().isInCall();
        if (!Application.getInstance().getConnectionManager().isConnected() || hasPstnCall)
        {
            if (sipCallButton != null)
            {
                sipCallButton.setEnabled(false);
            }
            callButton.setEnabled(false);
        }
        else
        {
            if (sipCallButton != null)
            {
                sipCallButton.setEnabled(true);
            }
            callButton.setEnabled(true);
        }
    }
}
