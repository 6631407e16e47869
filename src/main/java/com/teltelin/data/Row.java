/*
 * The contract BaseTable.insert relies on: values to write, an id setter and state tracking.
 */
package com.teltelin.data;

import android.content.ContentValues;

/**
 * DB base entry class
 */
public interface Row 
{
	public void setId(long id);

	public Table getTable();

	public void setState(EntityState state);

	public EntityState getState();
	
	public ContentValues getValues();
}
