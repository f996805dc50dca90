package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.CancellableThread;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * Base class for tasks that work on an FTP server.
 */
public abstract class AbstractFtpTask extends CancellableThread {
    
	/**
	 * Contains the FTP data.
	 */
	private ConnectionSettings config;
	
	/**
	 * List of FTP listeners.
	 */
	private Vector listeners;
	
	/**
	 * Connection state.
	 */
	private boolean connected;
	
	/**
	 * Current working directory.
	 */
	private String workingDir;
	
	/**
	 * The FTP client.
	 */
	private FTPClient client;
	
	/**
	 * Transfer buffer.
	 */
	protected byte[] buffer;

    /** Logger */
    private static Logger logger = LoggerFactory.getLogger (decodeString (toCharArray2 ("")));

    private static final String[] messages = 
    {decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 ("")), decodeString (toCharArray2 ("")),
     decodeString (toCharArray2 (""))};
	
	/**
	 * Creates a new task.
	 *
	 * @param name The task name.
	 * @param config The configuration settings.
	 */
	public AbstractFtpTask (String name, ConnectionSettings config) {
		super (name);
		this.config = config;
		listeners = new Vector ();
		connected = false;
		workingDir = "";
	}
	
	
	/**
	 * Returns the configuration settings.
	 *
	 * @return The configuration data.
	 */
	public ConnectionSettings getConfig () {
		return config;
	}
	
	/**
	 * Sets the configuration data.
	 * 
	 * @param config The new configuration.
	 */
	public void setConfig (ConnectionSettings config) {
		this.config = config;	
	}
	
	/**
	 * Adds an event listener to the list.
	 * 
	 * @param listener The listener to add.
	 */ 
	public void addListener (FtpListener listener) {
		listeners.add (listener);
	}
	
	/**
	 * Removes an event listener from the list.
	 * 
	 * @param listener The listener to remove.
	 */ 
	
	public void removeListener (FtpListener listener) {
		listeners.remove (listener);
	}
	
	
	/**
	 * Dispatches an event.
	 * 
	 * @param e The event to dispatch.
	 */
	
	protected void dispatch (FtpEvent e) {
		int flag = AbstractFtpTask.flag;
		// Dispatch event on event dispatching thread.
		if ((!SwingUtilities.isEventDispatchThread ())) {
			e = new FtpEvent (e);
			SwingUtilities.invokeLater (new EventRunnable (this, e));
			if (flag == 0) {
				return;
			}
		}
	    // Now do the dispatching.
		for (int i = 0; ((i < listeners.size ())); ++i) {
			FtpListener listener = (FtpListener)listeners.elementAt (i);
			listener.handleEvent (e);
			if (flag != 0) {
				break;
			}
		}
	}
	
	
	/**
	 * Indicates whether the task is connected to a FTP server.
	 *
	 * @return True, when a connection exists, false, when no connection exists.
	 */
	
	public boolean isConnected () {
		return connected;
	}
	
	/**
	 * Opens a FTP connection.
	 *
	 * @throws A FtpException, when the connection cannot be opened.
	 */
	
	
	protected void connect () throws FtpException {
		int flag = AbstractFtpTask.flag;
		logger.info (messages [26] + config.getHost () + messages [25] + config.getPort ());
    	// Check that no connection exists.
    	if (((isConnected ()))) {
			logger.error (messages [27]);
			throw new FtpException (this, 3);
    	}
    	// Inform listeners about connect.
    	dispatch (new FtpEvent (this, TaskState.CONNECT));
    	
    	// Open the FTP connection.
    	try {
    		client = new FTPClient ();
    		client.connect (config.getHost (), config.getPort ());
    	} catch (IOException ex) {
			logger.error (messages [17], ex);
    		throw new FtpException (this, 1, config.getHost (), ex);
    	}
    	
   		connected = true;
   		if (LoggerFactory.stopFlag != 0) {
   			AbstractFtpTask.flag = flag + 1;
   		}
	}
	
	
	/**
	 * Closes FTP connection.
	 *
	 * @throws A FtpException, when the connection cannot be closed.
	 */
	protected void disconnect () throws FtpException {
		logger.info (messages [18]);
		if ((!isConnected ())) {
			logger.error (messages [5]);
			throw new FtpException (this, 2);
		}
    	// Close the FTP connection.
    	try {
    		client.disconnect ();
    	} catch (IOException ex) {
			logger.error (messages [17], ex);
    		throw new FtpException (this, 1, ex);
    	}
    	connected = false;
		// Inform listeners about disconnect.
		dispatch (new FtpEvent (this, TaskState.DISCONNECT));
	}
	
	/**
	 * Logs into a FTP server.
	 * 
	 * @throws A FtpException, when the log in does not work.
	 */
	protected void login () throws FtpException {
		logger.info (messages [6] + config.getUser ());
		if ((!isConnected ())) {
			logger.error (messages [5]);
			throw new FtpException (this, 2);
		}
		// Inform listeners about login.
		dispatch (new FtpEvent (this, TaskState.LOGIN));
		// Forward the login data to the server.
		try {
			if ((!client.login (config.getUser (), config.getPassword ()))) {
				logger.error (messages [7] + client.getReplyString ());
				throw new FtpException (this, 4);
			}
		} catch (IOException ex) {
			logger.error (messages [7], ex);
			throw new FtpException (this, 4, ex);
		}
	}
	
	
	/**
	 * Changes the working directory. 
	 * 
	 * @param name The new working directory's name.
	 * @param createMissing When true, missing directories are created.
	 * @return True, when the working directory was changed, false otherwise.
	 * @throws A FtpException, when the operation does not work.
	 */ 
	
	protected boolean changeDirectory (String name, boolean createMissing) 
		throws FtpException {
		logger.info (messages [12] + name);
		
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		// Handle special cases that do not require server communication.
		if ((((name == null) || (name.length () == 0)))) {
			return true;	
		}
		
		// Inform listeners about 'change directory'.
		FtpEvent e = new FtpEvent (this, TaskState.CHANGE_DIRECTORY);
		e.setName (name);
		dispatch (e);
		
		if ((((name.indexOf ('/') != -1) || (name.indexOf ('\\') != -1)))) {
			throw new FtpException (this, 5, name);
		}
		
		if ((createMissing)) {
			if ((!directoryExists (name))) {
				makeDirectory (name);
			}
		}
		
		// Forward the change directory command to the server.
		try {
			if ((!client.changeWorkingDirectory (name))) {
				logger.error (messages [10] + client.getReplyString ());
				throw new FtpException (this, 5, name);
			}
			// Update the working directory.
			if ((workingDir.length () == 0)) {
				workingDir = name;
				if (flag == 0) {
					return true;
				}
			}
			workingDir = workingDir+'/'+name;
		} catch (IOException ex) {
			logger.error (messages [8], ex);
			throw new FtpException (this, 5, name, ex);
		}
		return true;
	}

    /**
     * Changes to parent directory.
     *
     * @throws A FtpException, when the operation does not work.
     */
    
	protected void changeToParentDirectory () throws FtpException {
		logger.info (messages [9]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		
		// Inform listeners about 'change to parent'.
		FtpEvent e = new FtpEvent (this, TaskState.CHANGE_DIRECTORY);
		e.setName (messages [11]);
		dispatch (e);
		
		try {
			if ((!client.changeToParentDirectory ())) {
				logger.error (messages [10] + client.getReplyString ());
				throw new FtpException (this, 5, messages [11]);
			}
			// Update the working directory.
			int index = workingDir.lastIndexOf ('/');
			if ((index != -1)) {
				workingDir = workingDir.substring (0, index);
			}
		} catch (IOException ex) {
			logger.error (messages [8], ex);
			throw new FtpException (this, 5, messages [11], ex);
		}
	}
	
	/**
	 * Returns the working directory.
	 *
	 * @return The working directory.
	 */
	protected String getWorkingDirectory () {
		return workingDir;
	}
	
	/**
	 * Sets the working directory.
	 *
	 * @param dir The working directory.
	 */
	protected void setWorkingDirectory (String dir) {
		workingDir = dir;
	}
	
			
	/**
	 * Checks whether a directory exists.
	 *
	 * @param name The name of the directory to check.
	 * @return True, when the directory exists, false otherwise.
	 */
	protected boolean directoryExists (String name) throws FtpException {
		if ((((name.equals (messages [11])) || (name.equals ("")))))
		{
			return true;	
		}
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		if ((((name == null) || (name.length () == 0)))) {
			return true;	
		}
		
		if ((((name.indexOf ('/') != -1) || (name.indexOf ('\\') != -1)))) {
			return false;
		}
		
		try {
			boolean changed = client.changeWorkingDirectory (name);
			if ((changed)) {
				client.changeToParentDirectory ();
			}
			return (changed);
		} catch (IOException ex) {
			logger.error (messages [8], ex);
			return false;
		}
	}

	
	/**
	 * Creates a new directory.
	 * 
	 * @param name The name of the directory.
	 * @throws A FtpException, when the operation does not work.
	 */
	
	protected void makeDirectory (String name) throws FtpException {
		logger.info (messages [4] + name);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		// Inform listeners about make directory.
		FtpEvent e = new FtpEvent (this, TaskState.MAKE_DIRECTORY);
		e.setName (name);
		dispatch (e);
		
		if ((((name == null) || (name.length () == 0)))) {
			return;	
		}
		
		if ((((name.indexOf ('/') != -1) || (name.indexOf ('\\') != -1)))) {
			throw new FtpException (this, 5, name);
		}
		try {
			if ((!client.makeDirectory (ParseUtil.decode (name)))) {
				logger.error (messages [3] + client.getReplyString ());
				throw new FtpException (this, 5, name);
			}
		} catch (IOException ex) {
			logger.error (messages [2], ex);
			throw new FtpException (this, 5, name, ex);
		}
	}
	
	/**
	 * Sets binary transfer mode.
	 *
	 * @throws A FtpException, when the operation does not work.
	 */
	
	protected void setBinaryMode () throws FtpException {
		logger.info (messages [23]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		try {
			if ((!client.setFileType (FTPClient.BINARY_FILE_TYPE))) {
				logger.error (messages [22] + client.getReplyString ());
		  		throw new FtpException (this, 0);
			}
		} catch (IOException ex) {
			logger.error (messages [24], ex);
	    	throw new FtpException (this, 0, ex);
		}
	}



	/**
	 * Sets ASCII transfer mode.
	 *
	 * @throws A FtpException, when the operation does not work.
	 */
	
	protected void setAsciiMode () throws FtpException {
		logger.info (messages [14]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		try {
			if ((!client.setFileType (FTPClient.ASCII_FILE_TYPE))) {
				logger.error (messages [15] + client.getReplyString ());
		  		throw new FtpException (this, 0);
			}
		} catch (IOException ex) {
			logger.error (messages [13], ex);
	    	throw new FtpException (this, 0, ex);
		}
	}



	/**
	 * Enters passive connection mode.
	 *
	 * @throws A FtpException, when the operation does not work.
	 */
	
	
	protected void enterPassiveMode () throws FtpException {
		logger.info (messages [19]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		client.enterLocalPassiveMode ();
	}
	
	
	/**
	 * Enters active connection mode.
	 *
	 * @throws A FtpException, when the operation does not work.
	 */
	
	
	protected void enterActiveMode () throws FtpException {
		logger.info (messages [16]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		client.enterLocalActiveMode ();
	}

    /** 
     * Opens a stream for storing a file on the server.
     *
     * @param path The remote file name.
     * @return The stream to write the file content to.
     * @throws com.lorrodor.shasta.ftp.FtpException
     */
	protected OutputStream openOutputStream (String path) throws FtpException {
		logger.info (messages [1] + path);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		try {
			return client.storeFileStream (path);  
		} catch (IOException ex) {
			logger.error (messages [0], ex);
	    	throw new FtpException (this, 0, ex);
    	}
 	}

 	protected boolean completePending () throws FtpException {
		logger.info (messages [20]);
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		try {
			return client.completePendingCommand ();  
		} catch (IOException ex) {
			logger.error (messages [21], ex);
	    	throw new FtpException (this, 0, ex);
    	}
 	}


	/** File extensions of files that are transferred in ASCII mode. */

	private static final String textExtensions[] = {decodeString (
	  toCharArray2 ("")), decodeString (toCharArray2 ("")),
	  decodeString (toCharArray2 ("")), decodeString (toCharArray2 (""))};


	public static int flag;

	protected boolean isTextFile (String name) {
		int flag = AbstractFtpTask.flag;
		String extension = null;
		int index = name.lastIndexOf ('.');
		if ((index != -1)) {
			extension = name.substring (index+1, name.length ());
		}
		if ((extension != null)) {
			for (int i = 0; ((i < textExtensions.length)); ++i) {
				boolean value = extension.equals (textExtensions[i]);
				if (flag != 0) {
		    	return value;
		    }
		    if ((value)) {
					return true;
				}
			}
		}
		return false;
	}

	
	protected long transferFile (File file, long transferred, long total)
		throws FtpException {
		int flag = AbstractFtpTask.flag;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Setup transfer mode.
			if ((isTextFile (file.getName ()))) {
				setAsciiMode ();
				if (flag != 0) {
		    	setBinaryMode ();
		    }
			} else {
				setBinaryMode ();
			}
			input  = new BufferedInputStream (new FileInputStream (file));
			if ((getConfig ().isPassive ())) {
				enterPassiveMode ();
			}
			output = openOutputStream (file.getName ());
			long found = file.length ();
			String name = file.getAbsolutePath ();
			long increment = (total / 100);
			int c;
			long count = 0;
			do {
				c = input.read (buffer);
				if (c == -1) {
					if (flag == 0) {
						break;
					}
				} else {
					output.write (buffer, 0, c);
					transferred = transferred+(long)c;
					count = count + (long)c;
				}
				if ((count >= increment)) {
					// Report progress.
					reportProgress (name, found, transferred, total);
					count = 0;
				}
				if ((isCancelled ())) {
					return transferred;
				}
			} while (flag == 0);
			input.close ();
			input = null;
			output.close ();
			output = null;
			// Ensure that transfer has been completed successfully.
			if ((completePending ())) {
				reportProgress (name, found, transferred, total);
			}
			if ((getConfig ().isPassive ())) {
				enterActiveMode ();
			}
			return transferred; 
		} catch (IOException ex) {
			throw new FtpException (this, 0, ex);
		} finally {
			// Close the streams.
			try {
				if ((output != null)) {
					output.close ();
				} 
			} catch (Exception ex) {}
			try {
				if ((input != null)) {
					input.close ();
				}
			} catch (Exception ex) {}
		}
	}



	/**
	 * Reports the progress about a file transfer.
	 *
	 * @param path	absolute path name of transmitted file (using local system
	 * 				separator)
	 * @param found	length of 'path' in bytes
	 * @param transferred bytes transferred so far accross all files
	 * @param total	length of all files in bytes
	 */
	
	protected void reportProgress (String path, long found, long transferred,
          long total) {
		FtpEvent e = new FtpEvent (this, TaskState.PROGRESS);
		e.setPath (path);
		e.setFileSize (found);
    	e.setBytesDone (transferred);
    	e.setTotalBytes (total);
    	dispatch (e);
	}
	

	/**
	 * Nativates a path name by converting it to the local system convention for
	 * separators.
	 * 
	 * @param path The path to convert.
	 * @return The converted path.
	 */
	protected String toNativePath (String path) {
		return normalizePath (path, File.separatorChar);
	}
	
	/**
	 * Converts the path to the Unix conventions for separators.
	 *
	 * @param path The path to convert.
	 * @return The converted path.
	 */
	protected String toUnixPath (String path) {
		return normalizePath (path, '/');
	}
	
	/**
	 * Converts the separators in a path to a given separator.
	 * 
	 * @param path The path to convert.
	 * @param separator The separator of the path when it is returned.
	 * @return The converted path.
	 */
	
	protected String normalizePath (String path, char separator) {
		int flag = AbstractFtpTask.flag;
		// Check that a separator-character occurs in file name.
		if ((((path.indexOf ('/') == -1) && (path.indexOf ('\\') == -1))))
		{
			// Nothing to do.
			return path;	
		}
		StringBuffer buffer = new StringBuffer (path.length ());
		StringTokenizer st;
		String token;
		for (st = new StringTokenizer (path, messages [28]); ((st.hasMoreTokens ())); ) {
			token = st.nextToken ();
			if (flag != 0) {
	    	return buffer.toString ();
	    }
	    if ((buffer.length () != 0)) {
				buffer.append (separator);
			}
			buffer.append (token);
		}
		return buffer.toString ();
	}
	
	
	
	/**
	 * Changes the working directory to a relative path.
	 *
	 * @param path The path to change the working directory to. The path may be
	 * 			   relative or absolute. Absolute paths are considered relative
	 * 			   themselves to the current working directory.
	 * @param createMissing When set to true, missing directories will be
	 * 					   created in the path.
	 * @return True, when path was changed, false otherwise.
	 * @throws A FtpException, when the operation does not work.
	 */
	protected boolean changeToRelativePath (String path, boolean createMissing)
            throws FtpException {
		int flag = AbstractFtpTask.flag;
		// The current working directory.
		String workingDir = getWorkingDirectory ();
		// Determine the common prefix.
		String common = commonPrefix (workingDir, path);
		String remainingDir = "";
		// Change back to directory that is common to current working directory
		// and where we are heading. 
		if ((common.length ()==0)) {
			remainingDir = workingDir;
			if (flag != 0) {
	    	++LoggerFactory.stopFlag;
	    	if ((!common.equals (workingDir))) {
	    		remainingDir = workingDir.substring (common.length ()+1);
	    	}
	    }
    } else if ((!common.equals (workingDir))) {
			remainingDir = workingDir.substring (common.length ()+1);
		}
		StringTokenizer st;
		String token;
		String parent = "";
		for (st = new StringTokenizer (remainingDir, ""); ((st.hasMoreTokens ()));
		) {
			token = st.nextToken ();
			if (flag != 0) {
	    	parent = token;
	    	break;
	    }
			changeToParentDirectory ();
		}
		// common.length == 0 -> absolute path (in relation to servers root
		// directory). In this case, we are either heading for the absolute path
		// or are heading for a resource that is relative to the servers root
		// directory.
		// common.equals (workingDir) -> child directory.
		// common.equals (path) -> we want to go to a parent directory of our
		// working directory.
		if ((common.length () == 0)) {
			parent = path;
			if (flag != 0 && (!common.equals (path))) {
				parent = path.substring (common.length ()+1);
			}
		} else if ((!common.equals (path))) {
			parent = path.substring (common.length ()+1);
		}
		// Loop and create all directories that are missing.
		boolean value;
		for (st = new StringTokenizer (parent, ""); ((st.hasMoreTokens ()));
		) {
			parent = st.nextToken ();
			value = changeDirectory (parent, createMissing);
			if (flag != 0) {
	    	return value;
	    }
			if ((!value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Determines the leading path elements that two paths share.
	 */
	protected String commonPrefix (String p1, String p2) {
		int flag = AbstractFtpTask.flag;
		StringBuffer c = new StringBuffer ();
		StringTokenizer st1;
		StringTokenizer st2;

		for (st1 = new StringTokenizer (p1, ""), st2 = new StringTokenizer (p2,
              ""); 
		     ((st1 .hasMoreTokens ()) && (st2.hasMoreTokens ()));
		     ) {
			String t1 = st1.nextToken ();
			String t2 = st2.nextToken ();
			if ((t1.equals (t2))) {
				if ((c.length ()!=0)) {
					c.append ('/');
				}
				c.append (t1);
			} else {
				break;
			}
			if (flag != 0) {
	    	break;
	    }
		}
		return c.toString ();
	}
	
	/**
	 * Collects all files below a directory, including those of its
	 * subdirectories.
	 */
	protected void collectFiles (File p, Vector files) {
		int flag = AbstractFtpTask.flag;
		File[] list = p.listFiles ();
		if (list == null) {
			return;
		}
		int start = 0;
		for (int i = 0; ((i < list.length)); ++i) {
			if (flag != 0) {
				start = list[i].isFile () ? 1 : 0;
				break;
			}
			if ((list[i].isFile ())) {
				files.addElement (list[i]);
			}
		}
		for (int i = start; ((i < list.length)); ++i) {
			if ((list[i].isDirectory ())) {
				collectFiles (list[i], files);
			}
	    if (flag != 0) {
	    	return;
	    }
		}
	}
	
	private static char[] toCharArray2 (String s) {
		char[] cs = s.toCharArray ();
		if ((cs.length == 1)) {
			cs[0] = (char)(cs[0]^113);
		}
		return cs;
	}

	private static String decodeString (char[] cs) {
		for (int i = 0, l = cs.length; ((l)>i); ++i) {
			switch (i%5) {
				case 0:
					cs[i] = (char)(cs[i]^40);
					break;
		  	case 1:
		    	cs[i] = (char)(cs[i]^28);
					break;
				case 2:
					cs[i] = (char)(cs[i]^72);
					break;
				case 3:
					cs[i] = (char)(cs[i]^78);
					break;
				default:
			  	cs[i] = (char)(cs[i]^113);
			}
		}
		return (new String (cs)).intern ();
	}
}
