package com.teltelin.ui;

import com.teltelin.ServiceId;
import com.teltelin.event.EventFilter;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.ServiceLoginFailureEvent;

final class TeltelinOutEventFilter implements EventFilter {
	private TeltelinOutInfoActivity activity;

	TeltelinOutEventFilter(TeltelinOutInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean matches(TeltelinEvent event) {
		// Accepts only login failures of the teltelinOut service. Null and other event types never
		// match.
		return (event != null) && (event instanceof ServiceLoginFailureEvent) && ((ServiceLoginFailureEvent) event).getService().equals(ServiceId.EfringOut);
	}
}
