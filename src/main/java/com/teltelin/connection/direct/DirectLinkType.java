/*
 * Kind of direct link, with a one-byte wire value for each constant.
 */
package com.teltelin.connection.direct;

public enum DirectLinkType {
    LOCAL(1), PUBLIC(2), NONE(3);

    private int value;

    DirectLinkType(int v) {
        value = v;
    }

    public final byte getValue() {
        return (byte) value;
    }

    /**
     * Unknown bytes fall back to NONE, so fromValue((byte) 7) returns NONE, just as
     * fromValue((byte) 3) does.
     */
    public static DirectLinkType fromValue(byte value) {
        DirectLinkType ret = NONE;

        DirectLinkType[] list = DirectLinkType.values();

        for (DirectLinkType v : list) {
            if ((byte) (v.value) == value) {
                ret = v;

                break;
            }
        }

        return ret;
    }
}
