package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Copies a local file or directory (and contained subdirectories) to an FTP
 * server and reports the progress through TransferEvents.
 * 
 * @see BaseFtpClient
 */
public class FileCopyTask extends BaseFtpClient {
	private String sourcePath;
	private String targetPath;
	private byte[] buffer;

	public FileCopyTask(ConnectionSettings settings, String sourcePath,
			String targetPath) {
		super(strings[1], settings);
		this.sourcePath = toLocalPath(sourcePath);
		this.targetPath = toRemotePath(targetPath);
		this.buffer = new byte[1024];
	}

	/**
	 * Connects, logs in and copies the files. Fires a COMPLETED event when the
	 * copy finished without being stopped, or an ERROR event when it failed.
	 * Disconnects in any case.
	 */
	@Override
	public void run() {
		try {
			if (isStopRequested())
				return;
			connect();
			if (isStopRequested())
				return;
			login();
			if (isStopRequested())
				return;
			if (!copyFiles())
				return;
			if (isStopRequested())
				return;
		} catch (FtpException exc) {
			TransferEvent event = new TransferEvent(this, TransferEvent.ERROR);
			event.setError(exc);
			fireEvent(event);
			return;
		} finally {
			try {
				if (isConnected())
					disconnect();
			} catch (Exception ignore) {
			}
		}
		fireEvent(new TransferEvent(this, TransferEvent.COMPLETED));
	}

