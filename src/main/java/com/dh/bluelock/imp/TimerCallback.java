/*
 * Declares a timer that is scheduled in milliseconds and can be reset.
 */
package com.dh.bluelock.imp;

public interface TimerCallback {

	void schedule(int milliseconds);

	void reset();

}
