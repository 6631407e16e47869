/*
 * SQLiteOpenHelper for one session, whose database file is named after the session id and is at
 * schema version 12. The constructor registers the six tables and onCreate creates them all. Both
 * an upgrade and clearTables drop and recreate each table except Phones_Table, so stored phone
 * mappings survive.
 */
package com.teltelin.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltelin.event.EventsTable;
import com.teltelin.logging.LogManager;

import java.util.Vector;

/**
 * Session database holding all the session tables
 */
public final class SessionDatabase extends SQLiteOpenHelper
{	
		private Vector tables = new Vector(1);
		public SessionDatabase(Context context,String sessionId) {
			// Raising this version makes the helper call onUpgrade on an older file, which wipes
			// the other tables.
			super(context, sessionId, null,12);
			
			LogManager.logger.verbose("SessionDataBase:SessionDataBase Version 12" );
			
			//Add all the tables of the DB into one collection
			tables.add(new ContactsTable(this));
			tables.add(new SelfTable(this));
			tables.add(new ChatsTable(this));
			tables.add(new PhonesTable(this));
			tables.add(new InvitationPromptsTable(this));
			tables.add(new EventsTable(this));
			
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			
			LogManager.logger.info("SessionDataBase: onCreate");
			for(int i = 0; i < tables.size(); ++i )
			{
				Table table = (Table)tables.get(i);
				db.execSQL(table.getCreateSql());
			}
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			LogManager.logger.info("SessionDataBase: onUpgrade");
			cleanDatabase(db);
		}

		public final void clearTables() 
		{
			cleanDatabase(getWritableDatabase());
		}


		private  void cleanDatabase(SQLiteDatabase db) {
			LogManager.logger.verbose("SessionDataBase: Cleanning DB");
			long before = System.currentTimeMillis();
			for(int i = 0; i < tables.size(); ++i )
			{
				// Phones_Table is skipped, so a change to its columns is not applied by an
				// upgrade.
				Table table = (Table)tables.get(i);
				
				// we do not re-create phones table
				if( ! table.getTableName().equals("Phones_Table") )
				{
					db.execSQL(table.getDropSql());
					db.execSQL(table.getCreateSql());
				}
			}
			long after = System.currentTimeMillis();
			LogManager.logger.verbose("Finished Cleanning DB(" + (after-before) + " ms.)");
		}

		
		/**
		 * Linear search by table name over the registered tables.
		 */
		public final Table findTable(String tableName) {
			Table table = null;
			for(int i = 0; i < tables.size(); ++i )
			{
				table = (Table)tables.get(i);
				if(table.getTableName().equals(tableName))
					break;
			}
			return table;
		}
}
