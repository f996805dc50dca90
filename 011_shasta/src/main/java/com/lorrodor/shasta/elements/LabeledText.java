/*
 * Holds a label, a source string and a block of text for a config tree node. writeNode stores the
 * label and source as two attributes and the text as a CDATA section, and readNode reads the same
 * three parts back. The display name joins the localized type name, a separator and the label. All
 * the static names, the separator and the icon are built once at class load, through decode and
 * the ResourceManager singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class LabeledText extends ConfigItem {
	
	private String label = "";
	private String source = "";
	private String text = "";
	
	public static final String tagName = decode(toChars(""));
	public static final String nameAttribute = decode(toChars(""));
	public static final String valueAttribute = decode(toChars(""));
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	private static String separator = decode(toChars(""));
	
	public LabeledText() {
		this.label = "";
		this.source = "";
		this.text = "";
	}
	
	@Override
	public Object clone() {
		return (LabeledText) super.clone();
	}
	
	@Override
	public String getTagName() {
		return tagName;
	}
	
	@Override
	public String getTitle() {
		return typeName;
	}
	
	@Override
	public String getDisplayName() {
		// String concatenation turns a null label into the text "null" instead of failing.
		return typeName + separator + this.label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getSource() {
		return this.source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		el.setName(tagName);
	    // The label goes under nameAttribute and the source under valueAttribute, and readNode
	    // reads them back under the same two names.
	    el.setAttribute(nameAttribute, this.label);
	    el.setAttribute(valueAttribute, this.source);
	    el.addContent(new CDATA(this.text));
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
		// An empty string is passed as the fallback for each attribute, so a file written without
		// them still loads.
		this.label = XmlUtil.getStringAttribute(el, nameAttribute, "");
		this.source = XmlUtil.getStringAttribute(el, valueAttribute, "");
		// JDOM's getText joins all text and CDATA content of the element; the null check keeps the
		// field non-null after a read.
		this.text = el.getText();
		if (this.text == null) {
			this.text = "";
		}
	}
	
	@Override
	public Icon getIcon() {
		return nodeIcon;
	}
	
	
	/**
	 * A one-character input is masked twice, here and at index 0 in decode, a net mask of 0x1f ^
	 * 0x52 = 0x4d.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x1f);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// Keys cycle every five characters; index 4 uses 31 and index 5 wraps back to 82.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 82;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 31;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}
