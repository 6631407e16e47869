/*
 * Chooses the codec for the active call and holds the state shared by the encode and decode paths.
 * The static helpers use the network type to build the list of modes offered to a peer and to pick
 * a preferred mode from a list. setActiveCall listens to the call's status and selects the call's
 * codec mode, and each later onResult selects again. selectCodec asks every registered codec
 * whether it supports the mode, which also configures that codec, then stores the chosen codec,
 * frame size and encode buffer in package-private fields. EncodeDestination and decodeFrame read
 * those fields.
 */
package com.teltelin.audio;

import com.teltelin.Application;
import com.teltelin.AudioCodec;
import com.teltelin.ContactInfo;
import com.teltelin.UserId;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoDestination;
import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaBufferDestination;
import com.teltelin.media2.MediaData;
import com.teltelin.media2.ResultListener;

import java.util.ArrayList;

public final class AudioCodecsManager implements ResultListener {

    private static int instanceCounter = 1;

    public static final byte[] frameSizes = {13, 24, 32, 33, 20, 38, 20, 38};

    public static final AudioCodec[] supportedModes = {
    	AudioCodec.MODE_AMR_4_75,
    	AudioCodec.MODE_AMR_5_15,
    	AudioCodec.MODE_AMR_12_2,
    	AudioCodec.MODE_GSM_6_10,
    	AudioCodec.MODE_G_729,
    	AudioCodec.MODE_ILBC,
    	AudioCodec.MODE_SPEEX_8,
    	AudioCodec.MODE_SPEEX_15
    };

    public static final AudioCodec defaultMode = AudioCodec.MODE_AMR_4_75;
    
    /**
     * AMR comes first, then Speex; selectCodec asks both, and since their modes don't overlap at
     * most one accepts.
     */
    private ArrayList codecs = new ArrayList();
    private AudioCall activeCall;

    private ForwardingSink encodeDestination;
    private MediaBufferDestination decodeDestination;

    /**
     * These package-private fields are read directly by EncodeDestination, outside this class's
     * lock.
     */
    int encodedFrameSize;
    byte[] encodeBuffer;
    AudioCodec selectedMode = AudioCodec.INVALID_AUDIO;
    Codec codec;
    
    private SpeexCodec speexCodec;
    private AmrNbCodec amrCodec;

	public AudioCodecsManager() {
		// EncodeDestination holds this manager so it can read the current codec, buffer and mode
		// for each frame.
		encodeDestination = new EncodeDestination(this);
		
        speexCodec = new SpeexCodec();
        amrCodec = new AmrNbCodec();
        
        codecs.add(amrCodec);
        codecs.add(speexCodec);
        
        decodeDestination = new MediaBufferDestination();
	}

    final public void setActiveCall(AudioCall call) {
        LogManager.logger.debugTrace("AudioCodecsManager:setActiveCall Call=" + (( call != null ) ? call.toString() : "null" ));

        // The listener is removed from the old call first, so its results can no longer change the
        // codec.
        if (activeCall != null) {
            activeCall.getCallStatus().removeListener(this);
            activeCall = null;
        }
        if (call != null) {
            activeCall = call;

            activeCall.getCallStatus().addListener(this);

            // Both directions call selectCodec with the call's mode; they differ only in what is
            // logged.
            if (activeCall.getDirection() == CallDirection.INCOMING) {
                LogManager.logger.debug("AudioCodecsManager:initializeForIncomingCall ActiveCallCodec=" + activeCall.getCodecMode());
                selectCodec(activeCall.getCodecMode());
            } else {
                LogManager.logger.debug("AudioCodecsManager:initializeForOutgoingCall ");
                selectCodec(activeCall.getCodecMode());
            }
        } else {
            // Neither codec supports INVALID_AUDIO, so AMR releases its native state while codec
            // and encodeBuffer keep their previous values.
            selectCodec(AudioCodec.INVALID_AUDIO);
        }
    }
    
    /**
     * Network types 0 and 1 count as slow. On a fast link AMR 12.2 is preferred, then Speex 15;
     * otherwise AMR 4.75 if listed, else Speex 8 even when it is absent. For example, [SPEEX_15,
     * SPEEX_8] gives SPEEX_15 on a fast link and SPEEX_8 on a slow one.
     */
    public static AudioCodec chooseMode(ArrayList modes){
		byte connType = Application.getInstance().getConnectionManager().getNetworkType();
		boolean isFastConnection = !(connType == 0 || connType == 1);
    	if(isFastConnection){ // check first for high modes:
			if(modes.contains(AudioCodec.MODE_AMR_12_2)) return AudioCodec.MODE_AMR_12_2;
			else if(modes.contains(AudioCodec.MODE_SPEEX_15)) return AudioCodec.MODE_SPEEX_15;
		}
    	if(modes.contains(AudioCodec.MODE_AMR_4_75)) return AudioCodec.MODE_AMR_4_75;
    	else return AudioCodec.MODE_SPEEX_8;
    }
    
