package com.teltelin.ui;

import com.teltelin.Application;

final class CredentialsSaver implements Runnable {
	
	private SaveAccountClickListener owner;
	
	CredentialsSaver(SaveAccountClickListener owner) {
		this.owner = owner;
	}
	
    @Override
    public final void run() {
   		// Reads the profile's name, nickname and email when run, not when this object is built.
   		Application.saveUserDetails(owner.activity.userProfile.getUserId(), owner.activity.userProfile.getNickname(), owner.activity.userProfile.getEmail());
    }
		
}
