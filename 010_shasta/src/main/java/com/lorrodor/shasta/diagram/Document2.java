/*
 * Defines a group shape whose type name, title, description and icon are set once when the class
 * loads. It also keeps two ordered marker lists, one of ItemRef constructor markers and one of
 * ItemBinding link markers, which callers edit through add and remove and walk with iterators. The
 * tool panel and popup menu come from shared singletons.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ToolsMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class Document2 extends GroupShape {
	public static final String ID; 
	public static final String TITLE; 
	public static final String DESCRIPTION; 
	public static final Icon ICON2;

	private LinkedList constructorMarkers = new LinkedList();
	private LinkedList linkMarkers = new LinkedList();
	
	static {
		// The static block runs once per class load, so every instance shares the same ID, TITLE,
		// DESCRIPTION and ICON2.
		ID = xorDecode(toXorChars(""));
		QResourceManager rManager = QResourceManager.getInstance();
		TITLE = rManager.getString(xorDecode(toXorChars("")));
		DESCRIPTION = rManager.getString(xorDecode(toXorChars("")));
		ICON2 = rManager.getImage(xorDecode(toXorChars("")));
	}
	
	@Override
	public void initialize(Page page, String id, boolean recoverMode) {
		super.initialize(page, id, recoverMode);
		// Skipped in recover mode, so handles are laid out only on a fresh initialize.
		if(!recoverMode) this.layoutHandles(page, 0, 95); 	
	}
	
	@Override
	public String getTypeName() {
		return ID;
	}
	
	@Override
	public String getTitle() {
		return TITLE;
	}
	
	public Iterator getConstructorMarkers() {
		return constructorMarkers.iterator();
	}
	
	/**
	 * Markers keep insertion order and duplicates are allowed; remove takes out only the first
	 * equal entry.
	 */
	public void addConstructorMarker(ItemRef cm) {
		constructorMarkers.add(cm);
	}
	
	public void removeConstructorMarker(ItemRef cm) {
		constructorMarkers.remove(cm);
	}
	
	public Iterator getLinkMarkers() {
		return linkMarkers.iterator();
	}
	
	public void addLinkMarker(ItemBinding lm) {
		linkMarkers.add(lm);
	}
	
	public void removeLinkMarker(ItemBinding lm) {
		linkMarkers.remove(lm);
	}
	
	@Override
	public ToolBarPanel getToolPanel() {
		return ViewSwitcher.getInstance().getRView(); 
	}
	
	@Override
	public ContextPopupMenu getPopupMenu() {
		return ToolsMenu.getInstance(); 
	}
	
	@Override
	public Icon getIcon() {
		return ICON2;
	}
	
	// Prepares an obfuscated string constant for decoding.
	private static char[] toXorChars(String source) {
		char[] target = source.toCharArray();
		// Only a one-character source is altered here; longer input passes through unchanged.
		if(target.length == 1) target[0] = (char)(target[0] ^ 19);
		return target;
	}
	
	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] source) {
		char[] target = source;
		// Each char is XORed with a key chosen by its index modulo 5, in place, and the result is
		// interned.
		for(int ii = 0, len = source.length; ii < len; ii++) {
			switch(ii % 5) {
				case 0: target[ii] = (char)(target[ii] ^ 127); break;
				case 1: target[ii] = (char)(target[ii] ^ 90); break;
				case 2: target[ii] = (char)(target[ii] ^ 117); break;
				case 3: target[ii] = (char)(target[ii] ^ 69); break;
				default: target[ii] = (char)(target[ii] ^ 19); break;
			}	
		}
		return new String(target).intern();
	}
}
