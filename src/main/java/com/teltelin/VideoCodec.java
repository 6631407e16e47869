/*
 * Maps integer codec identifiers to named video codecs. fromValue scans the constants in
 * declaration order and returns the first match. It returns VC_INVALID when none matches; for
 * example, fromValue(5) gives VC_INVALID, and fromValue(0) also gives VC_INVALID.
 */
package com.teltelin;

public enum VideoCodec {
    VC_INVALID(0),
    VC_3IV1(827738419), 
    VC_3IV2(844515635),
    VC_avc1(828601953), 
    VC_DM4V(1446268228),
    VC_FMP4(877677894),
    VC_M4S2(844313677),
    VC_MP4S(1395937357),
    VC_MP4T(1412714573),
    VC_PVMM(1296914000);
    
    private final int value;
    private VideoCodec(int value) {
        this.value = value;
    }
    public static VideoCodec fromValue(int i) {
        VideoCodec videoCodec = VC_INVALID;
        VideoCodec[] values = VideoCodec.values();
        for (final VideoCodec vc: values)
            if ( vc.getValue() == i ) {
            	videoCodec = vc;
            	break;
            }
        
        return videoCodec;
    }
    public final int getValue() {
        return value;
    }
}
