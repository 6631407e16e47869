package com.teltelin.comm;

import com.teltelin.DeviceConfig;
import com.teltelin.comm.protocol.HexCodec;
import com.teltelin.comm.protocol.UrlResources;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Retrieves miniserver address for the phone's assigned user group.
 */
public final class MiniServerLocator
{
    /**
     * Retrieves miniserver address from the servers. It builds a request to the group server for the given user,
     * then parses the server host and port out of the result.
     * 
     * @param telNumber
     *            telnumber of logging user
     * @return a new InetSocketAddress based on the miniServer host name and port.
     */
    public static InetSocketAddress fetchMiniServerAddress(String telNumber) throws IOException
    {
        // Request URL shape: hostName + hostQuest + normalized IMEI +
        // "&versionPar=2050001&userPar=" + telNumber. Any parse failure below surfaces as an
        // IOException or a runtime exception.
        LogManager.logger.debug("Getting miniserver");
        String url = "";
        String hostQuest = "";

        hostQuest = UrlResources.resolveUrl("frmRegister.hostName") + UrlResources.resolveUrl("frmRegister.hostQuest");
        String queryParams = buildQueryParams("&versionPar=");
        if (queryParams == null)
        {
            throw new IOException("Device ID could not be read!");
        }
        url = hostQuest + queryParams;

        url = url + "&userPar=" + telNumber;
        LogManager.logger.info("URL: " + url);

        String result = HttpUtil.fetchText(url, 40000);
        InetSocketAddress serverAddr = null;
        if (result != null)
        {
            int serverIdent = result.indexOf("group=\"");
            // The group tag must appear past index 0. A missing tag, or one at the very start, is
            // treated as malformed.
            if (serverIdent <= 0)
            {
                throw new IOException("HTTP result is malformed!");
            }

            // Pull the miniserver address details out of the returned result.
            String serverTag = "server=";
            int serverTagIndex = result.indexOf(serverTag);
            // Skip the tag and the opening quote
            String hostDetails = result.substring(serverTagIndex + serverTag.length() + 1);
            int colIndx = hostDetails.indexOf(':');
            // The port is exactly four hex digits after the colon. For example, "host:1F90" gives
            // port 8080. Fewer than four characters throws.
            String portStr = hostDetails.substring(colIndx + 1, colIndx + 5);
            int port = Integer.parseInt(portStr, 16);
            // Left unresolved, so no DNS lookup happens on this thread.
            serverAddr = InetSocketAddress.createUnresolved(hostDetails.substring(0, colIndx), port);
        }
        else
        {
            throw new IOException("HTTP result is malformed!");
        }

        return serverAddr;
    }

    private static String buildQueryParams(String paramString)
    {
        // Returns null if the device ID cannot be read. The caller then fails with an IOException.
        String retVal = null;
        try
        {
            retVal = HexCodec.normalizeImei(DeviceConfig.getDeviceId()) + paramString;

            // Protocol and capability version digits.
            retVal = retVal + Integer.toHexString(2);
            retVal = retVal + Integer.toHexString(0);
            retVal = retVal + Integer.toHexString(5);
            retVal = retVal + Integer.toHexString(0);
            retVal = retVal + Integer.toHexString(0);
            retVal = retVal + Integer.toHexString(0);
            retVal = retVal + Integer.toHexString(1);
        }
        catch (Exception e)
        {
            LogManager.logException("jpcComm:getIMEIAndProtocolVer:", e);
            retVal = null;
        }

        return retVal;
    }

}
