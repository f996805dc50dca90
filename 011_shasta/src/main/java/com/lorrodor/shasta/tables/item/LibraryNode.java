/*
 * Contract for every node in the library tree: display text and icons, file or folder kind,
 * selectability, thumbnail, parent link, child listing and mutation, and refresh; nodes are also
 * Comparable.
 */
package com.lorrodor.shasta.tables.item;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.Icon;

public interface LibraryNode extends Comparable
{
    public static final Dimension thumbnailSize = new Dimension( 128, 128 );

    public String getTitle();

    public String getDescription();

    public boolean isFolder();

    public boolean isFile();

    public boolean isSelectable();

    public Icon getSmallIcon();

    public Icon getLargeIcon();

    public Icon getThumbnail();

    public LibraryNode getParent();

    public void setParent( LibraryNode param );

    public LinkedList getChildren();

    public int getChildCount();

    public LibraryNode getChild( int param );

    public void addChild( LibraryNode param );

    public void removeChild( LibraryNode param );

    public void refresh();
}
