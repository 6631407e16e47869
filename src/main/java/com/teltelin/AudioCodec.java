package com.teltelin;

/**
 * An enumeration of audio codecs.<p>
 *     Each codec is mapped into a unique <em>protocol code</em>. Any lookup
 *     function searches for that code.
 */
public enum AudioCodec {
    /**
     * The special value for an invalid codec
     */
    INVALID_AUDIO(0x0),

    /**
     * Codec AMR for mode 4.75
     */
    MODE_AMR_4_75(0x1),

    /**
     * Codec AMR for mode 5.15
     */
    MODE_AMR_5_15(0x2),

    /**
     * Codec AMR for mode 12.2
     */
    MODE_AMR_12_2(0x3),

    /**
     * Codec GSM_610
     */
    MODE_GSM_6_10(0x10),

    /**
     * Codec G.729
     */
    MODE_G_729(0x11),

    /**
     * iLBC codec
     */
    MODE_ILBC(0x12),

    /**
     * Codec SPEEX 8
     */
    MODE_SPEEX_8(0x13), 

    /**
     * Codec SPEEX 15
     */
    MODE_SPEEX_15(0x14);


    /**
     * Maps the codec id to the internal value.
     * @param value codec between 0x0-0xff
     * @return instance of AudioCodec, INVALID_AUDIO if no codec mapping is found
     */
    public static AudioCodec fromByte(final byte value) {
        AudioCodec codec = INVALID_AUDIO;
        for (AudioCodec searchCodec : AudioCodec.values()) {
            // Compares the low 8 bits of each code. All codes are below 0x100, so the cast loses
            // nothing. There is no break and the last match wins, but codes are unique. Unknown
            // values give INVALID_AUDIO.
            if ((byte) searchCodec.code == value) {
                codec = searchCodec;
            }
        }
        return codec;
    }

    /**
     * Same lookup on the full int code. For example, 0x12 gives MODE_ILBC.
     */
    public static AudioCodec fromCode(final int code) {
        AudioCodec codec = INVALID_AUDIO;
        for (AudioCodec searchCodec : AudioCodec.values()) {
            if (searchCodec.code == code) {
                codec = searchCodec;
            }
        }
        return codec;
    }

    public byte toByte() {
        // Lossless for every declared code, since all fit in one unsigned byte. For example, 0x14
        // becomes 20.
        return (byte)code;
    }
    
    public int getCode(){
        return code;
    }
    
    private final int code;

    AudioCodec( int codec ) {
        this.code = codec;
    }

}
