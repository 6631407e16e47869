package com.teltelin.comm.message;

import com.teltelin.storage.CacheRecord;

import java.io.OutputStream;

public final class ChatAckMessage extends Message {
    private CacheRecord record;

    public ChatAckMessage(CacheRecord record) {
        this.record = record;
    }

	@Override
	public final void writeTo(OutputStream os){
		try {
	        // Write the prefix
	        os.write('X');
	        byte[] b = record.data;
	        // Write the length, low byte first
	        os.write((byte) (b.length & 0xFF));
	        os.write((byte) ((b.length >> 8) & 0xFF));
	        // Write the data
	        os.write(b);
		}
		catch (Throwable x) {
			throw rethrowUnchecked(x);
		}
    }

	@Override
	public final MessageType getType() {
		return MessageType.CHAT_MESSAGE_ACK;
	}

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
