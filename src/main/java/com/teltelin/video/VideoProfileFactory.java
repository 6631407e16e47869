/*
 * Picks one VideoProfile implementation when the class is loaded, and getProfile hands out that
 * same instance. The choice is made first by the device index from DeviceDetector, then, for
 * unlisted indices, by API level and manufacturer id.
 */
package com.teltelin.video;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

public final class VideoProfileFactory {
	private static VideoProfile profile = null;
	
    static {
    	// Listed device indices map straight to a config, and several indices may share one.
    	switch (DeviceDetector.getDeviceIndex()) {
    	case 11:
    	case 14:
    		LogManager.logger.info("VideoProfile:newVideoProfile new SamsungTabVideoProfile");
            profile = new LowResVideoConfig();
            break;
    	case 36:
    		LogManager.logger.info("VideoProfile:newVideoProfile new MotorolaXoomVideoProfile");
            profile = new FullTurnVideoConfig();
            break;
    	case 10:
    	case 18:
    		LogManager.logger.info("VideoProfile:newVideoProfile  new GalaxySVideoProfile");
            profile = new FixedSizeVideoConfig();
            break;
    	case 12:
            LogManager.logger.info("VideoProfile:newVideoProfile new GalaxySGingerbreadVideoProfile");
            profile = new ClockwiseVideoConfig();
            break;
    	case 34:
            LogManager.logger.info("VideoProfile:newVideoProfile new IncredibleSGingerbreadVideoProfile");
            profile = new MirroredVideoConfig();
            break;
    	case 8:
            LogManager.logger.info("VideoProfile:newVideoProfile new ToshibaAC100VideoProfile");
            profile = new NoRotationVideoConfig();
            break;
    	case 37:
            LogManager.logger.info("VideoProfile:newVideoProfile new GalaxySIIVideoProfile");
            profile = new SimpleVideoConfig();
            break;
    	case 35:
            LogManager.logger.info("VideoProfile:newVideoProfile new GalaxyEpicFroyoVideoProfile");
            profile = new CorrectedVideoConfig();
            break;
    	case 38:
            LogManager.logger.info("VideoProfile:newVideoProfile new RockShipC2700VideoProfile");
            profile = new RotatingVideoConfig();
            break;
        default:
        	// API level 9 or higher chooses by manufacturer id, with a rotation config for
        	// unlisted makers; lower levels get the base config.
        	if (DeviceDetector.getApiLevel() >= 9) {
        		switch(DeviceDetector.getManufacturerId()){
        		case 101:
        			LogManager.logger.info("VideoProfile:newVideoProfile new SamsungGingerbreadVideoProfile");
		            profile = new DefaultRotationVideoConfig();
		            break;
        		case 102:
        			LogManager.logger.info("VideoProfile:newVideoProfile new HtcGingerbreadVideoProfile");
		            profile = new CorrectedRotationVideoConfig();
		            break;
        		case 103:
        			LogManager.logger.info("VideoProfile:newVideoProfile new MotorolaVideoProfile");
		            profile = new CounterVideoConfig();
		            break;
        		default:
        			LogManager.logger.info("VideoProfile:newVideoProfile new GingerbreadVideoProfile");
		            profile = new RotationVideoConfig();
		            break;
        		}
        	}else{
        		LogManager.logger.info("VideoProfile:newVideoProfile new DefaultVideoProfile");
	            profile = new BaseVideoConfig();
        	}
            break;
        }
    }

	/**
	 * Every branch above assigns a profile, so once the class has loaded this never returns null,
	 * and every caller gets the same shared instance.
	 */
	public static VideoProfile getProfile() {
		return profile;
	}
}
