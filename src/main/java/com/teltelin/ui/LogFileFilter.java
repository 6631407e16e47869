/*
 * File name filter that accepts names ending in ".log", case-sensitively and whatever the
 * directory; for example, "app.LOG" is rejected.
 */
package com.teltelin.ui;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
	
	private ErrorReporterActivity activity;
	
	LogFileFilter(ErrorReporterActivity activity) {
		this.activity = activity;
	}

	public final boolean accept(File dir, String filename) {
		return filename.endsWith(".log");
	}

}
