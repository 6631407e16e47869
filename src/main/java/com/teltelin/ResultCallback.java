/*
 * Callback that receives a ServiceState result.
 */
package com.teltelin;

public interface ResultCallback {
	void onResult(ServiceState result);
}
