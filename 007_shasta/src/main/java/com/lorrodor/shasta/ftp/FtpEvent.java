package com.lorrodor.shasta.ftp;

import java.util.EventObject;

/**
 * An event related to FTP operations.
 */
public class FtpEvent extends EventObject {
	
	/**
	 * Indicates the event type.
	 */
	private TaskState type;

	/** Index of current item processing. */

	private int index;

	/** Number of items to be processed. */
	private int count;

	/** Name of file/directory. */
	private String name;
	
	/** Path name of file. */

	private String path; 

	/** Size of current file. */

	private long fileSize; 

	/**
	 * Number of bytes processed inkluding all files.
	 */
	private long bytesDone;

	/** Total bytes to process of all files. */

	private long totalBytes;

	/** Indicates occurred error. */

	private Exception error;

	/**
	 * Creates an event.
	 *
	 * @param source The task that created the event.
	 * @param type The type of message.
	 */
	public FtpEvent (AbstractFtpTask source, TaskState type) {
		super (source);
		this.type = type;
	}


	/**
	 * Creates a clone of the event.
	 *
	 * @param e The event to clone.
	 */
	public FtpEvent (FtpEvent e) {
		super (e.source);
		type       = e.type;
		index      = e.index;
		count      = e.count;
		name       = e.name;
		path       = e.path; 
		fileSize   = e.fileSize;
		bytesDone  = e.bytesDone;
		totalBytes = e.totalBytes;
		error      = e.error;
	}
	

	/**
	 * Returns the event type.
	 * 
	 * @return The event type.
	 */
	public TaskState getType () {
		return type;
	}

	/**
	 * Sets the event type.
	 * 
	 * @param type The new event type.
	 */
	public void setType (TaskState type) {
		this.type = type;
	}
	

	/**
	 * Returns the task that generated this event.
	 *
	 * @return The FTP task.
	 */
	public final AbstractFtpTask getTask () {
		return (AbstractFtpTask)getSource ();
	}

	/**
	 * Returns the host of the FTP connection.
	 * 
	 * @return The hostname.
	 */
	public final String getHost () {
		return getTask ().getConfig ().getHost ();
	}

	/**
	 * Returns the port of the FTP connection.
	 * 
	 * @return The port number.
	 */
	public final int getPort () {
		return getTask ().getConfig ().getPort ();
	}
	
	
	/**
	 * Returns the user for the FTP connection.
	 * 
	 * @return The username.
	 */
	
	public final String getUser () {
		return getTask ().getConfig ().getUser ();
	}

	/**
	 * Returns the password of the FTP connection.
	 * 
	 * @return The password.
	 */
	public final String getPassword () {
		return getTask ().getConfig ().getPassword ();
	}

	
	/**
	 * Returns the index of current item processing.
	 * 
	 * @return Index of current item.
	 */
	public int getIndex () {
		return index;
	}
	
	/**
	 * Sets the item being processed.
	 * 
	 * @param index Index of current item.
	 */
	
	public void setIndex (int index) {
		this.index = index;
	}
	
	/**
	 * Returns the number of items to process.
	 * 
	 * @return The amount of items.
	 */
	
	public int getCount () {
		return count;
	}
	
	/**
	 * Sets the number of elements to process.
	 * 
	 * @param count Items to process.
	 */
	
	public void setCount (int count) {
		this.count = count;
	}

	/**
	 * Returns the name of a directory/file depending on the event type.
	 * 
	 * @return The name of a directory/file.
	 */
	
	public String getName () {
		return name;
	}
	
	/**
	 * Sets the name of a directory/file.
	 * 
	 * @param name The name of a directory/file.
	 */
	 
	public void setName (String name) {
		this.name = name;
	}


	/**
	 * Returns path name of current file.
	 *
	 * @return Path of the current file being processed.
	 */
	public String getPath () {
		return path;
	}
  
	/**
	 * Sets the path of the file in process.
	 *
	 * @param path The path of the file in process.
	 */
	public void setPath (String path) {
		this.path = path;
	}
  
	/**
	 * Returns the file size of the current file being processed.
	 * 
	 * @return The file size.
	 */
	public long getFileSize () {
		return fileSize;
	}
  
	/**
	 * Sets the size of the file in process.
	 *
	 * @param fileSize The size of the file in process.
	 */
	public void setFileSize (long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Returns the number of bytes transferred so far.
	 *
	 * @return Number of transferred bytes.
	 */
	public long getBytesDone () {
		return bytesDone;
	}
  
	/**
	 * Sets the number of bytes finished.
	 *
	 * @param bytesDone The finished bytes.
	 */
	public void setBytesDone (long bytesDone) {
		this.bytesDone = bytesDone;
	}


	/** Returns numer of overall bytes to transfer.
	*
	* @return Over all bytes to transfer.
	*/
	
	public long getTotalBytes () {
		return totalBytes;
	}
	
	/**
	 * Sets the number of overall bytes to be transferred.
	 *
	 * @param totalBytes   Number of bytes to be finished.
	 */

	public void setTotalBytes (long totalBytes) {
		this.totalBytes = totalBytes;
	}
	
	/**
	 * Returns the occurred error.
	 * 
	 * @return The error.
	 */
	
	public Exception getError () {
		return error;
	}
	
	/**
	 * Sets the error.
	 *
	 * @param error The error.
	 */

	public void setError (Exception error) {
		this.error = error;
	}

	
	/**
	 * Returns a String representation of the event.
	 * 
	 * @return The string.
	 */
	@Override
	public String toString () {
		return getClass ().getName ();
	}
}
