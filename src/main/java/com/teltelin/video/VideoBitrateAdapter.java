/*
 * Adapts the outgoing video bitrate on each timer tick from the reported packet loss. Without loss
 * it raises the encoder rate by 32000 at a key frame, waits until a later key frame's encoded bits
 * reach a target, waits a few more ticks, and may then step again. Heavy loss lowers the rate by
 * 32000, sets frozen to block increases and schedules a RefreshTimerTask built on this adapter.
 * updateIncreaseState counts decreases that follow increases and, after three, locks the ceiling.
 * reportFinalBitrate cancels the pending task and sends the final rate to analytics.
 */
package com.teltelin.video;

import com.teltelin.Application;
import com.teltelin.LogSettings;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Mpeg4Encoder;
import com.teltelin.media2.TimerListener;

import java.util.Timer;

public final class VideoBitrateAdapter implements TimerListener {
    /**
     * Holds the ceiling for increases, 320000 at start, which is lowered when the increase state
     * locks.
     */
    private int maxBitrate;
    private IncreaseState increaseState;
    private long firstTickTime;
    private int currentBitrate;
    private BitrateState state;
    private int targetBitrate;
    private Mpeg4Encoder bandwidthMonitor;
    private int stateChangeTick;
    /**
     * Counts ticks from 1 on the first onTimer call; decrease spacing, increase settling and lock
     * timing are all measured in these ticks.
     */
    private int tickCount;
    private int lastDecreaseTick;
    private int lastIncreaseTick;

    private RefreshTimerTask adjustTask;
    /**
     * Set by a loss decrease and kept until refresh(). While it is set, onTimer skips the increase
     * branch even when loss is low.
     */
    boolean frozen;

    public VideoBitrateAdapter(Mpeg4Encoder bandwidthMonitor) {
        this.state = BitrateState.INITIALIZED;
        this.increaseState = IncreaseState.INITIALIZED;
        // Starting at 128000 with a 32000 step, six increases reach 320000 and one decrease
        // reaches the 96000 floor.
        this.currentBitrate = 128000;
        this.maxBitrate = 320000;
        this.firstTickTime = 0L;
        this.tickCount = 0;
        this.stateChangeTick = 0;
        this.lastDecreaseTick = 0;
        this.lastIncreaseTick = 0;
        this.frozen = false;

        this.bandwidthMonitor = bandwidthMonitor;
        LogSettings.videoBitrate = this.currentBitrate;
    }


    public final int getCurrentBitrate() {
        return currentBitrate;
    }

    /**
     * Lifts the freeze set by a loss decrease, so increases may resume.
     */
    final void refresh() {
        frozen = false;
    }

