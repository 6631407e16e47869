/*
 * Decodes the user's own short profile from a payload: a 2-byte version, then a nickname and a
 * mood, each UTF-8 with a one-byte length prefix.
 */
package com.teltelin.comm.message;

import com.teltelin.storage.Utf8Codec;

public final class ShortSelfProfileMessage extends Message {
	private int version;

	private String nick;

	private String mood;

	public ShortSelfProfileMessage(byte[] bytes) {
		int index = 0;
		// index is reused: first the version, then the nick length from byte 2, then the offset of
		// the mood length. Example: nick length 4 puts the nick at 3–6, the mood length at 7 and
		// the mood from 8.
		index = readInt(bytes, index, 2);
		this.version = index;
		index = readInt(bytes, 2, 1);
		String nickStr = Utf8Codec.decode(bytes, 3, index).toString();
		this.nick = nickStr;
		index += 3;

		int moodLen = readInt(bytes, index, 1);
		String moodStr = Utf8Codec.decode(bytes, index + 1, moodLen).toString();
		this.mood = moodStr;
	}

	public String toString() {
		String str = super.toString();
		return str + " (V=" + this.version + " Nick=" + this.nick + " Mood=" + this.mood + ")";
	}

	public MessageType getType() {
		return MessageType.SHORT_SELF_PROFILE;
	}

	public String getNick() {
		return this.nick;
	}

	public int getVersion() {
		return this.version;
	}

	public String getMood() {
		return this.mood;
	}
}
