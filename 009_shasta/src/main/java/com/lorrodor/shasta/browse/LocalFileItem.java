package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * A file or folder located on the local hard drive.
 * 
 */
public class LocalFileItem extends ItemBase implements FileSource {
	protected File file;
	protected Date modified;
	protected String lowerPath;
	private static final String fileLabel = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final String folderLabel = ResourceManager.getInstance()
			.getString(xorDecode(stringToChars("")));
	private static final Icon folderLargeIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static final Icon folderSmallIcon = ResourceManager.getInstance()
			.loadIcon(xorDecode(stringToChars("")));
	private static String[] keys = new String[4];
	static {
	keys[2] = xorDecode(stringToChars(""));
	keys[1] = xorDecode(stringToChars(""));
	keys[3] = xorDecode(stringToChars(""));
	keys[0] = xorDecode(stringToChars(""));
	}

	/**
	 * Constructs an item for a particular file.
	 * 
	 * @param file
	 *            the file to open in the component
	 */
	public LocalFileItem(File file) {
		this.file = file;

		this.modified = new Date(file.lastModified());
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getLargeIcon() {
		if (isExpandable()) {
			return folderLargeIcon;
		} else {
			return super.getLargeIcon();
		}
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getSmallIcon() {
		if (isExpandable()) {
			return folderSmallIcon;
		} else {
			return super.getSmallIcon();
		}
	}

	/**
	 * Returns the date the file was last modified when this item was created.
	 * 
	 * @return element last modified date
	 */
	public Date getModifiedDate() {
		return modified;
	}

	/**
	 * Returns the size of the file in bytes.
	 * 
	 * @return size of the file in bytes
	 */
	public long getSize() {
		return file.length();
	}

	/**
	 * Tests if this item is a leaf.
	 * 
	 * @return <code>true</code> if the file is a normal file
	 */
	@Override
	public boolean isLeaf() {
		return file.isFile();
	}

	/**
	 * Tests if this item is a folder.
	 * 
	 * @return <code>true</code> if the file is a directory
	 */
	@Override
	public boolean isExpandable() {
		return file.isDirectory();
	}

	/**
	 * Returns the title of this item.
	 * 
	 * @return title of this item
	 */
	public String getTitle() {
		return file.getName();
	}

	/**
	 * Returns the description of this item.
	 * 
	 * @return description of this item
	 */
	public String getDescription() {
		if (isExpandable()) {
			return folderLabel;
		} else {
			return getLowerPath() + " " + fileLabel;
		}
	}

	/**
	 * Returns the file associated with this item.
	 * 
	 * @return file associated with this item
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Returns the list of child nodes for this item, skipping hidden and
	 * excluded files.
	 * 
	 * @return list of child nodes
	 */
	@Override
	public LinkedList getChildren() {
		if (children == null) {
			children = new LinkedList();

			if ((file != null) && file.exists() && file.isDirectory()
					&& !file.isHidden()) {
				File[] files = file.listFiles();

				for (int i = 0; i < files.length; i++) {
					File childFile = files[i];

					if (!childFile.isHidden()) {
						String fileType = FileUtil.getFileExtension(childFile);

						if (fileType == null) {
							fileType = "";
						}

						if (fileType.endsWith("")
								|| fileType.equals(keys[1])
								|| fileType.equals(keys[3])
								|| childFile.getName().equals(keys[0])
								|| childFile.getName().equals(keys[2])) {
							continue;
						}

						if (ResourceDocumentType.INSTANCE.acceptsFile(childFile)) {
							addChild(new ImageFileItem(childFile));
						} else if (FileItem.canHandle(childFile)) {
							addChild(new FileItem(childFile));
						} else {
							addChild(new LocalFileItem(childFile));
						}
					}
				}
			}
		}

		return children;
	}

	/**
	 * Returns the lowercase file extension for this item's file.
	 * 
	 * @return the lowercase extension
	 */
	protected String getLowerPath() {
		if (lowerPath == null) {
			lowerPath = FileUtil.getFileExtension(file).toLowerCase();
		}

		return lowerPath;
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
			array[0] ^= 0x27;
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
				p = (c[i]) ^ 0x27;
				break;
			case 0:
				p = (c[i]) ^ 0x72;
				break;
			case 1:
				p = (c[i]) ^ 0x67;
				break;
			case 2:
				p = (c[i]) ^ 0x14;
				break;
			case 3:
				p = (c[i]) ^ 0x31;
				break;
			}

			c[i] = (char) p;
		}

		return new String(c).intern();
	}
}
