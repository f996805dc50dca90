/*
 * Base type for settings that are written to and read from XML elements, can be cloned, and belong
 * to a Branch holder. Subclasses supply the element name, label, tooltip and both XML methods,
 * while the icon and apply have defaults. create turns an element name into a fresh, empty
 * subclass instance by comparing it with the decoded encodedNames table. Reading code can then
 * call readXml on that instance.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.NodeCallback;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;

import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class Setting implements XmlSerializer, Cloneable, NodeCallback {
	
	/**
	 * The holder is null until setHolder is called, and clone copies the reference, so a clone
	 * shares its original's holder.
	 */
	public Branch getHolder() { return holder; }
	public void setHolder(Branch holder) { this.holder = holder; }
	
	public abstract String getElementName();
	public abstract String getLabel();
	public abstract String getTooltip();
		
	public abstract void writeXml(Node document, Element targetElement);
	public abstract void readXml(Node document, Element sourceElement) throws Exception;
	
	// Convenience method to return an empty setting of the desired type.
	public static Setting create(final String elementName) {
		// The first matching name wins. All nineteen table entries are checked, and indices 7 and
		// 17 both give a PlaceholderSetting. A null or unmatched name returns null, so callers
		// must check.
		if (elementName != null) {
			if (elementName.equals(encodedNames[14])) {
				return new ToolNode();
			}
			if (elementName.equals(encodedNames[0])) {
				return new PageItem();
			}
			if (elementName.equals(encodedNames[18])) {
				return new WindowOptions();
			}
			if (elementName.equals(encodedNames[10])) {
				return new ContentBlock();
			}
			if (elementName.equals(encodedNames[2])) {
				return new ViewItem();
			}
			if (elementName.equals(encodedNames[16])) {
				return new NumericValue();
			}
			if (elementName.equals(encodedNames[8])) {
				return new XmlNode();
			}
			if (elementName.equals(encodedNames[17])) {
				return new PlaceholderSetting();
			}
			if (elementName.equals(encodedNames[12])) {
				return new EmptyTag();
			}
			if (elementName.equals(encodedNames[1])) {
				return new KeyShortcut();
			}
			if (elementName.equals(encodedNames[3])) {
				return new TextBlock();
			}
			if (elementName.equals(encodedNames[11])) {
				return new LevelNode();
			}
			if (elementName.equals(encodedNames[4])) {
				return new SoundSetting();
			}
			if (elementName.equals(encodedNames[9])) {
				return new ModifierShortcut();
			}
			if (elementName.equals(encodedNames[6])) {
				return new SecondItemType();
			}
			if (elementName.equals(encodedNames[7])) {
				return new PlaceholderSetting();
			}
			if (elementName.equals(encodedNames[13])) {
				return new FirstItemType();
			}
			if (elementName.equals(encodedNames[15])) {
				return new ThirdItemType();
			}
			if (elementName.equals(encodedNames[5])) {
				return new NoneSetting();
			}
		}
		return null;
	}
	
	/**
	 * Subclasses that don't override this share the one icon loaded at class init.
	 */
	public Icon getIcon() {
		return defaultIcon;
	}
	
	/**
	 * The default ignores both the node map and the undo flag, so subclasses with no effect on the
	 * view need not override it.
	 */
	public void apply(Map<Integer, ViewNode> children, boolean undo) {
		// Do nothing.
	}
	
	@Override
	public Object clone() {
		Setting clone = null;
		try {
			// Setting implements Cloneable, so Object.clone doesn't throw here; the catch would
			// report the error and return null.
			clone = (Setting)super.clone();
		}
		catch (CloneNotSupportedException e) {
			ExceptionReporter.getInstance().report(e);
		}
		return clone;
	}	
	
	private Branch holder;
	
	public static boolean stopFlag = false;
	/**
	 * Loaded once when the class initialises, from a key built by the helpers below.
	 */
	public static final Icon defaultIcon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
	
	// Helpers that decode the encoded string constants of this class.
	private static char[] xorChars(final String string) {
		// Only a single-character string gets this extra XOR; longer strings pass through
		// unchanged.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 71;
		}
		return chars;
	}
	
	private static String decodeString(final char[] cipherText) {
		// XORs in place with a key that repeats every five positions, then interns the result.
		char[] plainText = cipherText;
		char key;
		int i = 0;
		while (i<plainText.length) {
			switch ((int)(i%5)) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 71;
			}
			plainText[i] ^= key;
			++i;
		}
		return new String(plainText).intern();
	}
	
	/**
	 * create depends on each entry's position, so reordering this table changes which subclass a
	 * name produces.
	 */
	static final String[] encodedNames = {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
	};
}
