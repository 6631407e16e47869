package com.teltelin.comm;

/**
 *
 * Passes the network monitor's connectivity state to the connection manager
 */
final class NetworkRetryTask implements Runnable
{
    private NetworkChangeObserver task;
    
    NetworkRetryTask(NetworkChangeObserver task)
    {
        this.task = task;
    }

    public final void run()
    {
        // Connectivity is read when the task runs, not when it was scheduled.
        boolean connected = task.connectionManager.networkMonitor.isConnected();
        task.connectionManager.onConnectivityChange(connected);
    }
}
