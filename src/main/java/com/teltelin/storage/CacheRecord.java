package com.teltelin.storage;

import com.teltelin.UserId;

import java.util.Date;

/**
 * This class represents a stored entry.
 */
public final class CacheRecord {
    /**
     * All fields are public and mutable, with no checks or locking in this class.
     */
    public String name;

    public UserId payload;

    public byte[] data;

    public Date timestamp;

    public int count;
}
