/*
 * Runs FTP jobs on a named background thread. It holds the connection settings, an Apache Commons
 * Net FTPClient and a list of transfer listeners, and wraps each client call in checks that turn
 * failures into FtpException codes. A subclass calls connect, then login, then the directory and
 * transfer helpers, and finally disconnect; the helpers that talk to the server first check the
 * connected flag that connect sets. The remote working directory is tracked as a slash-joined
 * string so that navigateAndUpload can move up and down relative to it. State changes and progress
 * reach listeners as TransferEvent objects on the Swing event dispatch thread.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.NamedThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

public abstract class AbstractFtpTask extends NamedThread {

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

    private static Logger log = LogFactory.getLogger(xorDecrypt(toXorChars("")));
	/**
	 * Read for host, port, credentials and passive mode; setConfig can replace it at any time, and
	 * events read it live through their task rather than keeping a copy.
	 */
	private ConnectionRequest config;
	/**
	 * A Vector, so each add, remove and read is synchronized per call while listeners are
	 * registered from other threads and fireEvent walks the list on the dispatch thread.
	 */
	private Vector<TransferListener> listeners;
	/**
	 * Set only after FTPClient.connect succeeds and cleared only after disconnect succeeds, so a
	 * failed disconnect leaves it true.
	 */
	private boolean connected;
	/**
	 * Slash-joined path of the directories entered through changeDirectory, relative to where the
	 * session began; an empty string means that starting directory.
	 */
	private String currentDirectory;
    /**
     * Log text looked up by index throughout the class; index 0 also serves as the delimiter set
     * in normalizePath, and index 5 as the parent-directory name used in events and in
     * directoryExists.
     */
    private static final String[] messages = new String[] {
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")),
        xorDecrypt(toXorChars("")) };
	/**
	 * A new client is created on each connect, and the field stays null until the first connect.
	 */
	private FTPClient client;
	
	/**
	 * Shared by every upload of this task, so a subclass must assign it before uploadFile is
	 * called; its length sets how many bytes each read moves.
	 */
	protected byte[] buffer;

    /**
     * Extensions without the dot, compared case-sensitively by isTextFile to choose ASCII transfer
     * mode.
     */
    private static final String[] textExtensions = new String[] { xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")) };

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------
	
	public AbstractFtpTask (String name, ConnectionRequest config) {
		super(name);
		this.config = config;
		this.listeners = new Vector<TransferListener>();
		this.connected = false;
		this.currentDirectory = "";
	}

	//-------------------------------------------------------------------------
	// Properties
	//-------------------------------------------------------------------------
	
	public ConnectionRequest getConfig () {
		return this.config;
	}

	public void setConfig (ConnectionRequest request) {
		this.config = request;
	}
	
	public void addListener (TransferListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener (TransferListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Listeners are called in the order they were registered, and only ever on the Swing dispatch
	 * thread.
	 */
	protected void fireEvent (TransferEvent e) {

		// Outside the event dispatch thread a copy of the event is re-posted there
		if (!SwingUtilities.isEventDispatchThread()) {
			// The copy's fields are fixed at this point, so changes the caller makes to e
			// afterwards do not reach the queued event.
			e = new TransferEvent(e);
			SwingUtilities.invokeLater(new EventDispatcher(this, e));
			return;
		}
		
		// size() is read on each pass, so a listener added during dispatch is also called in this
		// round.
		for (int i = 0; i < this.listeners.size(); i++) {
			this.listeners.elementAt(i).handleTransferEvent(e);
		}
	}
	
	public boolean isConnected () {
		return this.connected;
	}
	
	//-------------------------------------------------------------------------
	// Connection management
	//-------------------------------------------------------------------------
	
	protected void connect () 
		throws FtpException {

        log.info(messages[6] + this.config.getHost() + messages[9] + this.config.getPort());
		
		// A second connect without a disconnect is refused with code 3 instead of replacing the
		// open client.
		if (isConnected()) {
			log.error(messages[8]);
			throw new FtpException(this, 3);
		}
		
		// CONNECT goes out before the socket attempt, so listeners see it even when the attempt
		// fails.
		TransferEvent e = new TransferEvent(this, TaskState.CONNECT);
		fireEvent(e);	
		
		try {
			this.client = new FTPClient();
			this.client.connect(this.config.getHost(), this.config.getPort());
		} catch (IOException ex) {
			log.error(messages[7], ex);
			// Connection failures use code 1 and carry the host name.
			throw new FtpException(this, 1, this.config.getHost(), ex);
		}

		this.connected = true;
		
		if (BaseAction.toggled) {
			toggle = !toggle;
		}
	}
	
	protected void disconnect ()
		throws FtpException {

        log.info(messages[11]);
		
		// Code 2 means the task is not connected; every server helper below raises it.
		if (!isConnected()) {
			log.error(messages[10]);
			throw new FtpException(this, 2);
		}
		
		try {

			this.client.disconnect();
		
		} catch (IOException ex) {

			log.error(messages[7], ex);

			throw new FtpException(this, 1, ex);
		}

		// The flag is cleared before DISCONNECT is sent, and a failed disconnect throws before
		// either step, so in that case no event goes out.
		this.connected = false;
		
		TransferEvent e = new TransferEvent(this, TaskState.DISCONNECT);
		fireEvent(e);
	}
	
	//-------------------------------------------------------------------------
	// FTP Commands
	//-------------------------------------------------------------------------

	protected void login ()
		throws FtpException {

        log.info(messages[15] + this.config.getUsername());

		if (!isConnected()) {
			log.error(messages[10]);
			throw new FtpException(this, 2);
		}

		TransferEvent e = new TransferEvent(this, TaskState.LOGIN);
		fireEvent(e);
		
		try {
			
			// A rejected login comes back as false rather than an exception, so both a false
			// result and an IOException end as code 4.
			if (!this.client.login(this.config.getUsername(), this.config.getPassword())) {
				log.error(messages[16] + this.client.getReplyString());
				throw new FtpException(this, 4);
			}
		
		} catch (IOException ex) {
			log.error(messages[16], ex);
			throw new FtpException(this, 4, ex);
		}
	}

	protected boolean changeDirectory (String path, boolean allowCreate)
		throws FtpException {

        log.info(messages[27] + path);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}

		// Null or empty is a no-op that reports success without sending any event.
		if (path == null || path.length() == 0) {
			return true;
		}
		
		TransferEvent e = new TransferEvent(this, TaskState.CHANGE_DIRECTORY);
		e.setTarget(path);
		fireEvent(e);
		
		// Only a single segment is accepted; the CHANGE_DIRECTORY event has already been sent even
		// when this check rejects the path.
		if (path.indexOf('/') != -1 	||
			path.indexOf('\\') != -1) {
			throw new FtpException(this, 5, path);
		}
		
		// With allowCreate set, a missing directory is made first; directoryExists tests it by
		// entering it and stepping back out.
		if (allowCreate) {
			if (!directoryExists(path)) {
				makeDirectory(path);
			}
		}
		
		try {
			if (!this.client.changeWorkingDirectory(path)) {
				log.error(messages[2] + this.client.getReplyString());
				throw new FtpException(this, 5, path);
			}

			// The tracked path follows the server, e.g. starting from empty, entering a and then b
			// gives a/b.
			if (this.currentDirectory.length() == 0) {
				this.currentDirectory = path;
			} else {
				this.currentDirectory = this.currentDirectory + '/' + path;
			}

			return true;

		} catch (IOException ex) {
			log.error(messages[3], ex);
			throw new FtpException(this, 5, path, ex);
		}
	}

	protected void changeToParentDirectory ()
		throws FtpException {

        log.info(messages[4]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		TransferEvent e = new TransferEvent(this, TaskState.CHANGE_DIRECTORY);
		e.setTarget(messages[5]);
		fireEvent(e);
		
		try {

			if (!this.client.changeToParentDirectory()) {
				log.error(messages[2] + this.client.getReplyString());
				throw new FtpException(this, 5, messages[5]);
			}
			
			// Drops the last tracked segment, e.g. a/b becomes a.
			int i = this.currentDirectory.lastIndexOf('/');
			if (i != -1) {
				this.currentDirectory = this.currentDirectory.substring(0, i);
			}
				
		} catch (IOException ex) {
			log.error(messages[3], ex);
			throw new FtpException(this, 5, messages[5], ex);
		}
		
	}

	protected String getCurrentDirectory () {
		return this.currentDirectory;
	}
	
	protected void setCurrentDirectory (String path) {
		this.currentDirectory = path;
	}
	
	/**
	 * Tests whether a directory exists by trying to enter it and, if that works, stepping back up,
	 * so the session's directory is unchanged when both replies succeed; currentDirectory is never
	 * updated here.
	 */
	protected boolean directoryExists (String path)
		throws FtpException {
			
		// The parent name and the empty string count as existing even before the connection is
		// checked.
		if (path.equals(messages[5]) || path.equals("")) {
			return true;
		}
		
		if (!isConnected()) {
			throw new FtpException(this, 2);
		}

		if (path == null || path.length() == 0) {
			return true;
		}

		// Multi-segment paths report false instead of throwing, unlike changeDirectory.
		if (path.indexOf('/') != -1 	||
			path.indexOf('\\') != -1) {
			return false;
		}
		
		try {

			boolean success = this.client.changeWorkingDirectory(path);
			
			if (success) {
				this.client.changeToParentDirectory();
			}
			
			return success;

		} catch (IOException ex) {

			// I/O failures are logged and reported as not existing rather than thrown.
			log.error(messages[3], ex);

			return false;
		}
	}
	
	protected void makeDirectory (String dir)
		throws FtpException {
		
        log.info(messages[13] + dir);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}

		// The MAKE_DIRECTORY event is sent before the empty-name and separator checks, so
		// listeners may see it for a name that is then skipped or rejected.
		TransferEvent e = new TransferEvent(this, TaskState.MAKE_DIRECTORY);
		e.setTarget(dir);
		fireEvent(e);
		
		if (dir == null || dir.length() == 0) {
			return;
		}
		
		if (dir.indexOf('/') != -1 	||
			dir.indexOf('\\') != -1) {
			throw new FtpException(this, 5, dir);
		}
		
		try {

			// The name is passed through ParseUtil.decode, which turns percent-escapes into
			// characters, before it is sent to the server.
			if (!this.client.makeDirectory(ParseUtil.decode(dir))) {
				log.error(messages[12] + this.client.getReplyString());
				throw new FtpException(this, 5, dir);
			}
			
		} catch (IOException ex) {
			log.error(messages[14], ex);
			throw new FtpException(this, 5, dir, ex);
		}
	}
	
	protected void setBinaryMode ()
		throws FtpException {

        log.info(messages[25]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		try {
			
			// setFileType returns false on a refused reply; code 0 covers all transfer-level
			// failures.
			if (!this.client.setFileType(FTP.BINARY_FILE_TYPE)) {
				log.error(messages[24] + this.client.getReplyString());
				throw new FtpException(this, 0);
			}
			
		} catch (IOException ex) {
			log.error(messages[26], ex);
			throw new FtpException(this, 0, ex);
		}
	}
	
	protected void setAsciiMode ()
		throws FtpException {

        log.info(messages[22]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		try {
			
			if (!this.client.setFileType(FTP.ASCII_FILE_TYPE)) {
				log.error(messages[21] + this.client.getReplyString());
				throw new FtpException(this, 0);
			}
			
		} catch (IOException ex) {
			log.error(messages[23], ex);
			throw new FtpException(this, 0, ex);
		}
	}

	protected void enterPassiveMode ()
		throws FtpException {

        log.info(messages[28]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		// This only changes the client's local setting, which takes effect on the next data
		// connection, so it must come before openOutputStream.
		this.client.enterLocalPassiveMode();
	}
	
	protected void enterActiveMode ()
		throws FtpException {

        log.info(messages[1]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}

		this.client.enterLocalActiveMode();
	}
	
	protected OutputStream openOutputStream (String dest)
		throws FtpException {
			
        log.info(messages[20] + dest);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		OutputStream out = null;
		
		try {

			// Starts a STOR of dest in the current remote directory; when the server refuses,
			// Commons Net returns null, and that null is passed back as is.
			out = this.client.storeFileStream(dest);
			
		} catch (IOException ex) {
			log.error(messages[19], ex);
			throw new FtpException(this, 0, ex);
		}
		
		return out;
	}

	/**
	 * Reads the server's final reply for a transfer whose data stream has already been closed;
	 * true means the server reported success.
	 */
	protected boolean completePendingCommand ()
		throws FtpException {
			
        log.info(messages[17]);

		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		try {

			return this.client.completePendingCommand();
			
		} catch (IOException ex) {
			log.error(messages[18], ex);
			throw new FtpException(this, 0, ex);			
		}
	}
	
	protected boolean isTextFile (String path) {
	    
	    String ext = null;
	    // Takes the text after the last dot, e.g. archive.tar.gz gives gz; a name with no dot is
	    // never text, and a trailing dot gives an empty extension.
	    int i = path.lastIndexOf('.');
	    
	    if (i != -1) {
	        ext = path.substring(i + 1, path.length());
	    }

	    if (ext != null) {
	    	for (i = 0; i < textExtensions.length; i++) {
	    		boolean b = ext.equals(textExtensions[i]);
	    		if (b) {
	    			return true;
	    		}
	    	}
	    }
	    
	    return false;
	}
	
	/**
	 * Uploads one local file into the current remote directory under its own name and returns the
	 * running byte count for the whole batch, which is currentTransferred plus this file's bytes.
	 */
	protected long uploadFile (File f, long currentTransferred, long totalSize)
		throws FtpException {

	    InputStream in = null;
		OutputStream out = null;
        
		try {
			
	        if (isTextFile(f.getName())) {

	            this.setAsciiMode();

	        } else {

	            this.setBinaryMode();
	        }
	        
	        
			in = new BufferedInputStream(new FileInputStream(f));
			
			if (this.getConfig().isPassiveMode()) {
				this.enterPassiveMode();
			}
			
			out = this.openOutputStream(f.getName());
			
			int read;
			long fileSize = f.length();
			String path = f.getAbsolutePath();	
			
			// Example: a totalSize of 250000 gives an increment of 2500, so with a 1024-byte
			// buffer a report goes out after every third full read; a totalSize under 100 gives 0,
			// so every read reports.
			long increment = totalSize / 100; // Update progress every 1%
			long lastTransferred = 0;			
			
			while (true) {

				read = in.read(this.buffer);
				
				if (read == -1) {
				    break;
				} 

				out.write(this.buffer, 0, read);
				currentTransferred += read;
				lastTransferred += read;
				
				// Notifies only at regular intervals
				
				if (lastTransferred >= increment) {
					
					reportProgress(path, fileSize, currentTransferred, totalSize);
					lastTransferred = 0;
				}
				
				// Terminates if cancelled
				
				if (isCancelled()) {
				    // An early return skips completePendingCommand and the switch back to active
				    // mode, though the finally block still closes both streams.
				    return currentTransferred;
				}
				
			}
			
			// Both streams are closed before completePendingCommand, because the server sends its
			// final reply only after the data stream closes; setting them to null stops finally
			// from closing them again.
			in.close();
			in = null;
			
			out.close();
			out = null;
			
			if (this.completePendingCommand()) {
				
				// Notifies that the upload is complete even if the increment 
				// was not reached
				
				reportProgress(path, fileSize, currentTransferred, totalSize);
			}
			
			// Passive mode is entered per file and undone afterwards, so each call starts from
			// active mode.
			if (this.getConfig().isPassiveMode()) {
				this.enterActiveMode();
			}

            return currentTransferred;
		
		} catch (IOException ex) {
			// Local read errors and remote write errors both become code 0.
			throw new FtpException(this, 0, ex);
		} finally {
		    try {
		        if (out != null) {
		            out.close();
		        }
		    } catch (Exception ex) {
		        // Ignored
		    }
		    try {
		        if (in != null) {
		            in.close();
		        }
		    } catch (Exception ex) {
		        // Ignored
		    }
		}
	}

	protected void reportProgress (String path, long fileSize, long transferred, long totalSize) {

		// Carries both the per-file figures and the batch totals, so listeners can show file
		// progress and overall progress from one event.
		TransferEvent e = new TransferEvent(this, TaskState.PROGRESS);
		e.setPath(path);
		e.setFileSize(fileSize);
		e.setTransferred(transferred);
		e.setTotalSize(totalSize);
		fireEvent(e);
	}

	//-------------------------------------------------------------------------
	// Utilities
	//-------------------------------------------------------------------------

	protected String toLocalPath (String path) {
		
		return path.replace("", "" + File.separatorChar);
	}

	protected String toRemotePath (String path) {
		
		return normalizePath(path, '/');
	}

	/**
	 * A path with no slash or backslash is returned unchanged; otherwise it is split on the
	 * characters in messages[0] and rejoined with separator, so empty segments from leading,
	 * trailing or doubled delimiters drop out.
	 */
	protected String normalizePath (String path, char separator) {
		
		if (path.indexOf('/') == -1 && path.indexOf('\\') == -1) {
			return path;
		}
		
		StringBuffer b = new StringBuffer(path.length());
		StringTokenizer st = new StringTokenizer(path, messages[0]);
		
		while (st.hasMoreTokens()) {
			
			String token = st.nextToken();
			
			if (b.length() != 0) {
				b.append(separator);
			}

			b.append(token);
		}
		
		return b.toString();
	}
	
	/**
	 * Moves the remote directory from currentDirectory to path: it climbs once for each remaining
	 * token of the current path beyond their common prefix, then enters each remaining token of
	 * the target, creating it if allowCreate is set.
	 */
	protected boolean navigateAndUpload (String path, boolean allowCreate)
		throws FtpException {
			
		String currentPath = getCurrentDirectory();
		String commonPrefix = commonPrefix(currentPath, path);
		
		String remaining = "";
		
		// With no common prefix, all of the current path is climbed; when the prefix equals a
		// side, nothing remains on that side.
		if (commonPrefix.length() == 0) {
			remaining = currentPath;
            if (toggle) {
                BaseAction.toggled = !BaseAction.toggled;
            }
		} else if (!commonPrefix.equals(currentPath)) {
			remaining = currentPath.substring(commonPrefix.length() + 1);
		}
		
		StringTokenizer st = new StringTokenizer(remaining, "");
		
		while (st.hasMoreTokens()) {
			st.nextToken();
			changeToParentDirectory();
		}
		
		remaining = "";
		
		if (commonPrefix.length() == 0) {
			remaining = path;
		} else if (!commonPrefix.equals(path)) {
			remaining = path.substring(commonPrefix.length() + 1);
		}
		
		st = new StringTokenizer(remaining, "");
		
		while (st.hasMoreTokens()) {
			
			if (!changeDirectory(st.nextToken(), allowCreate)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Walks both paths token by token, stops at the first pair that differs, and joins the
	 * matching tokens with slashes.
	 */
	protected String commonPrefix (String s1, String s2) {
		
		StringBuffer b = new StringBuffer();
		StringTokenizer st1 = new StringTokenizer(s1, "");
		StringTokenizer st2 = new StringTokenizer(s2, "");
		
		while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
			
			String token1 = st1.nextToken();				
			String token2 = st2.nextToken();
			
			if (token1.equals(token2)) {
				
				if (b.length() != 0) {
					b.append('/');
				}

				b.append(token1);
			} else {
				break;
			}
			
			if (toggle) {
			    break;
			}
		}
		
		return b.toString();
	}

	/**
	 * Appends the regular files under folder, depth first; listFiles returns null for a file that
	 * is not a directory or on an I/O error, and that adds nothing. The order within a folder
	 * follows listFiles, which is not specified.
	 */
	protected void collectFiles (File folder, Vector<File> collection) {
		
		File[] files = folder.listFiles();
		
		if (files == null) {
			return;
		}
		
		// Files of this folder first, then the subfolders
		
		for (int i = 0; i < files.length; i++) {
			
			File f = files[i];

			if (f.isFile()) {
				collection.addElement(f);
			}
		}
		
		for (int i = 0; i < files.length; i++) {
			
			File f = files[i];
			
			if (f.isDirectory()) {
				collectFiles(f, collection);
			}
		}
	}

    /**
     * A one-character string has that character XORed with '@'; empty or longer input comes back
     * unchanged as a char array.
     */
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= '@';
        }
        return c;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, so the
     * caller's array is changed, and then interns the resulting string.
     */
    private static String xorDecrypt(char[] c) {
        int l = c.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0 :
                    c[i] ^= 23;
                    break;
                case 1 :
                    c[i] ^= 25;
                    break;
                case 2 :
                    c[i] ^= 'B';
                    break;
                case 3 :
                    c[i] ^= '8';
                    break;
                default:
                    c[i] ^= '@';
                    break;
            }
        }
        return new String(c).intern();
    }

    public static boolean toggle;
	
}
