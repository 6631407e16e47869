package com.teltelin;

import android.content.res.Resources;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.VidconInviteMessage;
import com.teltelin.comm.message.VidconJoinMessage;
import com.teltelin.comm.message.VidconJoinNewMessage;
import com.teltelin.comm.message.VidconRejectMessage;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;

/**
 * Encodes group video call signals as instant messages: the fixed magic key, a one-character
 * opcode, then data. Opcodes are case-sensitive, so "I" and "i", and "J" and "j", are different
 * signals.
 */
public final class VidConHelper
{
    private static final String VID_CON_INVITE = "I";
    private static final String VID_CON_JOIN = "J";
    private static final String VID_CON_JOIN_NEW = "j";
    private static final String VID_CON_REJECT = "R";
    private static final String VID_CON_RING_INVITE = "i";
    /**
     * Upper bound on the whole incoming REJECT message, prefix included. No other opcode is
     * checked against it.
     */
    private static final int MAX_DATA_LENGTH = 1024;
    /**
     * Taken from a 40-character template, so session ids are 40 characters.
     */
    public static final int SESSION_ID_LENGTH = "0000000000000000000000000000000000000000".length();
    /**
     * This is 8, the length of the magic key. The header is the key plus one opcode character, 9
     * characters in all.
     */
    private static int MAGIC_KEY_LENGTH = "636f6e66".length();

    /**
     * Creates an opcode inside an instant message which is sent to the buddy
     * message format is: 636f6e66J followed by the session id; the receiver handles it as a join
     * request (VIDCON_JOIN).
     * 
     * @param conversation - the conversation to which the opcode is sent
     * @param sessionId - unique session Id which is used by both peers.
     */
    public static void sendInvite(final Conversation conversation, final String sessionId)
    {
        // The receiver accepts a JOIN only if the session id is exactly SESSION_ID_LENGTH (40)
        // characters. Nothing on this side checks it.
        final String message = buildMessage(VID_CON_JOIN, sessionId);
        LogManager.logger.debug("VidConHelper:sendInvite Buddy=" + conversation + " " + message);
        CommHandler.getInstance().sendIM(conversation, message);
    }
    
    /**
     * Creates an opcode inside an instant message which is sent to the buddy
     * message format is: 636f6e66j followed by the session id and the room name; the receiver
     * handles it as a room join request (VIDCON_JOIN_NEW).
     * 
     * @param conversation - the conversation to which the opcode is sent
     * @param sessionId - unique session Id which is used by both peers.
     * @param roomName - the name of the room, shown to the invitee.
     */
    public static void sendRoomInvite(final Conversation conversation, final String sessionId, final String roomName)
    {
        final String message = buildMessage(VID_CON_JOIN_NEW, sessionId + roomName);
        LogManager.logger.debug("VidConHelper:sendRoomInvite Buddy=" + conversation + " " + message);
        CommHandler.getInstance().sendIM(conversation, message);
    }

    /**
     * Creates an opcode inside an instant message which is sent to the buddy
     * message format is: 636f6e66R followed by the message text.
     * 
     * @param conversation
     *            - the conversation to which the opcode is sent
     * @param messageId
     *            - message to be sent according to the rejection reason
     */
    public static void sendRejectConference(final Conversation conversation, final int messageId)
    {
        // In case the resource was not found, send the default message in
        // English
        String strMessage = "Your Group Video call request was rejected";
        final Resources resources =
            Application.getInstance().getAppContext().getResources();
        try
        {
            // On NotFoundException, strMessage keeps the English default set above.
            strMessage = resources.getString(messageId);
        }
        catch (Resources.NotFoundException nfe)
        {
            LogManager.logger.error("VidConHelper:sendRejectConferenceCall  resource not found! resId=" + messageId);
        }
        // A "%" marks the text as a format string, which is filled with the self nickname. Without
        // a self contact, the text is sent unformatted with the "%" still in it.
        if (strMessage.contains("%"))
        {
            final SelfContact selfContact =
                Application.getInstance().getSessionHolder().getSelfContact();
            if (selfContact != null)
            {
                strMessage = String.format(strMessage, selfContact.getNickname());
            }
        }

        // The reject text follows the opcode as is. The receiver drops it if the whole message is
        // over MAX_DATA_LENGTH (1024) characters.
        final String message = buildMessage(VID_CON_REJECT, strMessage);
        CommHandler.getInstance().sendIM(conversation, message);
    }

