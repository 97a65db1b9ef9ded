/*
 * Appends messages, each followed by a comma, to a series of "messages_" files in one directory.
 * append() first rotates the file once it holds at least 800 KB of counted characters, then
 * writes, opening a file on demand. closePacket() finishes the current file and returns it. Both
 * public methods hold the same lock.
 */
package com.quatadex.android.session;

import com.quatadex.android.log.LibLog;
import com.quatadex.android.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PacketWriter {
	private static final String TAG = PacketWriter.class.getSimpleName();
	private File directory;
	private File currentFile = null;
	private OutputStreamWriter writer = null;
	/**
	 * Counts characters written, the message length plus one for the comma; for example, "abc"
	 * adds 4. It is reset to 0 on each open or close.
	 */
	private long bytesWritten = 0;
	private final Object lock = new Object();

	public PacketWriter(File directory) {
		this.directory = directory;
		LibLog.debug(TAG, "Set directory to " + this.directory);
	}

	private long writeMessage(String message) {
		long result = -1L;

		// With no writable current file, a new one is opened; if that also fails, -1 is returned
		// and the message is dropped.
		if (canWrite() || openNewPacket() != null) {
			try {
				this.writer.write(message);
				this.writer.write(",");
				this.writer.flush();
				long bytes = message.length() + 1;
				this.bytesWritten += bytes;
				LibLog.debug(TAG, "Written " + bytes + " byte(s) to " + this.currentFile);
				result = this.bytesWritten;
			}
			catch (IOException e) {
				LibLog.error(TAG, "Could not write message to packet " + this.currentFile);
			}
		}
		else {
			LibLog.error(TAG, "Couldn't open new file to write message to");
		}

		return result;
	}

	private boolean canWrite() {
		return this.directory != null && this.currentFile != null && this.currentFile.canWrite();
	}

	private File openNewPacket() {
		File result = null;

		// Any open file is closed first, so at most one writer is open at a time.
		if (this.currentFile != null) {
			closePacket();
		}
		if (this.directory != null) {
			File file = new File(this.directory, "messages_" + StringUtil.uniqueSuffix());
			try {
				if (!file.createNewFile()) {
					LibLog.warn(TAG, "Failed to 'touch' the new packet file " + file);
				}
				else {
					this.currentFile = file;
					this.writer = new FileWriter(file, false);
					this.bytesWritten = 0L;
					result = file;
				}
			}
			catch (IOException e) {
				LibLog.error(TAG, "Could not open messages file for writing.");
			}
		}

		return result;
	}

	// Closes the current packet once it reaches 800 KB and starts a new one
	private File rotateIfNeeded() {
		File result = null;

		// 800 * 1024 = 819200. The check runs before the write, so a file can exceed this size by
		// its last message.
		if (canWrite() && this.bytesWritten >= 800L * 1024L) {
			LibLog.debug(TAG, "Rotating packet " + this.currentFile);
			result = closePacket();
			openNewPacket();
		}

		return result;
	}

	public File closePacket() {
		File result = null;

		// The lock is reentrant, so the call that comes from append() through rotateIfNeeded()
		// does not block.
		synchronized (this.lock) {
			if (this.currentFile != null) {
				try {
					if (this.writer != null) {
						this.writer.flush();
						this.writer.close();
					}
				}
				catch (IOException e) {
					LibLog.warn(TAG, "Could not correctly close FileWriter for packet " + this.currentFile);
				}
				result = this.currentFile;
				this.currentFile = null;
				this.writer = null;
				this.bytesWritten = 0L;

				LibLog.debug(TAG, "Closed packet " + result.getName());
			}
		}

		return result;
	}

	public File append(String message) {
		synchronized (this.lock) {
			// Returns the file closed by rotation, or null when no rotation happened, even if the
			// write that follows fails.
			File result = rotateIfNeeded();
			writeMessage(message);
			return result;
		}
	}
}
