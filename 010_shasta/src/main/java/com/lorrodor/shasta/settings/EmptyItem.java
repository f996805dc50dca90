package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

/**
 *  A property that carries no data.
 *
 */
public class EmptyItem extends Property {
	public static final String name;

	private static final String title;
	public static final Icon icon12;
	
	static {
		name = xorToString(toXorChars(""));
		QResourceManager res = QResourceManager.getInstance();
		title = res.getString(xorToString(toXorChars("")));
		icon12 = res.getImage(xorToString(toXorChars("")));
	}


	// ++++++++++++++++++++++++++++++++++++++++++++++ Property implementation

	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getKey() {
		return name;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getDescription() {
		return title;
	}
	// ++++++++++++++++++++++++++++++++++++++++++++++++ XML item implementation

	/**
	 * 	Write the item data.
	 *
	 *@param  di  The document being written.
	 *@param  e   The element to fill from the item.
	 */
	@Override
	public void writeItem(DocumentItem di, Element e) {

		// Write the element name.
		e.setName(name);
	}

	/**
	 * 	Parse the item data; there is nothing to read.
	 *
	 *@param  di  The document being read.
	 *@param  e   The element to parse.
	 */
	@Override
	public void readItem(DocumentItem di, Element e) throws Exception {
	}

	/**
	 *  Getter for icon.
	 *
	 *@return    The icon.
	 */
	@Override
	public Icon getIcon() {
		return icon12;
	}
	
	private static final char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length== 1)
			chars[0] = (char)(chars[0]^0x57);
		return chars;
	}

	private static final String xorToString(char[] xorData) {
		char[] xorKey = { 0x4a, 0x63, 0x61, 0x64, 0x57 };
		int count = xorData.length;
		for (int i=0; i<count; i++)
			xorData[i] = (char)(xorData[i]^xorKey[i%xorKey.length]);
		return new String(xorData).intern();
	}

}
