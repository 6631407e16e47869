/*
 * Runs once after login on a background daemon thread: it restores saved notifications, decides
 * whether the contact manager should send the address book, and then scans the SMS inbox. The
 * address book flag is set to true when a forced sync was requested. Otherwise it is true only
 * when the network type is 4 and either no sync time is stored or the last sync is over 30 days
 * old. The inbox scan needs a created session with a self contact whose phone number differs from
 * the last validated number.
 */
package com.teltelin;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.teltelin.logging.LogManager;

import java.util.Date;

public final class AfterLoginThread extends Thread {
	private static Uri SMS_URI = Uri.parse("content://sms");
	private static Uri INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");   
	/**
	 * Only read at the start of run, so it must be set before start() to have any effect.
	 */
	private boolean forceSync = false;
	
	public AfterLoginThread() {
		super("AfterLoginThread");
		// A daemon thread does not keep the process's VM alive if it is still running when other
		// threads finish.
		setDaemon(true);
	}
	
	public final void setForceSync(boolean force) {
		this.forceSync = force;
	}
	
	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
        // setup the notification manager
		Application.getInstance().getEventBus().restoreNotifications();
        ContactManager contactManager = Application.getInstance().getContextManager();
        SharedPreferences pr = Application.getInstance().getSharedPreferences();
        
        // send the addressbook
        if (forceSync) {
        	contactManager.setNetworkState(true, false);
        }
        else if (Application.getInstance().getConnectionManager().getNetworkType() == 4) {
        	// A missing key means no sync time has ever been stored, so the 30-day check is
        	// skipped and the flag is set to true.
        	if (!pr.contains("last_addressbook_sync")) {
        		LogManager.logger.info("AfterLoginThread:run Addressbook was never sent, sending now.");
        		contactManager.setNetworkState(true, false);
        	}
        	else {
        		long lastSyncTime = pr.getLong("last_addressbook_sync", 0);
        		LogManager.logger.info("AfterLoginThread:run Last sync at " + (new Date(lastSyncTime)).toString()); 
        		// 30 days is 30*24*60*60*1000 = 2,592,000,000 ms; the long suffix keeps the
        		// product from overflowing int. Example: a sync 31 days ago gives a difference of
        		// 2,678,400,000, so the flag is true.
        		if (System.currentTimeMillis() - lastSyncTime > (30L*24*60*60*1000) )
        			contactManager.setNetworkState(true, false);	
        		else
        			contactManager.setNetworkState(false, false);
        	}
        }
        else {
        	contactManager.setNetworkState(false, false);
        }
        
        //Scan the SMS inbox for invitations
        scanSmsInbox();
        
        LogManager.logger.info("AfterLoginThread:run finished");
	}

	private static void scanSmsInbox() {
		SharedPreferences pr = Application.getInstance().getSharedPreferences();
		String ownerPhone = pr.getString("last_validated_number", "");
		long lastScanTime = pr.getLong("last_sms_scanning_date", 0);
		SessionState sessionHolder = Application.getInstance().getSessionHolder();
		if (sessionHolder == null ||
				(!Application.getInstance().getState().equals(ServiceState.SESSION_CREATED) ) ||
			sessionHolder.getSelfContact() == null) {
			//User not logged in, ignore.
			return;
		}
		String userPhone = Application.getInstance().getSessionHolder().getSelfContact().getPhoneNumber();
		
		// A null or empty self number also skips the scan, because it cannot be compared with the
		// stored validated number.
		if (userPhone == null || userPhone.length() <= 0 ||
				userPhone.equals(ownerPhone) ) {
			//Already validated, ignore.
			return;
		}
		
		LogManager.logger.info("AfterLoginThread:scanSMSInbox Checked all conditions, starting to read the inbox");
		String[] returnedColumns = new String[] {"body", "date"};
		// Only messages newer than the last scan that mention teltelin are read; on first run
		// lastScanTime is 0, so the whole inbox is read.
		String where = "body LIKE '%fring%' AND date > " + lastScanTime;
        // Only the body and date columns are requested, so index 0 is the body and index 1 is the
        // date.
        Cursor cursor = Application.getInstance().getAppContext().getContentResolver().query(INBOX_URI, returnedColumns, where, null, null);
    	String msgBody = "";
    	String msgDate = "";
    	Date msgTime;
        if (cursor != null) {
        	try {
                while (cursor.moveToNext()) {
                	msgBody = cursor.getString(0);
                	msgDate = cursor.getString(1);
                	// The date column holds epoch milliseconds as text; a value that does not
                	// parse throws, and the catch below handles it.
                	msgTime = new Date(Long.parseLong(msgDate));

                	LogManager.logger.info("AfterLoginThread:scanSMSInbox Message=" + msgBody + " date=" + msgDate + " msgDate=" + msgTime.toString());
                	
                	// Reads column 0 again, the same body that was logged above.
                	SmsInterpreter.readMessage(cursor.getString(0));
                }
                // The scan time is saved only after every row has been read; a null cursor or an
                // exception leaves the old value, so the same messages are read again on the next
                // run.
                pr.edit().putLong("last_sms_scanning_date", System.currentTimeMillis()).commit();
        	} catch (Exception ex) {
    			LogManager.logger.error("AfterLoginThread:scanSMSInbox Error scanning the inbox");
    		    ex.printStackTrace();
        	} finally {
        		cursor.close();
        	}
        }		
	}
	
}
