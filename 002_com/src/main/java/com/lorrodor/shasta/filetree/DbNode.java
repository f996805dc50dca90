/*
 * Tree node that can hand back the SettingItem it was built from.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.SettingItem;

public interface DbNode extends TreeNode {

	SettingItem getSource();
}
