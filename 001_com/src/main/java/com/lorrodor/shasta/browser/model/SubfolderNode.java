/*
 * FileNode2 for a project FileEntry: the file comes from the entry, and the name and icons come
 * from the entry rather than the file, while listing children still goes through FileNode2.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.project.FileEntry;

import javax.swing.Icon;

public final class SubfolderNode extends FileNode2 implements Displayable {
    private FileEntry source;

    public SubfolderNode(FileEntry source) {
        super(source.getFile());
        this.source = source;
    }

    public AbstractItem getSource() {
        return source;
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public Icon getIcon() {
        return source.getIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return source.getSmallIcon();
    }
}
