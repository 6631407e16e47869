/*
 * Status codes of a teltelin-out user info, each tied to a numeric code that fromCode maps back to
 * the constant.
 */
package com.teltelin.fringout;

import java.util.Arrays;

public enum TeltelinOutStatus {
    EStatusSuccess( 0 ),
    EStatusAccountNotFound( 1 ),
    EStatusBadPassword( 2 ),
    EStatusNoBalance( 3 ),
    EStatusAccountExpired( 4 ),
    EStatusAccountLocked( 5 );

    private int code;

    public static TeltelinOutStatus fromCode(final byte status) {
        final TeltelinOutStatus result;

        // Compares codes as bytes and returns null when no constant has the given code, for
        // example 6.
        result = Arrays.stream( TeltelinOutStatus.values() ).filter( (item) -> (byte) item.code == status ).findFirst().orElse( null );
        return result;
    }

    TeltelinOutStatus( int code ) {
        this.code = code;
    }
}
