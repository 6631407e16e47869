/*
 * Encodes each MediaData frame with the owning Mpeg4Encoder's codec, passing the frame's metadata
 * degrees, and forwards the same object with the encoded bytes as its payload.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

final class Mpeg4Encoder2 extends ForwardingSink
{
    private Mpeg4Encoder owner;

    Mpeg4Encoder2( Mpeg4Encoder m )
    {
        owner = m;
    }
    
    @Override
    protected void handle(Object obj)
    {
    }
    
    @Override
    public void write(Object obj)
    {
        MediaData data = (MediaData)obj;
        
        int encoded = owner.codec.encode( data.getPayload(), data.getPayloadOffset(), data.getPayloadLength(), Mpeg4Encoder.frameBuffer, data.getMetadata().getDegrees() );

        // A negative result drops the frame: nothing is recorded or forwarded.
        if (encoded < 0)
        {
            LogManager.logger.error("Mpeg4Manager::Encode Error: encoded 0 bytes.");
        }
        else
        {
            // Each encoded size is recorded; when frameSizes fills up, the owner flushes and
            // resets the count before the next frame.
            owner.frameSizes[owner.keyFrameCount++] = encoded;

            if (owner.keyFrameCount == owner.frameSizes.length)
            {
                Mpeg4Encoder.flushKeyFrames(owner);
                Mpeg4Encoder.resetKeyFrameCount(owner);
            } 
            
            // For a key frame the leading bytes measured by findVolLength are skipped: 1200
            // encoded bytes with an 18-byte lead leave 1182 bytes to copy.
            int vilNalSize = (owner.codec.isEncodedKeyFrame()) ? Mpeg4Encoder.findVolLength( Mpeg4Encoder.frameBuffer, encoded ) : 0;
            int datalen = encoded - vilNalSize;
            
            // The caller's payload array is reused when large enough; otherwise a new array of
            // exactly the stripped length replaces it.
            if (data.getPayload().length >= datalen)
            {
                System.arraycopy( Mpeg4Encoder.frameBuffer, vilNalSize, data.getPayload(), 0, datalen );
                data.setPayloadOffset( 0 );
                data.setPayloadLength( datalen );
                data.setKeyFrame( owner.codec.isEncodedKeyFrame() );    
            }
            else
            {
                byte[] tmpBuff = new byte[encoded - vilNalSize];
                System.arraycopy( Mpeg4Encoder.frameBuffer, vilNalSize, tmpBuff, 0, tmpBuff.length );
                data.setPayload( tmpBuff );
                data.setPayloadOffset( 0 );
                data.setPayloadLength( tmpBuff.length );
                data.setKeyFrame( owner.codec.isEncodedKeyFrame() );    
            }
            
            forward( data );
        }
    }

}
