package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.RendererFactory.CounterHolder;

import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;

/**
 * This class is an implementation of the Java Bean pattern and contains all
 * the information about a file that is returned by ViewletCentral.  It is 
 * possible to list files from the user's repository in ViewletCentral using 
 * this class to obtain specific information about the file(s).
 * 
 */
public final class QFileInfo {
	
	/** Static constant representing a ViewletCentral record type */
	public static final int codeOne = 1;
	
	/** Static constant representing a ViewletCentral record type */ 
	public static final int codeTwo = 2;
	
	/** Static constant representing a ViewletCentral record type */
	public static final int codeThree = 3;
	
	/** Static constant representing a ViewletCentral record type */
	public static final int codeFour = 4;
	
	/** Static constant representing a ViewletCentral record type */
	public static final int codeFive = 5;
	
	/** Static constant representing a ViewletCentral record type */
	public static final int codeSix = 6;

	private int id;
	private String folderTag;
	private String name;
	private String title;
	private String description;
	private boolean folder;
	private int folderType;
	private int sizeKb;
	private int version;
	private Date modifiedDate;
	private boolean checkedOut;
	private String checkedOutTo;
	private Date checkedOutDate;
	private String checkedOutDir;
	
	/** ViewletCentral file attributes */
	private Hashtable attributes;
	
	/** 
	 * {@link javax.activation.DataHandler DataHandler} that contains 
	 * raw binary data for this file.
	 */
	private DataHandler dataHandler;

	/**
	 * Default public constructor. Object state is set to initial (empty) values 
	 */
	public QFileInfo() {	
		int count = QViewletCentralConnection.instanceCount;
		id = -1;
		folderTag = "";
		name = "";
		title = "";
		description = "";
		folder = false;
		folderType = -1;
		sizeKb = 0;
		version = 0;
		modifiedDate = new Date();
		checkedOut = false;
		checkedOutTo = "";
		checkedOutDate = null;
		checkedOutDir = "";
		attributes = new Hashtable();
		if (CounterHolder.counter != 0) {
			count++;
			QViewletCentralConnection.instanceCount = count;
		}
	}
	
	/** Overrides equals() method in {@link java.lang.Object } */
	public boolean equals(Object obj) {
		if (!(obj instanceof QFileInfo))
			return false;
		else {
			QFileInfo info = (QFileInfo)obj;
			if (info.isFolder())
				return (isFolder() && info.getFolderType() == getFolderType() &&
					info.getFolderTag().equals(getFolderTag()));
			else
				return (!isFolder() && info.getId() == getId());
		}
	}

	public int hashCode() {
		return isFolder() ? 31 * getFolderType() + getFolderTag().hashCode() : getId();
	}

	/**
	 * Returns the content id of this file.
	 * @return The id of this file.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the content id of this file.
	 * @param id The id of this file.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * If this is a folder, returns the folder tag signifying folder path.
	 * @return Folder tag.
	 */
	public String getFolderTag() {
		return folderTag;
	}

	/**
	 * If this is a folder, sets the folder tag signifying folder path.
	 * @param folderTag Folder tag.
	 */
	public void setFolderTag(String folderTag) {
		this.folderTag = folderTag;
	}

	/**
	 * Returns the name of this file.
	 * @return Name of this file.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this file.
	 * @param name Name of this file.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the title of this file.
	 * @return Title of this file.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of this file.
	 * @param title Title of this file.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the description of this file.
	 * @return Description of this file.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this file.
	 * @param description Description of this file.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Specifies whether this file referenced by this info object represents 
	 * a folder.
	 * @return True if this file is a folder.
	 */
	public boolean isFolder() {
		return folder;
	}

	/**
	 * Sets folder status of file, whether it is folder or not.
	 * @param folder Folder status of file, whether it is folder or not. 
	 */
	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	/**
	 * Sets the folder type of this file.
	 * @param type Type of this folder.
	 */
	public void setFolderType(int type) {
		this.folderType = type;
	}

	/**
	 * Gets the folder type of this file.
	 * @return Type of this folder.
	 */
	public int getFolderType() {
		return folderType;
	}

	/**
	 * Returns size of the file in kilobytes.
	 * @return Size of the file in kilobytes.
	 */
	public int getSizeKb() {
		return sizeKb;
	}

	/**
	 * Sets size of the file in kilobytes.
	 * @param size Size of the file in kilobytes.
	 */
	public void setSizeKb(int size) {
		sizeKb = size;
	}

	/**
	 * Gets version of the file.
	 * @return Version of file.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets version of the file.
	 * @param version Version of file.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Gets date that file was last modified.
	 * @return Date file was last modified.
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Sets date that file was last modified.
	 * @param modifiedDate Date file was last modified.
	 */
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Specifies whether this file is checked out or not.
	 * @return True if this file is checked out.
	 */
	public boolean isCheckedOut() {
		return checkedOut;
	}

	/**
	 * Sets whether this file is checked out or not.
	 * @param checkedOut Check out status.
	 */
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	/**
	 * If this file is checked out, returns the user id
	 * to whom the file is checked out.
	 * @return User ID that the file is checked out to.
	 */
	public String getCheckedOutTo() {
		return checkedOutTo;
	}

	/**
	 * If this file is checked out, sets the user id
	 * to whom the file is checked out.
	 * @param checkedOutTo User ID that the file is checked out to.
	 */
	public void setCheckedOutTo(String checkedOutTo) {
		this.checkedOutTo = checkedOutTo;
	}

	/**
	 * If this file is checked out, returns the date on
	 * which it was checked out.
	 * @return Date the file was checked out.
	 */
	public Date getCheckedOutDate() {
		return checkedOutDate;
	}

	/**
	 * If this file is checked out, sets the date on
	 * which it was checked out.
	 * @param checkedOutDate Date the file was checked out.
	 */
	public void setCheckedOutDate(Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}

	/**
	 * If this file is checked out, returns the
	 * directory path to which the file was checked out.
	 * @return Directory to which file was checked out.
	 */
	public String getCheckedOutDir() {
		return checkedOutDir;
	}

	/**
	 * If this file is checked out, sets the
	 * directory path to which the file was checked out.
	 * @param checkedOutDir Directory to which file was checked out.
	 */
	public void setCheckedOutDir(String checkedOutDir) {
		this.checkedOutDir = checkedOutDir;
	}

	/**
	 * Returns all the attributes for this file.
	 * @return All attributes for this file.
	 */
	public Hashtable getAttributes() {
		return attributes;
	}

	/**
	 * Stores all the attributes for this file.
	 * @param attributes All attributes for this file.
	 */
	public void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns the {@link javax.activation.DataHandler DataHandler}
	 * containing the raw binary data for this file.
	 * @return {@link javax.activation.DataHandler DataHandler} that 
	 * contains raw binary data for this file.
	 */
	public DataHandler getDataHandler() {
		return dataHandler;
	}

	/**
	 * Sets the {@link javax.activation.DataHandler DataHandler}
	 * for this file.
	 * @param dataHandler {@link javax.activation.DataHandler DataHandler} 
	 * that contains raw binary data for this file.
	 */
	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

}
