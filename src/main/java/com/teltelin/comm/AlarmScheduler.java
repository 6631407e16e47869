/*
 * Implements PingScheduler with the Android AlarmManager. schedule() stores the task in a static
 * field and sets a repeating wakeup alarm that fires a broadcast, and the inner receiver turns
 * that broadcast into a call to the task. The constructor creates the shared PendingIntent and
 * registers the receiver, so it must run before any other call. cancel() stops the alarm, and
 * unregister() detaches the receiver.
 */
package com.teltelin.comm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.teltelin.Application;

public final class AlarmScheduler implements PingScheduler
{
    /**
     * Shared by all instances and created only once, so cancel() on any instance cancels an alarm
     * set through any other instance.
     */
    private static PendingIntent watchdogIntent;
	private AlarmScheduler$SchedulerBroadcastReceiver receiver;
	private AlarmManager alarmManager;
	
	public AlarmScheduler()
	{
		this.receiver = new AlarmScheduler$SchedulerBroadcastReceiver(this);
        this.alarmManager = (AlarmManager)Application.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        
		//Create the watchdog intent.
        if(watchdogIntent == null)
		{
			watchdogIntent = PendingIntent.getBroadcast(Application.getInstance().getAppContext(), 0, new Intent("com.teltelin.playgrouds.WATCHDOG_FIRE_ACTION"), 0);
        }
        
        //Register for the watchdog alarm broadcast event.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltelin.playgrouds.WATCHDOG_FIRE_ACTION");
        Application.getInstance().getAppContext().registerReceiver(receiver, filter);
	}
	
//---------------------------------- PingScheduler Implementation --------------------------------------
    
	@Override
	public final void cancel()
    {
        this.alarmManager.cancel(watchdogIntent);
    }

    @Override
    public final void schedule(Runnable pingTask, long periodInMillis)
    {
        AlarmScheduler.task = pingTask;
        // The first fire comes one period from now on the elapsed-realtime clock, which counts
        // through sleep, and each fire wakes the device. For example, a 60000 ms period fires at
        // +60 s, +120 s and so on until cancel().
        this.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + periodInMillis, periodInMillis, watchdogIntent);
    }
    
    @Override
    public final void unregister()
    {
        Application.getInstance().getAppContext().unregisterReceiver(this.receiver);
    }
	
//---------------------------------- Object members --------------------------------------
	
    static Runnable task;
}
