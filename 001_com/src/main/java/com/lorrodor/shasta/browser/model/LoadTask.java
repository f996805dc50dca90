/*
 * Wraps a background thread as a leaf entry in the browser content tree, so a pending load can sit
 * beside other items. The label and description are read once from the resource manager and shared
 * by every instance. The item has no children and no icons, and it always reports itself enabled,
 * collapsed and unselected. Its only mutable tree state is the parent link.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public final class LoadTask implements ContentItem {

    private static final String label;
    private static final String description;

    private ContentItem parent;
    private Thread thread;

    static {
        label = QResourceManager.getInstance().getString("".intern());

        description = QResourceManager.getInstance().getString("".intern());
    }

    //~ Constructors

    public LoadTask(Thread thread) {
        this.thread = thread;
    }

    /**
     * Delegates to Thread.start, so each task can be started only once; a second call throws
     * IllegalThreadStateException.
     */
    public void start() {
        thread.start();
    }

    public String getLabel() { return label; }
    public String getDescription() { return description; }
    public boolean isEnabled() { return true; }
    public boolean isExpanded() { return false; }
    public boolean isSelected() { return false; }
    public Icon getIcon() { return null; }
    public Icon getOpenIcon() { return null; }
    public Icon getClosedIcon() { return null; }

    public ContentItem getParent() {
        return parent;
    }

    public void setParent(ContentItem parent) {
        this.parent = parent;
    }

    public LinkedList<?> getChildren() {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public ContentItem getChild(int index) {
        return null;
    }

    public void addChild(ContentItem handler) {
    }

    public void removeChild(ContentItem handler) {
    }

    public void removeAll() {
    }

    /**
     * Returns 0 for any argument, so sorting treats a load task as equal to every other item.
     */
    public int compareTo(Object object) {
        return 0;
    }
}
