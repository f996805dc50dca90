package com.lorrodor.shasta.filetree;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Node shown in the application's tree views.
 */
public interface TreeNode extends Comparable {
	
	Dimension THUMBNAIL_SIZE = new Dimension(128, 128);
	
	String getTitle();
	
	String getDescription();

	boolean isFolder();

	boolean isViewable();
	
	boolean isSelectable();

	Icon getSmallIcon();
	
	Icon getLargeIcon();
	
	Icon getIcon();

	TreeNode getParent();
	
	void setParent(TreeNode parent);

	LinkedList getChildren();
	
	int getChildCount();

	TreeNode getChild(int index);
	
	void addChild(TreeNode child);
	
	void removeChild(TreeNode child);
	
	/**
	 * Discards the loaded data so that it is loaded again. */
	void reload();
	
}
