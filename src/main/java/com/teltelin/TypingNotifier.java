package com.teltelin;

import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for sending typing indications.
 */
public final class TypingNotifier
{
    /**
     * The user with which to communicate.
     */
    private UserId contact;
    /**
     * A boolean flag that marks the on-going typing stage.
     */
    private boolean typing;
    /**
     * A timeout timer task that is used to indicate user stopped typing.
     */
    private TimerTask typingTask;
    /**
     * A timer used for sending timeouts appropriately.
     */
    private Timer typingTimer;

    /**
     * Creates a notifier. After construction, the contact field
     * is empty.
     */
    public TypingNotifier()
    {
        super();
        this.typing = false;
        this.typingTask = null;
        this.typingTimer = null;
    }

    /**
     * Set the contact to use for notification.
     * @param contact the contact
     */
    public final void setContact(final UserId contact)
    {
        this.contact = contact;
    }

    /**
     * Get the contact to use for notification.
     * @return the contact
     */
    public final UserId getContact()
    {
        return contact;
    }

    /**
     * Stop all timers and reset all timer vars.
     */
    private synchronized void cancelTyping()
    {
        if (typingTimer != null)
        {
            typingTimer.cancel();
            typingTimer = null;
        }
        if (typingTask != null)
        {
            typingTask.cancel();
            typingTask = null;
        }
    }

    /**
     * Set the user typing state.
     * @param value up/down flag
     */
    public final synchronized void setTyping(final boolean value)
    {
        // Only changes are sent. contact must be set before the first change.
        if (typing != value)//avoid sending superfluous messages
        {
            CommHandler.getInstance();
			CommHandler.sendCommand(contact.getName(), contact.getServiceId(), value);
            typing = value;
            if (typing)
            {
                //typing timeout
                cancelTyping();
                // A new Timer is made each time, since a cancelled java.util.Timer cannot schedule
                // again. cancelTyping runs first, so only one timeout is pending.
                typingTimer = new Timer("typing");
                typingTask = new TimeoutTask(this);
                // TimeoutTask fires 4000 ms after typing starts, unless typing is set to false
                // first.
                final int timeoutDuration = 4000; // 4 secs
                typingTimer.schedule(typingTask, timeoutDuration);
            }
            else
            {
                cancelTyping();
            }
            if (value)
            {
                LogManager.logger.verbose("typing notification..");
            }
            else
            {
                LogManager.logger.verbose("cancel typing notification..");
            }
        }
    }
}
