package com.teltelin.media2;

public interface ConnectionListener {

    /**
     * Reports a monitor's delay going over its threshold, and its recovery, keyed by monitor id.
     */
    public void onPerformanceDelayThresholdExceeded(int monitorId, String name, int thresholdMs, int delayMs);
    public void onPerformanceLowWatermarkReached(int monitorId, String name, long lowWatermarkMs);
}
