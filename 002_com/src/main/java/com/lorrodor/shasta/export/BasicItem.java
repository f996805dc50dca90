/*
 * Describes one kind of export setting whose type name, label and icon are computed once at class
 * load; the getters hand back those shared values and cloning is left to the superclass.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;

import javax.swing.Icon;

public class BasicItem extends Setting {

	public static final String typeName = decodeString(toXorChars(""));
	private static final String label;
	private static final Icon icon;


	public BasicItem(Document2 project) {
		super(project);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public Icon getIcon() {
		return icon;
	}


	@Override
	public String getTypeName() {
		return typeName;
	}


	@Override
	public String getDescription() {
		return label;
	}


	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input is pre-flipped with 71, so decodeString later XORs that char
		// twice; other lengths pass through unchanged.
		if(chars.length == 1) {
			chars[0] ^= 71;
		}
		return chars;
	}

	private static String decodeString(char[] xorChars) {
		for(int i = 0, n = xorChars.length; i < n; i++) {
			// The key repeats every five chars, e.g. index 7 gives 7 % 5 = 2 and key 93.
			xorChars[i] ^= (i % 5) == 0 ? 92 : (i % 5) == 1 ? 25 : (i % 5) == 2 ? 93 : (i % 5) == 3 ? 79 : 71;
		}
		return new String(xorChars).intern();
	}

	// Loads the label and icon from the resources.
	static {
		QResourceManager manager = QResourceManager.getInstance();
		label = manager.getString(decodeString(toXorChars("")));
		manager = QResourceManager.getInstance();
		icon = manager.getImage(decodeString(toXorChars("")));
	}
	
}
