/*
 * Holds two lookup tables that are filled once, in the static initializer, when the class is first
 * used. One gives each listed GSMContactInfo.PhoneType constant a case number from 1 to 12, and
 * the other gives each listed ServiceId constant a case number from 1 to 12. Both are indexed by
 * the constant's ordinal(), so PhoneType.MOBILE reads 4 and ServiceId.ESIPServiceId reads 7.
 * Constants that are not listed keep 0. Each assignment sits in its own try block, so a constant
 * missing at run time skips only that one entry.
 */
package com.teltelin.ui;

import com.teltelin.ServiceId;
import com.ralveTix.GSMContactInfo;

final
class SwitchMaps {
    /**
     * Private, so only code inside SwitchMaps can read it; it is sized from PhoneType.values(), so
     * every ordinal is in bounds.
     */
    private static int[] phoneTypeSwitchMap = new int[GSMContactInfo.PhoneType.values().length];

    /**
     * Declared final without an initializer, so the static block below must assign it exactly
     * once.
     */
    static final int[] $SwitchMap$com$teltelin$ServiceId;

    static {
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.FAX_WORK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.FAX_HOME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.MOBILE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.WORK_MOBILE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.WORK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.COMPANY_MAIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.PAGER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.OTHER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.CAR.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.WORK_PAGER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            phoneTypeSwitchMap[GSMContactInfo.PhoneType.CUSTOM.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // Sized from ServiceId.values(), so each constant's ordinal is a valid index; constants
        // without an entry below read 0.
        $SwitchMap$com$teltelin$ServiceId = new int[ServiceId.values().length];
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EOFServiceId.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EOFEchoServiceId.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EFastVideoConf.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.ESkype.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EGoogleTalk.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EMsnMsgr.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            // ESIPServiceId is also the constant PhoneValidator.validateUserId compares against
            // when it picks its 30-character limit.
            $SwitchMap$com$teltelin$ServiceId[ServiceId.ESIPServiceId.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EICQServiceId.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EFBChat.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.ETwitterServiceId.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EYahooServiceId.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceId[ServiceId.EAIMServiceId.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
