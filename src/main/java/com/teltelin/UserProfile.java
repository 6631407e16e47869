package com.teltelin;

import android.graphics.Bitmap;

/**
 * Mutable holder of account fields. Enabled and visible start true, locked starts false, and all
 * other fields start null.
 */
public final class UserProfile {
	/**
	 * UserId.
	 */
	private String userId;
	/**
	 * Password.
	 */
	private String password;
	/**
	 * Nickname.
	 */
	private String nickname;
	/**
	 * Status message.
	 */
	private String statusMessage;
	/**
	 * Phone number.
	 */
	private String phoneNumber;
	/**
	 * Email.
	 */
	private String email;
	/**
	 * User mood.
	 */
	private String mood;
	/**
	 * Avatar image.
	 */
	private Bitmap avatar;
	/**
	 * Enabled state.
	 */
	private boolean enabled = true;
	/**
	 * Profile tags.
	 */
	private String[] tags;
	/**
	 * Locked state.
	 */
	private boolean locked = false;
	/**
	 * Visibility state.
	 */
	private boolean visible = true;

	@Override
	public final String toString() {
		// Omits password, avatar, tags, status message and the boolean flags.
		return "UserId=" + userId + " Nickname=" + nickname + " PhoneNumber=" + phoneNumber + " Email=" + email + " Mood=" + mood;
	}

	/**
	 * Returns UserId value.
	 * 
	 * @return UserId value.
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * Sets UserId value.
	 * 
	 * @param userId
	 *            -
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns password value.
	 * 
	 * @return password value.
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * Sets password value.
	 * 
	 * @param password
	 *            -
	 */
	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns nickname value.
	 * 
	 * @return nickname value.
	 */
	public final String getNickname() {
		return nickname;
	}

	/**
	 * Sets nickname value.
	 * 
	 * @param nickname
	 *            -
	 */
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns phone number value.
	 * 
	 * @return phone number value.
	 */
	public final String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Sets phone number value.
	 * 
	 * @param phoneNumber
	 *            -
	 */
	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Returns email value.
	 * 
	 * @return email value.
	 */
	public final String getEmail() {
		return email;
	}

	/**
	 * Sets email value.
	 * 
	 * @param email
	 *            -
	 */
	public final void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns mood value.
	 * 
	 * @return mood value.
	 */
	public final String getMood() {
		return mood;
	}

	/**
	 * Returns avatar image content.
	 * 
	 * @return avatar image content
	 */
	public final Bitmap getAvatar() {
		return avatar;
	}

	/**
	 * Sets avatar image content.
	 * 
	 * @param avatar
	 *            -
	 */
	public final void setAvatar(Bitmap avatar) {
		// Keeps the caller's Bitmap reference; nothing is copied.
		this.avatar = avatar;
	}

	/**
	 * Gets enabled state.
	 * 
	 * @return enabled state.
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets enabled state.
	 * 
	 * @param enabled
	 *            -
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets account tags.
	 * 
	 * @return account tags.
	 */
	public final String[] getTags() {
		// Returns the stored array itself, so changes by the caller show up in this profile.
		return tags;
	}

	/**
	 * Sets account tag value.
	 * 
	 * @param tags
	 *            -
	 */
	public final void setTags(String[] tags) {
		// Keeps the caller's array reference; a later change to that array changes this profile.
		this.tags = tags;
	}

	/**
	 * Returns visibility state.
	 * 
	 * @return visibility state
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Sets visibility state.
	 * 
	 * @param visible
	 *            -
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns status message.
	 * 
	 * @return status message.
	 */
	public final String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusMessage
	 *            the statusMessage to set
	 */
	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
