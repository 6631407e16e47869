package com.teltelin;

public enum PresenceStatus
{
	EOnLineStatus(1),
	EOffLineStatus(2),
	EBusyStatus(3),
	ENotRegestredStatus(4),
	EAway(5),
	EGsmCall(6),
	ETeltelinCall(7),
	EInvisible(8),
	ETeltelinOutHasCredit(20);

	/**
	 * 21 slots, so value 20 (ETeltelinOutHasCredit) is a valid index. Statuses left unset, such as
	 * EInvisible, rank 0, the same as offline.
	 */
	private static int[] priorityTable = new int[21];
    static
    {
		priorityTable[EOnLineStatus.value] = 6;
		priorityTable[EOffLineStatus.value] = 0;
		priorityTable[EBusyStatus.value] = 3;
		priorityTable[ENotRegestredStatus.value] = 0;
		priorityTable[EAway.value] = 2;
		priorityTable[EGsmCall.value] = 5;
		priorityTable[ETeltelinCall.value] = 5;
		priorityTable[ETeltelinOutHasCredit.value] = 4;
    }

    private int value;

	private static int[] iconIndexTable = new int[21];
	static
	{
		iconIndexTable[EOnLineStatus.value] = 0;
		iconIndexTable[EOffLineStatus.value] = 4;
		iconIndexTable[EBusyStatus.value] = 3;
		iconIndexTable[ENotRegestredStatus.value] = 9;
		iconIndexTable[EAway.value] = 2;
		iconIndexTable[EGsmCall.value] = 8;
		iconIndexTable[ETeltelinCall.value] = 8;
	}

    PresenceStatus( int value )
    {
        this.value = value;
    }
    
    /**
     * Unknown codes map to EOffLineStatus.
     */
    public static PresenceStatus fromByte(byte code)
    {
        PresenceStatus ex = EOffLineStatus;
        for (PresenceStatus e : PresenceStatus.values()) 
        {
            if( e.toByte() == code)
            {
                ex = e;
                break;
            }
        }
        return ex;
    }
    
    public final byte toByte()
    {
        // Every value is below 256, so the mask keeps it intact.
        return (byte) (value & 0xFF);
    }
    
	/**
	 * Compare two presence statuses in terms of priority.
	 * 
	 * @param first
	 * @param second
	 * @return 0 if the statuses are equal priority. -1 if <em>first</em> is
	 *         higher priority than <em>second</em>. 1 if <em>first</em> is
	 *         lower priority than <em>second</em>
	 */
	public static int comparePriority(final PresenceStatus first, final PresenceStatus second)
	{
		int rc;
		if (first == null)
		{
			rc = (second == null) ? 0 : 1;
		}
		else if (second == null)
		{
			rc = -1;
		}
		else
		{
			final int sp1 = priorityTable[first.value];
			final int sp2 = priorityTable[second.value];
			// The higher table number ranks first. EOnLineStatus (6) against EAway (2) gives -1. A
			// null status ranks below any status.
			rc = (sp1 == sp2) ? 0 : (sp1 < sp2) ? 1 : -1;
		}
		return rc;
	}

	/**
	 * Return the icon index that corresponds to this status.
	 * 
	 * @return the corresponding icon index
	 */
	public final int getIconIndex()
	{
		return iconIndexTable[value];
	}
}
