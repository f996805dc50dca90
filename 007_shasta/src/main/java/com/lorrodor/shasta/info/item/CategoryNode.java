/*
 * Tree node for a workspace FtpItem. Its name and icons come from the wrapped item, while its
 * label is one localized string shared by every instance.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class CategoryNode extends TreeNode implements Displayable {

	protected com.lorrodor.shasta.dialog2.FtpItem source;

	/**
	 * Resolved once when the class initializes, so every CategoryNode returns this same label
	 * object.
	 */
	private static final String title = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	public CategoryNode(com.lorrodor.shasta.dialog2.FtpItem item) {
		source = item;
	}

	public String getName() {
		return source.getName();
	}
	
	public String getLabel() {
		return title;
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
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		return chars;
	}

	/**
	 * Rewrites the array in place, XORing each char with one of five constants picked by its index
	 * modulo 5, then returns the interned string. For example, index 7 uses the case-2 constant.
	 */
	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=61;
	  			break;
	  		case 1:
	  			chars[i]^=6;
	  			break;
	  		case 2:
	  			chars[i]^=4;
	  			break;
	  		case 3:
	  			chars[i]^=71;
	  			break;
	  		default:
	  			chars[i]^=25;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
