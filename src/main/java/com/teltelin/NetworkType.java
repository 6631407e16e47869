/*
 * Kind of network a conversation belongs to.
 */
package com.teltelin;

public enum NetworkType {
	TELTELIN,
	GSM
}
