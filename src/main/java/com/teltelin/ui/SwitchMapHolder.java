/*
 * Holds two static tables that turn an enum constant's ordinal into a fixed case number. ServiceId
 * constants map to 1 to 15 and CallState constants to 1 to 4, so switches over these enums can
 * index by ordinal.
 */
package com.teltelin.ui;

import com.teltelin.ServiceId;
import com.teltelin.media2.CallState;

// Maps enum ordinals to the case numbers of the switches over these enums.
final class SwitchMapHolder {
	/**
	 * Sized to the number of ServiceId constants at runtime. Any slot not assigned below stays 0,
	 * which matches none of the case numbers.
	 */
	static final int[] $SwitchMap$com$teltelin$ServiceId = new int[ServiceId.values().length];
	static final int[] $SwitchMap$com$teltelin$media2$CallState;

	static {
		try {
			// Each assignment has its own catch, so a constant missing from the enum at runtime
			// leaves its slot at 0 instead of failing class initialization. The other entries are
			// still filled.
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EServiceIdUnknown.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EOFServiceId.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EFastVideoConf.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.ESkype.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EOFEchoServiceId.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EMediaChannelId.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EGoogleTalk.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EMsnMsgr.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Example: the slot at ESIPServiceId's ordinal holds 9, whatever that ordinal is.
			$SwitchMap$com$teltelin$ServiceId[ServiceId.ESIPServiceId.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EICQServiceId.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EPBServiceId.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.ETwitterServiceId.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EYahooServiceId.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EAIMServiceId.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$ServiceId[ServiceId.EfringOut.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}
		// Created inside the static block, so it exists before any of its entries are set.
		$SwitchMap$com$teltelin$media2$CallState = new int[CallState.values().length];
		try {
			$SwitchMap$com$teltelin$media2$CallState[CallState.DIALING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$media2$CallState[CallState.INCOMING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$media2$CallState[CallState.IN_PROGRESS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$teltelin$media2$CallState[CallState.TERMINATED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
