package com.teltelin.comm;

import com.teltelin.comm.protocol.ProtocolBuilder;
import com.teltelin.comm.protocol.ResponseParser;
import com.teltelin.logging.LogManager;

import java.io.IOException;

/**
 * Optionally waits 1 s, optionally checks the credentials over HTTPS until an answer is parsed,
 * then calls loginInternal().
 */
final class ConnectionThread extends Thread
{
    private TeltelinConnectionManager connectionManager;
    private boolean validateCredentials;
    private boolean delayStart;

    public ConnectionThread(TeltelinConnectionManager connectionManager, boolean validateCredentials, boolean delayStart)
    {
        super();
        this.connectionManager = connectionManager;
        this.validateCredentials = validateCredentials;
        this.delayStart = delayStart;
        setName("ConnectionThread-" + this.getId());
    }

    @Override
    public final void run()
    {
        try
        {
            if(this.delayStart)
            {
                sleep(1000);
            }

            if(this.validateCredentials)
            {
                LogManager.logger.debug("ConnectionThread: validating credentials via HTTPS");
                boolean finishedSuccessfully = false;
                boolean credentialsValid = false;
                // Retries until a response is parsed. Each IOException is reported to
                // connectionWatcher and followed by a 1 s pause.
                do
                {
                    try
                    {
                        String username = this.connectionManager.username;
                        String password = this.connectionManager.password;

                        String url = "https://db.service.example/" + ProtocolBuilder.buildRegistrationString(this.connectionManager.credentials, username, password);

                        //Use HTTPS to check if the credentials are valid.
                        String tempResult = HttpUtil.fetchText(url, 40000);

                        //Parse the result
                        credentialsValid = ResponseParser.parseCredentials(tempResult);

                        finishedSuccessfully = true;
                    }
                    catch(IOException ioe)
                    {
                        LogManager.logger.error("TeltelinConnectionManager.ConnectionThread: run: Error while validating credentials");
                        connectionManager.connectionWatcher.recordValidateCredentialsError();
                        sleep(1000);
                    }

                    // Clears the interrupt flag. An interrupt during sleep instead throws and ends
                    // the thread through the outer catch.
                    if(Thread.interrupted())
                    {
                        //Interrupted so we are leaving
                        return;
                    }
                } while( ! finishedSuccessfully);

                //If we got here then we were able to get a HTTP response but if the credentials are wrong we need to abort.
                if( ! credentialsValid)
                {
                    LogManager.logger.debug("ConnectionThread: wrong credentials");
                    //Set the status to wrong credentials
                    this.connectionManager.setConnectionState(LoginState.WRONG_CREDENTIALS);
                    return;
                }
            }

            this.connectionManager.loginInternal();
        }
        catch(Exception ioe)
        {
            LogManager.logger.debug("ConnectionThread: Ended with exception: " + ioe.toString());
            ioe.printStackTrace();
        }
    }
}
