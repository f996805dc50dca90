/*
 * Holds the metadata for one item of a content store: a file known by its numeric id, or a folder
 * known by its folder type and tag. It also carries the title, size, version, check-out state, a
 * free-form attribute table and an optional data handler for the content. Equality and hashing
 * follow that file/folder split, so items can be kept in hashed collections and matched by
 * identity rather than by their descriptive fields.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.action.BaseAction;

import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;

public final class QFileInfo
{

	/**
	 * Starts id and folderType at -1, size and version at 0, modifiedDate at the moment of
	 * construction and checkedOutDate at null; the string fields and the attribute table are never
	 * left null here.
	 */
	public QFileInfo()
	{
		boolean state = QViewletCentralConnection.stateFlag;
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
		if(BaseAction.toggleState)
			QViewletCentralConnection.stateFlag = !state;
	}

	/**
	 * Folders compare by folderType and folderTag only, and files by id only; name, version and
	 * the other fields are ignored. A folder never equals a file from either side: if obj is a
	 * folder, this must be a folder too, and if obj is a file, this must not be a folder.
	 */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof QFileInfo))
			return false;
		QFileInfo fi = (QFileInfo)obj;
		if(fi.isFolder())
			return isFolder() && fi.getFolderType() == getFolderType() && fi.getFolderTag().equals(getFolderTag());
		else
			return !isFolder() && fi.getId() == getId();
	}

	/**
	 * Kept in step with equals: a folder of type 3 hashes to 93 plus its tag's hash, and a file
	 * with id 42 hashes to 42, so equal items always share a hash.
	 */
	public int hashCode()
	{
		return isFolder() ? 31 * getFolderType() + getFolderTag().hashCode() : getId();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int contentId)
	{
		id = contentId;
	}

	public String getFolderTag()
	{
		return folderTag;
	}

	public void setFolderTag(String folderTag)
	{
		this.folderTag = folderTag;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isFolder()
	{
		return folder;
	}

	public void setFolder(boolean folder)
	{
		this.folder = folder;
	}

	public void setFolderType(int folderType)
	{
		this.folderType = folderType;
	}

	public int getFolderType()
	{
		return folderType;
	}

	public int getSizeKb()
	{
		return sizeKb;
	}

	public void setSizeKb(int sizeKb)
	{
		this.sizeKb = sizeKb;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	public boolean isCheckedOut()
	{
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut)
	{
		this.checkedOut = checkedOut;
	}

	public String getCheckedOutTo()
	{
		return checkedOutTo;
	}

	public void setCheckedOutTo(String checkedOutTo)
	{
		this.checkedOutTo = checkedOutTo;
	}

	public Date getCheckedOutDate()
	{
		return checkedOutDate;
	}

	public void setCheckedOutDate(Date checkedOutDate)
	{
		this.checkedOutDate = checkedOutDate;
	}

	public String getCheckedOutDir()
	{
		return checkedOutDir;
	}

	public void setCheckedOutDir(String checkedOutDir)
	{
		this.checkedOutDir = checkedOutDir;
	}

	/**
	 * Returns the table held by this object itself, so changes the caller makes to it show up
	 * here.
	 */
	public Hashtable getAttributes()
	{
		return attributes;
	}

	public void setAttributes(Hashtable attributes)
	{
		this.attributes = attributes;
	}

	public DataHandler getDataHandler()
	{
		return dataHandler;
	}

	public void setDataHandler(DataHandler dataHandler)
	{
		this.dataHandler = dataHandler;
	}

	public static final int ITEM_TYPE_1 = 1;
	public static final int ITEM_TYPE_6 = 6;
	public static final int ITEM_TYPE_4 = 4;
	public static final int ITEM_TYPE_5 = 5;
	public static final int ITEM_TYPE_3 = 3;
	public static final int ITEM_TYPE_2 = 2;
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
	private Hashtable attributes;
	private DataHandler dataHandler;
}
