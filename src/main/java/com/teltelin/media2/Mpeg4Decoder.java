/*
 * Decodes each MediaData payload with the owning Mpeg4Encoder's codec and rewrites the same object
 * to point at the decoded bytes.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

final class Mpeg4Decoder extends ForwardingSink
{
    private Mpeg4Encoder owner;

    Mpeg4Decoder( Mpeg4Encoder m )
    {
        owner = m;
    }
    
    @Override
    protected void handle(Object obj)
    {
        MediaData data = (MediaData)obj;

        int decoded = owner.codec.decode2( data.getPayload(), data.getPayloadOffset(), data.getPayloadLength(), Mpeg4Encoder.outputBuffer );
        
        if ( decoded <= 0 )
        {
            LogManager.logger.error("Mpeg4:decoder Error: decoded 0 bytes."+ data.toString() );
        }
        
        // The payload now refers to the shared static output buffer and is never marked as a key
        // frame; a result of zero or below is only logged and still set as the length.
        data.setPayload( Mpeg4Encoder.outputBuffer );
        data.setPayloadOffset( 0 );
        data.setPayloadLength( decoded );
        data.setKeyFrame( false );
    }
}
