package com.teltelin.comm.message;

import java.io.OutputStream;

public final class BanUserMessage extends Message {
    private String username;
    private byte[] sessionKey;

    public BanUserMessage(String username, byte[] sessionKey) {
        this.username = username;
        this.sessionKey = sessionKey;
    }
    
	@Override
	public final void writeTo(OutputStream os) {
		try {
        // Write the message header
        os.write('*');
        os.write('b');
        os.write(1);

        // Calculate and write the message length
        byte[] usernameBytes = username.getBytes();
        int length = 10 + 1 + usernameBytes.length;
        byte[] lengthBytes = new byte[] {
            (byte) (length & 0xFF),
            (byte) ((length & 0xFF00) >> 8)
        };

        os.write(lengthBytes);

        os.write(1);

        os.write(0);

        os.write(sessionKey);

        // Write the username length
        length = usernameBytes.length;
        os.write((byte) (length & 0xFF));

        // Write the user's username
        os.write(usernameBytes);
		}
		catch (Throwable x) {
			throw rethrowUnchecked(x);
		}
	}

	@Override
	public final MessageType getType() {
		return MessageType.BAN_USER;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
