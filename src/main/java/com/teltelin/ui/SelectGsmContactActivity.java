/*
 * Lists phone contacts from the system contacts provider, sorted by name, and returns the chosen
 * contact's id to the caller. onCreate opens one cursor and caches its column indexes.
 * createContactView turns a cursor position into a row view, and finishWithContact sets the result
 * and closes the screen. The cursor stays open for the activity's lifetime and is closed in
 * onDestroy.
 */
package com.teltelin.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.playgrounds.R;

public class SelectGsmContactActivity extends TeltelinTitleActivity
{
	private BaseAdapter adapter = null;
	Cursor cursor = null;
	int idColumn;
	private int nameColumn;
	private int numberColumn;
	private int typeColumn;

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        
	    if(!appReady)
	    {
	    	onAppNotReady();
	    	return;
	    }
        
		setContentView( R.layout.selgsmcontact );

        titleFragment.init();
		
		updateStatusIcon();		
        
		cursor = this.getContentResolver().query( Contacts.Phones.CONTENT_URI, null, null, null, "name asc" );

		// getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of these
		// columns.
		idColumn = cursor.getColumnIndexOrThrow( "_id" );
		nameColumn = cursor.getColumnIndexOrThrow( "display_name" );
		numberColumn = cursor.getColumnIndexOrThrow( "number" );
		typeColumn = cursor.getColumnIndexOrThrow( "type" );
			
		adapter = new GsmContactsAdapter( this );

		final ListView lv = ( ListView ) findViewById( R.id.lvCLContacts );
		lv.setOnKeyListener(new GsmContactKeyListener(this));
		lv.setScrollingCacheEnabled( false );
		lv.setAdapter( adapter );

		adapter.notifyDataSetChanged();
	}

	protected final View createContactView( int pos )
	{
		final LayoutInflater li = ( LayoutInflater ) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = null;
		
		// A position the cursor cannot move to, such as any position when there are no rows,
		// yields a placeholder message instead of a contact row.
		if ( cursor.moveToPosition( pos ) )
		{
			view = li.inflate( R.layout.selgsmcontact_entry, null );
			
			// Odd positions get the odd selector, so rows alternate: position 3 is odd and
			// position 4 is normal.
			if( pos % 2 != 0 )
			{
					view.setBackgroundResource( R.drawable.selector_clist_odd );
			}
			else
			{
					view.setBackgroundResource( R.drawable.selector_clist_normal );
			}
			
			// offset keeps contact ids apart from other view ids
			view.setId( cursor.getInt( idColumn ) + 10000 );
			
            TextView tv = ( TextView ) view.findViewById( R.id.tvContactName );
            tv.setText( cursor.getString( nameColumn ) );
            
            tv = ( TextView ) view.findViewById( R.id.tvPhone );
            
            String tmp = UiHelper.phoneTypeName( cursor.getInt( typeColumn ) );
            
            // The number is prefixed with the type label and ": " only when the label is
            // non-empty; otherwise the number is shown alone.
            if ( tmp.length() > 0 )
            {
            	tmp += ": ";
            }

            tmp += cursor.getString( numberColumn );
            
            tv.setText( tmp );
			view.setOnClickListener( new GsmContactClickListener(this) );
		}
		else
		{
			final TextView tmp = new TextView(this);
			view = tmp;
			tmp.setText( "No contacts with phone numbers available" );
			tmp.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			tmp.setTextSize( 14 );
			tmp.setPadding( 10, 10, 10, 0 );
			tmp.setTextColor( Color.BLACK );
		}
		
		return view;
	}
	
	protected final void finishWithContact( int id )
	{
		final Intent data = new Intent();
		// The id travels in the "contactid" extra with RESULT_OK.
		data.putExtra( "contactid", id );
		setResult( RESULT_OK, data );
		finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu( final Menu menu )
	{
		// Cleared first because this runs before each menu display, and re-adding items without
		// clearing would duplicate them.
		menu.clear();
		addSettingsMenuItem( menu );
		addDialerMenuItem( menu );
		super.onPrepareOptionsMenu( menu );
		return true;
	}

	@Override
	public void onDestroy()
	{
		// cursor is still null when onCreate returned early because the app was not ready.
		if ( cursor != null )
    	{
    		cursor.close();
    	}
		super.onDestroy();
	}
}
