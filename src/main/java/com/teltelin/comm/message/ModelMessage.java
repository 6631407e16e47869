/*
 * Sends the given machine type string with spaces turned into underscores, framed by the bytes 'c'
 * and 'D' and a two-byte little-endian length.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;

import java.io.OutputStream;

public final class ModelMessage extends Message {
    private String machineType;

    
    public ModelMessage(String machineType) {
        this.machineType = machineType;
    }

	@Override
	public final MessageType getType() {
		return MessageType.MACHINE_TYPE;
	}

    @Override
    public final void writeTo(OutputStream os) {
    	try {
	        String model = this.machineType.replace(' ', '_');
	        
	        LogManager.logger.debug("MachineTypeMessage: sent machine type: " + model);
	
	        byte[] data = model.getBytes();
	        os.write('c');
	        os.write('D');
	        // The length counts encoded bytes in the platform default charset, not characters, and
	        // only its low 16 bits are written.
	        int l = data.length;
	        os.write(l & 0xFF);
	        os.write((l & 0xFF00) >> 8);        
	        os.write(data);
    	}
    	catch (Throwable x) {
    		throw rethrowUnchecked(x);
    	}
    }

	/** Rethrows any throwable without wrapping it, bypassing checked exception declarations. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
