/*
 * Maps string keys to fixed URL pieces and message texts through resolveUrl, which tests the key
 * against each constant in turn and returns the first match's text, or the key itself when none
 * matches. The pieces are meant to be concatenated: ProtocolBuilder, for one, joins HOST_NAME, a
 * HOST_HEADER path and hex data into a registration request. Several constants share the same key
 * string, so they always resolve to the same text.
 */
package com.teltelin.comm.protocol;

/**
 * Maps resource keys to URL parts and texts; unknown keys are returned unchanged.
 */
public final class UrlResources {

    /**
     * The constant values are lookup keys, not the URLs themselves; pass them to resolveUrl to get
     * the text.
     */
    public static final String BROKER_NAME_WAP = "frmRegister.hostNameBrokerWap";
    public static final String BROKER_NAME = "frmRegister.hostNameBroker";
    public static final String BROKER_PING_REQUEST = "frmRegister.brokerPingRequest";
    public static final String HOST_QUEST = "frmRegister.hostQuest";
    public static final String HOST_CONNECT_WAP = "frmRegister.hostConnectWap";
    public static final String HOST_NAME = "frmRegister.hostName";
    public static final String HOST_NAME_WAP = "frmRegister.hostQuestWap";
    public static final String HOST_HEADER_SMS = "frmRegister.hostHeaderSMS";
    public static final String HOST_HEADER_NEW = "frmRegister.hostHeaderNew";
    public static final String HOST_HEADER_EXIST = "frmRegister.hostHeaderExist";
    public static final String HTTP_CONNECT_WAP_HEADER = "frmRegister.hostConnectWapHeader";
    /**
     * HTTP_CONNECT_WAP and HOST_CONNECT_WAP hold the same key string, so both resolve through
     * whichever of their branches comes first.
     */
    public static final String HTTP_CONNECT_WAP = "frmRegister.hostConnectWap";
    public static final String HTTP_DISCONNECT_WAP = "frmRegister.hostDisconnectWap";
    public static final String HTTP_KEEPALIVE_WAP = "frmRegister.hostKeepAliveWap";
    public static final String HTTP_SENDDATA_WAP = "frmRegister.hostSendDataWap";
    public static final String STR_SMS_CONTENT_PART1 = "frmSearch.strSMScontentPart1";
    public static final String STR_SMS_CONTENT_PART2 = "frmSearch.strSMScontentPart2";
    public static final String STR_SMS_CONTENT_PART3 = "frmSearch.strSMScontentPart3";
    public static final String STR_SMS_CONTENT_PART4 = "frmSearch.strSMScontentPart4";
    public static final String REG_REQ_DB = "frmRegister.RegReqdb";
    public static final String REG_REQ_MAIL = "frmRegister.RegReqMail";
    public static final String REG_REQ_EVENT_71 = "frmRegister.RegReqEvent71";
    public static final String REG_REQ_EVENT_70 = "frmRegister.RegReqEvent70";
    public static final String REG_REQ_EVENT_72 = "frmRegister.RegReqEvent72";
    public static final String REG_REQ_EVENT_73 = "frmRegister.RegReqEvent73";
    public static final String REG_REQ_EVENT_75 = "frmRegister.RegReqEvent75";
    public static final String REG_REQ_USER_ID = "frmRegister.RegReqUserID";
    public static final String REG_REQ_VER_NUM = "frmRegister.RegReqVerNum";
    public static final String REG_REQ_DATE = "frmRegister.RegReqDate";
    public static final String REG_REQ_TIME = "frmRegister.RegReqTime";
    public static final String REG_REQ_DATE_SEPERATOR = "frmRegister.RegReqDateSeperator";
    public static final String REG_REQ_TIME_SEPERATOR = "frmRegister.RegReqTimeSeperator";
    public static final String REG_REQ_END_TIME_SEPERATOR = "frmRegister.RegReqEndTimeSeperator";
    public static final String REG_REQ_TIME_PM = "frmRegister.RegReqTime_pm";
    public static final String REG_REQ_TIME_AM = "frmRegister.RegReqTime_am";
    public static final String REG_REQ_IMEI = "frmRegister.RegReqImei";
    public static final String REG_REQ_NICK = "frmRegister.RegReqNick";
    public static final String REG_REQ_SKYPE_NAME = "frmRegister.RegReqSkypeName";
    public static final String REG_REQ_NUMBER_PREFIX = "frmRegister.RegReqNumberPrefix";
    public static final String REG_REQ_SOURCE_MANUAL = "frmRegister.RegReqSourceManual";
    /**
     * These three keys equal REG_REQ_EVENT_70, _71 and _75 above, so each pair resolves to the
     * same path.
     */
    public static final String REG_REQ_EVENT_70_NEW = "frmRegister.RegReqEvent70";
    public static final String REG_REQ_EVENT_71_NEW = "frmRegister.RegReqEvent71";
    public static final String REG_REQ_EVENT_75_NEW = "frmRegister.RegReqEvent75";
    public static final String REG_REQ_EVENT_203 = "frmRegister.RegReqEvent203";

