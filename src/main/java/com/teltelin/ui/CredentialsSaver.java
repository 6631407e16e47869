package com.teltelin.ui;

import com.teltelin.Application;

final class CredentialsSaver implements Runnable {
	
	private SaveAccountClickListener owner;
	
	CredentialsSaver(SaveAccountClickListener owner) {
		this.owner = owner;
	}
	
    @Override
    public final void run() {
   		// Reads the profile's name, password and email when run, not when this object is built.
   		Application.getInstance().saveCredentials(owner.activity.userProfile.getUserId(), owner.activity.userProfile.getPassword(), owner.activity.userProfile.getEmail());
    }
		
}
