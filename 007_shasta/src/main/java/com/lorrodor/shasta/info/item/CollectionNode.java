/*
 * Lazily loaded tree node that shows a workspace BaseItem as a folder. Name, icons, URL, key and
 * preview URL are read straight from the item, and each node builds its own QFileInfo marked as a
 * folder of type 1. getChildren defers loading by queuing a ChildrenLoadTask on the Swing event
 * thread, and createLoader supplies the FolderNodeLoader used for it. The package-level sourceOf
 * and fileInfoOf give that loader code access to the private fields.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class CollectionNode extends LazyNode implements Displayable {

	private static final String separator = decodeXor(toXorChars(""));
	
	private static final String folderTitle = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	private com.lorrodor.shasta.dialog2.BaseItem source;
	
	private QFileInfo fileInfo;

	public CollectionNode(com.lorrodor.shasta.dialog2.BaseItem item) {
		source = item;
		fileInfo = new QFileInfo();
		fileInfo.setFolder(true);
		fileInfo.setFolderType(1);
	}
	
	/**
	 * A name "A" with key "k" yields "A", then the separator, then "k". When StringUtils2 reports
	 * the key empty, the item's name alone is returned.
	 */
	public String getName() {
		String path = source.getName();
		
		if (!StringUtils2.isEmpty(source.getKey())) {
			path += separator + source.getKey();
		}
		
		return path;
	}
	
	public String getLabel() {
		return folderTitle;
	}
			
	@Override
	public Icon getClosedIcon() {
		return source.getIcon();
	}
			
	@Override
	public Icon getOpenIcon() {
		return source.getBadgeIcon();
	}
	
	public com.lorrodor.shasta.dialog2.BaseEntry getSource() {
		return source;
	}
	
	/**
	 * Each call returns a new client, so no instance is shared between callers.
	 */
	public com.lorrodor.shasta.viewletcentral.ViewletCentralClient createStats() {
		return new com.lorrodor.shasta.viewletcentral.ViewletCentralClient();
	}

	public String getUrl() {
		return source.getLabel();
	}

	public String getKey() {
		return source.getKey();
	}
	
	public String getPreviewUrl() {
		return source.getExtra();
	}

	public boolean isVisible() {
		return source.isEnabled();
	}
	
	/**
	 * While no children are present yet, schedules their loading on the
	 * event thread and returns an empty list meanwhile.
	 */
	@Override
	public LinkedList getChildren() {
		// Loading is scheduled only when no children are cached and the item is neither selected
		// nor complete. In every other case the superclass list is returned.
		if(this.children == null && !source.isSelected() && !source.isComplete()) {
			setLoading(true);
			SwingUtilities.invokeLater(new ChildrenLoadTask(this, null));
			// The caller gets a fresh empty list, not the cached field, so no children show until
			// the queued task has run.
			return new LinkedList();
		}
		return super.getChildren();
	}

	@Override
	protected NodeLoader createLoader(CollectionNode parent) {
		return new FolderNodeLoader(this, parent);
	}
	
	static com.lorrodor.shasta.dialog2.BaseItem sourceOf(CollectionNode node) {
		return node.source;
	}
	
	static QFileInfo fileInfoOf(CollectionNode node) {
		return node.fileInfo;
	}
	
	/**
	 * A one-char input has that char XORed with 81 before decodeXor applies its own key. Empty or
	 * longer input passes through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 81;
		}
		return chars;
	}

	/**
	 * Works in place like the other node classes, with each char XORed by one of five constants
	 * chosen by index modulo 5, and the result interned.
	 */
	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=89;
	  			break;
	  		case 1:
	  			chars[i]^=79;
	  			break;
	  		case 2:
	  			chars[i]^=35;
	  			break;
	  		case 3:
	  			chars[i]^=89;
	  			break;
	  		default:
	  			chars[i]^=81;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
