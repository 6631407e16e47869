/*
 * Stores a loaded room bitmap in the parent's cache, then shows it in the row's image view.
 */
package com.teltelin.ui;

import android.graphics.Bitmap;

import com.teltelin.storage.TaskRunnable;

final class ImageCacheStoreTask extends TaskRunnable {
	private RoomViewHolder holder;

	ImageCacheStoreTask(RoomViewHolder holder, Bitmap bitmap) {
		super(bitmap);
		this.holder = holder;
	}

	public final void run() {
		// A null payload removes the room's entry; the image view is still set to null below,
		// which clears it.
		if (payload == null) {
			holder.parent.bitmapCache.remove(holder.roomInfo.getRoomId());
		} else {
			holder.parent.bitmapCache.put(holder.roomInfo.getRoomId(), payload);
			// Records each stored room id in the next slot, so pageIndex counts entries since the
			// last flush; flushLog runs once it reaches capacity.
			holder.parent.roomIdCache[holder.parent.pageIndex++] = holder.roomInfo.getRoomId();
			if (holder.parent.pageIndex >= holder.parent.capacity) {
				holder.parent.flushLog();
			}
			// Once the cache holds more than capacity entries, the id recorded at the slot
			// pageIndex now points to is evicted.
			if (holder.parent.bitmapCache.size() > holder.parent.capacity) {
				holder.parent.bitmapCache.remove(holder.parent.roomIdCache[holder.parent.pageIndex]);
			}
		}
		holder.roomImage.setImageBitmap((Bitmap) payload);
	}
}
