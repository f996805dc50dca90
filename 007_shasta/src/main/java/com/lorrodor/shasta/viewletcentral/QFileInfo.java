/*
 * Holds the metadata of one folder or file entry: identity, descriptive text, size, version,
 * check-out state, a free-form attribute table and an optional DataHandler for content. Instances
 * are filled through setters and read through getters. Every field starts with a non-null default
 * except checkedOutDate and dataHandler. Identity depends on the folder flag: equals and hashCode
 * compare folders by folder type plus tag and files by numeric id.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;

/**
 * <p/>
 * ViewletCentral folder/file info
 */
public final class QFileInfo {

    // folder types
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    /**
     * An id of -1 and a folder type of -1 are the starting values; -1 equals none of the TYPE_
     * constants, which run from 1 to 6.
     */
    private int fileId = -1;
    private String folderTag = "";
    private String name = "";
    private String title = "";
    private String description = "";
    private boolean folder = false;
    private int folderType = -1;
    private int sizeKb = 0;
    private int version = 0;
    /**
     * Defaults to the time the object was constructed; the getter hands out this same Date
     * instance, so changes made to it show up here.
     */
    private Date modifiedDate = new Date();
    private boolean checkedOut = false;
    private String checkedOutTo = "";
    private Date checkedOutDate = null;
    private String checkedOutDir = "";
    /**
     * getAttributes returns this table itself, not a copy, so callers add or remove entries
     * directly on this object.
     */
    private Hashtable attributes = new Hashtable();

    private DataHandler dataHandler;

    /**
     * Check for equality based on fileId, folderTag, and type.
     *
     * @param other
     * @return true if equal
     */
    public boolean equals(Object other) {
        // null or wrong type
        if (!(other instanceof QFileInfo)) {
            return false;
        }

        // cast
        QFileInfo f2 = (QFileInfo) other;

        // Folder
        if (f2.isFolder()) {
            // A folder equals only another folder with the same type and tag, and a file never
            // equals a folder, so the relation stays symmetric.
            return isFolder() &&
                    f2.getFolderType() == getFolderType() &&
                    f2.getFolderTag().equals(getFolderTag());
        }
        // File
        else {
            // Files match on id alone; name, version, dates and check-out state are ignored.
            return !isFolder() && f2.getId() == getId();
        }
    }

    public int hashCode() {
        // Matches equals, because folders with equal type and tag, and files with equal id, hash
        // alike. For a folder of type 3 whose tag hashes to h, the result is 93 + h; a file with
        // id 42 hashes to 42. A null tag, which setFolderTag allows, makes this method and equals
        // throw NullPointerException.
        return isFolder() ? 31 * getFolderType() + getFolderTag().hashCode() : getId();
    }

    public int getId() {
        return fileId;
    }

    public void setId(int id) {
        fileId = id;
    }

    public String getFolderTag() {
        return folderTag;
    }

    public void setFolderTag(String folderTag) {
        this.folderTag = folderTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public int getFolderType() {
        return folderType;
    }

    public int getSizeKb() {
        return sizeKb;
    }

    public void setSizeKb(int sizeKb) {
        this.sizeKb = sizeKb;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    public String getCheckedOutTo() {
        return checkedOutTo;
    }

    public void setCheckedOutTo(String checkedOutTo) {
        this.checkedOutTo = checkedOutTo;
    }

    public Date getCheckedOutDate() {
        return checkedOutDate;
    }

    public void setCheckedOutDate(Date checkedOutDate) {
        this.checkedOutDate = checkedOutDate;
    }

    public String getCheckedOutDir() {
        return checkedOutDir;
    }

    public void setCheckedOutDir(String checkedOutDir) {
        this.checkedOutDir = checkedOutDir;
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    public DataHandler getDataHandler() {
        return dataHandler;
    }

    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }
}
