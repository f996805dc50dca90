package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Vector;

public final class UploadTask extends AbstractFtpTask {

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

    private String localPath;
	private String remoteRoot;
	private static final String taskName;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------
	
	public UploadTask (ConnectionRequest config, String localPath, String remoteRoot) {
		
		super(taskName, config);

		this.localPath = toLocalPath(localPath);
		this.remoteRoot = toRemotePath(remoteRoot);
		this.buffer = new byte[1024];
	}

	//-------------------------------------------------------------------------
	// Overridden methods
	//-------------------------------------------------------------------------
	
	@Override
	public void run () {
	
		try {
			
			if (isCancelled()) {
				return;
			}

			connect();
			
			if (isCancelled()) {
				return;
			}
			
			login();
			
			if (isCancelled()) {
				return;
			}
			
			if (!uploadFiles()) {
				return;
			}
			
			if (isCancelled()) {
				return;
			}

		} catch (FtpException e) {
			
			TransferEvent ev = new TransferEvent(this, TaskState.ERROR);
			ev.setError(e);
			fireEvent(ev);
			return;
			
		} finally {
			
            try {    
    			if (isConnected()) {
    				disconnect();
    			}
            } catch (Exception ex) {
                // Ignored
            }
		}
		
		// Completion is reported after the connection has been closed
		
		TransferEvent e = new TransferEvent(this, TaskState.COMPLETE);
		fireEvent(e);
	}

	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	protected boolean uploadFiles ()
		throws FtpException {
			
		if (!isConnected()) {
			throw new FtpException(this, 2);
		}
		
		File f = new File(this.localPath);
		
		if (!f.exists()) {
			throw new FtpException(this, 5, this.localPath);
		}
		
		if (FileUtils.isTreeWithoutFiles(f)) {
			throw new FtpException(this, 6, this.localPath);
		}
		
		Vector<File> collection = new Vector<File>();
		collectFiles(f, collection);
		
		long currentTransferred = 0;
		long totalSize = 0;
		File remoteFile;
		
		for (int i = 0; i < collection.size(); i++) {			
			remoteFile = collection.elementAt(i);
			totalSize += remoteFile.length();
			
			if (isCancelled()) {
				return false;
			}
		}
		
		TransferEvent e;
		
		for (int i = 0; i < collection.size(); i++) {
				
			remoteFile = (File)collection.elementAt(i);
			
			if (!navigateAndUpload(remoteDirFor(remoteFile), true)) {
				return false;
			}
			
			e = new TransferEvent(this, TaskState.UPLOAD);
			e.setFileIndex(i);
			e.setFileCount(collection.size());
			e.setPath(remoteFile.getAbsolutePath());
			e.setFileSize(remoteFile.length());
			fireEvent(e);
			
			currentTransferred = uploadFile(remoteFile, currentTransferred, totalSize);
			
			if (isCancelled()) {
				return false;
			}
		}
		
		return true;
	}
	
	protected String remoteDirFor (File remoteFile) {
		
		String remoteDir = this.remoteRoot;
		File parentDir = remoteFile.getParentFile();
		
		if (parentDir != null) {
			
			String path = parentDir.getAbsolutePath();
			
			if (!path.equals(this.localPath)) {			
				remoteDir = normalizePath(this.remoteRoot + '/' + path.substring(this.localPath.length() + 1), '/');				
			}
		}
		
		return remoteDir;
	}

	static {
	    char[] c = "".toCharArray();
	    int l = c.length;
	    for (int i = 0; i < l; i++) {
	        switch (i % 5) {
	            case 0 :
	                c[i] ^= '\u007F';
	                break;
	            case 1 :
	                c[i] ^= '\u0014';
	                break;
	            case 2 :
	                c[i] ^= '|';
	                break;
	            case 3 :
	                c[i] ^= '\u0003';
	                break;
	            default:
	                c[i] ^= 'B';
	                break;
	        }
	    }
	    taskName = new String(c).intern();
	}
}
