package com.lorrodor.shasta.ftp;

import java.util.EventObject;

/**
 * Describes an event of an FTP task. For FILE_STARTED and PROGRESS events,
 * path is the source file path on local disk.
 */
public class TransferEvent extends EventObject {

	public static final int ERROR = 0;
	public static final int STARTED = 1;
	public static final int CONNECTED = 2;
	public static final int AUTHENTICATED = 3;
	public static final int PREPARED = 4;
	public static final int FILE_STARTED = 5;
	public static final int FILE_FINISHED = 6;
	/**
	 * during file copy
	 */
	public static final int PROGRESS = 7;
	public static final int SKIPPED = 8;
	public static final int COMPLETED = 9;
	public static final int CANCELLED = 10;
	/**
	 * Names of the event types, indexed by type.
	 */
	private static final String[] typeNames;

	/**
	 * event type
	 */
	private int type;

	/**
	 * 0-based index of the file.
	 */
	private int fileIndex;

	/**
	 * total file count
	 */
	private int fileCount;

	private String message;
	/**
	 * Local or remote file path.
	 */
	private String path;
	/**
	 * length of file.
	 */
	private long fileLength;
	/**
	 * for PROGRESS event
	 */
	private long bytesCopied;
	/**
	 * for PROGRESS event
	 */
	private long totalBytes;
	private Exception error;

	public TransferEvent(BaseFtpClient task, int type) {
		super(task);
		this.type = type;
	}

	public TransferEvent(TransferEvent event) {
		super(event.source);
		this.type = event.type;
		this.fileIndex = event.fileIndex;
		this.fileCount = event.fileCount;
		this.message = event.message;
		this.path = event.path;
		this.fileLength = event.fileLength;
		this.bytesCopied = event.bytesCopied;
		this.totalBytes = event.totalBytes;
		this.error = event.error;
	}

	/**
	 * Returns the type.
	 * 
	 * @return int
	 * @see TransferEvent
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            The type to set
	 * @see TransferEvent
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the task that fired this event.
	 * 
	 * @return BaseFtpClient
	 */
	public final BaseFtpClient getTask() {
		return (BaseFtpClient) getSource();
	}

	/**
	 * @return String.
	 */
	public final String getHost() {
		return this.getTask().getSettings().getHost();
	}

	/**
	 * @return ushort.
	 */
	public final int getPort() {
		return this.getTask().getSettings().getPort();
	}

	/**
	 * @return FTP username.
	 */
	public final String getUsername() {
		return this.getTask().getSettings().getUser();
	}

	/**
	 * @return FTP password.
	 */
	public final String getPassword() {
		return this.getTask().getSettings().getPassword();
	}

	/**
	 * Returns the fileIndex.
	 * 
	 * @return int
	 */
	public int getFileIndex() {
		return fileIndex;
	}

	/**
	 * Sets the fileIndex.
	 * 
	 * @param fileIndex
	 *            The fileIndex to set
	 */
	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int i) {
		fileCount = i;
	}

	/**
	 * Returns the message.
	 * 
	 * @return String
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message.
	 * 
	 * @param message
	 *            The message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the filePath.
	 * 
	 * @return String
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the filePath.
	 * 
	 * @param filePath
	 *            The filePath to set
	 */
	public void setPath(String filePath) {
		this.path = filePath;
	}

	/**
	 * Returns the fileLength.
	 * 
	 * @return long
	 */
	public long getFileLength() {
		return fileLength;
	}

	/**
	 * Sets the fileLength.
	 * 
	 * @param fileLength
	 *            The fileLength to set
	 */
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getBytesCopied() {
		return bytesCopied;
	}

	public void setBytesCopied(long l) {
		bytesCopied = l;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long l) {
		totalBytes = l;
	}

	/**
	 * Returns the error.
	 * 
	 * @return Exception
	 */
	public Exception getError() {
		return error;
	}

	/**
	 * Sets the error.
	 * 
	 * @param error
	 *            The error to set
	 */
	public void setError(Exception error) {
		this.error = error;
	}

	@Override
	public String toString() {
		String contents = getClass().getName() + strings[6]
				+ typeNames[type] + strings[7]
				+ fileIndex + strings[2]
				+ fileCount + strings[1]
				+ message + strings[8]
				+ path + strings[4]
				+ fileLength + strings[5]
				+ bytesCopied + strings[3]
				+ totalBytes + strings[0]
				+ error;
		return contents;
	}

	private static String toMaskedString(char[] chars) {
		for (int charIndex = 0; charIndex < chars.length; charIndex++) {
			char patternChar = 0;
			switch (charIndex % 5) {
			case 3:
				patternChar = 14;
				break;
			case 2:
				patternChar = 91;
				break;
			case 4:
				patternChar = 30;
				break;
			case 1:
				patternChar = 89;
				break;
			case 0:
				patternChar = 3;
				break;
			}
			chars[charIndex] ^= patternChar;
		}
		return new String(chars).intern();
	}

	private static char[] toMaskedChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 30;
		return chars;
	}

	private static final String strings[];

	static {
		String[] encodedStrings = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encodedStrings.length];
		for (int index = 0; index < encodedStrings.length; index++) {
			strings[index] = toMaskedString(toMaskedChars(encodedStrings[index]));
		}
		String[] encodedTypeNames = { "", "", "", "", "", "", "", "", "", "",
				"" };
		typeNames = new String[encodedTypeNames.length];
		for (int index = 0; index < encodedTypeNames.length; index++) {
			typeNames[index] = toMaskedString(toMaskedChars(encodedTypeNames[index]));
		}
	}
}
