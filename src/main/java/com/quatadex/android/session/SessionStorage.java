/*
 * Manages one session's folder under the app's files dir in QuataDex_sessions, holding packet
 * files named "messages…", screenshot attachments, session_info and a has_crash marker. addMessage
 * appends payload text through the PacketWriter and, when a flush is due, gives every packet to
 * the FeedbackUploader; packets are deleted later through finishSession, discardPackets or
 * discardAll. sessionDir is the shared state: initDirectory sets it, changeKey and moveToDirectory
 * change it, and deleteSession sets it to null. Static helpers list stored sessions according to
 * whether they contain message files.
 */
package com.quatadex.android.session;

import android.content.Context;
import android.text.TextUtils;

import com.quatadex.android.common.Collector;
import com.quatadex.android.feedback.upload.FeedbackUploader;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.messages.AttachmentMessage;
import com.quatadex.android.messages.BaseMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionStorage {

	private static final String TAG = SessionStorage.class.getSimpleName();
	/**
	 * Directory that contains files describing the session
	 */
	private File sessionDir = null;

	/**
	 * In milliseconds
	 */
	long lastUploadTime = System.currentTimeMillis();
	/**
	 * Upload to latest files after 60 seconds without upload.
	 */
	static final long latestFileInterval = 60;

	/**
	 * Rebuilt on each initDirectory call so that it writes into the current sessionDir.
	 */
	PacketWriter store;

	/**
	 * Receives each packet from flushMessages and flushAll.
	 */
	FeedbackUploader writer;

	/**
	 * Private, so instances come from createSession or loadSession; sessionDir stays null until
	 * initDirectory runs.
	 */
	private SessionStorage(Context context) {
		writer = new FeedbackUploader(context, this);
	}

	/**
	 * initDirectory sets sessionDir to sessions/<key> because it is still null; renameSession then
	 * goes through changeKey with the collector's key, whose own initDirectory call rebuilds
	 * store.
	 */
	public static SessionStorage createSession(Context context, Collector collector) {
		LibLog.verbose(TAG, "Creating storage object for new session " + collector.getKey());
		SessionStorage storage = new SessionStorage(context);
		storage.initDirectory(new File(sessionsDir(context), collector.getKey()));
		storage.renameSession(collector);
		return storage;
	}

	public static SessionStorage loadSession(Context context, File sessionDir) {
		SessionStorage storage = new SessionStorage(context);
		LibLog.verbose(TAG, "Creating storage object for stored session " + sessionDir);
		storage.initDirectory(sessionDir);
		return storage;
	}

	public static File sessionsDir(Context context) {
		return new File(context.getFilesDir(), "QuataDex_sessions");
	}

	/**
	 * An empty or null key changes nothing; if the rename fails, sessionDir keeps its old path and
	 * only store is rebuilt.
	 */
	private void changeKey(String newKey) {

		if (TextUtils.isEmpty(newKey)) {
			LibLog.error(TAG, "Cannot change session key to empty one");
			return;
		}

		LibLog.verbose(TAG, "Changing session key to " + newKey);
		// Rename storage directory
		if (sessionDir != null) {
			File newDir = new File(sessionDir.getParentFile(), newKey);
			if (sessionDir.renameTo(newDir)) {
				sessionDir = newDir;
			} else {
				LibLog.error(TAG, "Could not rename storage directory for session with (new) key=" + newKey);
			}
		}
		// Recreates the directory if it is missing and points a fresh PacketWriter at the current,
		// possibly renamed, path.
		initDirectory(sessionDir);

		LibLog.verbose(TAG, "QaSession key changed to " + newKey);
	}

	/**
	 * @return the stored session directories that contain at least one message file
	 */
	public static File[] listSessionDirs(Context context) {
		// listFiles returns null when the sessions folder is missing or unreadable; an empty array
		// lets callers loop without a check.
		File[] sessions = sessionsDir(context).listFiles(new NonEmptySessionFilter());
		if (sessions == null) {
			sessions = new File[0];
		}
		return sessions;
	}

	private void initDirectory(File config) {

		// Only the first call picks the directory; later calls ignore config and reuse sessionDir.
		if (sessionDir == null) {
			sessionDir = config;
		}

		if (!sessionDir.exists()) {
			if (!sessionDir.mkdirs()) {
				LibLog.error(TAG, "Failed to create storage directory " + sessionDir.getAbsolutePath());
			} else {
				LibLog.verbose(TAG, "Created storage directory " + sessionDir.getAbsolutePath());
			}
		}

		store = new PacketWriter(sessionDir);
	}

	/**
	 * @return the names of stored session directories without any message file
	 */
	public static String[] listSessionNames(Context context) {
		// A null listing, such as when the sessions folder does not exist, becomes an empty array.
		String[] sessions = sessionsDir(context).list(new EmptySessionFilter());
		if (sessions == null) {
			sessions = new String[0];
		}

		return sessions;
	}

	private void removePackets(File justOne) {
		LibLog.debug(TAG, "Discarding packets from " + sessionDir + " (packet " + justOne + ")");
		// listPackets closes the open packet first; with justOne null every packet is deleted,
		// otherwise only the file whose path equals justOne, and failures are logged rather than
		// thrown.
		for (File messageFile : listPackets()) {
			if (justOne != null) {
				if (!messageFile.equals(justOne)) { // only delete justOne if specified
					continue;
				}
			}
			if (!messageFile.delete()) {
				LibLog.warn(TAG, "Failed to delete packet " + messageFile.getName());
			}
		}
	}

	public Collector readSessionInfo() {
		return Collector.fromFile(new File(sessionDir, "session_info"));
	}

	/**
	 * Gets the screenshots whose filename contains the argument.
	 */
	public List listScreenshots(String nameContains) {
		// Holds Attachment objects and keeps only those whose hasScreenshot is true; a null
		// sessionDir or a failed listing gives an empty list.
		List screenshots = new ArrayList();
		if (sessionDir != null) {
			File[] screenshotFiles = sessionDir.listFiles(new ScreenshotFilter(this, nameContains));
			if (screenshotFiles != null) {
				for (File screenshotFile : screenshotFiles) {
					Attachment attachment = Attachment.fromFile(screenshotFile);
					if (attachment.hasScreenshot()) {
						screenshots.add(attachment);
					}
				}
			}
		}
		return screenshots;
	}

	public List<Attachment> loadAttachments(String messageId) {
		// The message id is used as a filename substring, so an id of 1 also matches any
		// screenshot file whose name contains 12.
		return listScreenshots(messageId);
	}

	/**
	 * Called once a packet has been handed to the server; the packet is removed from disk.
	 */
	public void finishSession(File packet) {
		// Deletes only the given packet, compared by path, from the listed packets.
		discardPackets(packet);
	}

	public void renameSession(Collector collector) {
		changeKey(collector.getKey());
	}

	/**
	 * Append a message to the storage, updating the latest file.
	 */
	public void addMessage(BaseMessage message) {
		String sessionKey = null;
		if (message instanceof AttachmentMessage) {
			AttachmentMessage attachMessage = (AttachmentMessage) message;
			sessionKey = attachMessage.getPayload().toString();
			// Attachments are moved into the session folder before the payload text is appended.
			saveAttachments(attachMessage.getUniqueId(), attachMessage.getAttachments());
		} else {
			sessionKey = message.getPayload().toString();
		}
		// The appended text is the payload's toString; a non-null return forces a flush below.
		File latestPacket = store.append(sessionKey);

		// Flush when a packet was returned, the upload interval has passed or the message is an issue
		long now = System.currentTimeMillis();
		// latestFileInterval is in seconds, so this is 60000 ms: with the last upload at t, a
		// message at t+59999 does not flush on time alone, but one at t+60000 does.
		boolean mustFlush = (now - lastUploadTime) >= (latestFileInterval * 1000);

		if (latestPacket != null || mustFlush || message.isIssue()) {
			LibLog.verbose(TAG, "Issue or more than " + Long.toString(latestFileInterval) + " secs since last upload");

			// lastUploadTime is reset only when a flush happens, so the 60 second window counts
			// from the last flush.
			lastUploadTime = now;

			// Submits every stored packet, not only the latest one.
			flushMessages(message);
		}
	}


	public void discardPackets(File fileName) {
		this.removePackets(fileName);
	}

	public void saveAttachments(String uniqueId, List attachments) {
		// Each element must be an Attachment, or the cast throws; its position i is passed to
		// moveTo along with uniqueId.
		for (int i = 0; i < attachments.size(); i++) {
			((Attachment) attachments.get(i)).moveTo(sessionDir, i, uniqueId);
		}
	}

	/**
	 * Returns null when there is no sessionDir, when has_crash already exists (createNewFile
	 * returns false) or on an IOException; callers must handle null.
	 */
	public File createCrashFile() {
		File crashFile = null;

		if (sessionDir != null) {
			//Create File
			crashFile = new File(sessionDir, "has_crash");
			try {
				if (!crashFile.createNewFile()) {
					LibLog.warn(TAG, "Failed to create the crash file " + crashFile);
					crashFile = null;
				}
			} catch (IOException e) {
				LibLog.warn(TAG, "Failed to create the crash file " + crashFile);
				crashFile = null;
			}
		}

		return crashFile;
	}

	public void flushMessages(BaseMessage latestMessage) {
		File[] messageFiles = listPackets();
		LibLog.debug(TAG, "Flushing " + messageFiles.length + " packet(s) from " + sessionDir);
		for (File messageFile : messageFiles) {
			// Packets go in PacketOrder sequence, each sent with the same latestMessage.
			writer.submitAttachments(messageFile, latestMessage);
		}
	}

	public boolean moveToDirectory(File destination) {
		boolean moved = false;

		final File newDirectory;

		// A missing or non-directory sessionDir returns false without touching the disk.
		if (!this.isValid()) {
			LibLog.warn(TAG, "Moving nonexistent directory " + sessionDir);
			return false;
		} else {
			newDirectory = new File(destination, sessionDir.getName());
			// The folder keeps its name under destination; sessionDir follows only when renameTo
			// reports success.
			moved = sessionDir.renameTo(newDirectory);
			if (moved) {
				sessionDir = newDirectory;
			}
		}

		return moved;
	}

	public File[] listPackets() {
		File[] allMessages;

		// Close the current packet before listing the packet files
		store.closePacket();

		if (sessionDir == null) {
			allMessages = new File[0];
		} else {
			allMessages = sessionDir.listFiles(new MessageFileFilter(this));
			if (allMessages == null) {
				allMessages = new File[0];
			} else {
				// A null listing becomes empty; otherwise files are sorted by PacketOrder.
				Arrays.sort(allMessages, new PacketOrder(this));
			}
		}

		return allMessages;
	}

	/**
	 * Removes all packets
	 */
	public void discardAll() {
		removePackets(null);
	}

	public boolean isValid() {
		return sessionDir != null && sessionDir.exists() && sessionDir.isDirectory();
	}

	/**
	 * Submits every stored packet without a latest message.
	 */
	public void flushAll() {
		// Same as flushMessages but with no latest message, passed as null.
		File[] messageFiles = listPackets();
		LibLog.debug(TAG, "Flushing " + messageFiles.length + " packet(s) from " + sessionDir);
		for (File messageFile : messageFiles) {
			writer.submitAttachments(messageFile, null);
		}
	}

	public boolean deleteSession() {
		boolean dirCleared = false;

		if (!isValid()) {
			LibLog.warn(TAG, "Cleaning up nonexistent directory " + sessionDir);
		} else if (listPackets().length > 0) {
			LibLog.warn(TAG, "Attempted to clean up non-empty session directory " + sessionDir);
		} else {
			// Deletes only direct children; a non-empty subdirectory survives, and then
			// sessionDir.delete fails.
			for (File f : sessionDir.listFiles()) {
				boolean deleted = f.delete();
				LibLog.debug(TAG, "Deleting file " + f + " resulted with: " + deleted);
			}
			if (!sessionDir.delete()) {
				LibLog.warn(TAG, "Error while deleting session in " + sessionDir);
			} else {
				LibLog.warn(TAG, "Cleaned up session in " + sessionDir);
				// With sessionDir null, isValid is false from now on, and true is returned only on
				// this path.
				sessionDir = null;
				dirCleared = true;
			}
		}
		return dirCleared;
	}
}