    /**
     * Returns modes in order of preference: for an ordinary peer on a fast link [AMR_12_2,
     * SPEEX_15, AMR_4_75, SPEEX_8], on a slow link [AMR_4_75, SPEEX_8]; the test-call peer gets
     * AMR_4_75 first.
     */
    public static ArrayList getSupportedModes(UserId peer) { 
    	ArrayList ret = new ArrayList();
    	if (peer.getName().equalsIgnoreCase(ContactInfo.TELTELIN_TEST_CALL_ID)) {
			ret.add(AudioCodec.MODE_AMR_4_75);
		}
		byte connType = Application.getInstance().getConnectionManager().getNetworkType();
		boolean isFastConnection = !(connType == 0 || connType == 1);
    	if(isFastConnection){
    		ret.add(AudioCodec.MODE_AMR_12_2);
			ret.add(AudioCodec.MODE_SPEEX_15);
		}
    	// Prevents a duplicate entry for the test-call peer.
    	if(!ret.contains(AudioCodec.MODE_AMR_4_75)) ret.add(AudioCodec.MODE_AMR_4_75);
		ret.add(AudioCodec.MODE_SPEEX_8);
		return ret;
    }

    /**
     * Only key frames are decoded; other frames return 0 and leave dest unchanged. A packet from
     * the wrong codec family returns -1, and a negative decoder result is passed back as it is. A
     * codec must have been selected first, because codec starts out null.
     */
    public final int decodeFrame(int decreaseBufferSize, MediaData frame, byte[] dest){
        int size = 0;

        if(frame.isKeyFrame()){
            AudioCodec frameMode = frame.getAudioCodec();
            // Rates within the current codec family pass this check without reconfiguring the
            // codec.
            if(codec.setMode(frameMode)){
                size = codec.echoCancel(decreaseBufferSize, frame.getPayload(), frame.getPayloadLength(), dest);
                if (size < 0) {
                    LogManager.logger.error("Error decoding incoming audio! decoder returned " + size);
                }
            }
            else {
                size = -1;
                LogManager.logger.error("AudioCodecsManager:DecodeDestination Packet with wrong codec type (PacketType=" + frameMode + " SelectedType=" + selectedMode + ")");
            }
        }
        return size;
    }

    public final VideoDestination getEncodeDestination() {
        return encodeDestination;
    }

    public final VideoDestination getDecodeDestination(){
    	return this.decodeDestination;
    }
    
    @Override
    public final void onResult(AudioCodec newAudioCodec) {
    	LogManager.logger.debug("AudioCodecsManager:onAudioCodecChanged newAudioCodec=" + newAudioCodec);
        selectCodec(newAudioCodec);
    }

    /**
     * A null mode is logged with a stack trace but is not rejected.
     */
    private synchronized void selectCodec(AudioCodec audioCodec){

    	LogManager.logger.debugTrace("AudioCodecsManager:selectAudioCodec Current=" + selectedMode + " AudioCodec=" + audioCodec);
    	
    	if(audioCodec == null){
    		LogManager.logger.error("null audioCodec in AudioCodecsManager::selectAudioCodec(TCodecType audioCodec)");
    		new Exception().printStackTrace(); 
    	}

        selectedMode = audioCodec;

        for(int i = 0; i < codecs.size(); i++) {
    		Codec currentCodec = (Codec) codecs.get(i);
    		// isModeSupported has side effects (native init, mode switch, or teardown), which is
    		// why every codec is asked rather than stopping at the first match.
    		if(currentCodec.isModeSupported(selectedMode)) {
    			codec = currentCodec;
    			LogManager.logger.debug("AudioCodecsManager:selectAudioCodec Selected codec =" + currentCodec.getClass().getCanonicalName());
    			encodedFrameSize = currentCodec.getFrameSize();
        		LogManager.logger.debug("AudioCodecsManager:selectAudioCodec mEncodedFrameSize=" + encodedFrameSize);
        		encodeBuffer = new byte[encodedFrameSize + 19];

        		// The decode buffer holds four encoded frames; for AMR 12.2's 32 bytes that is
        		// 128.
        		decodeDestination.setBufferSize(encodedFrameSize * 4);
    		}
    	}
    }
}
