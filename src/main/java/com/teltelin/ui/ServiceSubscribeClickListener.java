/*
 * Handles the subscribe button of the service sign-up form. It reads the user, password and domain
 * fields and validates them. If they pass, it locks the form, asks the media manager to subscribe
 * to the service and closes the activity. The activity's userName and serviceId are set before
 * validation, so they hold the last attempt even when it fails.
 */
package com.teltelin.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;

final class ServiceSubscribeClickListener implements View.OnClickListener {
    private ServiceEntry service;
    private EditText passwordField;
    private EditText userField;
    private EditText domainField;
    private int serviceType;
    private ServiceSubscribeActivity activity;
    private Button button;
    
    ServiceSubscribeClickListener(ServiceSubscribeActivity activity, EditText userField,
            EditText passwordField, EditText domainField, int serviceType, Button button, ServiceEntry service) {
        this.activity = activity;
        this.userField = userField;
        this.passwordField = passwordField;
        this.domainField = domainField;
        this.serviceType = serviceType;
        this.button = button;
        this.service = service;
    }
    
    public final void onClick(View v) {
        UiHelper.hideKeyboardFor(
                (InputMethodManager) activity.getSystemService("input_method"),
                new View[] { userField, passwordField, domainField });
        // Without a connection the click does nothing beyond hiding the keyboard, and no message
        // is shown.
        if (Application.getInstance().getConnectionManager().isConnected()) {
            String username = userField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            String domain = domainField.getText().toString().trim();
            String fullUsername;
            // SIP accounts join user and domain, so user u1 and domain d1 give u1@d1; other
            // services use the user name alone.
            if (activity.isSipService) {
                fullUsername = username + "@" + domain;
            } else {
                fullUsername = username;
            }
            activity.userName = fullUsername;
            activity.serviceId = this.serviceType;
            UiHelper.hideKeyboardFor((InputMethodManager) activity.getSystemService("input_method"),
                    new View[] { this.passwordField, this.userField });
            ServiceId serviceId = ServiceId.fromCode((byte) this.serviceType);
            // Validation checks the bare user name, not the joined SIP form. Each validator
            // returns null when its input is valid, or else a message to show.
            String validateUserId = PhoneValidator.validateUserId(username, serviceId);
            String validatePassword = PhoneValidator.validatePassword(password);
            if (validateUserId != null) {
                Toast.makeText(this.activity, validateUserId, Toast.LENGTH_SHORT).show();
            } else if (validatePassword != null) {
                Toast.makeText(this.activity, validatePassword, Toast.LENGTH_SHORT).show();
            } else {
                // Disabling the inputs and the button blocks a second submission while the
                // activity finishes.
                this.userField.setEnabled(false);
                this.passwordField.setEnabled(false);
                this.domainField.setEnabled(false);
                this.button.setEnabled(false);
                Application.getInstance().getMediaManager().subscribeToService(serviceId, fullUsername, password);
                this.activity.finish();
                Toast.makeText(this.activity, "Subscribing to " + this.service.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
