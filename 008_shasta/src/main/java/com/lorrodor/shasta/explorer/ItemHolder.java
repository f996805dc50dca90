package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog2.ProjectItem;

public interface ItemHolder extends TreeNode
{
	ProjectItem getItem();
}
