/*
 * Forwarding sink whose handle discards every item, so anything routed here goes nowhere.
 */
package com.teltelin.media2;

final class IgnoringFrameHandler extends ForwardingSink {
	
	private MediaEngine owner;
	
	IgnoringFrameHandler(final MediaEngine owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected final void handle(final Object item) {
	}
}
