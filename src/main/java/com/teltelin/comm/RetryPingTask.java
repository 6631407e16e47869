/*
 * Timer task that resends a stored ping datagram through its NatDetector's socket each time it
 * runs. It counts attempts in the detector's shared retryCount field and cancels itself once that
 * count reaches 8.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.TimerTask;

final class RetryPingTask extends TimerTask
{

    private NatDetector owner;
    private DatagramPacket packet;

    RetryPingTask(NatDetector natDetector, DatagramPacket pack)
    {
        owner = natDetector;
        packet = pack;
    }

    @Override
    public void run()
    {
        // Each run adds one to the count until it reaches 8; from 0 that gives eight resends, and
        // the ninth run cancels.
        if (owner.retryCount >= 8)
        {
            cancel();
        }

        else
        {
            owner.retryCount++;

            LogManager.logger.debug("NATDetector.sendTestPing.TimerTask Retry# +" + owner.retryCount); 
            
            try
            {
                // A failed send is logged and the task keeps its schedule for the next retry.
                owner.socket.send(packet);
            }
            catch (IOException e)
            {
                LogManager.logger.warn("NATDetector.sendTestPing.TimerTask Error resedning ping");
                e.printStackTrace();
            }
        }
    }
}
