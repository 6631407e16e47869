// Stand-in for an outside ad SDK (not available here). It keeps no targeting data and shows no
// ad; it has only the members the app calls.
package com.admob.android.ads;

import java.util.GregorianCalendar;

public class AdManager {
	public enum Gender { MALE, FEMALE }

	public static void setBirthday(GregorianCalendar birthday) {
	}

	public static void setGender(Gender gender) {
	}

	public static void setPublisherId(String publisherId) {
	}
}
