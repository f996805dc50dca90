/*
 * Wraps an Apache Commons Net FTPClient in a stoppable worker thread and exposes guarded FTP steps
 * to subclasses: connect, login, change or create a directory, choose the transfer type and mode,
 * upload, and finish the transfer. Every step except the directory probe and isTextFile checks the
 * connected flag first and turns library failures into FtpException with an error code. Progress
 * is reported as CopyEvent objects to the registered EventHandler listeners on the Swing event
 * thread. The usual order is connect, login, mode and type setup, directory moves, upload,
 * completeTransfer, disconnect.
 */
package com.lorrodor.shasta.copy;

import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StoppableThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

public abstract class AbstractFtpConnection extends StoppableThread {
	private static Logger log;

	private ConnectionSettings settings;
	/**
	 * Registered EventHandler objects, notified in insertion order by fireEvent.
	 */
	private Vector listeners;
	private boolean connected;
	/**
	 * Path relative to the directory the server showed after login, with segments joined by '/'.
	 * It is kept up to date only by changeDirectory, goUp and setCurrentDirectory.
	 */
	private String currentDirectory;
	private FTPClient client;

	/**
	 * Extensions that isTextFile compares with an exact, case-sensitive match.
	 */
	private static final String[] asciiExtensions;
	public static int debugFlag = 0;

