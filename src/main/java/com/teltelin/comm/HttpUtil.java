/*
 * Sends one HTTP request with HttpURLConnection's default GET and returns the response body as a
 * string. It returns null on a non-200 status, an empty body, or any Exception, each of which is
 * logged. Before sending, it sets a User-Agent, applies one timeout to both connecting and
 * reading, and asks for no caching. Other Throwables disconnect the connection and are then
 * rethrown.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil
{
    public static String fetchText(String serverUrl, int timeout)
    {
        String result = null;
        LogManager.logger.info("HttpConnectionUtil: httpConnection(" + serverUrl + ")");

        HttpURLConnection uc = null;

        try
        {
            // Open the connection.
            uc = (HttpURLConnection)new URL(serverUrl).openConnection();

            // A freshly opened connection has no User-Agent yet. The system http.agent property is
            // used, or a fixed fallback string when that property is absent.
            if (uc.getRequestProperty("User-Agent") == null)
            {
                String ua = System.getProperty("http.agent");
                if (ua == null)
                {
                    LogManager.logger.error("HttpConnectionUtil:httpConnection http.agent is null using the default.");
                    ua = "Dalvik/1.4.0 (Linux; U; Android 2.3.2; Nexus S Build/GRH78C)";
                }

                LogManager.logger.debug("HttpConnectionUtil:httpConnection user agent is null using " + ua);

                uc.setRequestProperty("User-Agent", ua);
            }

            LogManager.logger.info("HttpConnectionUtil: connection opened.");
            // The timeout is in milliseconds and is reused for reading below; 0 would mean waiting
            // indefinitely.
            uc.setConnectTimeout(timeout);
            LogManager.logger.info("HttpConnectionUtil: Timeout=" + timeout);

            uc.setRequestProperty("Cache-Control", "no-cache");

            LogManager.logger.info("HttpConnectionUtil: Getting response code");
            uc.setReadTimeout(timeout);
            // getResponseCode sends the request and blocks until the status line arrives, so both
            // timeouts must be set before this call.
            int response = uc.getResponseCode();

            LogManager.logger.info("HttpConnectionUtil: Response code: " + response);

            if (response == 200)
            {
                InputStream is = uc.getInputStream();
                // Bytes are read one at a time and each becomes the char with the same value
                // (0-255); for example, bytes 0x6F 0x6B yield "ok".
                StringBuffer strBuff = new StringBuffer(255);
                int input;
                do
                {
                    input = is.read();
                    if (input == -1)
                    {
                        // Not data, so stop.
                    }
                    else
                    {
                        strBuff.append((char)input);
                    }
                }
                while (input != -1);

                is.close();

                // An empty 200 body leaves result null, the same value callers get on failure.
                if (strBuff.length() > 0)
                {
                    result = strBuff.toString();
                }
            }
            else
            {
                LogManager.logger.error("Http connection returns " + "[" + response + "]" + " code. Message:"
                    + uc.getResponseMessage());
            }

        }
        catch (IOException e)
        {
            // I/O failures are logged and disconnected, and the method returns null instead of
            // throwing.
            LogManager.logger.error("HttpConnectionUtil:httpConnection Exception:" + e.toString());
            if (uc != null)
            {
                uc.disconnect();
                LogManager.logger.debug("HttpConnectionUtil:httpConnection closing connection.");
            }
        }
        catch (Exception e)
        {
            LogManager.logger.error("HttpConnectionUtil:httpConnection Exception:" + e.toString());
            if (uc != null)
            {
                uc.disconnect();
                LogManager.logger.debug("HttpConnectionUtil:httpConnection closing connection.");
            }
        }
        catch (Throwable e)
        {
            // Errors and other Throwables still disconnect the connection but are passed on to the
            // caller.
            if (uc != null)
            {
                uc.disconnect();
                LogManager.logger.debug("HttpConnectionUtil:httpConnection closing connection.");
            }
            throw e;
        }

        LogManager.logger.info("Http result : " + result);

        return result;
    }

}
