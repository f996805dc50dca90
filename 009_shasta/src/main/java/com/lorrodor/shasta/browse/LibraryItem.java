/*
 * Contract for nodes in the library tree: display text and icons, leaf and expandable flags, a
 * parent link, child access and mutation, and a load hook. Items are Comparable so they can be
 * ordered.
 */
package com.lorrodor.shasta.browse;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.Icon;

public interface LibraryItem extends Comparable {

    static final Dimension DEFAULT_SIZE = new Dimension(128, 128);

    String getTitle();

    String getDescription();

    boolean isExpandable();

    boolean isLeaf();

    boolean isSelected();

    Icon getLargeIcon();

    Icon getSmallIcon();

    Icon getThumbnail();

    LibraryItem getParent();

    void setParent(LibraryItem item);

    LinkedList getChildren();

    int getChildCount();

    LibraryItem getChild(int i);

    void addChild(LibraryItem item);

    void removeChild(LibraryItem item);

    void load();

}
