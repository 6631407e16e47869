/*
 * Turns media quality reports into an indicator value that callers poll with getIndicator.
 * onMediaQualityChanged only stores the latest level. Each getIndicator call compares that level
 * with the one seen at the previous call and picks NONE for HIGH, or an AVERAGE or POOR value for
 * MEDIUM or LOW. A message is demoted to an icon once 7 s pass without a change. A counter kept in
 * shared preferences limits how many instances may show a message.
 */
package com.teltelin.video;

import android.content.SharedPreferences;

import com.teltelin.Application;
import com.teltelin.media2.MediaStateListener;

public final class QualityIndicatorManager implements MediaStateListener {

    private QualityIndicator indicator;
    /**
     * Holds the level seen at the previous getIndicator call. A change is detected only between
     * polls, so a level that changes and returns before the next poll goes unnoticed.
     */
    private QualityLevel lastLevel;
    private QualityLevel level;
    /**
     * lowShown and mediumShown allow at most one message per level in this instance, and
     * counterIncremented limits the stored counter to one increment per instance.
     */
    private boolean lowShown;
    private boolean mediumShown;
    private boolean counterIncremented;
    /**
     * Records the time of the last indicator change; starting at 0 lets the first 7 s check pass
     * at once.
     */
    private long lastChangeTime;
    private SharedPreferences preferences;

    public QualityIndicatorManager() {
        this.indicator = QualityIndicator.NONE;
        this.lastLevel = QualityLevel.UNKNOWN;
        this.level = QualityLevel.UNKNOWN;
        this.lowShown = false;
        this.mediumShown = false;
        this.counterIncremented = false;
        this.lastChangeTime = 0;
        // Preferences are fetched lazily, at the first change to a level other than HIGH.
        this.preferences = null;
    }

    private void saveIndicationCounter(int counter) {
        // Only the first message of this instance raises the counter, so seeing both MEDIUM and
        // LOW in one instance adds 1, not 2.
        if (!this.counterIncremented) {
            this.counterIncremented = true;
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt("VideoQualityIndicationCoutner", counter + 1);
            editor.commit();
        }
    }

    public final QualityIndicator getIndicator() {
        QualityIndicator newIndicator = this.indicator;
        long currentTime = System.currentTimeMillis();

        // When the level is unchanged and 7000 ms have passed since the last indicator change, a
        // MESSAGE value becomes its ICON value; icons and NONE stay as they are.
        if (this.level == this.lastLevel) {
            if (currentTime - this.lastChangeTime >= 7000) {
                if (this.indicator == QualityIndicator.AVERAGE_MESSAGE) {
                    newIndicator = QualityIndicator.AVERAGE_ICON;
                }
                else if (this.indicator == QualityIndicator.POOR_MESSAGE) {
                    newIndicator = QualityIndicator.POOR_ICON;
                }
            }
        }
        else {
            if (this.level == QualityLevel.HIGH) {
                newIndicator = QualityIndicator.NONE;
            }
            else {
                QualityLevel level = this.level;

                if (this.preferences == null) {
                    this.preferences = Application.getInstance().getSharedPreferences();
                }

                // Example: with counter 0, a first MEDIUM gives AVERAGE_MESSAGE and stores 1. A
                // later LOW reads 1, which is still below 3, so it gives POOR_MESSAGE without
                // another increment. Once an instance reads 3, only icons appear.
                int counter = this.preferences.getInt("VideoQualityIndicationCoutner", 0);

                boolean showMessage = false;

                if (counter < 3) {

                    if (level == QualityLevel.MEDIUM) {

                        if (!this.mediumShown) {
                            this.mediumShown = true;
                            saveIndicationCounter(counter);

                            showMessage = true;
                        }

                    }
                    else if (level == QualityLevel.LOW) {

                        if (!this.lowShown) {
                            this.lowShown = true;
                            saveIndicationCounter(counter);

                            showMessage = true;
                        }

                    }
                }

                // A change to UNKNOWN matches neither branch, so the current indicator is kept.
                if (this.level == QualityLevel.MEDIUM) {
                    if (showMessage) {
                        newIndicator = QualityIndicator.AVERAGE_MESSAGE;
                    }
                    else {
                        newIndicator = QualityIndicator.AVERAGE_ICON;
                    }
                }
                else if (this.level == QualityLevel.LOW) {
                    if (showMessage) {
                        newIndicator = QualityIndicator.POOR_MESSAGE;
                    }
                    else {
                        newIndicator = QualityIndicator.POOR_ICON;
                    }
                }
            }
        }

        this.lastLevel = this.level;

        // The 7 s window restarts only when the returned value actually changes.
        if (newIndicator != this.indicator) {
            this.lastChangeTime = currentTime;
            this.indicator = newIndicator;
        }

        return this.indicator;
    }

    @Override
    public final void onMediaQualityChanged(QualityLevel level) {
        this.level = level;
    }
}
