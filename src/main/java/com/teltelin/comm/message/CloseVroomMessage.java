package com.teltelin.comm.message;

import java.io.OutputStream;

public final class CloseVroomMessage extends Message {
	private byte[] vroomIdBytes;
	
	public CloseVroomMessage(byte[] vroomIdBytes) {
		this.vroomIdBytes = vroomIdBytes;
	}
	
	@Override
	public final void writeTo(OutputStream out) {
		try {
			//add the main command*
			out.write('*');
			//add the sub command d
			out.write('d');
			
			//pending requests version
			out.write(1);
			
			//pending client request id
			byte[] reqIdBytes = new byte[]{};
			out.write(reqIdBytes);
			out.write(vroomIdBytes);
		}
		
		catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@Override
	public final MessageType getType() {
		return MessageType.CLOSE_VROOM;
	}

	//throws the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
