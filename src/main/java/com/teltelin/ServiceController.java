/*
 * Operations for resetting and attaching service entries.
 */
package com.teltelin;

import com.teltelin.comm.message.ListOperation;

public interface ServiceController {
	void reset();
	void attach(ServiceEntry service);
	void attach(ServiceEntry service, ListOperation op, int arg);
}
