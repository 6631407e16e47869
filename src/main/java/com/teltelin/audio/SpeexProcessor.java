package com.teltelin.audio;

import com.teltelin.Configuration;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.MediaData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SpeexProcessor
 * 
 * Runs the speex preprocessor on captured frames and, with Advanced Processing, adapts the AGC max gain and
 * AGC level from the reported gain and loudness.
 * NOTE: The SpeexProcessor is attached to BOTH pipelines (Earpiece and Speakerphone).
 * 
 */
public final class SpeexProcessor implements AudioProcessor {
	private AudioProcessingManager owner;
	private QueueTrend state;
	private int previousMaxGain;
	private int previousGain;
	private int previousLoudness;
	/**
	 * Holds the loudness taken at the start of each gain descent, at most five entries.
	 */
	private ArrayList loudnessHistory;
	
	protected SpeexProcessor(AudioProcessingManager owner) {
		this.owner = owner;
		previousMaxGain = owner.maxGain;
		previousGain = 0;
		previousLoudness = 0;
		loudnessHistory = new ArrayList();
		state = QueueTrend.CONSTANT;
	}
	
	@Override
	public final MediaData processCapture(MediaData m) {
		// A failure is only logged; the frame still goes on to the next stage.
		int r = owner.preprocessor.preprocess(m.getPayload());
        if (r < 0) {
			LogManager.logger.warn("AudioProcessingManager.SpeexProcessor:capture - preprocess failed");
        }

		if (owner.advancedProcessing) {
			int loudness = owner.preprocessor.getAgcLoudness();
			int currentGain = owner.preprocessor.getAgcGain();
	
			//Check if AGC is changing gain in response to level changes
			if (currentGain > previousGain) {
				state = QueueTrend.ASCENDING;
			} else if (currentGain == previousGain) {
				// Gain held at the current cap counts as BLOCKED, which lets rising loudness raise
				// the cap below.
				if (currentGain == owner.maxGain) {
					state = QueueTrend.BLOCKED;
				} else {
					state = QueueTrend.CONSTANT;					
				}
			} else if (currentGain < previousGain) {
				// Only the first frame of a descent lowers the cap and records loudness.
				if (state != QueueTrend.DESCENDING) {
					state = QueueTrend.DESCENDING;
					//Only access history when making a change to mic volume
					owner.maxGain = currentGain;
					loudnessHistory.add(loudness);
					// The average is taken only after a sixth entry is added and the oldest
					// dropped, so dividing by 5 matches the list size.
					if (loudnessHistory.size() > 5) {
						loudnessHistory.remove(0);
						float avgLoudness = 0f;
						Iterator loudnessIter = loudnessHistory.iterator();
						while (loudnessIter.hasNext()) {
							avgLoudness += (Integer)loudnessIter.next();
						}
						avgLoudness /= 5f;
						
						float ratio = avgLoudness/30f;
						if (ratio > 1) ratio = 1;
						// For ratio 0..1 this maps to 0..1; avgLoudness 15 gives ratio 0.5,
						// sensitivity 0.75 and agcLevel 6000 + 4000 * 0.25 = 7000.
						float micSensitivity = -1.5f * ratio / (-1.5f - ratio + 1);  
						
						owner.agcLevel = 6000 + (4000 * (1 - micSensitivity));
						owner.preprocessor.setAgcLevel(owner.agcLevel);
						
						if(owner.agcLevel < owner.agcLevelMin){
							owner.agcLevelMin = owner.agcLevel;
						}
						else if( owner.agcLevel > owner.agcLevelMax){
							owner.agcLevelMax = owner.agcLevel;
						}
						if (Configuration.testMode)
							LogManager.logger.debug("AudioProcessingManager: adaptAGC - Adjusting AGC Level (avgLoudness="+avgLoudness+", micSensitivity="+micSensitivity+", mAgcLevel="+owner.agcLevel+")");
					}
				}
			}
	
			//Changes to mic loudness input can be used as override to descending gain
			if ((loudness - previousLoudness) > 0 && state == QueueTrend.BLOCKED) {
				// Rising loudness while BLOCKED raises the cap by 3 per frame.
				owner.maxGain += 3;
			}
	
			if (owner.maxGain > 30) {
				owner.maxGain = 30; //Upper limit increasing max gain
			} else if (owner.maxGain < -30) {
				owner.maxGain = -30;
			}
	
			// The preprocessor is updated only when the cap actually changed.
			if (owner.maxGain != previousMaxGain) {
				if (Configuration.testMode)
					LogManager.logger.info("AudioProcessingManager: adaptAGC - Adjusting Max Gain: " + previousMaxGain + "->" + owner.maxGain + "  (gain=" + currentGain + ", loudness=" + loudness + ", mAgcLevel=" + owner.agcLevel + ")");
				
				if(owner.maxGain < owner.maxGainMin){
					owner.maxGainMin = owner.maxGain;
				}
				else if( owner.maxGain > owner.maxGainMax){
					owner.maxGainMax = owner.maxGain;
				}
				previousMaxGain = owner.maxGain;
				owner.preprocessor.setAgcMaxGain(owner.maxGain);
			}
	
			previousGain = currentGain;
			previousLoudness = loudness;
		}
		
		return m;
	}

	@Override
	public final MediaData processPlayback(MediaData m) {
		return m;
	}

}
