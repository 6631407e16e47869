/*
 * Stands in for the UDP side of the app servers' signalling server as far as the NAT test goes:
 * the 'P''N' probe, sent to the signalling port and to port 62345, is answered with 'E''N', a
 * byte, the address the probe came from and the low byte of its port. Every other datagram on
 * the signalling port belongs to a call and goes to the call relay (Calls).
 */
package com.teltelin.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class NatProbe
{
    /** The call relay that takes the signalling port's other datagrams. */
    volatile Calls calls;
    private DatagramSocket[] sockets;
    private Thread[] threads;

    void start(InetAddress host, int... ports) throws IOException
    {
        sockets = new DatagramSocket[ports.length];
        threads = new Thread[ports.length];
        for (int i = 0; i < ports.length; i++)
        {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(host, ports[i]));
            sockets[i] = socket;
            threads[i] = StubServer.daemon("stubs-udp-" + ports[i]).newThread(new Runnable()
            {
                @Override
                public void run()
                {
                    serve(socket);
                }
            });
            threads[i].start();
        }
    }

    private void serve(DatagramSocket socket)
    {
        byte[] buffer = new byte[65547];
        while (!socket.isClosed())
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() == 2 && buffer[0] == 'P' && buffer[1] == 'N')
                {
                    byte[] ip = packet.getAddress().getAddress();
                    byte[] answer = new byte[8];
                    answer[0] = 'E';
                    answer[1] = 'N';
                    System.arraycopy(ip, 0, answer, 3, Math.min(4, ip.length));
                    answer[7] = (byte) packet.getPort();
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
                else if (calls != null && socket.getLocalPort() == StubServer.SIGNALLING_PORT)
                {
                    calls.datagram(socket, packet);
                }
            }
            catch (IOException e)
            {
                if (!socket.isClosed())
                {
                    StubServer.log("udp: " + e);
                }
            }
        }
    }

    void stop()
    {
        if (sockets != null)
        {
            for (DatagramSocket socket : sockets)
            {
                if (socket != null)
                {
                    socket.close();
                }
            }
            for (Thread thread : threads)
            {
                StubServer.join(thread);
            }
        }
    }
}
