/*
 * On click, loads country names and codes into the activity's arrays the first time they are
 * needed, then shows activity dialog 1011. Later clicks skip loading because the arrays are no
 * longer null.
 */
package com.teltelin.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads a list of supported countries - and their codes.
 */
final class CountryCodesLoader implements View.OnClickListener {
  private DialerActivity activity;

  CountryCodesLoader(DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    InputStreamReader reader = null;
    DataInputStream in = null;
    BufferedReader br = null;
    if (activity.countryNames == null) {
      // The progress dialog is dismissed in the finally block whether parsing succeeds or fails.
      ProgressDialog dialog =
          ProgressDialog.show(activity, "Loading country codes",
              "Please wait...", true);
      try {
        in = new DataInputStream(activity.getResources()
            .openRawResource(R.raw.phone_codes));
        reader = new InputStreamReader(in, "ISO8859_1");
        br = new BufferedReader(reader);
        String strLine = br.readLine();

        // Capacity is fixed at 264 entries. Slot 0 holds a "None" entry with an empty code, so
        // lines from the file fill slots from 1 on.
        activity.countryNames = new String[264];
        activity.countryCodes = new String[264];
        activity.countryNames[0] = "None";
        activity.countryCodes[0] = "";
        int pos = 1;
        while (strLine != null) {
          // Each line is split at its first semicolon: "X;+1" gives name "X" and code "+1". A line
          // without a semicolon makes substring throw. The catch below logs that and keeps the
          // rows read so far.
          int delimiterPos = strLine.indexOf(";");
          String countryName = strLine.substring(0, delimiterPos);
          String countryCode =
              strLine.substring(delimiterPos + 1,
                  strLine.length());
          activity.countryNames[pos] = countryName;
          activity.countryCodes[pos] = countryCode;
          pos++;
          strLine = br.readLine();
        }
      } catch (Exception e) {
        LogManager.logger
            .error(
                "Error while paring countries file"
                    + e.toString());
        e.printStackTrace();
      } finally {
        // The outer reader is closed first, then the ones it wraps. Each helper skips null and
        // logs an IOException, so one failed close does not stop the rest.
        closeReader(br);
        closeReader(reader);
        closeStream(in);
        dialog.dismiss();
      }
      activity.showDialog(1011);
    } else {
      activity.showDialog(1011);
    }
  }

  private static void closeReader(Reader reader) {
    if (reader == null) {
      return;
    }
    try {
      reader.close();
    } catch (IOException e) {
      LogManager.logger.error(
          "Error while closing reader" + e.toString());
      e.printStackTrace();
    }
  }

  private static void closeStream(InputStream stream) {
    if (stream == null) {
      return;
    }
    try {
      stream.close();
    } catch (IOException e) {
      LogManager.logger.error(
          "Error while closing countries file" + e.toString());
      e.printStackTrace();
    }
  }
}
