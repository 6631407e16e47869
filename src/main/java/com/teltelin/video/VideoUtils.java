/*
 * Decides whether this device should use video and remembers the result, both as a static session
 * quality and in shared preferences under video_quality. runVideoCpuTest sets it once: devices
 * whose DeviceDetector index is in a fixed list get VIDEO_HIGH_QUALITY directly. Other devices run
 * a one-second MPEG-4 encode and decode loop on bundled frames and get VIDEO_HIGH_QUALITY or
 * DISABLE_VIDEO from its speed. Later calls just reload the stored value. getSessionQuality and
 * isQualityLimited read the static value, which stays null until runVideoCpuTest or
 * setSessionQuality has run.
 */
package com.teltelin.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltelin.Application;
import com.teltelin.DeviceDetector;
import com.teltelin.VideoMode;
import com.teltelin.logging.LogManager;
import com.teltelin.media.Mpeg4Codec;
import com.teltelin.playgrounds.R;

import java.io.DataInputStream;

public final class VideoUtils {

    private static VideoMode sessionQuality;

    public static void setSessionQuality(VideoMode quality) {
        LogManager.logger.info("VideoUtils:setVideoSessionQuality " + quality);
        // Storing the name in preferences makes the next runVideoCpuTest reload it instead of
        // testing again; commit writes synchronously.
        VideoUtils.sessionQuality = quality;

        SharedPreferences preferences = Application.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_quality", quality.name());
        editor.commit();
    }

    public static VideoMode getSessionQuality() {

        return sessionQuality;
    }

    public static boolean isNetworkVideoCapable() {
        final byte type = Application.getInstance().getConnectionManager().getNetworkType();
        LogManager.logger.debug("VideoUtils:isNetworkSupportsVideo Connection type " + type);
        // Only network types 0 and 1 rule video out; every other value from the connection manager
        // counts as capable.
        return type != 0 && type != 1;
    }

    public static boolean isQualityLimited() {
        // Calls equals on the static value, so runVideoCpuTest or setSessionQuality must have run
        // first. Any mode other than VIDEO_HIGH_QUALITY counts as limited.
        return !VideoUtils.sessionQuality.equals(VideoMode.VIDEO_HIGH_QUALITY);
    }

    public static void runVideoCpuTest() {
        SharedPreferences preferences = Application.getInstance().getSharedPreferences();

        // The presence of the key, not its value, decides whether the test runs, so it runs once
        // until the preference is removed.
        if (!preferences.contains("video_quality")) {
            LogManager.logger.info("Performing video CPU test for the first time...");
            VideoMode videoMode = null;
            try {
                final Context context = Application.getInstance().getAppContext();
                // Listed device indexes skip the benchmark and go straight to VIDEO_HIGH_QUALITY;
                // any other index is measured.
                switch (DeviceDetector.getDeviceIndex()) {
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 18:
                    case 19:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 39:
                        videoMode = VideoMode.VIDEO_HIGH_QUALITY;
                        break;

                    default:
                        final Mpeg4Codec testCodec = new Mpeg4Codec();
                        // Sets the codec to 176 by 144 for both input and output at 64000; the
                        // same size determines the frame and buffer lengths below.
                        testCodec.initCodec(176, 144, 176, 144, 64000, 15);
                        int encodingCount = 0;
                        try {

                        byte[][] testFrames = new byte[5][];
                        DataInputStream testFramesStream = new DataInputStream(context.getResources().openRawResource(R.raw.frames));
                        for (int i = 0; i < testFrames.length; i++) {
                            // Each frame is 176*144*3/2 = 38016 bytes. If the resource holds fewer
                            // than five such frames, readFully throws and the outer catch turns
                            // that into DISABLE_VIDEO.
                            testFrames[i] = new byte[176 * 144 * 3 / 2];
                            testFramesStream.readFully(testFrames[i]);
                        }
                        testFramesStream.close();

                        // The decode target is 176*144*2 = 50688 bytes, and each encoded frame
                        // must fit in 16384 bytes.
                        byte[] decodedFrameBuffer = new byte[176 * 144 * 2];
                        byte[] encodedBuffer = new byte[16384];

                        long startTime = System.currentTimeMillis();
                        // Counts full encode-then-decode round trips for 1000 ms, cycling the five
                        // frames with encodingCount % 5. A negative result from either call throws
                        // and ends the test as DISABLE_VIDEO.
                        while (((System.currentTimeMillis() - startTime) < 1000)) {
                            int encodingResult = testCodec.encode(testFrames[encodingCount % testFrames.length], 0, testFrames[encodingCount % testFrames.length].length, encodedBuffer, 0);
                            if (encodingResult >= 0) {
                                int decodingResult = testCodec.decode2(encodedBuffer, 0, encodingResult, decodedFrameBuffer);
                                if (decodingResult >= 0) {
                                    encodingCount++;
                                }
                                else {
                                    throw new Exception("Error decoding test frame! decodeResult = " + decodingResult);
                                }
                            }
                            else {
                                throw new Exception("Error encoding test frame! encodeResult = " + encodingResult);
                            }
                        }

                        }
                        finally {
                            // Releases the codec whether the loop ends normally or by an
                            // exception.
                            testCodec.release();
                        }

                        LogManager.logger.verbose("VideoCPUTester:testVideo index=" + encodingCount);
                        // At least 12 round trips in the second gives VIDEO_HIGH_QUALITY: 15
                        // passes, while 11 gives DISABLE_VIDEO.
                        if (encodingCount >= 12) {
                            videoMode = VideoMode.VIDEO_HIGH_QUALITY;
                        }
                        else {
                            videoMode = VideoMode.DISABLE_VIDEO;
                        }
                }
            }
            catch (final Exception e) {
                // Any failure, including codec setup or resource errors, falls back to
                // DISABLE_VIDEO, which is then stored like a measured result.
                LogManager.logger.error("VideoUtils: perfromVideoCPUTest: error perfroming video CPU test!");
                e.printStackTrace();
                videoMode = VideoMode.DISABLE_VIDEO;
            }

            LogManager.logger.info("Video CPU test result is " + videoMode + ", putting in settings");
            // Persisting the result here is what stops later runs from repeating the test.
            setSessionQuality(videoMode);
        }
        else {
            // Falls back to the VIDEO_HIGH_QUALITY name if the key reads as absent; a stored name
            // that matches no VideoMode constant makes valueOf throw IllegalArgumentException.
            VideoUtils.sessionQuality = VideoMode.valueOf(preferences.getString("video_quality", VideoMode.VIDEO_HIGH_QUALITY.name()));
            LogManager.logger.info("VideoUtils:performVideoCPUTest loaded: " + VideoUtils.sessionQuality);
        }
    }

}
