/*
 * Tracks packet-loss reports for the video stream. start registers a report listener for
 * PACKETLOSS_REPORT on the dispatcher, and stop removes it, cancels any pending wait and resets
 * the counters. The static helpers work on the receiver's package-level state: scheduleNoReport
 * arms a NoReportTask on the shared timer, onNoReport tells the listeners 100 and arms another
 * wait, and notifySampleRatio tells them a percentage built from the samples. chooseVideoQuality
 * maps reported bitrates to a QualityLevel and tells the quality listener only when the level
 * changes.
 */
package com.teltelin.media2;

import com.teltelin.ListenerList;
import com.teltelin.LogSettings;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.video.QualityLevel;

import java.util.Timer;

public final class StatisticsReceiver extends ListenerList
{
   /**
    * True between start and stop; stop unregisters and resets only when it is set, and
    * notifications are dropped while it is false.
    */
   boolean       started               =  false;
   NoReportTask  pendingTask;
   Timer         timer;
   /**
    * Two rows of two samples; notifySampleRatio sums column 0 over column 1.
    */
   int[][]       bitrateSamples        =  new int[2][2];
   boolean       gotFirstReport        =  false;
   int           reportCount           =  0;
   /**
    * Last bitrate seen by chooseVideoQuality; 0 means none yet, so the first report only records
    * it.
    */
   int           receivedBitrate;
   QualityLevel  videoQuality          =  QualityLevel.UNKNOWN;
   int           configuredBitrate     =  0;
   MediaStateListener   qualityListener;
   int           packetLossCount       =  0;
   /**
    * Set by start; the 20 second fallback in chooseVideoQuality counts from it.
    */
   long          startTime             =  0;
   
   private MessageDispatcher connection;
   StatisticsManager handler;
   private MessageListener reportListener = new ReportReceiver(this);
   
   public StatisticsReceiver(StatisticsManager handler, Timer timer)
   {
      this.timer = timer;
      this.handler = handler;
   }

   // Picks a new video quality when the reported bitrate drops or reaches the upper range,
   // or when no quality was chosen within 20 seconds of the start.
   static void chooseVideoQuality(StatisticsReceiver receiver, int bitrate)
   {
      if (receiver.receivedBitrate != 0)
      {
         QualityLevel quality = receiver.videoQuality;
         if (bitrate != receiver.receivedBitrate)
         {
            LogManager.logger.debug("StatisticsReceiver:chooseVideoQuality newVideoBitrate=" + bitrate + " mReceivedBitrate="
                  + receiver.receivedBitrate);
            // A rise below 288000 keeps the current quality; for example 150000 then 200000
            // changes nothing, while 150000 then 300000, or any drop, maps the quality again.
            if (bitrate < receiver.receivedBitrate || bitrate >= 288000)
            {
               quality = QualityLevel.fromBitrate(bitrate);
            }
         }
         else if (receiver.videoQuality == QualityLevel.UNKNOWN && System.currentTimeMillis() - receiver.startTime > 20000L)
         {
            LogManager.logger.debug("StatisticsReceiver:chooseVideoQuality mRecievedVideoQuality=" + receiver.videoQuality
                  + " mStartTime=" + receiver.startTime + " now=" + System.currentTimeMillis());
            quality = QualityLevel.fromBitrate(bitrate);
         }

         if (receiver.videoQuality != quality)
         {
            receiver.videoQuality = quality;
            LogManager.logger.debug("StatisticsReceiver:chooseVideoQuality " + receiver.videoQuality);
            if (receiver.qualityListener != null)
            {
               receiver.qualityListener.onMediaQualityChanged(receiver.videoQuality);
            }
         }
      }
      // Stored on every call, whether or not the quality changed.
      receiver.receivedBitrate = bitrate;
   }

   static int resetReportCount(StatisticsReceiver receiver)
   {
      receiver.reportCount = 0;
      return 0;
   }

   static boolean markFirstReportReceived(StatisticsReceiver receiver)
   {
      receiver.gotFirstReport = true;
      return true;
   }

   // Notifies the listeners with the ratio of the first sample column to the second, in percent.
   static void notifySampleRatio(StatisticsReceiver receiver)
   {
      // For rows {30, 100} and {20, 100}, sampled is 50 and total 200, giving 25.
      int total = 0;
      int sampled = 0;
      for (int i = 0; i < receiver.bitrateSamples.length; i++)
      {
         sampled += receiver.bitrateSamples[i][0];
         total += receiver.bitrateSamples[i][1];
      }
      receiver.notifyListeners((int) ((double) sampled / total * 100.0));
   }

   static void notifyFullRatio(StatisticsReceiver receiver)
   {
      receiver.notifyListeners(100);
   }

   /**
    * Without a report in time the far end is taken to receive nothing, until a report comes.
    */
   static void onNoReport(StatisticsReceiver receiver)
   {
      notifyFullRatio(receiver);
      scheduleNoReport(receiver);
   }

   static void scheduleNoReport(StatisticsReceiver receiver)
   {
      receiver.pendingTask = new NoReportTask(receiver);
      // The wait lasts three report intervals on the shared timer.
      receiver.timer.schedule(receiver.pendingTask, 3 * StatisticsReporter.REPORT_INTERVAL);
   }

   public
   final void start(MessageDispatcher connection)
   {
      // Calling stop first unregisters from any earlier dispatcher and cancels a pending wait, so
      // start can be called again.
      stop();
      receivedBitrate   = 0;
      videoQuality      = QualityLevel.UNKNOWN;
      packetLossCount   = 0;
      startTime         = System.currentTimeMillis();
      this.connection   = connection;
      connection.addDestination(MessageType.PACKETLOSS_REPORT, reportListener);
      started           = true;
   }

   public
   final void setListener(MediaStateListener listener)
   {
      qualityListener = listener;
   }

   public
   final void stop()
   {
      // A pending task is cancelled even when the receiver was never started.
      cancelPendingTask();

      if (started)
      {
         started = false;
         connection.removeDestination(MessageType.PACKETLOSS_REPORT, reportListener);
         gotFirstReport = false;
         reportCount = 0;
         configuredBitrate = 0;
         receivedBitrate = 0;
         videoQuality = QualityLevel.UNKNOWN;
      }
   }

   public
   final void setConfiguredBitrate(int bitrate)
   {
      configuredBitrate = bitrate;
      // The value is also written to LogSettings.sentFrameRate, a shared static field.
      LogSettings.sentFrameRate = bitrate;
   }
   
   final void cancelPendingTask()
   {
      if (pendingTask != null)
      {
         pendingTask.cancel();
         pendingTask = null;
      }      
   }
   
   private void notifyListeners(int bitrate)
   {
      // Values arriving here are the percentage from notifySampleRatio or the 100 from
      // notifyFullRatio; null list entries are skipped.
      if (!started)
      {
         LogManager.logger.warn("StatisticsReceiver:invokeListeners receiver is stopped.");
      }
      else
      {
         for ( int i = 0; i < items.size(); i++)
         {
            TimerListener aListener = (TimerListener)items.get(i);
            if (aListener != null)
            {
               aListener.onTimer(bitrate, timer);
            }
         }

      }
   }

}
