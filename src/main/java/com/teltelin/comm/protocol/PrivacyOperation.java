package com.teltelin.comm.protocol;

/**
 * Privacy operation type.
 */
public enum PrivacyOperation {
    /**
     * Unlike PrivacyFlag, these constants carry no explicit byte value.
     */
    EPrivacyGet, // Get operation.
    EPrivacySet // Set operation.
}
