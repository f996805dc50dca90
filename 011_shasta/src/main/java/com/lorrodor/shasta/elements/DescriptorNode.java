/*
 * A ConfigItem that is written under a fixed tag name, shows a title and icon from resources, and
 * carries no data of its own. Writing only renames the target element, and reading ignores the
 * element. The tag name, title lookup key and icon path are restored at class load by toChars and
 * decode.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import org.jdom.Element;

public class DescriptorNode extends ConfigItem {

	public final static String nodeName = decode(toChars(""));
	private static final String title = ResourceManager.getInstance().getString(decode(toChars("")));

	public static final javax.swing.Icon icon4 = ResourceManager.getInstance().loadIcon(decode(toChars("")));

	public Object clone() {
		// The cast only narrows the type; the copy itself comes from ConfigItem.clone.
		return (DescriptorNode) super.clone();
	}

	public String getTagName() {
		return nodeName;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayName() {
		return title;
	}

	public void writeNode(DocumentItem parent, Element element) {

		element.setName(nodeName);

	}

	/**
	 * Nothing is read, so any attributes or children of element are ignored.
	 */
	public void readNode(DocumentItem parent, Element element) throws Exception {

	}

	public javax.swing.Icon getIcon() {
		return icon4;
	}

	
	private static char[] toChars(String str){
		char[] arr = str.toCharArray();
		if (arr.length == 1){
			// A one-character string is xored twice: first with 9 here, then with 28 at position 0
			// in decode.
			arr[0] = (char) (arr[0] ^ 9);
		}
		return arr;
	}
	
	// restores an encoded string by xor with a five-key cycle
	private static String decode(char[] array){
		int key = 9;
		int len = array.length;
	    for (int i = 0; i < len; i++){	    	
	    	switch (i % 5){
	    	case 0 : key = 28; break;
	    	case 1 : key = 29; break;
	    	case 2 : key = 79; break;
	    	case 3 : key = 95; break;
	    	default : key = 9; break;
	    	}
	    	array[i] = (char) (array[i] ^ key);
	    }
		
		return new String(array).intern();
	}	
	
}
