/*
 * Placeholder library node that carries a Thread and shows title and description text resolved
 * once from ResourceManager at class load. It reports itself as expandable and not a leaf, yet it
 * returns no children, icons or selection, and its mutators and load do nothing. start launches
 * the wrapped thread; as with any Thread, a second call throws IllegalThreadStateException.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.resource.ResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public class ThreadedItem implements LibraryItem {
    private LibraryItem parent;
    private Thread thread;
    private static final String title;
    private static final String description;

    static {
        {
        	ResourceManager resMgr;
        	char buf[];
            resMgr = ResourceManager.getInstance();
            buf = "".toCharArray();
            for(int i = 0; i < buf.length; i++)
                buf[i] ^= (i % 5 == 0 ? 106 : i % 5 == 1 ? 117 : i % 5 == 2 ? 41 : i % 5 == 3 ? 48 : 61);

            // Each resource key is built by the loop just above it and resolved once, so title and
            // description stay fixed for the life of the class and are shared by all instances.
            title = resMgr.getString((new String(buf)).intern());
            resMgr = ResourceManager.getInstance();
            buf = "".toCharArray();
            for(int i = 0; i < buf.length; i++)
                buf[i] ^= (i % 5 == 0 ? 106 : i % 5 == 1 ? 117 : i % 5 == 2 ? 41 : i % 5 == 3 ? 48 : 61);

            description = resMgr.getString((new String(buf)).intern());
        }
    }

    public ThreadedItem(Thread thread) {
        this.thread = thread;
    }

    public void start() {
        thread.start();
    }

    static String getTitleText() {
        return title;
    }

    
    /**
     * Always 0: the node ranks equal to any object, so it adds no ordering of its own when sorted.
     */
    public int compareTo(Object obj) {
        return 0;
    }

    
    public String getTitle() {
        return title;
    }

    
    public String getDescription() {
        return description;
    }

    
    public boolean isExpandable() {
        return true;
    }

    
    public boolean isSelected() {
      
        return false;
    }

    
    public boolean isLeaf() {
        return false;
    }

    
    public Icon getLargeIcon() {
        return null;
    }

    
    public Icon getSmallIcon() {
        return null;
    }

    
    public Icon getThumbnail() {
        return null;
    }

    
    public LibraryItem getParent() {
        return parent;
    }

    
    public void setParent(LibraryItem parent) {
        this.parent = parent;
    }

    
    /**
     * Returns null rather than an empty list, so callers walking the children must check for null.
     */
    public LinkedList getChildren() {
        return null;
    }

    
    public int getChildCount() {
        return 0;
    }

    
    public LibraryItem getChild(int i) {
        return null;
    }

    
    public void addChild(LibraryItem item) {
    }

    
    public void removeChild(LibraryItem item) {
    }

    
    public void load() {
    }
}
