package com.teltelin.data;

/**
 * insert requires New and update requires Modified; both end in Normal.
 */
public enum EntityState {

	New,		//New entity which wasnt  inserted yet to the db
	Normal,		//Entity which is in sync with the DB
	Modified,	//Entity which has pending modifications to the db
	Invalid		//Entity which was removed from the db and can't be used	
}
