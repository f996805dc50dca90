package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * The kinds of data view a {@link com.lorrodor.shasta.ui4.ViewBuilder} creates on a page. Each
 * kind is saved by its path (the last kind chosen is kept in the preferences), and shows its
 * icon, name and four lines of description from the resources in the kind list.
 */
public enum DataKind {
	SECTION_LIST("sectionList"),
	SECTION_TEXT_STRIP("sectionTextStrip"),
	SECTION_GRID("sectionGrid"),
	SECTION_HIDDEN_LIST("sectionHiddenList"),
	KEY_VALUE_IMAGE("keyValueImage"),
	KEY_VALUE_BOOLEAN("keyValueBoolean"),
	KEY_VALUE_LIST("keyValueList"),
	KEY_VALUE_TEXT_STRIP("keyValueTextStrip"),
	KEY_VALUE_GRID("keyValueGrid"),
	KEY_VALUE_IMAGE_REBUILD("keyValueImageRebuild"),
	DOCUMENT_IMAGE("documentImage"),
	NODE_GROUP("nodeGroup"),
	PAGE_GROUP("pageGroup");

	/** The kind offered first, and taken for a path that names no kind. */
	public static final DataKind DEFAULT = SECTION_LIST;

	private final String path;

	private DataKind(String path) {
		this.path = path;
	}

	/**
	 * @return the name the kind is saved under.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return the kind saved under the path, or {@link #DEFAULT} if none is.
	 */
	public static DataKind fromPath(String path) {
		for (DataKind kind : values()) {
			if (kind.path.equals(path))
				return kind;
		}
		return DEFAULT;
	}

	public Icon getIcon() {
		return QResourceManager.getInstance().getImage("dataKind." + path);
	}

	public String getName() {
		return getText("name");
	}

	public String getSize() {
		return getText("size");
	}

	public String getDate() {
		return getText("date");
	}

	public String getOwner() {
		return getText("owner");
	}

	public String getMode() {
		return getText("mode");
	}

	private String getText(String line) {
		return QResourceManager.getInstance().getString("dataKind." + path + "." + line);
	}
}
