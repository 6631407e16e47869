/*
 * Opens the ad's click target with a VIEW intent when the ad's image is tapped.
 */
package com.teltelin.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teltelin.logging.LogManager;

final class AdClickListener implements View.OnClickListener {
    private TeltelinAd ad;
    
    AdClickListener(TeltelinAd ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        LogManager.logger.debug("TeltelinAd: ad view clicked");
        // clickUrl is read at click time, so after a refresh the tap opens the new target.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
        v.getContext().startActivity(i);
    }
}
