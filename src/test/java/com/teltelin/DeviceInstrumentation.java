package com.teltelin;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starting a screen as a device does: Robolectric's Instrumentation shadow, plus the failure of a
 * screen named by its class that no installed app has (another app's screen the phone lacks).
 */
@Implements(Instrumentation.class)
public class DeviceInstrumentation extends ShadowInstrumentation {
    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && who.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("Unable to find explicit activity class "
                    + intent.getComponent().toShortString() + "; have you declared this activity in your AndroidManifest.xml?");
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
