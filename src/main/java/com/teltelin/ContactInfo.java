/*
 * Caches a buddy's profile (country, images, mood, nickname, presence) as a row of the contacts
 * table and pushes changes to the database and to registered callbacks. Setters go through
 * recordChange, which logs a NamedPair and either saves at once or, between beginBatch and
 * endBatch, only marks the object dirty so one save covers the batch. saveToDatabase updates by
 * record id, or by service and user id when the id is -99, and inserts when no single row matched;
 * it then notifies listeners. getAvatar and getStatusText load the row on first use and send a
 * profile request once more than 90 seconds have passed since the last one.
 */
package com.teltelin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.LongProfileMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.data.BaseRow;
import com.teltelin.data.ContactsTable;
import com.teltelin.data.EntityState;
import com.teltelin.data.Table;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.IconSize;
import com.teltelin.ui.UiHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ContactInfo extends BaseRow implements Conversation {

	private ContactsTable cache;
	private UserId buddyId;
	/**
	 * -1 means the row has not been loaded yet. requestProfile turns it into 0 if loading leaves
	 * it unset. updateProfileImages only accepts a strictly higher version.
	 */
	private int version = -1;
	/**
	 * Column values waiting to be written. They are cleared when the state is set to Normal after
	 * a successful save.
	 */
	protected ContentValues values = new ContentValues();
	/**
	 * Time of the last profile request in ms. The value 0 makes the first isOnline check pass.
	 */
	private long lastFetchTime = 0;
	private String country;
	private Bitmap largeImage;
	private Bitmap smallImage;
	private String mood;
	private PresenceStatus status;
	private String nickname;
	/**
	 * Lower-cased copy of the nickname, returned by getDescription.
	 */
	private String nicknameLower;
	/**
	 * Created lazily by recordChange and set back to null after listeners are notified.
	 */
	private ArrayList pendingChanges;
	private ArrayList listeners2 = new ArrayList();
	/**
	 * While batching, recordChange sets dirty instead of saving, and endBatch saves only if dirty.
	 */
	private boolean batching = false;
	private boolean dirty = false;
	
	/**
	 * A nonzero value selects the alternate status drawable in getDrawable2. It is read and
	 * written through getUnreadCount and setUnreadCount.
	 */
	private int iconMode = 0;
	
	public static final String TELTELIN_TEST_CALL_ID = Constants.getTestCallId();

	public ContactInfo(UserId buddyId) {
		super();
		this.buddyId = buddyId;
		
		// The test-call contact gets bundled images and version 1, so requestProfile skips loading
		// it from the table. A decode failure is only logged and leaves the version at -1.
		if(buddyId.getName().equalsIgnoreCase(TELTELIN_TEST_CALL_ID)) {
			try {
		    	largeImage = BitmapFactory.decodeResource(Application.getInstance().getAppContext().getResources(), R.drawable.user_profile_teltelin_testcall);
		    	smallImage = BitmapFactory.decodeResource(Application.getInstance().getAppContext().getResources(), R.drawable.list_teltelin_call_xx);
		    	version = 1;
		    	LogManager.logger.verbose("teltelin-test-call image is ok");
			} catch(Exception e) {
				LogManager.logException("Error", e);
			}
		}
	}
	
	public ContactInfo(ContactsTable cache, UserId buddyId) {
		this(buddyId);

		this.cache = cache;
	}

	/**
	 * Two contacts are equal when their UserIds are equal, whatever their cached profile.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!(obj instanceof ContactInfo)) {
			return false;
		}
		
		ContactInfo rhs = (ContactInfo)obj;
		return buddyId.equals(rhs.buddyId);
	}
	
	public final Table getTable() {
		return cache;
	}

	public final ContentValues getValues() {
		return values;
	}

	/**
	 * Only Normal has an effect: it clears the queued values, so the next save writes nothing
	 * unless fields change again. Other states are not stored by this override.
	 */
	public final void setState(EntityState state) {
		if (state == EntityState.Normal) {
			values.clear();
		}
	}

	public final NetworkType getStatus() {
		return NetworkType.TELTELIN;
	}

	public final int getType() {
		return version;
	}

	public final String getStatusText() {
		requestProfile();
		return country;
	}

	public final Bitmap getThumbnail() {
		return smallImage;
	}

	// True while the profile is unknown or was last requested more than 90 seconds ago
	public final boolean isOnline() {
		// 1 * 1000 * 90 is 90000 ms. With lastFetchTime 0 the difference is the whole current
		// time, so the check passes until a first request is made.
		return -1 == version
				|| (System.currentTimeMillis() - lastFetchTime) > 1 * 1000 * 90;

	}

	public final Bitmap getAvatar() {
		requestProfile();
		return largeImage;
	}

	public final Bitmap getLargeAvatar() {
		return largeImage;
	}

	public final String getName() {
		return mood;
	}

	public final String getAvatarUrl() {
		return nickname;
	}

	public final String getNickname() {
		// A blank or whitespace-only nickname falls back to the buddy name.
		return nickname != null && nickname.trim().length() > 0 ? nickname : buddyId.getName();
	}
	
	public final String getDescription() {
		return nicknameLower != null ? nicknameLower : getNickname();
	}

	public final PresenceStatus getProfile() {
		return status;
	}

	public final Drawable getDrawable2() {
	    Drawable drawable;
	    
	    // A null status shows the offline icon, and ENotRegestredStatus shows the mobile icon. Any
	    // other status uses the cached 20x20 drawable for its icon index, in the alternate variant
	    // when iconMode is nonzero.
	    if (null == status) {
	    	LogManager.logger.warn("Buddy " + buddyId + " has a null status, and therefore has an offline status image");
	        drawable = Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.offline_20);
	    } else {
		    if (status.equals(PresenceStatus.ENotRegestredStatus)) {
		    	drawable = Application.getInstance().getAppContext().getResources().getDrawable(R.drawable.contact_mobile_32);
		    }
		    else {
		    	drawable = UiHelper.cachedStatusDrawable(status.getIconIndex(),	IconSize.Size20x20, iconMode != 0);
		    }    	
	    }
	    return drawable;
	}
	
	public String toString() {
		return buddyId.toString();
	}
	
	
	public final void addListener(DmCallback callback) {
		// A duplicate callback is ignored, so each callback is notified once per save.
		if (!listeners2.contains(callback)) {
			listeners2.add(callback);
		}
	}

	public final void setState(DmCallback callback) {
		// Registers the callback exactly as addListener does.
		addListener(callback);
	}

	public final void removeListener(DmCallback callback) {
		if (listeners2.contains(callback)) {
			listeners2.remove(callback);
		}
	}
	
	/**
	 * Accepts only a version strictly newer than the cached one; for example, cached 3 with
	 * incoming 3 changes nothing. Images are stored as raw pixel bytes in a buffer sized rowBytes
	 * * height, together with the bitmap config name. A null argument writes SQL NULL.
	 */
	public final void updateProfileImages(Bitmap large, Bitmap small,
			String country, int version) {
		if (version > this.version) {
			values.put("Version", version);
			
			if (country == null) {
				values.putNull("Country");
			} else {
				values.put("Country", country);
			}
			if (large == null) {
				values.putNull("LImage");
			} else {
				ByteBuffer bb = ByteBuffer.allocate(large.getRowBytes()
						* large.getHeight());
				large.copyPixelsToBuffer(bb);
				values.put("LImage", bb.array());
				if(large.getConfig()!= null) {
					values.put("LImageFormat", large.getConfig().toString());
				}
			}
			if (small == null) {
				values.putNull("SImage");
			} else {
				ByteBuffer bb = ByteBuffer.allocate(small.getRowBytes()
						* small.getHeight());
				small.copyPixelsToBuffer(bb);
				values.put("SImage", bb.array());
				values.put("SImageFormat", small.getConfig().toString());
			}
			
			if (getState() == EntityState.Normal) {
				setState(EntityState.Modified);
			}
			
			// Outside a batch, each of these four calls triggers its own save and listener
			// notification.
			recordChange("Country", this.country, country);
			recordChange("Version", this.version, version);
			recordChange("LImage", this.largeImage, large);
			recordChange("SImage", this.smallImage, small);
			
			this.country = country;
			this.version = version;
			this.largeImage = large;
			this.smallImage = small;
		}
	}
	
	/**
	 * Derives an 80x80 image and a 50x50 thumbnail. An 80x80 avatar is kept as is and scaled down
	 * for the thumbnail; a 50x50 avatar becomes the thumbnail and is scaled up to 80x80; any other
	 * size is scaled to both. A null avatar clears both images.
	 */
	public final void updateFromBitmap(Bitmap avatar, String country, int version) {
		// The version is checked here as well, so stale avatars are not scaled for nothing.
		if (version > this.version) {
			if (avatar == null) {
				updateProfileImages(null, null, country, version);
			} else {
				Bitmap thumbnail = null;
				Bitmap bitmap = null;

				if (avatar.getHeight() == 80 && avatar.getWidth() == 80) {
					bitmap = avatar;
				} else if (avatar.getHeight() == 50 && avatar.getWidth() == 50) {
					thumbnail = avatar;
				}

				if (bitmap == null) {
					bitmap = Bitmap.createScaledBitmap(avatar, 80, 80, false);
				}

				if (thumbnail == null) {
					thumbnail = Bitmap
							.createScaledBitmap(avatar, 50, 50, false);
				}
				
				updateProfileImages(bitmap, thumbnail, country, version);
			}
		}
	}
	
	public final void setMood(String mood) {
		String originalValue = this.mood;
		this.mood = mood;
		values.put("Mood", this.mood);
		recordChange("Mood", originalValue, this.mood);
	}
	
	/**
	 * Only a change record is made and no column value is queued. The nickname must be non-null,
	 * and lower-casing uses the default locale.
	 */
	public void setNickname(String nickname) {
		
		this.nicknameLower = nickname.toLowerCase();
		
		String originalValue = this.nickname;
		this.nickname = nickname;
		recordChange("Nickname", originalValue, this.nickname);
	}
	
	public void setStatus(PresenceStatus status) {
		
		// Like setNickname, this records the change without queuing a column value.
		PresenceStatus originalValue = this.status;
		this.status = status;
		recordChange("UserStatus", originalValue, this.status);
	}
	
	public final UserId getIdentity() {
		return buddyId;
	}

	/**
	 * Copies the other conversation's non-null fields inside a batch, so at most one save and
	 * notification follows. Profile images are taken only when the other's version is positive,
	 * and that version must still exceed this one's. The other's table is adopted only when none
	 * is set here.
	 */
	public final void mergeWith(Conversation contact) {

		beginBatch();
		
		if (contact.getType() > 0) {
			// On a ContactInfo, getStatusText also triggers that contact's own profile request.
			updateProfileImages(contact.getLargeAvatar(), contact.getThumbnail(),
					contact.getStatusText(), contact.getType());
		}

		if(contact.getAvatarUrl() != null) {
			setNickname(contact.getAvatarUrl());
		}
		
		if(contact.getProfile() != null) {
			setStatus(contact.getProfile());
		}
		
		if(contact.getName() != null) {
			setMood(contact.getName());
		}
		
		if (cache == null) {
			cache = (ContactsTable) contact.getTable();
		}		
		
		endBatch();
	}

	public final void beginBatch() {
		batching = true;
		dirty = false;
	}

	public final void endBatch() {
		// Calling endBatch without a matching beginBatch saves nothing.
		if (batching && dirty) {
			saveToDatabase();
		}
		batching = false;
		dirty = false;
	}
	
    public final int getUnreadCount() {
        return iconMode;
    }
    
    public final void setUnreadCount(int value) {
    	iconMode = value;
    }

	/**
	 * Loads the row from the table on first use. If loading sets no version, 0 marks the row as
	 * loaded so the table is not read again. Then, when isOnline allows it, sends a
	 * LongProfileMessage with the current version through the session sender.
	 */
	private void requestProfile() {

		if (version == -1) {
			if (cache != null) {
				cache.loadContact(this);
			}

			if (-1 == version) {
				version = 0;
			}
		}

		if (isOnline()) {
			try {
				TeltelinConnectionManager conn = Application.getInstance()
						.getConnectionManager();
				if (null != conn) {
					MessageListener sender = conn.getSessionSender();
					if (sender != null) {
						LongProfileMessage message = new LongProfileMessage(
								buddyId, version);
						sender.onMessage(message);
					}
				}				
				// The timestamp is updated even when no connection or sender exists, but not when
				// sending throws.
				lastFetchTime = System.currentTimeMillis();
			} catch (IOException e) {
				LogManager
						.logException(
								"ContactInfo:getImage: IOException while trying to send a LongProfileRequest to server.",
								e);
			}
		}
	}

	/**
	 * Without a table or queued values the database is left alone, but listeners are still
	 * notified.
	 */
	private void saveToDatabase() {
		

		if (this.cache != null) {

			ContactsTable table = (ContactsTable) this.cache;
			long start = System.currentTimeMillis();
			ContentValues values = this.values;
			if(values.size() > 0) {
				SQLiteDatabase database = table.getWritableDatabase();
				long recordId = getId();
				// -99 marks a row with no known record id. An update that does not change exactly
				// one row, or that throws, leaves the values queued for the next save.
				if (recordId != -99) {
					try{
					if (database.update(table.getTableName(), values, "id = ?",
							new String[] { String.valueOf(recordId) }) != 1) {
						LogManager.logger.error("Failed to update record("
								+ toString() + ") RecordId=" + recordId);
					} else {
						setState(EntityState.Normal);
					}
					} catch (Exception e) {
						LogManager.logger.error("Error while updating cache " + toString()
								+ " Exception=" + e.toString());
					}
				} else {
					try{
					// The update matches by service byte and a case-insensitive user id. Unless
					// exactly one row changed, the key columns are added and the row is inserted,
					// and the new id is stored.
					if (database.update(table.getTableName(), values,
							"Service = ? AND UserId = ? COLLATE NOCASE",
							new String[] {
									String.valueOf(buddyId.getServiceId().toByte()),
									buddyId.getName() }) != 1) {
						values.put("Service", buddyId.getServiceId().toByte());
						values.put("UserId", buddyId.getName());
	
						long insertResult = database.insertOrThrow(table.getTableName(), null, values);
						if (insertResult == -1) {
							LogManager.logger
									.error("Inserting record failed!(" + toString()
											+ ")");
						} else {
							setId(insertResult);
							setState(EntityState.Normal);
						}
					} else {
						setState(EntityState.Normal);
					}
					} catch (Exception e) {
						LogManager.logger.error("Error while updating cache " + toString()
								+ " Exception=" + e.toString());
					}
				}
				
			} //if size>0
			long end = System.currentTimeMillis();
		}
		notifyListeners();
	}

	/**
	 * Calls each callback in registration order, then discards the change list. pendingChanges is
	 * non-null here because saveToDatabase is reached only through recordChange or through
	 * endBatch after a change marked the batch dirty.
	 */
	private void notifyListeners() {
		for (int i = 0; i < listeners2.size(); ++i) {
			
			DmCallback listener = (DmCallback)listeners2.get(i);
			
			listener.onDm(this);
		}
		
		pendingChanges.clear();
		pendingChanges = null;
	}
	
	protected final void recordChange(String name, Object originalValue,
			Object newValue) {
		if (pendingChanges == null) {
			int capacity = 3;
			pendingChanges = new ArrayList(capacity);
		}
		pendingChanges.add(new NamedPair(name, originalValue, newValue));
		if (batching) {
			dirty = true;
		} else {
			saveToDatabase();
		}
	}
}
