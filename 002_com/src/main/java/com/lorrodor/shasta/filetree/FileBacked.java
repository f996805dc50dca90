package com.lorrodor.shasta.filetree;

import java.io.File;
import java.util.Date;

/**
 * mixin, for nodes backed by files
 */
public interface FileBacked extends TreeNode {
	Date getDate();

	long getSize();
	
	File getFile();
}
