package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.soap.util.mime.ByteArrayDataSource;

import com.lorrodor.shasta.diagram.PropertyDefaults;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui4.SelectionManager;

/**
 * An item in the viewlet central repository: a file or a folder.
 * 
 */
public class RepositoryItem extends FileNode implements ItemDetails,
		FileItemDetails {
	private static final String specialName = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String specialTitle = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String sharedName = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String sharedTitle = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String archiveName = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String archiveTitle = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String defaultTitle = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private QFileInfo fileInfo;
	private Icon thumbnail;
	private File checkedOutFile;
	private static final Icon missingLargeIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static final Icon missingSmallIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static final Icon fileLargeIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static final Icon fileSmallIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static final Icon unknownLargeIcon = PropertyDefaults.INSTANCE
			.getLargeIcon();
	private static final Icon unknownSmallIcon = PropertyDefaults.INSTANCE
			.getIcon();
	private static String[] attributeKeys = new String[11];
	static {
	attributeKeys[0] = xorDecode(stringToChars(""));
	attributeKeys[8] = xorDecode(stringToChars(""));
	attributeKeys[7] = xorDecode(stringToChars(""));
	attributeKeys[2] = xorDecode(stringToChars(""));
	attributeKeys[1] = xorDecode(stringToChars(""));
	attributeKeys[10] = xorDecode(stringToChars(""));
	attributeKeys[9] = xorDecode(stringToChars(""));
	attributeKeys[3] = xorDecode(stringToChars(""));
	attributeKeys[6] = xorDecode(stringToChars(""));
	attributeKeys[5] = xorDecode(stringToChars(""));
	attributeKeys[4] = xorDecode(stringToChars(""));
	}

	/**
	 * Constructs an empty repository item.
	 */
	public RepositoryItem() {
		fileInfo = new QFileInfo();
	}

	/**
	 * Constructs a repository item for the specified file information.
	 * 
	 * @param fileInfo
	 *            the file information
	 */
	public RepositoryItem(QFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/**
	 * Tests if this element is equivalent to the specified object.
	 * 
	 * @param object
	 *            the object to compare
	 * @return <code>true</code> if the object is a repository item with equal
	 *         file information
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof RepositoryItem)) {
			return false;
		}

		RepositoryItem other = (RepositoryItem) object;

		return fileInfo.equals(other.getFileInfo());
	}

	/**
	 * Returns the file information that represents the file associated with
	 * this item.
	 * 
	 * @return the file information
	 */
	public QFileInfo getFileInfo() {
		return fileInfo;
	}

	/**
	 * Sets the file information for this file.
	 * 
	 * @param fileInfo
	 *            the file information
	 */
	public void setFileInfo(QFileInfo fileInfo) {
		this.fileInfo = fileInfo;
		thumbnail = null;
		checkedOutFile = null;
	}

	/**
	 * Returns the title of this folder or file.
	 * 
	 * @return title of the content
	 */
	public String getTitle() {
		if (isExpandable()) {
			int type = fileInfo.getFolderType();

			switch (type) {
			case 3:
				return specialName;
			case 5:
				return sharedName;
			case 6:
				return archiveName;
			default:
				break;
			}
		}

		return fileInfo.getName();
	}

	/**
	 * Returns the description of this folder or file.
	 * 
	 * @return description of the content
	 */
	public String getDescription() {
		if (isExpandable()) {
			int type = fileInfo.getFolderType();

			switch (type) {
			case 3:
				return specialTitle;
			case 5:
				return sharedTitle;
			case 6:
				return archiveTitle;
			default:
				return defaultTitle;
			}
		} else {
			return fileInfo.getTitle();
		}
	}

	/**
	 * Tests if this item is a leaf.
	 * 
	 * @return <code>true</code> if this item is not a folder
	 */
	@Override
	public boolean isLeaf() {
		return !isExpandable();
	}

	/**
	 * Tests if this item is a folder.
	 * 
	 * @return <code>true</code> if this item is a folder
	 */
	@Override
	public boolean isExpandable() {
		return fileInfo.isFolder();
	}

	/**
	 * Returns the icon for this repository item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getLargeIcon() {
		if (isExpandable()) {
			return folderLargeIcon;
		} else if (isPublished()) {
			if (isCached() && (getFile() == null || !getFile().exists())) {
				return missingLargeIcon;
			} else {
				return fileLargeIcon;
			}
		} else {
			return unknownLargeIcon;
		}
	}

	/**
	 * Returns the icon for this repository item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getSmallIcon() {
		if (isExpandable()) {
			return folderSmallIcon;
		} else if (isPublished()) {
			if (isCached() && (getFile() == null || !getFile().exists())) {
				return missingSmallIcon;
			} else {
				return fileSmallIcon;
			}
		} else {
			return unknownSmallIcon;
		}
	}

	/**
	 * Returns the thumbnail for this item, or <code>null</code> for no
	 * thumbnail.
	 * 
	 * @return thumbnail for this item
	 */
	@Override
	public Icon getThumbnail() {
		if (thumbnail != null) {
			return thumbnail;
		}

		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			DataHandler handler = (DataHandler) attributes
					.get(attributeKeys[1]);

			if (handler != null) {
				try {
					DataSource source = handler.getDataSource();
					ByteArrayDataSource previewSource = new ByteArrayDataSource(
							source.getInputStream(), handler.getContentType());
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					previewSource.writeTo(buffer);
					thumbnail = new ImageIcon(buffer.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return thumbnail;
	}

	/**
	 * Creates the node for this item.
	 * 
	 * @param location
	 *            viewlet folder that contains this item
	 * @return the node
	 */
	@Override
	protected DelegatingTask createNode(ViewletFolderItem location) {
		return new RepositoryNode(this, location);
	}

	/**
	 * Returns the date this element was last modified.
	 * 
	 * @return element last modified date
	 */
	public Date getModifiedDate() {
		return fileInfo.getModifiedDate();
	}

	/**
	 * Returns the size of the file in bytes, computed from its size in
	 * kilobytes.
	 * 
	 * @return size of the file in bytes
	 */
	public long getSize() {
		return fileInfo.getSizeKb() * 1000;
	}

	/**
	 * Returns the file that corresponds to this repository item.
	 * 
	 * @return the file, or <code>null</code> if not checked out
	 */
	public File getFile() {
		if (isPublished()) {
			if (checkedOutFile == null) {
				checkedOutFile = new File(fileInfo.getCheckedOutDir(),
						getTitle());
			}

			return checkedOutFile;
		} else {
			return null;
		}
	}

	/**
	 * Returns the id of the file.
	 * 
	 * @return id of the file
	 */
	public int getViewCount() {
		return fileInfo.getId();
	}

	/**
	 * Returns the version of the file.
	 * 
	 * @return version of the file
	 */
	public int getRating() {
		return fileInfo.getVersion();
	}

	/**
	 * Tests if this item is checked out.
	 * 
	 * @return <code>true</code> if checked out
	 */
	public boolean isPublished() {
		return fileInfo.isCheckedOut();
	}

	/**
	 * Tests if this item is checked out to the same name that the containing
	 * viewlet folder reports.
	 * 
	 * @return <code>true</code> if both names are present and equal
	 */
	public boolean isCached() {
		if (isPublished()) {
			String owner = getCategory();
			ViewletFolderItem location = findViewletFolder();
			String repository = location.getDate();

			if (owner != null && repository != null
					&& owner.equals(repository)) {
				return true;
			}
		}
	
		return false;
	}

	/**
	 * Tests if this item is a folder of a downloadable type.
	 * 
	 * @return <code>true</code> if available for download
	 */

	public boolean isDownloadable() {
		if (isExpandable()) {
			int type = fileInfo.getFolderType();

			if (type == 2
					|| type == 3) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the user who checked out this item.
	 * 
	 * @return user who checked out this item
	 */
	public String getCategory() {
		return fileInfo.getCheckedOutTo();
	}

	/**
	 * Returns the date this item was checked out.
	 * 
	 * @return date this item was checked out
	 */
	public Date getCreatedDate() {
		return fileInfo.getCheckedOutDate();
	}

	/**
	 * Returns the description from the file information.
	 * 
	 * @return description of the file
	 */
	public String getSubtitle() {
		return fileInfo.getDescription();
	}

	/**
	 * Returns the last modified date from the file attributes.
	 * 
	 * @return last modified, or <code>null</code> if there are no attributes
	 */
	public Date getLastModified() {
		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			return (Date) attributes.get(attributeKeys[8]);
		}

		return null;
	}

	/**
	 * Returns the author from the file attributes.
	 * 
	 * @return author, or <code>null</code> if there are no attributes
	 */
	public String getAuthor() {
		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			return (String) attributes.get(attributeKeys[7]);
		}

		return null;
	}

	/**
	 * Returns the width, if any, from the file attributes.
	 * 
	 * @return image width, or -1 if unknown
	 */
	public int getWidth() {
		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			Integer width = (Integer) attributes.get(attributeKeys[0]);

			if (width != null) {
				return width.intValue();
			}
		}

		return -1;
	}

	/**
	 * Returns the height, if any, from the file attributes.
	 * 
	 * @return image height, or -1 if unknown
	 */
	public int getHeight() {
		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			Integer height = (Integer) attributes.get(attributeKeys[9]);

			if (height != null) {
				return height.intValue();
			}
		}

		return -1;
	}

	/**
	 * Returns the number of slides, if any, from the file attributes.
	 * 
	 * @return slide count, or -1 if unknown
	 */
	public int getSlideCount() {
		Hashtable attributes = fileInfo.getAttributes();

		if (attributes != null) {
			Integer count = (Integer) attributes.get(attributeKeys[10]);

			if (count != null) {
				return count.intValue();
			}
		}

		return -1;
	}

	/**
	 * Returns the viewlet folder that contains this repository item.
	 * 
	 * @return viewlet folder, or <code>null</code> if the topmost item below
	 *         the root is not a viewlet folder
	 */
	@Override
	public ViewletFolderItem findViewletFolder() {
		LibraryItem root = SelectionManager.getInstance().getRoot();
		LibraryItem parent = getParent();
		LibraryItem current = this;

		while ((parent != null) && (parent != root)) {
			current = parent;
			parent = current.getParent();
		}

		if (current instanceof ViewletFolderItem) {
			return ((ViewletFolderItem) current);
		} else {
			return null;
		}
	}

	/**
	 * Returns a string representation of this object.
	 * 
	 * @return string representation of this object
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		appendNode(buffer, this, 0);

		return buffer.toString();
	}

	/**
	 * Appends the specified node to the current tree branch.
	 * 
	 * @param buffer
	 *            the string buffer
	 * @param callback
	 *            the node to append
	 * @param level
	 *            the level of indentation
	 */
	private void appendNode(StringBuffer buffer, RepositoryItem callback,
			int level) {
		for (int i = 0; i < level; i++) {
			buffer.append(attributeKeys[6]);
		}

		buffer.append(attributeKeys[3]);
		buffer.append(callback.getViewCount());
		buffer.append(attributeKeys[4]);
		buffer.append(callback.getTitle());
		buffer.append(attributeKeys[5]);
		buffer.append(callback.isExpandable());
		buffer.append(attributeKeys[2]);
		buffer.append(callback.fileInfo.getFolderType());
	}

	/**
	 * Converts the string to a character array, flipping a single character.
	 * 
	 * @param s
	 *            the string to convert
	 * @return the character array
	 */
	private static char[] stringToChars(String s) {
		char[] array = s.toCharArray();

		if (array.length == 1) {
			array[0] ^= 0x2b;
		}

		return array;
	}

	/**
	 * Decodes the specified characters into an interned string.
	 * 
	 * @param c
	 *            the character array to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] c) {
		int p = 57;

		for (int i = 0; i < (p = c.length); i++) {
			switch (i % 5) {
			default:
				p = (c[i]) ^ 0x2b;
				break;
			case 0:
				p = (c[i]) ^ 0x17;
				break;
			case 1:
				p = (c[i]) ^ 0x70;
				break;
			case 2:
				p = (c[i]) ^ 0x38;
				break;
			case 3:
				p = (c[i]) ^ 0x26;
				break;
			}

			c[i] = (char) p;
		}

		return new String(c).intern();
	}
}
