/*
 * Loads a configuration node whose children come from an XML element and keeps only the Choice
 * nodes among them. Its type name and logger name are built once at class load by passing each
 * string through toXorChars and then fromXorChars.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Body extends ConfigNode {
	
	private static Logger log;

	private ArrayList<Choice> children; 

	public static final String TYPE_NAME;

	// names are stored masked and unmasked when the class is loaded
	static {
		TYPE_NAME = fromXorChars(toXorChars(""));
		log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
	}

	public Body() {
		children = new ArrayList<Choice>();
	}

	@Override
	public String getTypeName() { return TYPE_NAME; }

	@Override
	public void load(Element root) throws Exception {
		loadChildren(root);
	}

	@Override
	protected void addChild(ConfigNode node) {
		// Any other node type is dropped without notice, so children holds only Choice instances.
		if (node instanceof Choice) children.add((Choice) node);
	}

	private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		// Only a one-character string is changed here, so after fromXorChars applies its index-0
		// mask a lone char c ends as c ^ 46 ^ 82, which is c ^ 124.
		if (a.length == 1)
			a[0] = (char) (a[0] ^ 46);
		return a;
	}

	private static String fromXorChars(char[] a) {
		for (int i = 0, n = a.length; i < n; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 10;
				break;
			default:
				mask = 46;
			}
			a[i] = (char) (a[i] ^ mask);
		}
		return new String(a).intern();
	}
}
