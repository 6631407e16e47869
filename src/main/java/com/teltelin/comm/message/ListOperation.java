/*
 * List operation codes 0–6, each stored as a byte.
 */
package com.teltelin.comm.message;

public enum ListOperation {
    EMPTY(0),
    ADD(1),
    REMOVE(2),
    UPDATE(3),
    LOGIN(4),
    VALIDATE(5),
    NEWADD(6);

    private byte code;

    private ListOperation(int code) {
        this.code = (byte) code;
    }

    public static ListOperation fromCode(byte b) {
        // Unknown codes fall back to EMPTY instead of failing, so fromCode((byte) 9) returns the
        // same as code 0.
        ListOperation result = EMPTY;
        ListOperation[] operations = values();
        for (ListOperation op : operations) {
            if (op.code == b) {
                result = op;
                break;
            }
        }
        return result;
    }

    public byte getCode() {
        return this.code;
    }
}
