/*
 * Holds one file row for a FileListPanel: a display name, a position index, the File, and a
 * selection flag that callers can change. The other fields are fixed once constructed.
 */
package com.lorrodor.shasta.panel;

import java.io.File;

class FileEntry {
    private String name;
    private int index;
    private File file;
    private boolean selected;
    final FileListPanel owner;

    public FileEntry(FileListPanel owner, String name, int index, File file) {
        this.owner = owner;
        this.name = name;
        this.index = index;
        this.file = file;
        // New entries start selected; callers clear the flag with setSelected(false).
        this.selected = true;
    }

    public File getFile() {
        return this.file;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
