/*
 * Decodes images from a file path, a file descriptor or a stream into bitmaps reduced for small
 * display. Each method first decodes only the bounds and returns null if the width or height is
 * not positive. It then picks a sample size and decodes the pixels with those options.
 */
package com.teltelin.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltelin.logging.LogManager;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

	public static Bitmap decodeFile(String location) {
		Bitmap bmp = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(location, options);

		// A zero or negative size means the bounds pass failed, so null is returned without a
		// second decode.
		if ((options.outHeight > 0) && (options.outWidth > 0)) {
			options.inJustDecodeBounds = false;
			computeSampleSize(options);
			bmp = BitmapFactory.decodeFile(location, options);
		}

		return bmp;

	}

	public static Bitmap decodeDescriptor(FileDescriptor location) {
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(location, null, options);

		if ((options.outHeight > 0) && (options.outWidth > 0)) {
			options.inJustDecodeBounds = false;
			computeSampleSize(options);
			bmp = BitmapFactory.decodeFileDescriptor(location, null, options);
		}

		return bmp;

	}

	public static Bitmap decodeStream(InputStream aStream) throws IOException {
		Bitmap bmp = null;
		// The bounds pass reads the stream, so it is buffered and rewound for the second pass.
		aStream = new BufferedInputStream(aStream);
		// A read limit of Integer.MAX_VALUE keeps the mark valid however much the bounds pass
		// reads.
		aStream.mark(Integer.MAX_VALUE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(aStream, null, options);

		if ((options.outHeight > 0) && (options.outWidth > 0)) {
			options.inJustDecodeBounds = false;
			computeSampleSize(options);
			aStream.reset();
			bmp = BitmapFactory.decodeStream(aStream, null, options);
		}

		return bmp;

	}

	/**
	 * Counts up from 2 while both dimensions divided by the size stay above 200, then steps back
	 * one. For 1000x800, size 4 gives 800/4 = 200, which ends the loop, so the result is 3. For
	 * 300x300 the loop ends at 2 and the result is 1, meaning no reduction.
	 */
	private static void computeSampleSize(BitmapFactory.Options options) {
		options.inSampleSize = 2;
		while (((options.outWidth / options.inSampleSize) > 200)
				&& ((options.outHeight / options.inSampleSize) > 200))
			options.inSampleSize++;
		options.inSampleSize--;
		LogManager.logger.debug(
				"BitmapFactoryWrapper:computeSampleSize wdt="
						+ options.outWidth + " hgt=" + options.outHeight
						+ " sampleSize=" + options.inSampleSize);
	}
}
