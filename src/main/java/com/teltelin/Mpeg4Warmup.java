/*
 * Runnable that only constructs an Mpeg4Codec and calls toString on it; no result is kept.
 */
package com.teltelin;

import com.teltelin.media.Mpeg4Codec;

final class Mpeg4Warmup implements Runnable {
	private Application application;
	
	Mpeg4Warmup(Application application){
		this.application = application;
	}
	
	@Override
	public final void run() {
		Mpeg4Codec codec = new Mpeg4Codec();
		codec.toString();
	}
}
