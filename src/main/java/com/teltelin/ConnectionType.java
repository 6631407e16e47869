/*
 * Lists connection kinds with codes 0 to 9. fromCode returns the constant whose code, narrowed to
 * a byte, equals the given byte, and CONN_NONE when none matches.
 */
package com.teltelin;

public enum ConnectionType {
	CONN_GPRS(0),
    CONN_EDGE(1),
    CONN_3G(2),
    CONN_BT(3),
    CONN_WIFI(4),
    CONN_PC(5),
    CONN_OTHER(6),
    CONN_NO_CONNECTION(7),
    CONN_WAP(8),
    CONN_NONE(9);
	
	private int code;
	
	ConnectionType(int code) {
		this.code = code;
	}
	
	public static ConnectionType  fromCode(byte type) {
		ConnectionType res = CONN_NONE;
		for (ConnectionType value : values()) {
			if ((byte) value.code == type) {
				res = value;
				break;
			}
		}
		return res;
	}
}
