/*
 * Per-row holder for the video rooms list that also runs as a Task. The constructor looks up the
 * row's five child views once. run downloads the image named by the room's display name over HTTP
 * and hands the bitmap to the UI thread through runOnUiThread in an ImageCacheStoreTask. The
 * bitmap is null when the name is null or the download fails.
 */
package com.teltelin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.Task;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Holds various references to views for a room
 */

public final class RoomViewHolder implements Task {
	/**
	 * Must be set before run is called, since run reads its display name.
	 */
	public VideoRoom roomInfo;
	public TextView roomName;
	public TextView roomDesc;
	public ImageView rightButton;
	public ImageView roomImage;
	public TextView creationTime;	
	/**
	 * False if any of the five lookups returned null, for example when the inflated layout lacks
	 * one of the ids.
	 */
	public boolean allViewsFound;
	
	final VideoRoomsAdapter parent;
	private View view;

	public RoomViewHolder(VideoRoomsAdapter inParent, View inView) {
		parent = inParent;
		view = inView;
		
		roomName = (TextView) view.findViewById(R.id.room_name);
		roomDesc = (TextView) view.findViewById(R.id.room_desc);
		rightButton = (ImageView) view.findViewById(R.id.right_button);
		roomImage = (ImageView) view.findViewById(R.id.room_image);
		creationTime = (TextView) view.findViewById(R.id.room_creation_time);
		
		allViewsFound = (roomName != null) && (roomDesc != null) && (rightButton != null) &&
		(roomImage != null) && (creationTime != null);
	}
	
	@Override
	public final void run()
	{
		// The task is posted even with a null image, so the UI side always gets a result.
		Bitmap image = null;
		String displayName = roomInfo.getDisplayName();
		if (displayName != null) {
			// The display name is used directly as the image URL.
			image = downloadBitmap(displayName);
		}
		((VideoRoomsAdapter)parent).activity.runOnUiThread(new ImageCacheStoreTask(RoomViewHolder.this, image));
	}

	// gets an image from a certain url then return the resulting bitmap
	private static Bitmap downloadBitmap(final String url) {
		String message = "";
		HttpURLConnection urlConnection = null;
		InputStream instream = null;

		try {
			// A malformed URL throws MalformedURLException, a subclass of IOException, so it lands
			// in the second catch and null is returned.
			final URL uri = new URL(url);
			urlConnection = (HttpURLConnection) uri.openConnection();
			instream = new BufferedInputStream(urlConnection.getInputStream());

			// decodeStream itself returns null if the bytes are not a decodable image.
			return BitmapFactory.decodeStream(instream);
		} catch (final FileNotFoundException e) {
			// A not-found response surfaces as FileNotFoundException from getInputStream and is
			// logged as a warning, not an error.
			message = "VideoRoomsAdapter.ViewHolder:getImageBitmap " + url + " Not Found!";
			LogManager.logger.warn(message);
		} catch (final IOException e) {
			message = "VideoRoomsAdapter.ViewHolder:getImageBitmap " + e.toString();
			LogManager.logger.error(message);
		} finally {
			// finally also runs after a successful return, by which point decodeStream has read
			// the stream, so the connection is always disconnected and the stream closed.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (instream != null) {
				try {
				instream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
