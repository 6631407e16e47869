/*
 * Identifies a window by its caption, user id and window type. The panel mode is stored but left
 * out of equals and hashCode, so setMode does not change which keys this one matches. When no
 * caption is given, the constructor takes the contact's nickname from the contact manager, or the
 * user id's name when no contact comes back. If there is no contact manager, the caption stays
 * null.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.ContactManager;
import com.teltelin.Conversation;
import com.teltelin.UserId;

public final class WindowKey {
	private PanelState mode = PanelState.Open;
	private WindowType type = WindowType.Chat;
	private UserId userId;
	/**
	 * Public and part of equals and hashCode, so it must not change while the key is held in a
	 * hash-based collection.
	 */
	public String caption = null;
	public WindowKey(PanelState mode, WindowType windowType, UserId mUserId, String caption) {
		super();
		this.mode = mode;
		this.type = windowType;
		this.userId = mUserId;
		if (caption != null) {
			this.caption = caption;
		}
		else {
			ContactManager contactManager = Application.getInstance().getContextManager( );
			if (contactManager != null) {
				Conversation conv = contactManager.getOrCreateContact(userId);
				if (conv != null) {
					this.caption = conv.getNickname();
				}
				else {
					this.caption = userId.getName();
				}
			}
		} 
		
	}
	
	public final UserId getUserId() {
		return userId;
	}
	public final void setMode(PanelState mode) {
		this.mode = mode;
	}
	public final WindowType getWindowType() {
		return type;
	}
	@Override
	public final int hashCode() {
		// Combines caption, userId and type, the same three fields equals compares, so equal keys
		// get equal hashes; a null field counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((caption == null) ? 0 : caption.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Window [windowType=");
		builder.append(type);
		builder.append(", mUserId=");
		builder.append(userId);
		builder.append(", Caption=");
		builder.append(caption);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof WindowKey)) {
			return false;
		}
		WindowKey other = (WindowKey) obj;
		if (caption == null) {
			if (other.caption != null) {
				return false;
			}
		} else if (!caption.equals(other.caption)) {
			return false;
		}
		if (userId == null) {
			if (other.userId != null) {
				return false;
			}
		} else if (!userId.equals(other.userId)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}	
}
