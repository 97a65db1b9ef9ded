/*
 * Callback that receives a single text message.
 */
package com.quatadex.android.logic;

public abstract interface CallbackListener {
	public abstract void accept(String message);
}
