/*
 * NAT test result: SYMMETRIC when two probes saw different mapped endpoints.
 */
package com.teltelin.comm;

public enum NatType {

	SYMMETRIC,
	UN_SYMMETRIC;

}
