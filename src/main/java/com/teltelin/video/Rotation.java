/*
 * Lists the rotations that video profiles apply, each tagged with a small code from -1 to 2;
 * getDegrees returns that code rather than an angle.
 */
package com.teltelin.video;

public enum Rotation {
    COUNTER_CLOCKWISE_90(-1),
    NO_ROTATION(0),
    CLOCKWISE_90(1),
    FULL_180(2);

    private Rotation(int degree) {
        this.degrees = degree;
    }

    public final int getDegrees() {
        return degrees;
    }

    private int degrees;

}
