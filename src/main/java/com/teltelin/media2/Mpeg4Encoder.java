/*
 * Wraps an Mpeg4Codec for one VideoCall. init configures the sizes, bitrate and frame rate.
 * getVideoObjectLayer encodes a frame and copies its leading header bytes. setBitrate pushes a new
 * rate to the codec, the call and LogSettings, and finishEncoding releases the codec if it is
 * still initialised. Static helpers scan encoded bytes for the 00 00 01 B6 marker.
 */
package com.teltelin.media2;

import com.teltelin.LogSettings;
import com.teltelin.logging.LogManager;
import com.teltelin.media.Mpeg4Codec;

/**
 * Wraps the MPEG-4 codec and keeps the encoder state.
 * 
 */
public final class Mpeg4Encoder
{	
	private VideoCall                    bitrateController;       // This is a delegate to the 
														  // video call to update bitrate
	Mpeg4Codec           codec;
	int 				 keyFrameCount;
	boolean 			 keyFrame;
	int[] 				 frameSizes;
	/**
	 * These buffers are static, so every instance shares them; frameBuffer holds 65536 bytes.
	 */
	static final   byte[] 			 frameBuffer = new byte[64*1024];
	static final   byte[] 			 outputBuffer = new byte[864*128];
	private static int 				  counter = 0;;
	private final int 				channelCount = 1;	
	private volatile boolean             initialized = false;
	private ForwardingSink encoderOutput;
	private ForwardingSink decoderOutput;

	
	public Mpeg4Encoder(VideoCall call_)
	{
		this.keyFrameCount = 0;
		this.keyFrame = false;
		
		this.encoderOutput = new Mpeg4Decoder(this);
		this.decoderOutput = new Mpeg4Encoder2(this);
		
		this.bitrateController = call_;
		this.codec = new Mpeg4Codec();
	}

	public synchronized boolean init(
			int srcWidth, int srcHeight, 
			int encodedWidth, int encodedHeight,
			int bitrateValue, 
			int fps)
	{
		LogManager.logger.info("Mpeg4Manager:init W=" +srcWidth +" H="+srcHeight+" SrcW="+encodedWidth+" SrcH="+encodedHeight +" bitrate="+bitrateValue +" fps="+fps);
		initialized = this.codec.initCodec(srcWidth, srcHeight, encodedWidth, encodedHeight, bitrateValue, fps);
		// There is one slot per frame for each channel; at 15 fps this gives 15 entries, and
		// getEncodedBits sums them.
		frameSizes = new int[channelCount*fps];
		return initialized;
	}
	
	public boolean finishEncoding()
	{
		boolean success = true;
		if ( initialized ) // The encoder is running
		{
			initialized = false;			
			success = codec.release();
		}
		return success;
	}
	
	public byte[] getVideoObjectLayer(byte[] imageData, int dataLength) throws Exception
	{
		int totalBytes;
		byte[] volCopy = null;
		// frameBuffer is shared, so its contents change at every call.
		totalBytes = this.codec.encode(imageData, 0, dataLength, frameBuffer, 0);
		if(this.codec.isEncodedKeyFrame())
		{
			int volLength = findVolLength(frameBuffer, totalBytes); 
			// A result of 0 means no usable marker was found, so an exception is thrown.
			if (volLength == 0)
				throw new Exception("Mpeg4Manager:getVOL Failed to get length. Is it possible that this is not the first time to call to encode.");
			
			volCopy = new byte[volLength];
			System.arraycopy(frameBuffer, 0, volCopy, 0, volLength);
		}
		else {
			throw new IllegalStateException("The frame is not a key frame so there wont be any VOL. Is it the first time you call to encode? (getVOL must be the first call before init)");
		}	
		return volCopy;		
	}		
	
	public void setBitrate(int i) 
	{
		codec.setBitrate(i);
		bitrateController.setVideoBitrate(i);
		LogSettings.videoBitrate = i;
		// Any bitrate change also clears the key frame flag and restarts its counter.
		this.keyFrameCount = 0;
		this.keyFrame = false;
	}	
	
	public void setResolution(int width, int height) 	{ this.codec.updateSourceFrameSize(width, height); }
	// A full window of frame sizes marks a key-frame window, and the count starts over.
	static void flushKeyFrames(Mpeg4Encoder encoder)      { encoder.keyFrame = true; }
	static void resetKeyFrameCount(Mpeg4Encoder encoder)  { encoder.keyFrameCount = 0; }		
	public boolean wasKeyFrame() { return keyFrame; }
	
	public int getEncodedBits()
	{ 
		int sum = 0;
		for (int i = 0; i < this.frameSizes.length; i++) 
			sum += this.frameSizes[i];
		// The stored sizes are treated as bytes and converted to bits; for example, entries 100
		// and 200 give 2400.
		return sum*8; 	
	}
	
	public final ForwardingSink getEncoderOutput() {	return encoderOutput;}
	public final ForwardingSink getDecoderOutput() {	return decoderOutput;}
	
	public static boolean isKeyFrame(byte[] frameData, int dataLength)
	{
		int i = 0;		
		// The marker is searched for only at the first 10 offsets. If none matches, i ends at
		// min(10, dataLength-3): with dataLength 6 it ends at 3, so 3+4 is not below 6 and the
		// result is false.
		for (; i < 10 && i < dataLength-3; i++)  
		{
			try
			{
				if (    frameData[i+0] == 0  &&
						frameData[i+1] == 0  && 
						frameData[i+2] == 1  && 
						frameData[i+3] == (byte)0xb6 ) // 182
					break; 
			} catch (Exception ex)		{ LogManager.logger.error("Mpeg4Mananger::isKeyFrame i="+i +" Ex="+ex.toString()); return false; }
		}
		// Needs one byte after the marker, whose top two bits (mask 0xC0) must be clear; a marker
		// at offset 0 with dataLength 5 tests byte 4.
		if (    i + 4 < dataLength &&
				frameData[i+0] == 0  && 
				frameData[i+1] == 0  && 
				frameData[i+2] == 1  && 
				frameData[i+3] == (byte)0xb6 &&  // 182
				(frameData[i+4] & (byte)0xC0) == (byte)0) // 192
			return true;			
		return false;
	}
	
	/**
	 * Returns the offset of the first marker, which is the header length. For a marker at offset
	 * 18 it returns 18; it returns 0 when the data is shorter than 4 bytes or no marker is found.
	 */
	public static int findVolLength(byte[] data, int dataLength)
	{ 
		
		int index = 0;
		int volOffset = 0;
		
		if ( dataLength < 4 ) // frame length is to short
		{
			LogManager.logger.warn("Mpeg4Mananger::findVOLLength frame length is to short: " + dataLength);
			return 0;
		}
		
		try 
		{			
			int len = dataLength-3;
			// A marker at offset 0 leaves volOffset at 0, so the scan continues and returns a
			// later marker's offset instead.
			while ( index < len && volOffset == 0 )
			{
				if ( data[index] == 0  && data[index+1] == 0 && data[index+2] == 1 && data[index+3] == (byte)0xb6 ) 
					volOffset = index;
				index++;				
			}
		}
		catch (Exception ex)
		{
			LogManager.logger.error("Mpeg4Mananger::findVOLLength Ex="+ex.toString());
			ex.printStackTrace();
			volOffset = 0;			
		}	
		
		return volOffset;
	}
}
