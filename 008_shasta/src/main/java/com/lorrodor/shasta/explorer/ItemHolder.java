package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog2.ProjectItem;
import com.lorrodor.shasta.filetree.TreeNode;

public interface ItemHolder extends TreeNode
{
	ProjectItem getItem();
}
