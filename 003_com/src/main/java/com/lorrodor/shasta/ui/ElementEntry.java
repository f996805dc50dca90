/*
 * Defines a Property whose XML name, title, description and icon are shared by every instance; the
 * static initializer fills them once at class load by passing keys through the private XOR helpers
 * to QResourceManager. writeItem only renames the target element, readItem leaves the node as it
 * is, and clone adds nothing beyond Property's copy.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ElementEntry extends Property {
	public static final String elementName = xorToString(toXorChars(""));
	private static final String label;
	public static final Icon icon;

	// Label and icon are looked up by decoded resource keys
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		String elementLabelRaw = "";
		String elementLabelDecoded = xorToString(toXorChars(elementLabelRaw));
		label = resourceManager.getString(elementLabelDecoded);

		resourceManager = QResourceManager.getInstance();
		String imagePathRaw = "";
		String imagePathDecoded = xorToString(toXorChars(imagePathRaw));
		icon = resourceManager.getImage(imagePathDecoded);

	}


	public ElementEntry() {
		super();
	}

	@Override
	public Object clone() {
		ElementEntry entry = (ElementEntry) super.clone();
		return entry;
	}

	@Override
	public String getXmlName() {
		return elementName;
	}

	@Override
	public String getTitle() {
		return label;
	}

	@Override
	public String getDescription() {
		return label;
	}

	@Override
	public void writeItem(DocumentItem node, Element element) {
		element.setName(elementName);
	}

	@Override
	public void readItem(DocumentItem node, Element element) throws Exception {
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	private static char[] toXorChars(String raw) {
		char[] keyChars = raw.toCharArray();
		// toCharArray gives a fresh array, so the in-place XORs never touch the caller's string; a
		// one-char input is XORed here and again at index 0 in xorToString, a net mask of 0x1A ^
		// 0x4C = 0x56.
		if (keyChars.length == 1) {
			// Strings shorter than two chars get an extra XOR on the first char
			int first = (int) keyChars[0];
			keyChars[0] = (char) (first ^ 0x001A);
		}
		return keyChars;
	}

	// Undoes the string obfuscation with a repeating five-key XOR
	private static String xorToString(char[] s) {
		char[] dataChars = s;
		for (int i = 0, n = dataChars.length; i < n; ++i) {
			char ch = dataChars[i];
			int mask;
			// The mask cycles with the position, so index 7 uses 7 % 5 = 2, mask 0x59; since XOR
			// undoes itself, the same sequence both encodes and decodes.
			switch (i % 5) {
				case 0: mask = 0x4C; break;  // 'L'
				case 1: mask = 0x19; break;
				case 2: mask = 0x59; break;  // 'Y'
				case 3: mask = 0x46; break;  // 'F'
				default: mask = 0x1A; break;
			}
			dataChars[i] = (char) (ch ^ mask);
		}
		String resultVal = new String(dataChars).intern();
		return resultVal;
	}

}
