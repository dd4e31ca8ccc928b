/*
 * Receives an integer state code and a message from an operation.
 */
package com.galdeza.libs.util.data.network;

public interface Callback {
	void onState(int state, String message);
}
