/*
 * Stands in for the app servers' broker, which the client reaches on TCP port 18182 to test its
 * internet connection: it reads the ping request and answers OKPC.
 */
package com.teltelin.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Accepts TCP connections on a daemon thread and answers each on its own thread: it reads up to
 * the 26-byte request or until end of stream, never checks its contents, always writes OKPC and
 * closes the socket; stop closes the listener, which ends the accept loop.
 */
final class Broker
{
    /** The ping request's length (UrlResources "frmRegister.brokerPingRequest"). */
    private static final int REQUEST_LENGTH = 26;

    private ServerSocket listener;
    private Thread acceptThread;

    void start(InetAddress host, int port) throws IOException
    {
        listener = new ServerSocket(port, 50, host);
        acceptThread = StubServer.daemon("stubs-broker").newThread(new Runnable()
        {
            @Override
            public void run()
            {
                while (!listener.isClosed())
                {
                    try
                    {
                        final Socket socket = listener.accept();
                        StubServer.daemon("stubs-broker-ping").newThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                answer(socket);
                            }
                        }).start();
                    }
                    catch (IOException e)
                    {
                        if (!listener.isClosed())
                        {
                            StubServer.log("broker: accept failed: " + e);
                        }
                    }
                }
            }
        });
        acceptThread.start();
    }

    private static void answer(Socket socket)
    {
        try
        {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            int read = 0;
            byte[] request = new byte[REQUEST_LENGTH];
            while (read < request.length)
            {
                int n = in.read(request, read, request.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            socket.getOutputStream().write("OKPC".getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().flush();
        }
        catch (IOException e)
        {
            StubServer.log("broker: " + e);
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    void stop()
    {
        try
        {
            if (listener != null)
            {
                listener.close();
            }
        }
        catch (IOException ignored)
        {
        }
        StubServer.join(acceptThread);
    }
}
