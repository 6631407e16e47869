/*
 * Describes one messaging service: its id, display name, registration state and enabled flag, plus
 * listeners inherited from ListenerList. setState calls every listener, as a ResultListener, only
 * when the state really changes. Two entries are equal when their service ids match.
 */
package com.teltelin;

import com.teltelin.playgrounds.R;

public class ServiceEntry extends ListenerList {
	private ServiceId serviceId;
    private RegistrationState state = RegistrationState.NOT_SUBSCRIBED;
    private String name = "";
    private boolean enabled = true;

    // indexed by service id code
    private static int[] passwordHintIds = new int[] {
            0, //	EServiceIdUnknown
            0, //	EOFServiceId
            R.string.retrieve_password_skype, //ESkype
            0, //	EOFEchoServiceId
            0, //	EMediaChannelId
            R.string.retrieve_password_google, //EGoogleTalk
            R.string.retrieve_password_msn, //EMsnMsgr
            0, //	ESIPServiceId
            R.string.retrieve_password_icq, //EICQServiceId
            0, //	EPBServiceId
            R.string.retrieve_password_twitter, //ETwitterServiceId
            0, //	11
            R.string.retrieve_password_yahoo, //	EYahooServiceId
            R.string.retrieve_password_aim, //	EAIMServiceId
            0, //	ETeltelinUnification
            0, //	EA1overIP
            R.string.retrieve_password_facebook, //	EFBChat
    };

    public ServiceEntry(ServiceId service, String name, RegistrationState state) {
        this.serviceId = service;
        this.name = name;
        this.state = state;
    }

    public ServiceEntry(int serviceType, String name, RegistrationState state) {
        // The int is narrowed to a byte before lookup, and codes with no matching constant become
        // EServiceIdUnknown.
        this(ServiceId.fromCode((byte)serviceType), name, state);
    }

    public final ServiceId getServiceId() {
        return serviceId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isSubscribed() {
        return state == RegistrationState.SUBSCRIBED;
    }

    public final void setState(RegistrationState v) {
        // Setting the same state again fires no callbacks.
        if (this.state != v) {
            this.state = v;
            // Each item is cast to ResultListener, so every listener added must implement it.
            for (int i = 0; i < items.size(); ++i) {
                ((ResultListener)items.get(i)).onResult(this);
            }
        }
    }

    public final RegistrationState getState() {
        return state;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void disable() {
        enabled = false;
    }

    public final int getPasswordHintId() {
        // The code indexes the hint table: code 16 reads the last entry, while codes 17 and 18
        // fall past its end and return 0, the same value the table uses for services with no hint.
        int code = serviceId.toByte();
        return code < passwordHintIds.length ? passwordHintIds[code] : 0;
    }
    
    
    @Override
    public boolean equals(Object obj) {
    	boolean res = false;
    	if (obj != null &&  obj instanceof ServiceEntry) {
    		// Compares enum identity only, so entries with different names or states are equal
    		// when the service is the same.
    		res = (serviceId == ((ServiceEntry)obj).serviceId);
    	}
    	return res;
    }
}
