package com.lorrodor.shasta.document2;

import javax.swing.Icon;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * The kinds of control a database.ControlSpec builds on a page: the
 * single-slot, table and grid controls, the page tool and the icon panel.
 * A kind is saved under its path.
 */
public enum FileRef {
    SINGLE_SLOT_BOOKMARKS("singleSlotBookmarks"),
    SINGLE_SLOT_DROPDOWN("singleSlotDropdown"),
    SINGLE_SLOT_PAGES("singleSlotPages"),
    TABLE_TOGGLE("tableToggle"),
    TABLE_ICON("tableIcon"),
    TABLE_BOOKMARKS("tableBookmarks"),
    TABLE_DROPDOWN("tableDropdown"),
    TABLE_PAGES("tablePages"),
    TABLE_NEW_ROW_TOGGLE("tableNewRowToggle"),
    GRID_TOGGLE("gridToggle"),
    PAGE_TOOL("pageTool"),
    ICON_PANEL("iconPanel");

    /** The kind offered first, and taken for a path that names no kind. */
    public static final FileRef DEFAULT = SINGLE_SLOT_BOOKMARKS;

    private final String path;

    private FileRef(String path) {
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
    public static FileRef fromPath(String path) {
        for (FileRef kind : values()) {
            if (kind.path.equals(path))
                return kind;
        }
        return DEFAULT;
    }

    public Icon getIcon() {
        return ResourceManager.getInstance().loadIcon("fileRef." + path);
    }

    public String getName() {
        return ResourceManager.getInstance().getString("fileRef." + path + ".name");
    }
}
