package com.teltelin.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * DB table interface
 */
public interface Table {

	String getTableName();

	/**
	 * 
	 * @return The sql statement to create the table
	 */
	String getCreateSql();
	
	/**
	 * BaseTable uses DROP TABLE IF EXISTS, so dropping a missing table does not fail.
	 */
	String getDropSql();

	/**
	 * Each table needn't have a primary key. But we wish to
	 * standardize the name of the key which will be the ID
	 */
	String getIdColumn();
	
	/**
	 * Get the database
	 * @return
	 */
       SQLiteDatabase getWritableDatabase();
}
