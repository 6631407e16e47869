/*
 * Accepts a Character item exactly when UiHelper.isLetterChar accepts it.
 */
package com.teltelin.ui;

public final class CharacterFilter implements CharPredicate {


	public final boolean accept(Object item) {
		char c = ((Character)item).charValue();
		if (UiHelper.isLetterChar(c)) {
			return true;
		}
		return false;
	}

}
