/*
 * Runs when a message is marked read. It lowers the owner's unread count by one, never below zero,
 * while holding the IM manager's buddy lock. It then passes the message to every registered
 * message listener, outside that lock.
 */
package com.teltelin;

final class MessageReadNotifier implements Runnable {
	private IMManager manager;
	private SessionEntry message;
	
	MessageReadNotifier(IMManager manager, SessionEntry message) {
		this.manager = manager;
		this.message = message;
	}
	
	@Override
	public final void run() {
        // decrement the unread count of the owner
		synchronized(this.manager.buddyLock) {
	       	Conversation owner = this.message.getOwner(); 
	        if(owner != null && owner.getUnreadCount() > 0) {
	            owner.setUnreadCount(owner.getUnreadCount() - 1);
	        }
		}          
       
        // this notifies the message listeners
        for(int i = 0; i < this.manager.messageListeners.size(); i++) {
        	MessageListener2 l = (MessageListener2)(this.manager.messageListeners.get(i));
            l.onMessage(this.message);
        }
    }
}
