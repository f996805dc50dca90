/*
 * Carries one notice from an FTP task to its listeners, with the task as source, a TaskState kind,
 * and the detail fields that kind uses: a target name for directory events, a path and sizes for
 * uploads and progress, a file index and count for each upload, and the exception for errors.
 * Fields that are never set keep the Java defaults of zero or null. The copy constructor lets
 * fireEvent hand a detached snapshot to the Swing thread.
 */
package com.lorrodor.shasta.ftp;

import java.util.EventObject;

public final class TransferEvent extends EventObject {

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

	private TaskState type;
	/**
	 * Zero-based position of the current file in the batch, as set by the upload loop.
	 */
	private int fileIndex;
	private int fileCount;
	private String target;
	private String path;
	private long fileSize;
	/**
	 * Bytes sent so far across the whole batch, not just the current file; compare it with
	 * totalSize for overall progress.
	 */
	private long transferred;
	private long totalSize;
	private Exception error;
	
	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	public TransferEvent (AbstractFtpTask task, TaskState type) {
		super(task);
		this.type = type;
	}
	
	public TransferEvent (TransferEvent other) {
		
		// Keeps the same task as source, so getTask and the connection getters still work on the
		// copy.
		super(other.source);

		this.type = other.type;
		this.fileIndex = other.fileIndex;
		this.fileCount = other.fileCount;
		this.target = other.target;
		this.path = other.path;
		this.fileSize = other.fileSize;
		this.transferred = other.transferred;
		this.totalSize = other.totalSize;
		this.error = other.error;
	}

	//-------------------------------------------------------------------------
	// Properties
	//-------------------------------------------------------------------------

	public TaskState getType () {
		return this.type;
	}

	public void setType (TaskState state) {
		this.type = state;
	}

	public final AbstractFtpTask getTask () {
		// Both constructors store an AbstractFtpTask as the source, so this cast holds for every
		// instance.
		return (AbstractFtpTask)getSource();
	}
	
	public final String getHost() {
		// The connection getters read the task's config at call time, so a setConfig after the
		// event was queued changes what they report.
		return getTask().getConfig().getHost();
	}
	
	public final int getPort() {
		return getTask().getConfig().getPort();
	}
	
	public final String getUsername() {
		return getTask().getConfig().getUsername();
	}
	
	public final String getPassword() {
		return getTask().getConfig().getPassword();
	}
	
	public int getFileIndex () {
		return this.fileIndex;
	}

	public void setFileIndex (int n) {
		this.fileIndex = n;
	}

	public int getFileCount () {
		return this.fileCount;
	}

	public void setFileCount (int fileCount) {
		this.fileCount = fileCount;
	}

	public String getTarget () {
		return this.target;
	}

	public void setTarget (String name) {
		this.target = name;
	}
	
	public String getPath () {
		return this.path;
	}
	
	public void setPath (String path) {
		this.path = path;
	}

	public long getFileSize () {
		return this.fileSize;
	}
	
	public void setFileSize (long bytes) {
		this.fileSize = bytes;
	}

	public long getTransferred () {
		return this.transferred;
	}
	
	public void setTransferred (long bytes) {
		this.transferred = bytes;
	}

	public long getTotalSize () {
		return this.totalSize;
	}
	
	public void setTotalSize (long bytes) {
		this.totalSize = bytes;
	}

	public Exception getError () {
		return this.error;
	}
	
	public void setError (Exception e) {
		this.error = e;
	}

	//-------------------------------------------------------------------------
	// Object overrides
	//-------------------------------------------------------------------------

	@Override
	public String toString () {
		// Returns only the class name, so logging an event shows none of its fields.
		return getClass().getName();
	}
}
