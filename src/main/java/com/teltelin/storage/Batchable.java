/*
 * Receiver for batches: it gives the name of the flush timer thread and accepts each drained list.
 */
package com.teltelin.storage;

import java.util.ArrayList;

public interface Batchable {
	public String getName();

	public void addAll(ArrayList list);
}
