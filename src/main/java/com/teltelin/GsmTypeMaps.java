/*
 * Static tables that map each GSMContactInfo phone-type and email-type constant, by ordinal, to a
 * small case number. Phone types map to 1 to 12 and email types to 1 to 3. Any constant not listed
 * keeps 0.
 */
package com.teltelin;

import com.ralveTix.GSMContactInfo;

final class GsmTypeMaps {
	/**
	 * Sized to the number of phone-type constants, so every ordinal is a valid index.
	 */
	static final int[] $SwitchMap$com$ralveTix$GSMContactInfo$PhoneType = new int[GSMContactInfo.PhoneType.values().length];
	static final int[] $SwitchMap$com$ralveTix$GSMContactInfo$EmailType;

	static {
		// Each assignment sits in its own try, so a constant missing from the enum at run time
		// raises NoSuchFieldError. That error skips just that entry and does not stop class
		// initialization.
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.HOME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.FAX_WORK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.FAX_HOME.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.MOBILE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.WORK_PAGER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.WORK_MOBILE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.WORK.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.COMPANY_MAIN.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.PAGER.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.OTHER.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.CAR.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$PhoneType[GSMContactInfo.PhoneType.CUSTOM.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		// Filled the same way as the phone table, in the static block, after all phone entries.
		$SwitchMap$com$ralveTix$GSMContactInfo$EmailType = new int[GSMContactInfo.EmailType.values().length];
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$EmailType[GSMContactInfo.EmailType.GENERAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$EmailType[GSMContactInfo.EmailType.HOME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$ralveTix$GSMContactInfo$EmailType[GSMContactInfo.EmailType.WORK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
