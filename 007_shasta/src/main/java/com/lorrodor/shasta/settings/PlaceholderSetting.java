package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

///////////////////////////////////////////////////////////////////////
//                   CLASS: PlaceholderSetting
///////////////////////////////////////////////////////////////////////
public final class PlaceholderSetting extends Setting {
	
	public final static String elementName=
		decodeString(xorChars(""));
	
	private final static String title=
		QResourceManager.getInstance().getString(decodeString(xorChars("")));
	
	public final static Icon icon=QResourceManager.getInstance().getImage(decodeString(xorChars("")));
	/////////////////////////////////////////////////////////
	//                   clone
	/////////////////////////////////////////////////////////
	public Object clone() {
		return (PlaceholderSetting) super.clone();
	}
	/////////////////////////////////////////////////////////
	//                   getElementName
	/////////////////////////////////////////////////////////
	public String getElementName() {
		return elementName;
	}
	/////////////////////////////////////////////////////////
	//                   getLabel
	/////////////////////////////////////////////////////////
	public String getLabel() {
		return title;
	}

	public String getTooltip() {
		return title;
	}

	public Icon getIcon() {
		return icon;
	}

	public void writeXml(Node node, Element element) {
		element.setName(elementName);
	}

	public void readXml(Node node, Element element) throws Exception {
		return; // nothing to read
	}
	
	private static char[] xorChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length== 1) // special case for the scrambler
			chars[0]^=34;
		return chars;
	}
	
	private static String decodeString(char[] chars) {
		for(int i=0;i<chars.length;i++)
			chars[i]^=(char)("U'\u0005N\"".charAt((i%"U'\u0005N\"".length())));
		return new String(chars).intern();
	}
}
