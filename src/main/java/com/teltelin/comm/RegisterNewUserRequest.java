/*
 * Sends a user registration to the registration host and maps the reply onto a CommConfig. The
 * constructor builds the request body with ProtocolBuilder. parseResponse reads the whole reply,
 * hands it to ResponseParser, stores the parsed result in the destination's hostName, and sets the
 * destination's flags according to that result.
 */
package com.teltelin.comm;

import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.comm.protocol.ProtocolBuilder;
import com.teltelin.comm.protocol.ResponseParser;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * A request that registers a new user with the server.
 */
public final class RegisterNewUserRequest extends HttpRequest
{
    /**
     * Creates a new registration request for the given user.
     */
    public RegisterNewUserRequest(String userId, String nickname, String password,
                                  String email, String country)
    {
        super("registration.example",
                ProtocolBuilder.buildRegistrationString(
                        new ClientSecurity(), userId, nickname, password, email, country, 1));
        LogManager.logger.info("RegisterNewUserRequest:RegisterNewUserRequest UserId="+userId+" nick="+nickname);
    }

    // --------------------------------------------------------------
    // NetworkRequest implementation
    // --------------------------------------------------------------

    protected final void parseResponse(InputStream response,
                                       CommConfig destination) throws IOException, InterruptedException
    {
        StringBuffer sb = new StringBuffer(255);
        // Each byte is cast straight to a char, so no character-set decoding is done.
        int c;
        do {
            c = response.read();
            if (c != -1) {
                sb = sb.append( (char) c );
            }
        } while (c != -1);
        response.close();
        if (sb.length() > 0) {
            String result = sb.toString();
            String errCode = ResponseParser.parseRegistration(result);
            // Here hostName carries the parsed result string, not a host.
            destination.hostName = errCode;
            // Success enables a secure config, and a result starting with optionalIDs=" enables a
            // non-secure one; any other result leaves both flags unchanged.
            if (destination.hostName.equals("Registration Succeed")) {
                destination.enabled = true;
                destination.secure = true;
            } else if (destination.hostName.startsWith("optionalIDs=\"")) {
                destination.enabled = true;
                destination.secure = false;
            }
        }
        else {
            LogManager.logger.warn("RegisterNewUserRequest:parseReponse the result is empty");
            // An empty reply sleeps for 0 plus up to 20 s and then returns without changing
            // destination.
            backoff( 2 );
        }
    }
}
