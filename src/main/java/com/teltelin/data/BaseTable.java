/*
 * Base for session tables that holds the SessionDatabase and supplies insert, delete, the fixed id
 * column and the create and drop statements. Subclasses name the table and its extra columns.
 */
package com.teltelin.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.logging.LogManager;

/**
 * DB table class
 */
public abstract class BaseTable implements Table 
{

	
	private SessionDatabase database;

	public BaseTable(SessionDatabase db) {
		database = db;
	}


	/**
	 * Insert a row to the table
	 * @param row
	 */
	public final void insert(Row row) {

		// Only New rows may be inserted. On success the row gets the generated id and becomes
		// Normal, and an SQLException is logged and rethrown.
		if (row.getState() != EntityState.New)
			throw new IllegalStateException("Cant insert a row which state is not new(State="+row.getState()+")");

		long rowId;
		SQLiteDatabase db = database.getWritableDatabase();
		try
		{
			rowId =  db.insertOrThrow(getTableName(), null, row.getValues());
			if (rowId < 0)
				throw new SQLException("Insert row failed. Return value is" + rowId);

			row.setId(rowId);
			row.setState(EntityState.Normal);
			LogManager.logger.verbose("BaseTable:insert Row inserted " + row.toString());
			
		}
		catch(SQLException e) {
			//Log the exception cause and re-throw an exception
			LogManager.logException("Error inserting row to DB(Table="+getTableName()+")",e);
			throw e;
		}

	}

	public final  int delete(String where) {
		SQLiteDatabase db = database.getWritableDatabase();
		try {
			// A null where clause deletes every row, as SQLiteDatabase.delete does, and the count
			// of deleted rows is returned.
			int rowCount = db.delete(getTableName(), where ,null);
			LogManager.logger.debug("BaseTable:delete " + getTableName() + " " + rowCount +" rows deleted. ");
			return rowCount;
		}
		catch(SQLException e) {
			LogManager.logException("Error deleting from Table " + getTableName() + " Where= " + where, e);
			throw e;
		}
	}

	protected abstract String getColumnDefinition();

		/**
		 * Must match the primary key column written by getCreateSql, since BaseRow.update builds
		 * its where clause from it.
		 */
		public final String getIdColumn() {
			return "id";
		}
		
		public final String getDropSql()
		{
			String sql = "DROP TABLE IF EXISTS " + getTableName() + " ;";
			return sql;
		}

		public final SQLiteDatabase getReadableDatabase() {
			return database.getReadableDatabase();
		}
		
		public final SQLiteDatabase getWritableDatabase() {
			return database.getWritableDatabase();
		}
		
		/**
		 * The default implenentation is to use the table name and columns
		 * 
		 * @return The sql statement to create the table
		 */
		public final String getCreateSql()
		{
			// For PhonesTable this gives "CREATE TABLE Phones_Table ( id INTEGER PRIMARY
			// KEY,OriginalPhone TEXT, NewPhone TEXT  ); ".
			String sql = "CREATE TABLE " + getTableName() + " ( id INTEGER PRIMARY KEY," + getColumnDefinition() + " ); ";
			LogManager.logger.verbose("Creating table: "+sql);
			return sql;
		}
		

}