    /**
     * Builds a vidcon message based on the message string (that was sent in
     * the vidcon IM)
     * 
     * @param userId the userId from which the message was sent
     * @param message the message string
     * @return a vidcon message if the message contains legal data. null
     *         otherwise.
     */
    public static Message createMessageFromChat(final UserId userId, final String message)
    {
        Message result = null;

        String opcode = "";
        String data = "";
        String magicKey = "";
        // message must not be null. At least 9 characters are needed, 8 for the key and 1 for the
        // opcode, so the substrings below stay in range.
        if (message.length() < MAGIC_KEY_LENGTH + 1)
        {
            LogManager.logger.error("VidConHelper:createMessageFromChat chat string too short");
            return null;
        }
        int offset = 0;
        magicKey = message.substring(offset, offset + MAGIC_KEY_LENGTH);
        offset += MAGIC_KEY_LENGTH;
        if (!magicKey.equals("636f6e66"))
        {
            LogManager.logger.error("VidConHelper:createMessageFromChat Invalid magic key");
            return null;
        }

        opcode = message.substring(offset, offset + 1);
        offset++;
        if (opcode.equals(VidConHelper.VID_CON_INVITE))
        {
            // INVITE must carry exactly a 40-character session id, so the total length is 9 + 40 =
            // 49.
            if (offset + SESSION_ID_LENGTH != message.length())
            {
                LogManager.logger.error("VidConHelper:createMessageFromChat INVITE Invalid mux len");
                return null;
            }
            data = message.substring(offset);
            result = new VidconInviteMessage(userId, data);
        }
        else if (opcode.equals(VidConHelper.VID_CON_JOIN))
        {
            // JOIN uses the same exact-length rule as INVITE.
            if (offset + SESSION_ID_LENGTH != message.length())
            {
                LogManager.logger.error("VidConHelper:createMessageFromChat JOIN Invalid mux len");
                return null;
            }
            data = message.substring(offset);
            result = new VidconJoinMessage(userId, data);
        }
        else if (opcode.equals(VidConHelper.VID_CON_JOIN_NEW))
        {
            // JOIN_NEW needs at least 49 characters. Whatever follows the session id is the room
            // name.
            if (offset + SESSION_ID_LENGTH > message.length())
            {
                LogManager.logger.error("VidConHelper:createMessageFromChat JOIN_NEW Invalid mux len");
                return null;
            }
            final String sessionId = message.substring(offset, offset + SESSION_ID_LENGTH);
            offset += SESSION_ID_LENGTH;
            final String url = message.substring(offset);

            LogManager.logger.verbose("VidConHelper:createMessageFromChat " + userId + ":" + url + " - " + sessionId);
            result = new VidconJoinNewMessage(userId, sessionId, url);
        }
        else if (opcode.equals(VidConHelper.VID_CON_REJECT))
        {
            // REJECT needs at least one data character. The whole message, prefix included, may be
            // at most 1024 characters.
            if (message.length() <= offset || message.length() > MAX_DATA_LENGTH)
            {
                LogManager.logger.error("VidConHelper:createMessageFromChat REJECT invalid data len " + message.length());
                return null;
            }
            data = message.substring(offset);
            result = new VidconRejectMessage(userId, data);
        }
        else
        {
            LogManager.logger.error("VidConHelper:createMessageFromChat Invalid opcode");
            return null;
        }

        LogManager.logger.verbose("VidConHelper:createMessageFromChat magic=" + magicKey + " opcode=" + opcode + " data=" + data);

        return result;
    }
    
    /**
     * Returns magic key + opcode + data with no separator or length field. Lengths are checked
     * only on receipt, in createMessageFromChat.
     */
    private static String buildMessage(String opcode, String data)
    {
        return "636f6e66" + opcode + data;
    }
}