	/**
	 * Log message fragments, all built once at class load and picked by index in the methods
	 * below.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")) };
		log = LogConfig
				.getLogger(unscramble(scramble("")));
		asciiExtensions = new String[] { unscramble(scramble("")),
				unscramble(scramble("")), unscramble(scramble("")),
				unscramble(scramble("")) };
	}

	/**
	 * Starts disconnected with an empty relative path. No FTPClient exists until connect runs.
	 */
	public AbstractFtpConnection(String name, ConnectionSettings settings) {
		super(name);
		this.settings = settings;
		listeners = new Vector();
		connected = false;
		currentDirectory = "";
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	public void setSettings(ConnectionSettings settings) {
		this.settings = settings;
	}

	public void addListener(EventHandler listener) {
		listeners.add(listener);
	}

	public void removeListener(EventHandler listener) {
		listeners.remove(listener);
	}

	protected void fireEvent(CopyEvent event) {
		// Off the event thread the event is not handed to listeners directly. A new CopyEvent
		// built from it is posted with invokeLater, which returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			// listeners are notified on the Swing event thread
			event = new CopyEvent(event);
			SwingUtilities.invokeLater(new EventDispatch(this, event));
			if (debugFlag == 0) {
				return;
			}
		}
		for (int i = 0; i < listeners.size(); ++i) {
			EventHandler handler = (EventHandler) listeners.elementAt(i);
			handler.handle(event);
			if (debugFlag != 0) {
				break;
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Fails if already connected. Event code 1 is fired before the socket opens, so listeners see
	 * the attempt even when it fails.
	 */
	protected void connect() throws FtpException {
		log.info(strings[20] + settings.getHost() + strings[21]
				+ settings.getPort());
		if (isConnected()) {
			log.error(strings[19]);
			throw new FtpException(this, FtpException.alreadyConnectedError);
		}
		fireEvent(new CopyEvent(this, 1));
		try {
			// A fresh client is created on each connect, so a client left over from an earlier
			// session is not reused.
			client = new FTPClient();
			client.connect(settings.getHost(), settings.getPort());
		} catch (IOException ex) {
			log.error(strings[9], ex);
			throw new FtpException(this, FtpException.connectError, settings
					.getHost(), ex);
		}
		// The flag is set only after the socket opened, so a failed connect leaves the object
		// disconnected and connect can be retried.
		connected = true;
	}

	/**
	 * On an IOException the flag stays true and event code 8 is not fired. Both happen only after
	 * a clean disconnect.
	 */
	protected void disconnect() throws FtpException {
		log.info(strings[11]);
		if (!isConnected()) {
			log.error(strings[10]);
			throw new FtpException(this, FtpException.notConnectedError);
		}
		try {
			client.disconnect();
		} catch (IOException ex) {
			log.error(strings[9], ex);
			throw new FtpException(this, FtpException.connectError, ex);
		}
		connected = false;
		fireEvent(new CopyEvent(this, 8));
	}

	protected void login() throws FtpException {
		log.info(strings[26] + settings.getUser());
		if (!isConnected()) {
			log.error(strings[10]);
			throw new FtpException(this, FtpException.notConnectedError);
		}
		fireEvent(new CopyEvent(this, 2));
		try {
			// A false return means the server refused the credentials rather than an I/O failure.
			// The server's reply text is logged before throwing.
			if (!client.login(settings.getUser(), settings.getPassword())) {
				log.error(strings[25] + client.getReplyString());
				throw new FtpException(this, FtpException.loginError);
			}
		} catch (IOException ex) {
			log.error(strings[25], ex);
			throw new FtpException(this, FtpException.loginError, ex);
		}
	}

	/**
	 * Enters exactly one child directory, creating it first if the probe does not find it. It
	 * returns true or throws, and never returns false.
	 */
	protected boolean changeDirectory(String dir) throws FtpException {
		log.info(strings[5] + dir);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		// An empty or null name is a no-op that reports success without firing an event.
		if (dir == null || dir.length() == 0) {
			return true;
		}
		CopyEvent event = new CopyEvent(this, 3);
		event.setMessage(dir);
		fireEvent(event);
		// The name may not contain a separator, so deeper paths need one call per segment. This
		// check runs after the event, so listeners see rejected names too.
		if (dir.indexOf('/') != -1 || dir.indexOf('\\') != -1) {
			throw new FtpException(this, FtpException.directoryError, dir);
		}
		if (!directoryExists(dir)) {
			makeDirectory(dir);
		}
		try {
			if (!client.changeWorkingDirectory(dir)) {
				log.error(strings[4] + client.getReplyString());
				throw new FtpException(this, FtpException.directoryError, dir);
			}
			// For example, starting from "" then entering "a" and "b" gives "a" and then "a/b".
			if (currentDirectory.length() == 0) {
				currentDirectory = dir;
			} else {
				currentDirectory += ('/' + dir);
			}
		} catch (IOException ex) {
			log.error(strings[6], ex);
			throw new FtpException(this, FtpException.directoryError, dir, ex);
		}
		return true;
	}

	protected void goUp() throws FtpException {
		log.info(strings[27]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		CopyEvent event = new CopyEvent(this, 3);
		event.setMessage(strings[7]);
		fireEvent(event);
		try {
			if (!client.changeToParentDirectory()) {
				log.error(strings[4] + client.getReplyString());
				throw new FtpException(this, FtpException.directoryError,
						strings[7]);
			}
			// Only the text after the last slash is dropped, so "a/b" becomes "a". A path with no
			// slash, such as "a", is left as it is.
			int slashPos = currentDirectory.lastIndexOf('/');
			if (slashPos != -1) {
				currentDirectory = currentDirectory.substring(0, slashPos);
			}
		} catch (IOException ex) {
			log.error(strings[6], ex);
			throw new FtpException(this, FtpException.directoryError,
					strings[7], ex);
		}
	}

	protected String getCurrentDirectory() {
		return currentDirectory;
	}

	protected void setCurrentDirectory(String dir) {
		currentDirectory = dir;
	}

	/**
	 * Names equal to strings[7] or the empty string count as present without contacting the
	 * server. A name with a separator is reported as absent.
	 */
	protected boolean directoryExists(String dir) throws FtpException {
		if (dir.equals(strings[7]) || dir.equals("")) {
			return true;
		}
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		if (dir == null || dir.length() == 0) {
			return true;
		}
		if (dir.indexOf('/') != -1 || dir.indexOf('\\') != -1) {
			return false;
		}
		try {
			// Existence is probed by entering the directory and, on success, stepping back to the
			// parent, so the working directory ends where it began. An I/O error reports false
			// instead of throwing.
			boolean ret = client.changeWorkingDirectory(dir);
			if (ret) {
				client.changeToParentDirectory();
			}
			return ret ? true : false;
		} catch (IOException ex) {
			log.error(strings[6], ex);
			return false;
		}
	}

	protected void makeDirectory(String dir) throws FtpException {
		log.info(strings[3] + dir);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		CopyEvent event = new CopyEvent(this, 4);
		event.setMessage(dir);
		fireEvent(event);
		// The event has already fired by this point, so an empty or null name still produces event
		// code 4 before returning.
		if (dir == null || dir.length() == 0) {
			return;
		}
		if (dir.indexOf('/') != -1 || dir.indexOf('\\') != -1) {
			throw new FtpException(this, FtpException.directoryError, dir);
		}
		try {
			// The name is passed through ParseUtil.decode before it is sent, while the separator
			// check and the event use the name as given.
			if (!client.makeDirectory(ParseUtil.decode(dir))) {
				log.error(strings[2] + client.getReplyString());
				throw new FtpException(this, FtpException.directoryError, dir);
			}
		} catch (IOException ex) {
			log.error(strings[1], ex);
			throw new FtpException(this, FtpException.directoryError, dir, ex);
		}
	}

	/**
	 * Sets the file type for following transfers, and a refusal by the server raises genericError.
	 * setAsciiMode below mirrors this with the ASCII type.
	 */
	protected void setBinaryMode() throws FtpException {
		log.info(strings[22]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		try {
			if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
				log.error(strings[24] + client.getReplyString());
				throw new FtpException(this, FtpException.genericError);
			}
		} catch (IOException ex) {
			log.error(strings[23], ex);
			throw new FtpException(this, FtpException.genericError, ex);
		}
	}

	protected void setAsciiMode() throws FtpException {
		log.info(strings[12]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		try {
			if (!client.setFileType(FTP.ASCII_FILE_TYPE)) {
				log.error(strings[14] + client.getReplyString());
				throw new FtpException(this, FtpException.genericError);
			}
		} catch (IOException ex) {
			log.error(strings[13], ex);
			throw new FtpException(this, FtpException.genericError, ex);
		}
	}

	/**
	 * Switches only the client's data-connection mode. The client sends nothing to the server
	 * until the next transfer opens a data connection.
	 */
	protected void enterPassiveMode() throws FtpException {
		log.info(strings[8]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		client.enterLocalPassiveMode();
	}

	protected void enterActiveMode() throws FtpException {
		log.info(strings[0]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		client.enterLocalActiveMode();
	}

	/**
	 * Returns the stream from storeFileStream, which can be null if the server refuses the store.
	 * The caller must close the stream and then call completeTransfer before issuing another
	 * command.
	 */
	protected OutputStream openUploadStream(String file) throws FtpException {
		log.info(strings[15] + file);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		try {
			return client.storeFileStream(file);
		} catch (IOException ex) {
			log.error(strings[16], ex);
			throw new FtpException(this, FtpException.genericError, ex);
		}
	}

	/**
	 * Reads the server's final reply for the pending transfer. It returns false when that reply is
	 * not a success, and throws only on I/O errors.
	 */
	protected boolean completeTransfer() throws FtpException {
		log.info(strings[17]);
		if (!isConnected()) {
			throw new FtpException(this, FtpException.notConnectedError);
		}
		try {
			return client.completePendingCommand();
		} catch (IOException ex) {
			log.error(strings[18], ex);
			throw new FtpException(this, FtpException.genericError, ex);
		}
	}

	/**
	 * Takes the text after the last dot and compares it with each entry of asciiExtensions. For
	 * example, "a.tar.gz" is checked as "gz", and a name without a dot gives false.
	 */
	protected boolean isTextFile(String fileName) {
		String ext = null;
		int pos = fileName.lastIndexOf('.');
		if (pos != -1) {
			ext = fileName.substring(pos + 1, fileName.length());
		}
		boolean ret = false;
		if (ext == null) {
			return false;
		}
		for (int i = 0; i != asciiExtensions.length; ++i) {
			ret = ext.equals(asciiExtensions[i]);
			if (debugFlag != 0) {
				break;
			}
			if (ret) {
				return true;
			}
		}
		return ret;
	}

	/**
	 * Only a one-character array is changed, by an XOR with 118, and any other length comes back
	 * as is.
	 */
	private static char[] scramble(String arg) {
		char[] chars = arg.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 118);
		}
		return chars;
	}

	// XOR-decodes an obfuscated string
	private static String unscramble(char[] args) {
		// Each character is XORed with a key chosen by its position modulo 5. For example, indexes
		// 0 and 5 both use 19, and index 7 uses 58. The array is changed in place and the result
		// is interned.
		for (int i = 0; i < args.length; i++) {
			int c = 0;
			switch (i % 5) {
			case 0:
				c = 19;
				break;
			case 1:
				c = 67;
				break;
			case 2:
				c = 58;
				break;
			case 3:
				c = 127;
				break;
			default:
				c = 118;
			}
			args[i] = (char) (args[i] ^ c);
		}
		String result = new String(args).intern();
		return result;
	}
}
