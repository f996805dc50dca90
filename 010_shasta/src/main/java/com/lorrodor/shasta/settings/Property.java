/*
 * Abstract base of the settings attached to an element node. Each subclass supplies its key,
 * title, description and XML read and write, and inherits an owner reference, a shallow clone and
 * a shared default icon. forKey turns an XML key into a new instance of the matching subclass by
 * comparing it with entries of the strings table, returning null for a null or unknown key. The
 * public static abort flag is read by loops in GroupCollector and ItemSelectorPanel, which stop
 * early once it is true.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.diagram.Annotation;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Base class of the properties attached to an element node.
 * {@link #forKey(String)} creates the property that belongs to an XML key.
 */
public abstract class Property implements Cloneable, XmlSerializer, Annotation {

	/**
	 * Set only through setOwner, never by a constructor, so a property from forKey has no owner
	 * until a caller sets one.
	 */
	private ElementNode owner;
	public ElementNode getOwner() {
		return owner;
	}
	public void setOwner(ElementNode owner) {
		this.owner = owner;
	}

/**
 * Clone
 */
public Object clone() {
	// Because the class implements Cloneable, Object.clone does not throw here; on failure the
	// error would be reported and null returned.
	Property clone = null;
	try {
		clone = (Property) super.clone();
	} catch (CloneNotSupportedException x) {
		ExceptionReporter.getInstance().report(x);
	}
	return clone;
}

	public abstract String getKey();

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract void writeItem(DocumentItem item, Element element);

	public abstract void readItem(DocumentItem item, Element element) throws Exception;

	/**
	 * Every call returns a new object that the caller owns; the first entry that equals the key
	 * decides the type, and the tests run in a fixed order, not in table index order.
	 */
	public static Property forKey(String key) {
		if (key != null) {
			if (key.equals(strings[7])) {
				return new ScriptLink();
			} else if (key.equals(strings[15])) {
				return new SameWindowLink();
			} else if (key.equals(strings[17])) {
				return new BrowserWindowSettings();
			} else if (key.equals(strings[18])) {
				return new ParameterNode();
			} else if (key.equals(strings[4])) {
				return new PageLink();
			} else if (key.equals(strings[8])) {
				return new Repetition();
			} else if (key.equals(strings[6])) {
				return new ActionStopSound();
			} else if (key.equals(strings[1])) {
				return new PlaceholderItem();
			} else if (key.equals(strings[9])) {
				return new EmptyItem();
			} else if (key.equals(strings[2])) {
				return new KeyChordAction();
			} else if (key.equals(strings[11])) {
				return new CdataNode();
			} else if (key.equals(strings[0])) {
				return new ActionLoadMovie();
			} else if (key.equals(strings[5])) {
				return new SoundItem();
			} else if (key.equals(strings[12])) {
				return new GroupAction();
			} else if (key.equals(strings[14])) {
				return new TextNameItem();
			} else if (key.equals(strings[13])) {
				return new PlaceholderAction();
			} else if (key.equals(strings[16])) {
				return new ElementNameItem();
			} else if (key.equals(strings[10])) {
				return new ImageNameItem();
			} else if (key.equals(strings[3])) {
				return new LabelProperty();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Default icon shared by subclasses that do not override getIcon; LabelProperty overrides it
	 * with its own image.
	 */
	public static final Icon icon = QResourceManager.getInstance()
			.getImage(xorToString(toXorChars("")));

	public Icon getIcon() {
		return icon;
	}

	/**
	 * A single mutable flag shared by all instances and threads; it is not reset automatically
	 * after a traversal stops.
	 */
	public static boolean abort = false;

	/**
	 * Empty by default, so a subclass overrides it only if it needs to remap node ids with the
	 * given map.
	 */
	public void remapIds(Map<Integer, Node> map,
			boolean applyToDiagram) {
	}

	/**
	 * Key table read by index in forKey; static fields are initialised in declaration order, so it
	 * is built after the icon above.
	 */
	private static final String[] strings = { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	/*
	 * Decode the XOR-encoded string constants
	 */
	private static char[] toXorChars(String string) {
		// Only a one-character string is changed here, by XOR with a fixed value; other lengths
		// are returned unchanged.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 29);
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		// Each char is XORed with a key chosen by its position mod 5, in place, and the resulting
		// String is interned.
		for (int c = 0, len = chars.length; c < len; ++c) {
			char k;
			switch (c % 5) {
			case 0:
				k = 116;
				break;
			case 1:
				k = 2;
				break;
			case 2:
				k = 35;
				break;
			case 3:
				k = 45;
				break;
			default:
				k = 29;
				break;
			}
			chars[c] = (char) (chars[c] ^ k);
		}
		// simple interning
		return new String(chars).intern();
	}

}
