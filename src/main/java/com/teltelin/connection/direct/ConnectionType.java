/*
 * Kind of transport a channel connection runs over; TcpConnection reports SERVER_TCP.
 */
package com.teltelin.connection.direct;

public enum ConnectionType {
    SERVER_TCP, SERVER_UDP, DIRECT

}
