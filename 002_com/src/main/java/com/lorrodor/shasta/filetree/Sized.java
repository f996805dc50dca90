package com.lorrodor.shasta.filetree;

/**
 * <code>Sized</code> is a mixin interface. Provides access to
 * dimensioned properties of instances.
 * 
 * @see ViewletInfo
 * @see ImageFileItem
 * @see StatsViewletItem
 */
public interface Sized extends TreeNode {
	
	int getWidth();

	int getHeight();

}
