/*
 * Tree node that also exposes the SettingItem it was built from.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.filetree.TreeNode;

public interface ItemHolder extends TreeNode
{
	SettingItem getItem();
}