    @Override
    public final void onTimer(int packetLoss, Timer timer) {
        this.tickCount++;
        if (firstTickTime == 0L) {
            firstTickTime = System.currentTimeMillis();
        }

        // Loss from 5 to 10, or any loss while frozen, holds the bitrate: there is no step up, and
        // no step down unless loss exceeds 10.
        if (frozen || packetLoss >= 5) {
            if (packetLoss > 10 && this.currentBitrate > 96000) {
                this.frozen = true;
                this.state = BitrateState.INITIALIZED;
                this.targetBitrate = 0;
                // Decreases need more than 4 ticks since the previous one, so they are at least 5
                // ticks apart; because lastDecreaseTick starts at 0, the first can come at tick 5.
                if (this.tickCount - this.lastDecreaseTick > 4) {
                    // This runs before the decrement, so a lock sets maxBitrate to the rate being
                    // left. For example, at 224000 it locks at 224000 and drops to 192000; later
                    // increases may climb back to 224000 but not past it.
                    updateIncreaseState(this.tickCount, true);
                    this.lastDecreaseTick = this.tickCount;
                    if (this.currentBitrate > 96000) {
                        this.currentBitrate -= 32000;

                        LogManager.logger.info("VideoBitrateAdapter:decreaseBitrate mCurrentBitrate=" + currentBitrate);

                        bandwidthMonitor.setBitrate(currentBitrate);
                    }
                    // Only one task is kept: the previous one is cancelled and the new freeze
                    // period replaces it.
                    if (adjustTask != null) {
                        adjustTask.cancel();
                        adjustTask = null;
                    }
                    adjustTask = new RefreshTimerTask(this);
                    // Within the first 60 s after the first tick the task waits 30 s; after that
                    // it waits 60 s.
                    if (System.currentTimeMillis() - this.firstTickTime < 60000) {
                        timer.schedule(adjustTask, 30000);
                    }
                    else {
                        timer.schedule(adjustTask, 60000);
                    }
                }
            }
        }
        else {
            // An increase starts only at a key frame, when not frozen, and while nextBitrate still
            // has room below maxBitrate.
            if (this.state == BitrateState.INITIALIZED && bandwidthMonitor.wasKeyFrame() && this.currentBitrate != nextBitrate()) {
                int newBitrate = nextBitrate();
                int generatedBitrate = this.bandwidthMonitor.getEncodedBits();
                // The target is this key frame's encoded bits scaled up by 70% of the relative
                // step. Example: going from 128000 to 160000 is a 0.25 step, times 0.7 gives
                // 0.175, so 100000 encoded bits give a target of 117500.
                this.targetBitrate = generatedBitrate + (int) (generatedBitrate * ((double) (newBitrate - this.currentBitrate) / this.currentBitrate * 0.7));
                this.currentBitrate = newBitrate;
                this.bandwidthMonitor.setBitrate(newBitrate);

                this.state = BitrateState.WAITING_FOR_BANDWIDTH_STATS;
                updateIncreaseState(this.tickCount, false);
            }
            else if (this.state == BitrateState.WAITING_FOR_BANDWIDTH_STATS && bandwidthMonitor.wasKeyFrame()) {
                // Once a key frame's encoded bits reach the target, the state waits more than 2
                // further ticks before another step is allowed.
                if (this.bandwidthMonitor.getEncodedBits() >= this.targetBitrate) {
                    this.state = BitrateState.WAITING_FOR_TIMEOUT;
                    this.stateChangeTick = this.tickCount;
                }
            }
            else if (this.state == BitrateState.WAITING_FOR_TIMEOUT) {
                if (this.tickCount - this.stateChangeTick > 2) {
                    this.state = BitrateState.INITIALIZED;
                }
            }
        }
    }

    /**
     * Cancels the pending task; when analytics is null, nothing is sent.
     */
    public final void reportFinalBitrate() {
        if (this.adjustTask != null) {
            this.adjustTask.cancel();
            this.adjustTask = null;
        }

        AnalyticsManager analytics = Application.getInstance().getAnalytics();
        if (analytics != null) {
            analytics.trackEvent("Video call", "Final outgoing bitrate", String.valueOf(currentBitrate), 0);
        }
    }

    /**
     * A decrease within 14 ticks of the last marker moves INCREASED to AFTER_DECREASE1, then to
     * AFTER_DECREASE2, then to LOCKED, and the first two moves also shift the marker. INITIALIZED
     * and LOCKED ignore decreases, and a later increase resets the state to INCREASED without
     * raising maxBitrate.
     */
    private void updateIncreaseState(int tickCount, boolean decrease) {
        if (!decrease) {
            this.increaseState = IncreaseState.INCREASED;
            this.lastIncreaseTick = tickCount;
        }
        else if (tickCount - this.lastIncreaseTick < 14) {
            switch (this.increaseState) {
                case INCREASED:
                    this.increaseState = IncreaseState.AFTER_DECREASE1;
                    this.lastIncreaseTick = tickCount;
                    break;
                case AFTER_DECREASE1:
                    this.increaseState = IncreaseState.AFTER_DECREASE2;
                    this.lastIncreaseTick = tickCount;
                    break;
                case AFTER_DECREASE2:
                    this.maxBitrate = this.currentBitrate;
                    this.increaseState = IncreaseState.LOCKED;
                    break;
            }
        }
    }

    /**
     * Returns the current rate when one more 32000 step would exceed maxBitrate, which onTimer
     * reads as no room to grow. With a maximum of 320000, 288000 gives 320000 and 320000 gives
     * 320000.
     */
    private int nextBitrate() {
        int newBitrate = this.currentBitrate + 32000;

        if (newBitrate > maxBitrate) {
            return this.currentBitrate;
        }
        else {
            return newBitrate;
        }
    }
}
