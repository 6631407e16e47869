/*
 * Checks whether the broker can be reached. It resolves the broker host name, tries the resolved
 * addresses in turn from a random start, and falls back to connecting by host name. Each try opens
 * a TCP socket on port 18182, writes the ping request string and reads up to 24 bytes, and it
 * passes only if the reply contains one of two expected tokens. The connect timeout is a static
 * field that testConnection() resets and then grows between tries.
 */
package com.teltelin.comm;

import com.teltelin.comm.protocol.UrlResources;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

public final class BrokerConnectionTester extends NetworkRequest 
{
	
	private final static String brokerPingRequest = UrlResources.resolveUrl("frmRegister.brokerPingRequest");
    private final static String brokerHostName = UrlResources.resolveUrl("frmRegister.hostNameBroker"); 
    
    /**
     * Connect timeout for the address tries. testConnection() resets it to 5000 and adds 5000
     * after each address, so the third address tried gets 15000 ms.
     */
    private static int timeoutMillis = 5000;
	
//-------------------------------------- Object functions --------------------------------------
	
	@Override
	protected final void parseResponse(InputStream netReader, CommConfig config)
    {
		
    }
	
    /**
     * Returns true if any resolved address, or else the host-name fallback, gives a verified
     * broker reply. A resolve failure leaves the array null, so only the fallback runs.
     */
    public static boolean testConnection()
    {
    	 InetAddress[] inetAdresses;
         
    	 try
         {
             inetAdresses = InetAddress.getAllByName(BrokerConnectionTester.brokerHostName);
         }
         catch(Exception ex)
         {
             LogManager.logger.error("InternetConnectionTester:testInternetConnection Failed to resolve the broker address");
             inetAdresses = null;
         }

         timeoutMillis = 5000;

         boolean connectionSucceeded = false;
         if(inetAdresses != null)
         {
             // The index wraps to 0, so each address is tried once. For example, with 3 addresses
             // and a start of 2, the order is 2, 0, 1.
             int addressIndex = new Random().nextInt(inetAdresses.length);
             int addressesLeftToCheck = inetAdresses.length;
             while( ! connectionSucceeded && addressesLeftToCheck > 0)
             {
            	 connectionSucceeded = testAddress(inetAdresses[addressIndex]);
            	 
            	 addressIndex++;
            	 if(addressIndex == inetAdresses.length)
            	 {
                    addressIndex = 0;
            	 }
            	
            	 --addressesLeftToCheck;
            	 timeoutMillis += 5000;
             }
         }
         
         if( ! connectionSucceeded)
         {
        	 // Reached when resolution failed or every address failed. The host-name connect does
        	 // not use timeoutMillis.
        	 connectionSucceeded = testAddress(null);
         }
         
         return connectionSucceeded;
    }

    /**
     * Returns true only when a reply was read and verified; any IOException is logged and yields
     * false. The finally block closes the socket on every path, even after the close that follows
     * a success.
     */
    private static boolean testAddress(InetAddress destinationAddress)
    {
        boolean socketConnectionSucceeded = false;
        Socket socket = null;
        try
        {
            LogManager.logger.info("Testing internet connection");

            if(destinationAddress==null)
            {
                LogManager.logger.info("Opening connection to broker server");
                // If no address was passed we have no choice but use the string
                socket = new Socket(brokerHostName, 18182);
            }
            else
            {
                LogManager.logger.info("Opening connection to " + destinationAddress);
                //If we have a valid address use it for a more accurate validation
                InetSocketAddress sockaddr = new InetSocketAddress(destinationAddress, 18182);
                socket = new Socket();
                socket.connect(sockaddr, timeoutMillis);
            }

            // Each read blocks for at most 10 s, so a silent broker ends in a
            // SocketTimeoutException, which is an IOException, instead of hanging.
            socket.setSoTimeout(10000);
            InputStream ins = socket.getInputStream();
            OutputStream outs = socket.getOutputStream();

            LogManager.logger.info("Sending ping request to broker...");
            outs.write(brokerPingRequest.getBytes());
            outs.flush();

            socketConnectionSucceeded = readBrokerResponse(ins);

            LogManager.logger.info("Closing connection...");
            ins.close();
            outs.close();
            socket.close();
        }
        catch (UnknownHostException e)
        {
            LogManager.logger.error("InternetConnectionTester:testInternetConnection " + e.toString());
        }
        catch (IOException e)
        {
            LogManager.logger.error("InternetConnectionTester:testInternetConnection " + e.toString());
        }
        finally
        {
            if(socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    LogManager.logger.error("InternetConnectionTester:testInternetConnection " + e.toString());
                }
            }
        }
        return socketConnectionSucceeded;
    }

    /**
     * Keeps reading until 24 bytes have arrived or the stream ends. If the stream ends first, the
     * unfilled bytes stay zero and a short reply still passes if it holds either token. A read
     * error is passed up to testAddress().
     */
    private static boolean readBrokerResponse(InputStream ins) throws IOException
    {
        boolean connectionSucceeded = false;
        LogManager.logger.info("Reading broker response...");

        byte[] responseBuffer = new byte[24];
        int index = 0;
        while(index < responseBuffer.length)
        {
            int bytesRead = ins.read(responseBuffer, index, responseBuffer.length-index);
            //The stream ended before the whole response arrived
            if(bytesRead < 0)
            {
                break;
            }
            index+=bytesRead;
        }

        LogManager.logger.info("Verifying broker response...");
        // Decoded with the platform default charset. The token may appear anywhere in the 24
        // bytes.
        String responseString = new String(responseBuffer);
        if( responseString.indexOf("NOPC") != -1 || responseString.indexOf("OKPC") != -1)
        {
            LogManager.logger.info("Broker response is verified");
            connectionSucceeded = true;
        }
        else
        {
            LogManager.logger.warn("Broker response doesn't contain expected tokens!");
            connectionSucceeded =false;
        }
        return connectionSucceeded;
    }
}
