/*
 * Base for requests that fetch a path over plain HTTP from a host. send resolves the host into
 * addresses through NetworkRequest and tries each address by its literal IP. An HTTP 200 body goes
 * to parseResponse, and the loops stop once config.enabled turns true or the thread is
 * interrupted. Other status codes and errors pick a back-off level, which is applied after each
 * pass over the addresses. disconnect may be called from another thread, and connectionLock keeps
 * it from interleaving with the open step.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public abstract class HttpRequest extends NetworkRequest
{
	final private String httpPrefix = "http://";
	/**
	 * Holds the connection for the address being tried; it is shared with disconnect, which may
	 * run on another thread.
	 */
	private HttpURLConnection connection;
	private String host;
	private String path;
    
	public HttpRequest(String host, String path)
	{
		this.host = host;
		this.path = path;
	}
	
    private boolean cancelled = false;
    /**
     * Held by disconnect and by the open step in send. A disconnect from another thread therefore
     * sees either no new connection or the one just opened, never a half-assigned field.
     */
    private Object connectionLock = new Object();
    
    public final void disconnect() 
    {
        synchronized (connectionLock)
        {
        	LogManager.logger.verbose("HttpRequest:disconnect mConnection=" + connection);
            if (this.connection != null)
            {
            	LogManager.logger.verbose("HttpRequest:disconnect request disconnected");
	            try 
	            {
	                connection.disconnect();
	            } 
                catch (Exception e) 
            	{
            		LogManager.logger.error("HttpRequest:disconnect Exception while disconnection connection");
                	e.printStackTrace();
                }
            }
        }
    }
    
	public final CommConfig send() throws InterruptedException
	{
		LogManager.logger.debug("HttpRequest:postRequest");
		CommConfig config = new CommConfig(this);
		config.enabled = false;
		// The retry count starts at -1 and only decreases, so it stays negative and never ends the
		// loop. Only success or thread interruption does.
		int retries = -1;
		// A value of -1 means no pause is due; 0, 1 and 3 are the levels passed to backoff.
		int backOff = -1;
		URL requestUrl = null;
		while (!config.enabled && (retries < 0 || retries > 0) && !Thread.currentThread().isInterrupted())
		{
			retries--;
			// Resolve host names
			if (!resolveHostName(host))
			{
				LogManager.logger.warn("HttpRequest:postRequest resolve host name failed.");
				// A failed resolution pauses at level 0, then retries the whole pass, including
				// resolution.
				backoff(0);
				continue;				
			}
			
			// Each pass starts with no pause due, and the last address tried decides it. For
			// example, if address 0 gives 503 and address 1 gives 200 without enabling config,
			// backOff ends at -1 and no pause follows.
			backOff = -1;
			// iterate on hosts and post
			for (int i = 0; i < addresses.length && !config.enabled && !Thread.currentThread().isInterrupted(); i++) 
			{
				requestUrl = null;
	            try
	            {
	                 // I will use URI to create the URL properly
	                 URI uri = new URI(httpPrefix + addresses[i].getHostAddress() + "/" + path);
	                 requestUrl = uri.toURL();
	                LogManager.logger
	                .info("HttpRequest:postRequest #" + i + " requestUrl=" + requestUrl.toString());
	            }
	            catch (MalformedURLException e) 
	            {
	                LogManager.logger
	                .error("HttpRequest:postRequest MalformedURLException occured for address " + addresses[i].toString());
	                e.printStackTrace();
	            }
	            catch(URISyntaxException ex)
	            {
	                LogManager.logger
	                .error("HttpRequest:postRequest URISyntaxException occured for address " + addresses[i].toString());
	                ex.printStackTrace();
	            }
	            if (requestUrl == null)
	            {
	                // An address that gives no URL backs off as an IO error does.
	                backOff = 3;
	                continue;
	            }
	            
				try 
				{
					LogManager.logger
							.debug("HttpRequest:postRequest opening connection");
					synchronized (connectionLock)
					{
						// Checked under the lock, so an interrupt that arrives before this point
						// stops the request before a connection is opened.
						checkInterrupted();
						connection = (HttpURLConnection) requestUrl
						.openConnection();
					}
					connection.setConnectTimeout(30000);
					connection.setRequestProperty("Cache-Control", "no-cache");
					LogManager.logger.debug("HttpRequest:postRequest reading the response");
					// post the request. will wait for the response
					connection.setReadTimeout(30000);
					
					// getResponseCode sends the request and blocks until the status line arrives,
					// bounded by the 30-second connect and read timeouts set above.
					int code = connection.getResponseCode();
					
					LogManager.logger
						.verbose("HttpConnectionUtil: Response code: "
								+ code + " Message: " + connection.getResponseMessage());
					
					// Back-off levels are 0 for 503, and 1 for 504 and socket timeouts. Any other
					// non-200 code and any IO error give 3, while 200 clears the level.
					switch (code)
					{
						case HttpURLConnection.HTTP_OK:
						{
							backOff = -1;
							parseResponse(connection.getInputStream(), config);
							break;
						}
						case HttpURLConnection.HTTP_UNAVAILABLE:
						{
							backOff = 0;
							break;
						}
						case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
						{
							backOff = 1;
							break;
						}
						default:
						{
							backOff = 3;
							break;
						}
					}
				} 
				catch (SocketTimeoutException e) 
				{
					LogManager.logger
							.error("HttpRequest:postRequest Timeout exception thrown");
					e.printStackTrace();
					backOff = 1;
				} 
				catch (IOException e) 
				{
					LogManager.logger
							.error("HttpRequest:postRequest IO exception:" + e.toString());
					e.printStackTrace();
					backOff = 3;
				}
				finally
				{
					// Runs after success and failure alike, so each address's connection is
					// released before the next address is tried.
					if (connection != null)
					{
						LogManager.logger.debug("HttpRequest:postRequest closing connection");
						disconnect();
					}
				}
			}
			
			// No pause is taken after an interrupt, so the loop can end promptly.
			if (backOff != -1 && !Thread.currentThread().isInterrupted())
			{
				backoff(backOff);
			}
        }
		// Run once more after the loop, so an interrupt that ended it goes through
		// checkInterrupted before config is returned.
		checkInterrupted();
		return config;
    }
}
