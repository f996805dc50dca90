package com.lorrodor.shasta.viewletcentral;

import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;

public final class QFileInfo {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SIX = 6;

	private int id = -1;
  private String folderTag = "";
	private String name = "";
	private String title = "";
	private String description = "";
	private boolean folder = false;
	private int folderType = -1;
	private int sizeKb = 0;
	private int version = 0;
	private Date modifiedDate = new Date();
	private boolean checkedOut = false;
	private String checkedOutTo = "";
	private Date checkedOutDate = null;
	private String checkedOutDir = "";
	private Hashtable<?, ?> attributes = new Hashtable();
	private DataHandler dataHandler;

	public QFileInfo() {
	}

	/**
	 * Determine whether another QFileInfo instance is equal to this one.  If this
	 * file is a file, the IDs must be the same.  If a folder, then the folder
	 * types and folder tags must be the same.
	 * 
	 * @param other
	 */
	@Override
	public boolean equals(final Object other) {
		boolean ret = false;

		if (other instanceof QFileInfo) {
			QFileInfo fi = (QFileInfo) other;

			if (fi.isFolder()) {
				if (isFolder()) {
					if (fi.getFolderType() == getFolderType() &&
              fi.getFolderTag().equals(getFolderTag())) {
						ret = true;
					}
				}
			} else {
        if (!isFolder()) {
          if (fi.getId() == getId()) {
            ret = true;
          }
        }
			}
		}
		return (ret);
	}

	@Override
	public int hashCode() {
		return isFolder() ? 31 * getFolderType() + getFolderTag().hashCode() : getId();
	}

	/**
	 * Get the ID of the file.
	 * 
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Set the ID of the file.
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(final int id) {
		this.id = id;
	}

  public String getFolderTag() {
    return folderTag;
  }

  public void setFolderTag(final String tag) {
    this.folderTag = tag;
  }

	/**
	 * Get the name of the file.
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the file.
	 * 
	 * @param name
	 *            The name to set.
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Get the title of the file.
	 * 
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set the title of the file.
	 * 
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Get the description of the file.
	 * 
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description of the file.
	 * 
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Determine whether this file information refers to a Folder, not a file.
	 * 
	 * @return Returns the folder.
	 */
	public boolean isFolder() {
		return folder;
	}

	/**
	 * Set the flag indicating whether this file information refers to a Folder,
	 * not a file.
	 * 
	 * @param folder
	 *            The folder to set.
	 */
	public void setFolder(final boolean folder) {
		this.folder = folder;
	}

	/**
	 * If this is a folder, this is the type of this folder. See TYPE_ONE,
	 * TYPE_TWO, TYPE_THREE, TYPE_FOUR, TYPE_FIVE, TYPE_SIX for possible choice.
	 * 
	 * @param val
	 */
	public void setFolderType(final int val) {
		this.folderType = val;
	}

	/**
	 * If this is a folder, this is the type of this folder. See TYPE_ONE,
	 * TYPE_TWO, TYPE_THREE, TYPE_FOUR, TYPE_FIVE, TYPE_SIX for possible choice.
	 */
	public int getFolderType() {
		return folderType;
	}

	/**
	 * Get the size of the file, in kb.
	 * 
	 * @return Returns the sizeKb.
	 */
	public int getSizeKb() {
		return sizeKb;
	}

	/**
	 * Set the size of the file, in kb.
	 * 
	 * @param sizeKb
	 *            The sizeKb to set.
	 */
	public void setSizeKb(final int sizeKb) {
		this.sizeKb = sizeKb;
	}

	/**
	 * Get the version number of this file.
	 * 
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Set the version number of this file.
	 * 
	 * @param version
	 *            The version to set.
	 */
	public void setVersion(final int version) {
		this.version = version;
	}

	/**
	 * Get the date when this file was last modified.
	 * 
	 * @return Returns the modifiedDate.
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Set the date when this file was last modified.
	 * 
	 * @param modifiedDate
	 *            The modifiedDate to set.
	 */
	public void setModifiedDate(final Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Determine whether this file has been checked out.
	 * 
	 * @return Returns the checkedOut.
	 */
	public boolean isCheckedOut() {
		return checkedOut;
	}

	/**
	 * Set the state of whether this file has been checked out.
	 * 
	 * @param checkedOut
	 *            The checkedOut to set.
	 */
	public void setCheckedOut(final boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	/**
	 * If this file is checked out, determine to whom this file has been checked
	 * out.
	 * 
	 * @return Returns the checkedOutTo.
	 */
	public String getCheckedOutTo() {
		return checkedOutTo;
	}

	/**
	 * Set the identifier of the user that has checked out this file.
	 * 
	 * @param checkedOutTo
	 *            The checkedOutTo to set.
	 */
	public void setCheckedOutTo(final String checkedOutTo) {
		this.checkedOutTo = checkedOutTo;
	}

	/**
	 * Get the date when this file was checked out.
	 * 
	 * @return Returns the checkedOutDate.
	 */
	public Date getCheckedOutDate() {
		return checkedOutDate;
	}

	/**
	 * Set the date when this file was checked out.
	 * 
	 * @param checkedOutDate
	 *            The checkedOutDate to set.
	 */
	public void setCheckedOutDate(final Date checkedOutDate) {
		this.checkedOutDate = checkedOutDate;
	}

	/**
	 * Get the directory where this file was checked out.
	 * 
	 * @return Returns the checkedOutDir.
	 */
	public String getCheckedOutDir() {
		return checkedOutDir;
	}

	/**
	 * Set the directory where this file was checked out.
	 * 
	 * @param checkedOutDir
	 *            The checkedOutDir to set.
	 */
	public void setCheckedOutDir(final String checkedOutDir) {
		this.checkedOutDir = checkedOutDir;
	}

	public Hashtable<?, ?> getAttributes() {
		return attributes;
	}

	public void setAttributes(final Hashtable<?, ?> h) {
		attributes = h;
	}

	/**
	 * @return Returns the dataHandler.
	 */
	public DataHandler getDataHandler() {
		return dataHandler;
	}

	/**
	 * @param dataHandler
	 *            The dataHandler to set.
	 */
	public void setDataHandler(final DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}
}