    public static String resolveUrl(final String key) {
        // An unknown key, a misspelled one for instance, passes through unchanged instead of
        // failing, so it shows up as key text in the built URL; a null key throws
        // NullPointerException.
        String result = key;

        // Branches are compared in order and the first equal key wins, so for a key string shared
        // by two constants only the earlier branch is ever reached.
        if (key.equals(REG_REQ_EVENT_71_NEW)) {
            result = "/fr.php?EventId=71";
        } else if (key.equals(REG_REQ_EVENT_70_NEW)) {
            result = "/fr.php?EventId=70";
        } else if (key.equals(REG_REQ_EVENT_75_NEW)) {
            result = "/fr.php?EventId=75";
        } else if (key.equals(REG_REQ_SOURCE_MANUAL)) {
            result = "&Source=Manual";
        } else if (key.equals(REG_REQ_NUMBER_PREFIX)) {
            result = "&PhoneNum=";
        } else if (key.equals(REG_REQ_SKYPE_NAME)) {
            result = "&SkypeName=";
        } else if (key.equals(REG_REQ_NICK)) {
            result = "&Nick=";
        } else if (key.equals(REG_REQ_IMEI)) {
            result = "&IMEI=";
        } else if (key.equals(REG_REQ_TIME_AM)) {
            result = "_am";
        } else if (key.equals(REG_REQ_TIME_PM)) {
            result = "_pm";
        } else if (key.equals(REG_REQ_END_TIME_SEPERATOR)) {
            // The separators are returned already percent-encoded, ready to sit inside a query
            // value.
            result = "%2E";
        } else if (key.equals(REG_REQ_TIME_SEPERATOR)) {
            result = "%3A";
        } else if (key.equals(REG_REQ_DATE_SEPERATOR)) {
            result = "%2F";
        } else if (key.equals(REG_REQ_TIME)) {
            result = "&Time=";
        } else if (key.equals(REG_REQ_DATE)) {
            result = "&Date=";
        } else if (key.equals(REG_REQ_VER_NUM)) {
            result = "&VerNum=";
        } else if (key.equals(REG_REQ_USER_ID)) {
            result = "&UserId=";
        } else if (key.equals(REG_REQ_EVENT_75)) {
            result = "/fr.php?EventId=75";
        } else if (key.equals(REG_REQ_EVENT_73)) {
            result = "/fr.php?EventId=73";
        } else if (key.equals(REG_REQ_EVENT_72)) {
            result = "/fr.php?EventId=72";
        } else if (key.equals(REG_REQ_EVENT_71)) {
            result = "/fr.php?EventId=71";
        } else if (key.equals(REG_REQ_EVENT_70)) {
            result = "/fr.php?EventId=70";
        } else if (key.equals(REG_REQ_MAIL)) {
            result = "&Email=";
        } else if (key.equals(REG_REQ_DB)) {
            result = "http://reg.talkapp.example/app";
        } else if (key.equals(STR_SMS_CONTENT_PART4)) {
            result = "&i=";
        } else if (key.equals(STR_SMS_CONTENT_PART3)) {
            result = "/M.sis?n=";
        } else if (key.equals(STR_SMS_CONTENT_PART2)) {
            result = "http://invite.talkapp.example/app";
        } else if (key.equals(STR_SMS_CONTENT_PART1)) {
            result = "Hi, join me to talkapp at ";
        } else if (key.equals(HTTP_SENDDATA_WAP)) {
            result = "/postHttpGatewayData.xml?sessionId=";
        } else if (key.equals(HTTP_KEEPALIVE_WAP)) {
            result = "/getHttpGatewayKeepAlive.xml?sessionId=";
        } else if (key.equals(HTTP_DISCONNECT_WAP)) {
            result = "/getHttpGatewayDisconnect.xml?sessionId=";
        } else if (key.equals(HTTP_CONNECT_WAP)) {
            result = "/getHttpGatewayConnect.xml?imei=";
        } else if (key.equals(HTTP_CONNECT_WAP_HEADER)) {
            result = "http://";
        } else if (key.equals(HOST_QUEST)) {
            result = "skypePTT/template/genGetPCServerA11.xml?imeiPar=";
        } else if (key.equals(HOST_NAME_WAP)) {
            result = "skypePTT/template/genGetHttpGatewayA11.xml?imeiPar=";
        } else if (key.equals(HOST_CONNECT_WAP)) {
            result = "/getHttpGatewayConnect.xml?imei=";
        } else if (key.equals(HOST_QUEST)) {
            result = "skypePTT/template/genGetPCServerA11.xml?imeiPar=";
        } else if (key.equals(BROKER_PING_REQUEST)) {
            result = "12345678901234567890123456";
        } else if (key.equals(BROKER_NAME)) {
            result = "broker.relayhost.example";
        } else if (key.equals(BROKER_NAME_WAP)) {
            result = "http://www.talkapp.example/t.txt";
        } else if (key.equals(HOST_NAME)) {
            result = "http://db.relayhost.example/";
        } else if (key.equals(HOST_HEADER_SMS)) {
            result = "skypePTT/template/regUserReqEn1.xml?data=";
        } else if (key.equals(HOST_HEADER_NEW)) {
            result = "skypePTT/template/regUserReqEnG.xml?data=";
        } else if (key.equals(HOST_HEADER_EXIST)) {
            result = "skypePTT/template/regUserReqEnE.xml?data=";
        } else if (key.equals(REG_REQ_EVENT_203)) {
            result = "/fr.php?EventId=203";
        }

        return result;
    }

}
