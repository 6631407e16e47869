/*
 * Assembles outgoing protocol data: buildFrame wraps a text command in an 'i','a' header with a
 * one-byte length, a service byte and a ':' plus login flag tail; buildStatusFrame returns a fixed
 * eight-byte status frame; buildRegistrationString turns credentials into a query string,
 * transforms it with ClientSecurity, hex-encodes it through HexCodec and appends it to a header
 * from UrlResources.
 */
package com.teltelin.comm.protocol;

import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;
import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.Logger;

/**
 * Builds protocol frames and registration requests.
 */
public final class ProtocolBuilder {

    /**
     * Logger.
     */
    private static final Logger logger = LogManager.logger;

    /** Buffer prefix MT. */
    private static final byte[] mtPrefix = new byte[] { 77, 84 };

    /** Buffer prefix MU. */
    private static final byte[] muPrefix = new byte[] { 77, 85 };

    /** Buffer prefix W. */
    private static final byte[] wPrefix = new byte[] { (byte) 0x57 };

    /** Buffer prefix P. */
    private static final byte[] pPrefix = new byte[] { (byte) 0x50 };

    /** Buffer prefix F. */
    private static final byte[] fPrefixA = new byte[] { (byte) 70, (byte) 0 };

    /** Buffer prefix F. */
    private static final byte[] fPrefixB = new byte[] { (byte) 70, (byte) 1 };

    private static final byte[] scratchBuffer = new byte[6];

    private static int sequence = 0;

    public static byte[] buildFrame(final String command, final ServiceId service, final Boolean loggedIn) {

        final byte[] commandBytes = command.getBytes();
        int index = 0;

        // length byte covers svcId + command + ':' + 1/2
        int count = commandBytes.length + 1 + 1 + 1;

        // count covers everything after the three header bytes, so the buffer is count + 3 long;
        // for command "ab" count is 5 and a logged-in frame is i a 5 svc a b : 0x01.
        byte[] commandBuffer = new byte[count + 3];

        // frame header.
        commandBuffer[index++] = 'i';
        commandBuffer[index++] = 'a';
        // The length fits one byte, so a command longer than 252 bytes pushes count past 255 and
        // the stored length wraps.
        commandBuffer[index++] = (byte) count;

        commandBuffer[index++] = service.toByte();

        // command bytes.
        System.arraycopy(commandBytes, 0, commandBuffer, index, commandBytes.length);
        index += commandBytes.length;

        // frame tail
        commandBuffer[index++] = ':';
        // A null loggedIn throws NullPointerException on unboxing; true sends 0x01 and false 0x02.
        commandBuffer[index++] = (byte) (loggedIn.booleanValue() ? 0x01 : 0x02);

        return commandBuffer;
    }

    public static byte[] buildStatusFrame(final PresenceStatus status) {
        // The seventh byte is PF_Status, value 7, and the last is the status's own byte.
        return new byte[] { (byte) 'u', (byte) '6', (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x00,
                (byte) PrivacyFlag.PF_Status.asByte(), (byte) status.toByte() };
    }

    public static String buildRegistrationString(final ClientSecurity security, final String userId,
            final String password) {
        // Nick, email and phone are passed empty so they are left out of the query, and request
        // type 2 selects the existing-user header.
        return buildRegistrationString(security, userId, "", password, "", "", 2);
    }

    public static String buildRegistrationString(final ClientSecurity security, final String userId,
            final String nick, final String password, final String email, final String phone,
            final int requestType) {
        String result = null;

        security.initDefaultKey();

        StringBuilder sbp = new StringBuilder();
        // Values are appended as given, without URL escaping; user u, password p and nick n give
        // usrID=u&password=p&nick=n.
        sbp.append("usrID=").append(userId);
        sbp.append("&password=").append(password);

        if (nick != null && nick.length() > 0) {
            sbp.append("&nick=").append(nick);
        }
        if (email != null && email.length() > 0) {
            sbp.append("&email=").append(email);
        }
        if (phone != null && phone.length() > 0) {
            sbp.append("&phone=").append(phone);
        }

        byte[] contentData = sbp.toString().getBytes();

        LogManager.logger.debug("ProtocolBuilder:BuildRegistrationString Registration string="
                + sbp.toString().replace("&password=" + password, "&password=***"));
        contentData = ClientSecurity.preparePayload(contentData);
        security.transformBits(true, contentData.length, contentData);

        // Each byte becomes two hex characters, low nibble first, so the text is twice the payload
        // length.
        char[] buf = new char[contentData.length * 2];
        HexCodec.bytesToHex(contentData, contentData.length, buf);

        String data = new String(buf);

        // Type 0 prefixes the host name to the SMS header; types 1 and 2 return only the new-user
        // or existing-user header path plus data; any other type returns null.
        switch (requestType) {
        case 0:
            result = UrlResources.resolveUrl(UrlResources.HOST_NAME)
                    + UrlResources.resolveUrl(UrlResources.HOST_HEADER_SMS) + data;
            break;
        case 1:
            result = UrlResources.resolveUrl(UrlResources.HOST_HEADER_NEW) + data;
            break;
        case 2:
            result = UrlResources.resolveUrl(UrlResources.HOST_HEADER_EXIST) + data;
            break;

        default:
            break;
        }

        return result;
    }
}
