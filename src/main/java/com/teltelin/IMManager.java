package com.teltelin;

import android.database.SQLException;

import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.data.ChatsTable;
import com.teltelin.event.ChatEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Caches one ChatEntryAdapter per buddy identity, stores chats in the chats table and passes
 * messages on to listeners. init() must run before messages arrive, so that chatsTable is set.
 */
public final class IMManager implements ActivityLifecycleListener
{
    /**
     * Mapping between buddies and chats.
     * @see ChatEntryAdapter
     */
    private final HashMap buddyChats = new HashMap();
    
    /**
     * This one holds references to all available listeners/renderers.
     * 
     * @see ChatMessageListener
     */
    final ArrayList chatListeners = new ArrayList();
    

    private final ArrayList unusedMessages = new ArrayList();

    final ArrayList messageListeners = new ArrayList();
    
    Object buddyLock = new Object();
    
    private ChatsTable chatsTable;
    
    private IncomingImThread incomingThread;

    /**
     * Bounded to 5 entries. offer drops a message rather than blocking when the consumer falls
     * behind.
     */
    LinkedBlockingQueue incomingQueue = new LinkedBlockingQueue(5);

    public IMManager()
    {
        IncomingMessageLoop im = new IncomingMessageLoop(this);
        incomingThread = new IncomingImThread(this, im);
        incomingThread.setName("IncomingMessagesThread");
        incomingThread.start();
    }

    
    @Override
    public final void stop()
    {
        // The thread is interrupted and the reference dropped, so a second clear leaves it alone.
        if ( incomingThread != null && incomingThread.isAlive())
        {
            
            incomingThread.interrupt();
            incomingThread = null;
        }
        
        chatListeners.clear();
        unusedMessages.clear();
        messageListeners.clear();
        
    }
    
    
	/**
	 * Add a message that was received from the server. The method will look up
	 * the appropriate ChatEntryAdapter based on the buddy. If
	 * no adapter exist for the buddy, then one is created and loaded from
	 * the chats table. The message is then stored in the local cache and
	 * queued for the listeners.
	 * 
	 * @param buddy
	 *            the contact for which the message was received
	 * @param messageInfo
	 *            the actual SessionEntry including the text
	 * @see SessionEntry
	 * @see #addMessageListener(MessageListener2)
	 * @see #removeMessageListener(MessageListener2)
	 */
	public final void addMessage(Conversation buddy, SessionEntry messageInfo)
	{
		// -- sanity check
		if (buddy == null)
		{
			LogManager.logger.error("BuddyInfo cant be null in IMManager::addMessage(BuddyInfo,IMMessageInfo)");
			return;
		}
		else if (messageInfo == null)
		{
			LogManager.logger.error("IMMessageInfo cant be null in IMManager::addMessage(BuddyInfo,IMMessageInfo)");
			return;
		}
		// -- lets first look if a log for that buddy is available
		// -- if not then we allocated a new one
		ChatEntryAdapter chatEntryAdapter = null;
		// Lookup and creation happen under one lock, so two threads cannot each load a separate
		// adapter for the same buddy.
		synchronized (buddyChats)
		{
			chatEntryAdapter = (ChatEntryAdapter) buddyChats.get(buddy.getIdentity());
			if (chatEntryAdapter == null)
			{
			    // New adapter and load it from DB
			    chatEntryAdapter = new ChatEntryAdapter(Application.getInstance().getAppContext());
			    if (chatsTable != null)
			    {
			        chatsTable.loadChats(buddy, chatEntryAdapter);
    			    buddyChats.put(buddy.getIdentity(), chatEntryAdapter);
			    }
			}
		}
		
		// Only entries that are neither ready nor closed count as unread. The count is changed
		// under buddyLock.
		if (!messageInfo.isReady() && !messageInfo.isClosed())
		{
		    synchronized (buddyLock)
		    {
		        buddy.setUnreadCount(buddy.getUnreadCount() + 1);
		    }
		}
		
        // Remove all chats older than a week
        if (chatsTable == null)
        {
            LogManager.logger.error("IMManager:addMessage Chats table is null!");
        }
        else
        {
            // One week in ms is 1000 * 60 * 60 * 24 * 7 = 604,800,000, which still fits in an int.
            // Older rows are pruned on every added message.
            final long aWeekAgo = new Date().getTime() - (1000 * 60 * 60 * 24 * 7);
            final String c = "Date < " + aWeekAgo;
            chatsTable.delete(c);
            
            // Store in cache
            ChatMessage msg = new ChatMessage(chatsTable);
            // Entries that are not ready are stored as incoming.
            msg.setIncoming(!messageInfo.isReady());
            msg.setSentOn( messageInfo.getStartTime() );
            msg.setContent(messageInfo.getConfig().name);
            msg.setBuddy(messageInfo.getOwner().getIdentity());
            
            // A failed insert is only logged. The message still reaches the listeners and the
            // queue.
            try
            {
                chatsTable.insert(msg);
                LogManager.logger.info("IMManager:addMessage " +  msg.toString() + " saved to local cache.");
            }
            catch (IllegalStateException e)
            {
                LogManager.logger.error("IMManager:addMessage Error while inserting Chat to local cache.");
                e.printStackTrace();
            }
            catch (SQLException e)
            {
                LogManager.logger.error("IMManager:addMessage Error while inserting Chat to local cache.");
                e.printStackTrace();
            }
        }
		
		// With an activity in front, the adder task handles the message. Otherwise the alert
		// is posted now and the updater task is queued until an activity is set.
		if(Application.getInstance().getCurrentActivity() != null)
		{
            Application.getInstance().runOnUiThread(new ChatMessageAdder(this,chatEntryAdapter,messageInfo));
		}
		else
		{
	        notifyIncomingMessage(messageInfo);
    		Application.getInstance().runOnUiThread(new ChatMessageUpdater(this,chatEntryAdapter,messageInfo));
		}
		

		// offer fails when the 5-slot queue is full. The message is then missing from the queue
		// but remains in the table.
		if (!incomingQueue.offer(messageInfo))
		{
			LogManager.logger.error("IMManager:addMessage Failed to add new message to the message queue.");
		}
	}
	
