/*
 * Holds one contact's id, type, display name and phone number as plain mutable fields with getters
 * and setters; nothing here checks or converts the values.
 */
package com.ralveTix;

public class ContactInfo
{
  private String mDisplayName;
  private long mId;
  private String mPhoneNumber;
  private int mType;

  /**
   * Only the id is set; the type stays 0 and the name and number stay null until their setters are
   * called.
   */
  public ContactInfo(long id)
  {
    this.mId = id;
  }

  public ContactInfo(long id, int type, String displayName, String phoneNumber)
  {
    this(id);
    this.mType = type;
    this.mDisplayName = displayName;
    this.mPhoneNumber = phoneNumber;
  }

  public String getDisplayName()
  {
    return this.mDisplayName;
  }

  public long getId()
  {
    return this.mId;
  }

  public String getPhoneNumber()
  {
    return this.mPhoneNumber;
  }

  public int getType()
  {
    return this.mType;
  }

  public void setDisplayName(String displayName)
  {
    this.mDisplayName = displayName;
  }

  public void setId(long id)
  {
    this.mId = id;
  }

  public void setPhoneNumber(String phoneNumber)
  {
    this.mPhoneNumber = phoneNumber;
  }

  public void setType(int type)
  {
    this.mType = type;
  }
}
