/*
 * Top of the tree, built from the WorkspaceManager's items. The constructor registers this node as
 * a usage listener. getChildren maps each workspace entry to a BundleNode, CategoryNode or
 * CollectionNode and caches the list. onResult removes the current children and fires a change
 * event through the Navigator. Name, label and both icons are class-wide resources looked up once.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class RootNode extends TreeNode implements com.lorrodor.shasta.dialog2.UsageListener {

	private static final String title = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	private static final String description = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	private static final Icon icon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));

	private static final Icon expandedIcon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));

	public RootNode() {
		// From this point, workspace changes reach this node through onResult.
		com.lorrodor.shasta.dialog2.WorkspaceManager.getInstance().addListener(this);
	}
	
	public String getName() {
		return title;
	}

	public String getLabel() {
		return description;
	}

	@Override
	public Icon getClosedIcon() {
		return icon;
	}

	@Override
	public Icon getOpenIcon() {
		return expandedIcon;
	}

	@Override
	public LinkedList getChildren() {
		boolean f = (LoggerFactory.stopFlag != 0);
		// Children are built only while the cache is empty, and the cached list is returned on
		// later calls.
		if (children == null) {
			children = new LinkedList();
			
			// Entries are mapped in the manager's iteration order, so the children keep that
			// order.
			Iterator iter = com.lorrodor.shasta.dialog2.WorkspaceManager.getInstance().getItems().iterator();
			
			while (iter.hasNext()) {
				com.lorrodor.shasta.dialog2.BaseEntry dataEntry = (com.lorrodor.shasta.dialog2.BaseEntry) iter.next();		

				// The checks run FileEntry, then FtpItem, then BaseItem. With the stop flag clear,
				// continue ends the entry after its first match, so an entry that is both a
				// FileEntry and a BaseItem becomes only a BundleNode.
				if (dataEntry instanceof com.lorrodor.shasta.dialog2.FileEntry) {
					com.lorrodor.shasta.info.item.BundleNode node = new com.lorrodor.shasta.info.item.BundleNode((com.lorrodor.shasta.dialog2.FileEntry) dataEntry);
					addChild(node);
					
					if (!f) {
						continue;
					}
				}
				
				if (dataEntry instanceof com.lorrodor.shasta.dialog2.FtpItem) {
					com.lorrodor.shasta.info.item.CategoryNode node = new com.lorrodor.shasta.info.item.CategoryNode((com.lorrodor.shasta.dialog2.FtpItem) dataEntry);
					addChild(node);
					
					if (!f) {
						continue;
					}
				}

				// An entry matching none of the three types is skipped without a node.
				if (dataEntry instanceof com.lorrodor.shasta.dialog2.BaseItem) {
					com.lorrodor.shasta.info.item.CollectionNode node = new com.lorrodor.shasta.info.item.CollectionNode((com.lorrodor.shasta.dialog2.BaseItem) dataEntry);
					addChild(node);
				}
				
				if (f) {
					break;
				}
			}		 
			
		}
		return children;
	}
	
	public void onResult(ChangeEvent2 event) {
		// The existing child nodes are removed before the change is announced.
		removeAllChildren();
		com.lorrodor.shasta.ui.Navigator.getInstance().addListener(this);
		// Fires a ChangeEvent2 of type 6 that carries this node as both its source and its
		// payload.
		com.lorrodor.shasta.ui.Navigator.getInstance().fireEvent(new com.lorrodor.shasta.ui.ChangeEvent2(this, 6, this));		
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		return chars;
	}

	/**
	 * XORs each char in place with one of five constants chosen by index modulo 5, then returns
	 * the interned string.
	 */
	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=29;
	  			break;
	  		case 1:
	  			chars[i]^=15;
	  			break;
	  		case 2:
	  			chars[i]^=101;
	  			break;
	  		case 3:
	  			chars[i]^=50;
	  			break;
	  		default:
	  			chars[i]^=44;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
