/*
 * Lazy folder node whose title and description are resource strings looked up once when the class
 * loads, and whose children are loaded by a ViewletListNode for the enclosing folder.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

public class ViewletGroupNode extends LazyTreeNode {
	private static final String name;
	private static final String description;

	static {
		QResourceManager mgr = QResourceManager.getInstance();
		name = mgr.getString(decode(""));
		mgr = QResourceManager.getInstance();
		description = mgr.getString(decode(""));
	}
	
	// Reverses the XOR masking of a resource key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			chars[j] ^= (char)(j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 45 : 31 : 29 : 36 : 106);
		}
		return (new String(chars)).intern();
	}
	
	@Override
	public String getTitle() { 
		return name; 
	}
	
	@Override
	public String getDescription() { 
		return description;
	}
	
	@Override
	protected AbstractViewletNode createLoader(FolderNode folder) {
		// getChildren passes in the result of findFolder as folder.
		return new ViewletListNode(this,folder);
	}
}
