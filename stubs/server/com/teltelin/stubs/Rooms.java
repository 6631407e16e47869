/*
 * Stands in for the app servers' video rooms.
 */
package com.teltelin.stubs;

final class Rooms
{
    private final SignallingServer server;
    private final Calls calls;

    Rooms(SignallingServer server, Calls calls)
    {
        this.server = server;
        this.calls = calls;
    }

    static final class Room
    {
    }

    void frame(Session session, ClientFrame f)
    {
    }

    void join(Calls.Call call, String paddedId)
    {
        calls.end(call, Calls.USER_NOT_FOUND);
    }

    void answered(Calls.Call call, int[] codecs)
    {
    }

    void left(Calls.Leg leg)
    {
    }

    void media(Calls.Leg from, byte[] frame)
    {
    }
}
