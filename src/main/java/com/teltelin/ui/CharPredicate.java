/*
 * A yes-or-no test applied to one character, passed boxed as an Object.
 */
package com.teltelin.ui;

public
interface CharPredicate {

    boolean accept (Object ch);

}
