package com.teltelin.comm;

/**
 *
 * Passes the network monitor's connectivity state to the connection manager
 */
final class NetworkRetryTask implements Runnable
{
    private NetworkRetryTimer task;
    
    NetworkRetryTask(NetworkRetryTimer task)
    {
        this.task = task;
    }

    public final void run()
    {
        // Connectivity is read when the task runs, not when it was scheduled.
        boolean connected = task.connectionManager.networkMonitor.isConnected();
        TeltelinConnectionManager.updateConnectivity(task.connectionManager, connected);
    }
}
