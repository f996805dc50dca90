/*
 * Holds an integer count and a ToolbarLayout source for a color scheme node, and gives the node an
 * IntPropertyEditor panel. The count is saved to XML as a kind name: writeItem turns it into a
 * name with TextViewlet.getKindName, and readItem turns it back with TextViewlet.indexOfKind after
 * the base class has read its own part.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.TextViewlet;

import org.jdom.Element;

/**
 * A node holding an integer value, which is stored by its name
 * (see {@link Figure}), and a {@link ToolbarLayout} source that
 * is not persisted.
 */
public class CounterPage extends ColorSchemeNode {
	/**
	 * getKey returns this value, and Page.writeItem uses it to name the node's element.
	 */
	public final static String typeName = decodeString(decodeChars(""));
	private static final String valueAttribute = decodeString(decodeChars(""));
	private int count;
	private ToolbarLayout source;

	public CounterPage() {
		this(0);
	}

	public CounterPage(int count) {
		super();
		this.count = count;
		// No read or write touches the source, so after loading it keeps this default until
		// setSource is called.
		source = AssetManager.getInstance().getSettings();
		setPanel(new IntPropertyEditor(this));
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#getKey()
	 */
	public String getKey() {
		return typeName;
	}

	public ToolbarLayout getSource() {
		return source;
	}

	public void setSource(ToolbarLayout source) {
		this.source = source;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void readItem(DocumentItem doc, org.jdom.Element e) throws Exception {
		super.readItem(doc, e);
		// The attribute holds a kind name rather than a number, so indexOfKind maps it back to the
		// count that getKindName wrote.
		setCount(TextViewlet.indexOfKind(e.getAttributeValue(valueAttribute)));
	}

	public void writeItem(DocumentItem doc, org.jdom.Element e) {
		super.writeItem(doc, e);
		e.setAttribute(valueAttribute, TextViewlet.getKindName(count));
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	/**
	 * Each char is XORed in place with mask[c % 5], so index 5 reuses mask[0]; interning makes
	 * equal results the same instance.
	 */
	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 52, 85, 75, 87, 126 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
