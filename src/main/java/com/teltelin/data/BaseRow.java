/*
 * Base for database rows that tracks the row's id and EntityState. It writes pending changes back
 * through update, which accepts only a Modified row and marks it Normal once exactly one row has
 * changed.
 */
package com.teltelin.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.logging.LogManager;

import java.util.ArrayList;

/**
 * DB entry class
 */
public abstract class BaseRow implements Row {

	private ArrayList listeners = new ArrayList();
	private EntityState state = EntityState.New;
	/**
	 * Stays -99 until an insert sets the real row id; updating such a row matches no row and
	 * fails.
	 */
	private long id = -99;
	public final long getId() {
		return id;
	}
	public final void setId(long id) {
		this.id = id;
	}

	public final EntityState getState() {
		return state;
	}
	
	public void setState(EntityState state) {
		this.state = state;
		for(int i = 0; i < listeners.size(); ++i) {
			listeners.get(i);
		}
	}
	
	public final void update() {
		try {
			if (state != EntityState.Modified)
				throw new Exception("Cant insert a row which state is not Modified(State="+state+")");

			Table table = getTable();
			SQLiteDatabase db = table.getWritableDatabase();
			try {
				// The where clause is built from the id column and value, so id 7 gives "id = 7".
				int rowsUpdated = db.update(table.getTableName(), getValues(), table.getIdColumn() + " = " + id,null);
				if (rowsUpdated != 1)
					throw new SQLException("Update row failed. Number of rows updated" + rowsUpdated);
				
				setState(EntityState.Normal);
			}
			catch(SQLException e) {
				//Log the exception cause and re-throw an exception
				LogManager.logException("Error updating row to DB(Table="+table.getTableName()+")",e);
				throw e;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so a checked exception escapes without a throws
		// clause. The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
}
