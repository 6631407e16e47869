/*
 * Handles a stored incoming instant message when the message it is registered on calls handle. A
 * record whose name starts with a fixed prefix is turned into a conference message and passed to
 * the connection manager's secondary sender. Any other record is stored as a SessionEntry under
 * its conversation, provided the media manager knows its service. On every path the listener calls
 * clearHandler with itself on the message it handled.
 */
package com.teltelin.comm.protocol;

import com.teltelin.Application;
import com.teltelin.ServiceEntry;
import com.teltelin.SessionEntry;
import com.teltelin.Conversation;
import com.teltelin.VidConHelper;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageHandler;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.CacheRecord;

final class IncomingImListener implements MessageHandler {
    private CommHandler owner;
    private CacheRecord message;
    private Conversation session;
    
    IncomingImListener(CommHandler owner, CacheRecord message, Conversation session) {
        this.owner = owner;
        this.message = message;
        this.session = session;
    }

    @Override
    public void handle(Message msg) {
        LogManager.logger.debug("CommHandler.fireIncomingIMListener onMessageSent (ACK sent)");
        
        // The prefix test on the record name decides between the conference path and normal
        // storage.
        if (message.name.startsWith("636f6e66")) {
            LogManager.logger.debug("Video Conference magic chat message received");
            Message vc_msg = VidConHelper.createMessageFromChat( message.payload, message.name );
            // A null conversion is dropped: nothing is sent and nothing is stored.
            if( vc_msg != null ){
                MessageListener msgListener = Application.getInstance().getConnectionManager().getSecondarySender();                
                try {
                    msgListener.onMessage(vc_msg );
                } catch (java.io.IOException e) {
                    // The IOException is logged only; the record is not stored as a chat entry in
                    // either case.
                    LogManager.logger.error("CommHandler:fireIncomingIMListener Exception while sending the Video Conference message");
                    e.printStackTrace();
                }
            }
            
        } else {            
               ServiceEntry service = 
                Application.getInstance().getMediaManager().getService( message.payload.getServiceId());
            // With an unknown service the message is discarded, and the handler still clears
            // itself before the early return.
            if (service == null) {
                msg.clearHandler(this);
                return;
            }
            
            LogManager.logger.debug("CommHandler.fireIncomingIMListener onMessageSent Service found");
            
            // Ties the record to its conversation and service before it is added to the shared
            // service state under that conversation.
            SessionEntry sessionEntry = new SessionEntry(session, service, message);
            
            Application.getInstance().getServiceState().addMessage(session, sessionEntry);
        }
        msg.clearHandler(this);
    }
}
