/*
 * Holds one contact's id, names, address and lookup key, plus its phone numbers and email
 * addresses. Each value is kept in a vector paired with a type vector, so index i of one matches
 * index i of the other. Phone numbers are reduced to digits when added. Getters return the live
 * vectors, not copies, so a caller's changes show up in the contact.
 */
package com.ralveTix;

import java.util.Vector;
import java.util.regex.Pattern;

public class GSMContactInfo {
        
	public enum EmailType {
		GENERAL, HOME, WORK
	}
	
	public enum PhoneType {
		HOME,  MOBILE,  WORK,  FAX_WORK,  FAX_HOME,  PAGER,  OTHER,  CAR,  COMPANY_MAIN,  WORK_MOBILE,  WORK_PAGER,  CUSTOM
	}

	private long mId;
	private String mDisplayName;
	private String mFirstName;
	private String mLastName;
	private String mAddress;
	private String mLookupKey;
	
	/**
	 * Only addPhoneNumber adds to this vector and mPhoneTypes, always one entry to each, so
	 * getPhoneNumbersTypes().get(i) describes getPhoneNumbers().get(i).
	 */
	private Vector<String> mPhoneNumbers = new Vector<String>();
	private Vector<PhoneType> mPhoneTypes = new Vector<PhoneType>();
	private Vector<String> mEmailAddresses = new Vector<String>(); 
	private Vector<EmailType> mEmailTypes = new Vector<EmailType>(); 
	
    /**
     * Matches any single non-digit character; it is compiled once and shared by all instances.
     */
    private static Pattern p = Pattern.compile("\\D");

	
	public GSMContactInfo(long id){
		mId = id;
	}
	public GSMContactInfo(long id, String displayName){
		this(id);
		mDisplayName = displayName;
	}
	
	public void addEmailAddress(String email, EmailType type){
		mEmailAddresses.add(email);
		mEmailTypes.add(type);
	}
	public void addPhoneNumber(String phoneNumber,PhoneType type){//TODO: verify number
		
		// Removes every non-digit, so "+1 (555) 123-4567" becomes "15551234567"; a leading plus
		// sign is lost as well, and a null number throws NullPointerException.
		phoneNumber = p.matcher(phoneNumber).replaceAll("");
		
		mPhoneNumbers.add(phoneNumber);
		mPhoneTypes.add(type);
	}
	
    public String 	getAddress(){
    	return mAddress;
    }
    public String 	getDisplayName(){
    	return mDisplayName;
    }
    public Vector<String> 	getEmailAddresses(){
    	return mEmailAddresses;
    }	
    public Vector<EmailType> 	getEmailsTypes(){
    	return mEmailTypes;
    }	
    public String 	getFirstName(){
    	return mFirstName;
    }
    public long 	getId(){
    	return mId;
    }
    public String 	getLastName(){
    	return mLastName;
    }
    public String 	getLookupKey(){
    	return mLookupKey;
    }
    public Vector<String> 	getPhoneNumbers(){
    	return mPhoneNumbers;
    }
    public Vector<PhoneType> 		getPhoneNumbersTypes(){
    	return mPhoneTypes;
    }
    public boolean 	hasPhoneNumbers(){
    	return mPhoneNumbers.size() >0;
    }
	
	public void setAddress(String address){
		mAddress = address;
	}
	public void setDisplayName(String name){
		mDisplayName = name;
	}
	public void setFirstName(String firstName){
		mFirstName = firstName;
	}	
	public void setId(long id){
		mId = id;
	}
	public void setLastName(String lastName){
		mLastName = lastName;
	}
	public void setLookupKey(String lookupKey){
		mLookupKey = lookupKey;
	}
	
	public String toString(){
		String theContact = new String();
		
		// The output is id:display,first last|address| followed by each phone number and then each
		// email, each one followed by a space; unset fields print as "null".
		theContact = mId + ":" + mDisplayName + "," + mFirstName + " " + mLastName + "|" + mAddress + "|";

		for(int i=0 ; i<mPhoneNumbers.size(); i++){
			
			theContact+=mPhoneNumbers.get(i) + " ";
		}
		
		for(int i=0 ; i<mEmailAddresses.size(); i++){
			
			theContact+=mEmailAddresses.get(i) + " ";
		}		
		
		return theContact;
	}
}
