/*
 * Tree node for a workspace FileEntry. It inherits the file-backed behaviour of FileNode2 for the
 * entry's file, but takes its name and both icons from the entry itself.
 */
package com.lorrodor.shasta.info.item;

import javax.swing.Icon;

public class BundleNode extends FileNode2 implements Displayable {

	private com.lorrodor.shasta.dialog2.FileEntry bundle;

	public BundleNode(com.lorrodor.shasta.dialog2.FileEntry bundle) {
		super(bundle.getFile());
		this.bundle = bundle;
	}
	
	public com.lorrodor.shasta.dialog2.BaseEntry getSource() {
		return bundle;
	}
	
	@Override
	public String getName() {
		return bundle.getName();
	}

	@Override
	public Icon getClosedIcon() {
		return bundle.getIcon();
	}

	@Override
	public Icon getOpenIcon() {
		// The open icon is the entry's badge icon, not a larger version of the closed icon.
		return bundle.getBadgeIcon();
	}
	
}
