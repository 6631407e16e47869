/*
 * Enumerates audio codec variants, each bound to the byte value that identifies it, which asByte
 * returns for use in protocol data.
 */
package com.teltelin.comm.protocol;

/**
 * AudioCodec (enum) is the type of audio codec with its byte value.
 */
public enum AudioCodec {

    /** AMR 4_75 */
    AMR_4_75(0x00),
    /**
     * Each codec family takes ten consecutive values, the bare constant plus suffixes _1 to _9;
     * for AMR 4_75 that is 0x00 to 0x09, and AMR 5_15 continues at 0x0a.
     */
    AMR_4_75_1(0x01),
    AMR_4_75_2(0x02), AMR_4_75_3(0x03),
    AMR_4_75_4(0x04), AMR_4_75_5(0x05), AMR_4_75_6(0x06), AMR_4_75_7(0x07), AMR_4_75_8(0x08), AMR_4_75_9(0x09),

    /** AMR 5_15 */
    AMR_5_15(0x0a),
    AMR_5_15_1(0x0b),
    AMR_5_15_2(0x0c), AMR_5_15_3(0x0d),
    AMR_5_15_4(0x0e), AMR_5_15_5(0x0f), AMR_5_15_6(0x10), AMR_5_15_7(0x11), AMR_5_15_8(0x12), AMR_5_15_9(0x13),

    /** AMR 12_2 */
    AMR_12_2(0x14),
    AMR_12_2_1(0x15),
    AMR_12_2_2(0x16), AMR_12_2_3(0x17),
    AMR_12_2_4(0x18), AMR_12_2_5(0x19), AMR_12_2_6(0x1a), AMR_12_2_7(0x1b), AMR_12_2_8(0x1c), AMR_12_2_9(0x1d),

    /** GSM 6_10 */
    GSM_6_10(0x1e),
    GSM_6_10_1(0x1f),
    GSM_6_10_2(0x20), GSM_6_10_3(0x21),
    GSM_6_10_4(0x22), GSM_6_10_5(0x23), GSM_6_10_6(0x24), GSM_6_10_7(0x25), GSM_6_10_8(0x26), GSM_6_10_9(0x27),

    /** G729 */
    G729_0(0x28),
    G729_1(0x29), G729_2(0x2a), G729_3(0x2b), G729_4(0x2c), G729_5(0x2d), G729_6(0x2e), G729_7(0x2f), G729_8(0x30), G729_9(
            0x31),

    /** ILBC */
    ILBC_0(0x32),
    ILBC_1(0x33), ILBC_2(0x34), ILBC_3(0x35), ILBC_4(0x36), ILBC_5(0x37), ILBC_6(0x38), ILBC_7(0x39), ILBC_8(0x3a), ILBC_9(
            0x3b),

    /** SPEEX 8kHz */
    SPEEX_8_0(0x3c), SPEEX_8_1(0x3d), SPEEX_8_2(0x3e), SPEEX_8_3(0x3f), SPEEX_8_4(0x40), SPEEX_8_5(0x41), SPEEX_8_6(
            0x42), SPEEX_8_7(0x43), SPEEX_8_8(0x44), SPEEX_8_9(0x45),

    /**
     * SPEEX_15_4 jumps to 0x4a, so no constant uses the values 0x46 to 0x49.
     */
    SPEEX_15_4(0x4a);

    private int index;

    private AudioCodec(final int num) {
        index = num;
    }

    public final byte asByte() {
        // The largest value, 0x4a, is below 0x80, so the narrowing cast keeps every constant's
        // value positive and unchanged.
        return (byte) index;
    }
}
