/*
 * Single-method listener that receives an error as a plain string.
 */
package com.quatadex.android.screenshot;

public interface ErrorCallback {
	void onError(String error);
}
