/*
 * Receives the watchdog alarm broadcast that AlarmScheduler registers and runs the task that
 * AlarmScheduler last stored in its static field. If no task is stored, it logs an error instead
 * of running anything.
 */
package com.teltelin.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelin.logging.LogManager;

public class AlarmScheduler$SchedulerBroadcastReceiver extends BroadcastReceiver
{
	private AlarmScheduler scheduler;
	
	public AlarmScheduler$SchedulerBroadcastReceiver(AlarmScheduler scheduler)
	{
		this.scheduler = scheduler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
        LogManager.logger.verbose("WatchdogBase: onReceive() +");

        // The task is static and set only by AlarmScheduler.schedule(), so it is null until
        // schedule() has run in this process.
        if(AlarmScheduler.task == null)
        {
            LogManager.logger.error("TaskToRun is null. This can only occur after the process has died.");
        }
        else
        {
            //Run the Task
            AlarmScheduler.task.run();
        }
    }
}
