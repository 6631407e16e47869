/*
 * Lazily creates one StatisticsReporter and one StatisticsReceiver that share a single daemon
 * Timer. stop halts whichever of the two exists and cancels the timer.
 */
package com.teltelin.media2;

import java.util.Timer;

public final class StatisticsManager
{
	private StatisticsReporter callStats;
	private StatisticsReceiver qualityStats;
	
	private Timer statisticsTimer = new Timer("StatisticsTimer",true);

	public final StatisticsReporter getCallStats() 
	{
		if(null == callStats)
		{
			callStats = new StatisticsReporter(statisticsTimer);
		}
		
		return callStats;
	}
	
	public final StatisticsReceiver getQualityStats() 
	{
		if(null == qualityStats)
		{
			// Receives this manager as well as the shared timer.
			qualityStats = new StatisticsReceiver(this,statisticsTimer);
		}
		
		return qualityStats;
	}

	public final void stop()
	{
		if(null != callStats)
			callStats.stopReporting();
		
		if(null != qualityStats)
			qualityStats.stop();
		
		if(null != statisticsTimer)
			statisticsTimer.cancel();
	}
}
