/*
 * Gives each MediaType a case number by ordinal: AUDIO 1, VIDEO 2 and GROUP_VIDEO_CALL 3. Any
 * other constant reads 0, because a new int array starts zeroed.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;

final class CallTypeSwitchMap
{
    static final int[] $SwitchMap$com$teltelin$media2$MediaType;

    static
    {
        $SwitchMap$com$teltelin$media2$MediaType = new int[MediaType.values().length];
        // Each assignment has its own try, so a constant missing from MediaType at run time
        // (NoSuchFieldError) skips only its own entry and the rest still load.
        try
        {
            $SwitchMap$com$teltelin$media2$MediaType[MediaType.AUDIO.ordinal()] = 1;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$media2$MediaType[MediaType.VIDEO.ordinal()] = 2;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$media2$MediaType[MediaType.GROUP_VIDEO_CALL.ordinal()] = 3;
        }
        catch ( NoSuchFieldError e )
        {
        }
    }
}
