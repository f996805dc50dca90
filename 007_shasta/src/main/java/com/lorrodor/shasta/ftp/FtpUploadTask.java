package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Vector;

/**
 * Task that uploads local files to an FTP server.
 */

public class FtpUploadTask extends AbstractFtpTask {
	
	/**
	 * Indicates path of file(s) to upload.
	 */
	private String localRoot;
	
	/**
	 * Indicates path of remote location to upload to.
	 */
	private String remoteRoot;
    
	private static final String taskName = decodeString ("".toCharArray ());

	public FtpUploadTask (ConnectionSettings config, String root, String remoteRoot) {
		super (taskName, config);    
		// Convert pathes to their native format.
		localRoot = toNativePath (root);
		this.remoteRoot = toUnixPath (remoteRoot);
		buffer = new byte[1024];
	}

	@Override
	public void run () {
		try {
			if ((isCancelled ())) {
				return;
			}
			// Connect to the server.
			connect ();
			if ((isCancelled ())) {
				return;
			}
			// Log into the server.
			login ();
			if ((isCancelled ())) {
				return;
			}
			// Upload all files.
			if ((!uploadFiles ())) {
				return;
			}
			if ((isCancelled ())) {
				return;
			}
		} catch (FtpException ex) {
			FtpEvent e = new FtpEvent (this, TaskState.ERROR);
			e.setError (ex);
			dispatch (e);
			return;
		} finally {
			// Disconnect from the server.
			try {
				if ((isConnected ())) {
					disconnect ();
				}
			} catch (Exception ex) {
				// Ignored.
			}
		}
		// Inform listeners about completion of task.
		dispatch (new FtpEvent (this, TaskState.COMPLETE));
	}
	

	/**
	 * Uploads a set of files. Only a single file or the contents of a single
	 * directory incl. all subdirectories can be uploaded. The hierarchy
	 * structure of directories is maintained on the server and files are 
	 * uploaded in ASCII or binary mode dependent on their extension.
	 * 
	 * @return True, when upload did work, false in cancellation case.
	 * @throws A FtpException, when the operation does not work.
	 */
	
	protected boolean uploadFiles () throws FtpException {
		int flag = AbstractFtpTask.flag;
		// Check that a connection is open and the local root exists.
		if ((!isConnected ())) {
			throw new FtpException (this, 2);
		}
		File localRoot = new File (this.localRoot);
		if ((!localRoot.exists ())) {
			throw new FtpException (this, 5,
			this.localRoot);
		}
		// Check that file tree contains at least one file.
		if ((FileUtils.isTreeWithoutFiles (localRoot))) {
			throw new FtpException (this, 6,
			this.localRoot);	
		}
		// Collect all files for upload in vector.
		Vector files = new Vector ();
		collectFiles (localRoot, files);
		// Determine bytes to transfer.
		long total = 0;
		int start = 0;
		for (int i = 0; ((i < files.size ())); ++i) {
			File file = (File)files.elementAt (i);
			total = total+file.length ();
			boolean cancelled = isCancelled ();
			if (flag != 0) {
				start = cancelled ? 1 : 0;
				break;
			}
			if ((cancelled)) {
				return false;
			}
		}
		// Upload all files.
		long transferred = 0;
		for (int i = start; ((i < files.size ())); ++i) {
			File file = (File)files.elementAt (i);
			String path = getRemotePath (file);
			boolean value = changeToRelativePath (path, true);
	    if (flag != 0) {
	    	return value;
	    }
			if ((!value)) {
				return false;
			}
			// Inform listeners about start of next file upload.
			FtpEvent e = new FtpEvent (this, TaskState.UPLOAD);
			e.setIndex (i);
			e.setCount (files.size ());
			e.setPath (file.getAbsolutePath ());
			e.setFileSize (file.length ());
			dispatch (e);
			
			// Transfer the current file.
			transferred = transferFile (file, transferred, total);
			if ((isCancelled ())) {
				return false;
			}
		}
		return true;

	}
	

	/**
	 * Determines the path on the remote system where a file has to be placed.
	 *
	 * @param localFile	Local file.
	 * @return Relative path this file has to be placed to on the remote system.
	 */
	
	protected String getRemotePath (File localFile) {
    	// Finds path of local parent folder.
		String path = remoteRoot;
		File localParent = localFile.getParentFile ();
		if ((localParent != null)) {
			String parent = localParent.getAbsolutePath ();
			if ((!parent.equals (localRoot))) {
				path = normalizePath (remoteRoot+'/'+parent.substring (
				localRoot.length ()+1), '/');
			}
		}
		return path;
	}


	private static String decodeString (char[] cs) {
		for (int i = 0, l = cs.length; ((l)>i); ++i) {
			switch (i%5) {
				case 0:
					cs[i] = (char)(cs[i]^80);
					break;
		  	case 1:
		    	cs[i] = (char)(cs[i]^96);
					break;
				case 2:
					cs[i] = (char)(cs[i]^22);
					break;
				case 3:
					cs[i] = (char)(cs[i]^114);
					break;
				default:
			  	cs[i] = (char)(cs[i]^108);
			}
		}
		return (new String (cs)).intern ();
	}
}
