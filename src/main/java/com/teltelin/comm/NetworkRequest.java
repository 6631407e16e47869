/*
 * Base for network requests. It gives subclasses host-name resolution with retries, a randomized
 * sleep for backing off after errors, an interrupt check, and an abstract hook for parsing a
 * response into a CommConfig. Resolved addresses are kept in a shared field for subclasses. Both
 * waiting helpers block the calling thread and throw InterruptedException if it is interrupted
 * while sleeping.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public abstract class NetworkRequest
{
	/**
	 * This class poses a generic interface for Network requests
	 * some util functions are also supplied.
	 */
	protected InetAddress[] addresses;
    
    /**
     * Exclusive upper bound of the random extra added to each backoff, 20000 ms.
     */
    private int randomRangeMillis = 20*1000;
    private Random random = new Random();
    
    private int maxAttempts = 3;
    private int retryDelayMillis = 1*1000;
    
    /**
     * Base delays indexed by error level 0 to 3; any other level makes backoff throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] backoffDelaysMillis = new int[] { 20*1000, 10*1000, 0 * 1000, 10*1000 };
    
    /*
     * Util: Host name resolution
     */
    protected final boolean resolveHostName( String hostName ) throws InterruptedException
    {
        boolean addressResolved = false;
        // With maxAttempts 3 and a 1000 ms delay, a host that never resolves costs three lookups
        // and two sleeps, about 2 s plus lookup time.
        int attempts = 0;
        do {
            ++attempts; 
            
            try
            {
                // A lookup that throws leaves the addresses from an earlier call in place.
                this.addresses = InetAddress.getAllByName( hostName );
                
                if ( addresses != null && addresses.length > 0 ) 
                {
                    
                    for (InetAddress redirector : this.addresses) 
                    {
                        LogManager.logger.debug( "NetworkRequest:resolveHostName Host:" + hostName + " ->" + redirector.toString() );
                    }
                    
                    addressResolved = true;
                }
            }
            catch( UnknownHostException e1 )
            {
                LogManager.logger.error( "NetworkRequest:resolveHostName Failed to resolve host " + hostName );
                e1.printStackTrace();
            }
            
            //Only wait if we have more attempts left
            if ( !addressResolved && attempts < maxAttempts )
            {

                LogManager.logger.warn( "NetworkRequest:resolveHostName due to error thread sleep for " + retryDelayMillis + " millis" );
                
                long timeStamp = System.currentTimeMillis();
                Thread.sleep( retryDelayMillis );
                LogManager.logger.debug( "NetworkRequest: slept for " + ( System.currentTimeMillis() - timeStamp )  + " millis" );

            }
        } while ( !addressResolved && attempts < maxAttempts );
        
        return addressResolved;
    }
    
    /*
     * Util: Back off
     */
    protected final void backoff(int errorLevel) throws InterruptedException
    {
        // Example: level 2 gives 0 plus 0 to 19999 ms; level 0 gives 20000 to 39999 ms.
        int retryMillis = backoffDelaysMillis[errorLevel] + random.nextInt( randomRangeMillis );
        
        long timeStamp = System.currentTimeMillis();
        LogManager.logger.info( "NetworkRequest:onError Thread will sleep for " + retryMillis );
        Thread.sleep( retryMillis );
        LogManager.logger.debug( "NetworkRequest: slept for " + ( System.currentTimeMillis() - timeStamp )  + " millis" );
    }
    
    protected abstract void parseResponse( InputStream responseStream, CommConfig destination ) throws IOException, InterruptedException;
    
    /*
     * protected util methods
     */
    protected static void checkInterrupted() throws InterruptedException {
        // isInterrupted leaves the flag set, so a later sleep also sees the interrupt.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("Request thread was interrupted.");
        }
    }
    
}
