/*
 * A Panel that owns one KeyChord child. setup creates a default chord, the overrides keep the
 * field in step with attach and detach, and the chord is saved as a nested XML element. Its tool
 * panel and menu come from the ViewSwitcher and HelpMenu singletons.
 */
package com.lorrodor.shasta.diagram;

import org.jdom.Element;

import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.menu.HelpMenu;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class KeyPanel extends Panel {
	
	public static final String TYPE_NAME = xorToString(toXorChars(""));
	/**
	 * Resolved through ResourceManager when the class initialises, so the manager must be usable
	 * by then.
	 */
	public static final String DESCRIPTION = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	
	private KeyChord keyChord;
	private static String ELEMENT_NAME = xorToString(toXorChars(""));
	
	/**
	 * The base setup runs first. The chord is then installed through setKeyChord, so it is
	 * attached as a child before buildLayout runs.
	 */
	@Override
	public void setup(PageNode page) {
		super.setup(page);
		
		KeyChord keyChord = new KeyChord();
		keyChord.addKeyCode(19);
		keyChord.setX(0);
		keyChord.setY(0);
		setKeyChord(keyChord);
		
		buildLayout(page, 0, 60);
	}
	
	
	/**
	 * The copy gets its own cloned KeyChord instead of sharing this panel's.
	 */
	@Override
	public Object clone() {
		KeyPanel object = (KeyPanel)super.clone();
		object.keyChord = (KeyChord)keyChord.clone();
		
		return object;
	}
	
	
	public KeyChord getKeyChord() {
		return keyChord;
	}
	
	
	public void setKeyChord(KeyChord keyChord) {
		if (this.keyChord != null) detachChild(this.keyChord);
		this.keyChord = keyChord;
		attachChild(this.keyChord);
	}
	
	
	/**
	 * Clearing the field when the chord itself is detached keeps getKeyChord from returning a
	 * shape that is no longer attached.
	 */
	@Override
	public void detachChild(Shape2 child) {
		if (child == keyChord) keyChord = null;
		super.detachChild(child);
	}
	
	
	@Override
	public void writeXml(Node context, Element element) {
		super.writeXml(context, element);
		
		if (keyChord != null) {
			Element elem = new Element(ELEMENT_NAME);
			keyChord.writeXml(context, elem);
			element.addContent(elem);
		}
	}
	
	
	/**
	 * Any chord held before the read is dropped. A new one is built and attached only when the
	 * nested element exists.
	 */
	@Override
	public void readXml(Node context, Element element) throws Exception {
		super.readXml(context, element);
		
		keyChord = null;
		Element elem = element.getChild(ELEMENT_NAME);
		
		if (elem != null) {
			keyChord = new KeyChord();
			keyChord.readXml(context, elem);
			attachChild(keyChord);
		}
	}
	
	
	@Override
	public ToolPanel getToolPanel() {
		return ViewSwitcher.getInstance().getNView();
	}
	
	
	@Override
	public ScreenFitPopupMenu getMenu() {
		return HelpMenu.getInstance();
	}
	
	private static char[] toXorChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 'Z';
		return ret;
	}
	
	private static String xorToString(char[] chrBuffer) {
		int[] keyBuffer = {67, 70, 30, 47, 90};
		for (int i = 0, limit = chrBuffer.length; i < limit; i++) {
			chrBuffer[i] = (char)(chrBuffer[i] ^ keyBuffer[i % 5]);
		}
		return new String(chrBuffer).intern();
	}
}