    /**
     * 
     * @param buddy
     * @return the chat adapter for the buddy
     */
    public final ChatEntryAdapter getMessages(Conversation buddy)
    {
        // -- sanity check
        if (buddy == null)
        {
            LogManager.logger.error("BuddyInfo cant be null in IMManager::getMessages(BuddyInfo)");
            return null;
        }
        
        ChatEntryAdapter cea = null;
        
        synchronized (buddyChats)
        {
            cea = (ChatEntryAdapter) buddyChats.get(buddy.getIdentity());
            
            if (cea == null)
            {
                // New adapter and load it from DB
                cea = new ChatEntryAdapter(Application.getInstance().getAppContext());
                if (chatsTable != null)
                {
                    chatsTable.loadChats(buddy, cea);
                    buddyChats.put(buddy.getIdentity(), cea);
                }
            }
        }
        // Opening a buddy's messages marks them read.
        synchronized (buddyLock)
        {
            buddy.setUnreadCount(0);
        }
        return cea;
    }    
    
    /**
     * 
     * @param contact
     */
    public final void cleanBodyInfo(Conversation contact)
    {
        if (contact == null)
        {
            LogManager.logger.error("BuddyInfo cant be null in IMManager::cleanBodyInfo(BuddyInfo)");
            return;
        }
        UserId buddy = contact.getIdentity();
        
        synchronized (buddyChats)
        {
            // A null entry makes the next getMessages or addMessage reload the adapter from the
            // chats table.
            buddyChats.put(buddy, null);
        }
        synchronized (buddyLock)
        {
            contact.setUnreadCount(0);
        }
        WindowManager2.getInstance().closeWindow(WindowType.Chat, buddy);
    }

    /**
     * Add a listener to chat messages from the server. 
     * @param listener
     * @see ChatMessageListener
     */
    public final void addChatListener(final ChatMessageListener listener)
    {
        // Duplicates are ignored, so one remove call takes the listener out.
        if (!chatListeners.contains(listener))
        {
            chatListeners.add(listener);
        }
    }

    /**
     * Remove a listener to chat messages from the server.
     * @param listener
     */
    public final void removeChatListener(final ChatMessageListener listener)
    {
        chatListeners.remove(listener);
    }

    /**
     * Add a listener to messages from the server.
     * @param listener
     */
    public final void addMessageListener(final MessageListener2 listener)
    {
        if (!messageListeners.contains(listener))
        {
            messageListeners.add(listener);
        }
    }

    /**
     * Remove a listener to messages from the server.
     * @param listener
     */
    public final void removeMessageListener(final MessageListener2 listener)
    {
        messageListeners.remove(listener);
    }

	/**
	 * Looks up the chats table.
	 */
    @Override
    public final void start()
    {
        chatsTable = (ChatsTable)Application.getInstance().getDatabaseHelper().findTable("Chats_Table");
    }
    
    /**
     * Posts a chat event for the incoming message and plays the notification.<br>
     * The "beep" and "vibra" sections are taken from the application settings.
     * @param entry the message entry.<br>
     * @see ApplicationSettings#isChatBeep()
     * @see ApplicationSettings#isChatVibrate()
     */
    static void notifyIncomingMessage(SessionEntry entry)
    {
        ChatEvent chatEvent = new ChatEvent(entry.getOwner(), entry.getConfig().name);
        // The event alerts and is shown when the current user is a different object from the
        // sender identity (reference comparison), or when the handler reports available. Otherwise
        // it is posted hidden.
        if ((CommHandler.getInstance().hasCurrentUser() && CommHandler.getInstance().getCurrentUser() != entry.getOwner().getIdentity())
                || CommHandler.getInstance().isAvailable())
        {
            chatEvent.setNew(true);
            chatEvent.setPersistent(true);
        }
        else
        {
            chatEvent.setPersistent(false);
        }
        chatEvent.setCreationTime(entry.getStartTime());
        Application.getInstance().getEventBus().addNotification(chatEvent);
        final ApplicationSettings appSettings = Application.getInstance().getAccountStore();
        boolean doBeep = appSettings.isChatBeep();
        final boolean doVibrate = appSettings.isChatVibrate();
        // noteId stays 0 when beeping is off. Vibration is decided separately.
        int noteId = 0;
        if (doBeep)
        {
            noteId = R.raw.beep;
        }
        Application.getInstance().getSoundsPlayer().play(noteId, doVibrate);
    }
}
