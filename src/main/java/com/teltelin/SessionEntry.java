/*
 * Holds one conversation's session with a service and its cached CacheRecord, plus closed and
 * ready flags set by callers. getStartTime prefers the record's timestamp and falls back to the
 * time this entry was created.
 */
package com.teltelin;

import com.teltelin.storage.CacheRecord;

import java.util.Date;

public final class SessionEntry {
	private CacheRecord config = null;
	private Conversation owner = null;
	private ServiceEntry service = null;
	private boolean closed = false;
	private Date startTime = new Date();
	private boolean ready = false;

	public SessionEntry(Conversation owner, ServiceEntry service, CacheRecord config) {
		this.config = config;
		this.service = service;
		this.owner = owner;
	}

	public final CacheRecord getConfig() {
		return config;
	}

	public final Conversation getOwner() {
		return owner;
	}

	public final boolean isClosed() {
		return closed;
	}

	public final void close() {
		closed = true;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final Date getStartTime() {
		// Unlike the other getters, this one needs a non-null config; a null record throws here.
		return config.timestamp != null ? config.timestamp : startTime;
	}
}
