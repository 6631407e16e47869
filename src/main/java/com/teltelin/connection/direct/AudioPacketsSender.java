/*
 * Forwards media data to a message listener as audio packet messages, copying the codec, payload
 * array, offset and length from each MediaData item. An item without an audio codec is logged and
 * dropped. With a null destination items are dropped silently, and the destination can be replaced
 * after construction.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.AudioPacketMessage;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;

import java.io.IOException;

public final class AudioPacketsSender extends ForwardingSink {

	private MessageListener destination;

	@Override
	protected void handle(Object anObject) {
		// Every object handed to this sink must be a MediaData.
		MediaData mediaData = (MediaData) anObject;
		try {
			if (mediaData.getAudioCodec() != null) {
				if (destination != null)
					destination.onMessage(new AudioPacketMessage(mediaData
							.getAudioCodec(), mediaData.getPayload(), mediaData
							.getPayloadOffset(), mediaData.getPayloadLength()));
			} else
				LogManager.logger
						.error("AudioPacketsSender:internalProcessData Audio codec "
								+ "is null. Not sending this packet!");
		} catch (IOException e) {
			
			// An IOException from the destination is printed and not rethrown, so the sink goes on
			// handling later items.
			e.printStackTrace();
		}

	}

	public AudioPacketsSender(MessageListener callback) {
		super();
		this.destination = callback;
	}

	public void setDestination(MessageListener destination) {
		this.destination = destination;
	}
}
