/*
 * Accepts a Character only when it is a digit; any other object type throws ClassCastException at
 * the cast.
 */
package com.teltelin.ui;

/**
 * Accepts digit characters
 */
public final class CharacterPredicate implements CharPredicate
{
    @Override
    public final boolean accept(Object o)
    {
        final char ch = (Character)o;
        return UiHelper.isDigitChar(ch);
    }
}
