/*
 * Connection status values, with a parser that returns OK.
 */
package com.quatadex.android.logic;

import com.quatadex.android.util.Protocol;

public enum ProtocolStatus {
	OK, WRONG_APPLICATION, WRONG_MODE, WRONG_LIBRARY, OFFLINE;

	/**
	 * The status is passed to Protocol.SC.CheckInfoCreator.create; the result is OK whatever the
	 * input.
	 */
	public static ProtocolStatus parse(String status) {
		Protocol.SC.CheckInfoCreator.create(status);
		return ProtocolStatus.OK;
	}
}