	/**
	 * Copies all files below the source path to the matching remote
	 * directories.
	 * 
	 * @return false if stopped or a remote directory could not be entered
	 * @throws FtpException
	 */
	protected boolean copyFiles() throws FtpException {
		if (!isConnected())
			throw new FtpException(this, 2);
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists())
			throw new FtpException(this, 5, this.sourcePath);
		if (FileUtils.isTreeWithoutFiles(sourceFile))
			throw new FtpException(this, 6, sourcePath);
		Vector files = new Vector();
		collectFiles(sourceFile, files);
		long totalBytes = 0;
		for (int index = 0; index < files.size(); index++) {
			totalBytes += ((File) files.elementAt(index)).length();
			if (isStopRequested()) {
				return false;
			}
		}
		long bytesCopied = 0;
		for (int index = 0; index < files.size(); index++) {
			File file = (File) files.elementAt(index);
			if (!allowsPath(this.remoteDirFor(file))) {
				return false;
			}
			TransferEvent event = new TransferEvent(this,
					TransferEvent.FILE_STARTED);
			event.setFileIndex(index);
			event.setFileCount(files.size());
			event.setPath(file.getAbsolutePath());
			event.setFileLength(file.length());
			fireEvent(event);
			bytesCopied = copyFile(file, bytesCopied, totalBytes);
			if (isStopRequested()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uploads one file into the current remote directory.
	 * 
	 * @param file
	 * @param bytesCopied
	 * @param totalBytes
	 * @return the bytes copied so far, including this file
	 * @throws FtpException
	 */
	protected long copyFile(File file, long bytesCopied, long totalBytes)
			throws FtpException {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (matchesExtension(file.getName())) {
				setAsciiMode();
			} else {
				setBinaryMode();
			}
			in = new BufferedInputStream(new FileInputStream(file));
			if (getSettings().isPassive()) {
				enterPassiveMode();
			}
			out = openUploadStream(file.getName());
			// event per 1% on each 1% block
			long fileLength = file.length();
			String fullPath = file.getAbsolutePath();
			long percents = totalBytes / 100;
			long bytesWindow = 0;
			for (int count = 0; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
				bytesCopied += count;
				bytesWindow += count;
				if (bytesWindow >= percents) {
					reportProgress(fullPath, fileLength, bytesCopied,
							totalBytes);
					bytesWindow = 0;
				}
				// check stop flag on each block
				if (isStopRequested()) {
					return bytesCopied;
				}
			}
			in.close();
			in = null;
			out.close();
			out = null;
			if (completePendingCommand()) {
				reportProgress(fullPath, fileLength, bytesCopied, totalBytes);
			}
			if (getSettings().isPassive()) {
				enterActiveMode();
			}
			return bytesCopied;
		} catch (IOException exc) {
			throw new FtpException(this, 0, exc);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception ignore) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Fires PROGRESS event.
	 * 
	 * @param path
	 * @param fileLength
	 * @param bytesCopied
	 * @param totalBytes
	 */
	protected void reportProgress(String path, long fileLength,
			long bytesCopied, long totalBytes) {
		TransferEvent event = new TransferEvent(this, TransferEvent.PROGRESS);
		event.setPath(path);
		event.setFileLength(fileLength);
		event.setBytesCopied(bytesCopied);
		event.setTotalBytes(totalBytes);
		fireEvent(event);
	}

	/**
	 * Method toLocalPath.
	 * 
	 * @param path
	 * @return String
	 */
	protected String toLocalPath(String path) {
		return normalizePath(path, File.separatorChar);
	}

	/**
	 * Method toRemotePath.
	 * 
	 * @param path
	 * @return String
	 */
	protected String toRemotePath(String path) {
		return normalizePath(path, '/');
	}

	/**
	 * Rejoins the parts of a path that contains slashes or backslashes with
	 * the given separator.
	 * 
	 * @param path
	 * @param separatorChar
	 * @return the normalized path
	 */
	protected String normalizePath(String path, char separatorChar) {
		if (path.indexOf('/') == -1 && path.indexOf('\\') == -1) {
			return path;
		}
		StringBuffer buffer = new StringBuffer(path.length());
		for (StringTokenizer parser = new StringTokenizer(path, strings[0]);
		parser.hasMoreTokens();) {
			String part = parser.nextToken();
			if (buffer.length() != 0) {
				buffer.append(separatorChar);
			}
			buffer.append(part);
		}
		return buffer.toString();
	}

	/**
	 * Changes the remote directory to the target path: goes up from the
	 * current directory to the common prefix, then down into the remaining
	 * parts of the target path.
	 * 
	 * @param targetPath
	 * @return false if a directory could not be entered
	 * @throws FtpException
	 */
	protected boolean allowsPath(String targetPath) throws FtpException {
		String rootPath = this.getCurrentDirectory();
		String commonPrefix = commonPrefix(rootPath, targetPath);
		String notAvailablePath = "";
		if (commonPrefix.length() == 0)
			notAvailablePath = rootPath;
		else if (!commonPrefix.equals(rootPath))
			notAvailablePath = rootPath.substring(commonPrefix.length() + 1);
		for (StringTokenizer parser = new StringTokenizer(notAvailablePath,
				""); parser.hasMoreTokens();) {
			parser.nextToken();
			changeToParentDirectory();
		}
		notAvailablePath = "";
		if (commonPrefix.length() == 0)
			notAvailablePath = targetPath;
		else if (!commonPrefix.equals(targetPath))
			notAvailablePath = targetPath.substring(commonPrefix.length() + 1);
		for (StringTokenizer parser = new StringTokenizer(notAvailablePath,
				""); parser.hasMoreTokens();) {
			String childPath = parser.nextToken();
			if (!changeDirectory(childPath)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the remote directory for a local file.
	 * 
	 * @param file
	 * @return String
	 */
	protected String remoteDirFor(File file) {
		String targetFilePath = this.targetPath;
		File parentFile = file.getParentFile();
		if (parentFile != null) {
			String absolutePath = parentFile.getAbsolutePath();
			if (!absolutePath.equals(this.sourcePath)) {
				targetFilePath = this.targetPath
						+ '/'
						+ absolutePath
								.substring(this.sourcePath.length() + 1);
				targetFilePath = normalizePath(targetFilePath, '/');
			}
		}
		return targetFilePath;
	}

	/**
	 * Returns the common leading parts of two paths.
	 * 
	 * @param path
	 * @param sourcePath
	 * @return String
	 */
	protected String commonPrefix(String path, String sourcePath) {
		StringBuffer commonPath = new StringBuffer();
		for (StringTokenizer parser = new StringTokenizer(path, ""), parser2 = new StringTokenizer(
				sourcePath, ""); parser.hasMoreTokens()
				&& parser2.hasMoreTokens();) {
			String token = parser.nextToken();
			if (token.equals(parser2.nextToken())) {
				if (commonPath.length() != 0) {
					commonPath.append('/');
				}
				commonPath.append(token);
			} else {
				break;
			}
		}
		return commonPath.toString();
	}

	/**
	 * Adds the files of a directory, then those of its subdirectories.
	 * 
	 * @param directory
	 * @param list
	 */
	protected void collectFiles(File directory, Vector list) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (int index = 0; index < files.length; index++) {
				File file = files[index];
				if (file.isFile()) {
					list.addElement(file);
				}
			}
			for (int index = 0; index < files.length; index++) {
				File file = files[index];
				if (file.isDirectory()) {
					collectFiles(file, list);
				}
			}
		}
	}

	private static final String strings[];

	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; charIndex++) {
				int key;
				switch (charIndex % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 83;
					break;
				}
				chars[charIndex] ^= key;
			}
			strings[index] = new String(chars).intern();
		}
	}
}
