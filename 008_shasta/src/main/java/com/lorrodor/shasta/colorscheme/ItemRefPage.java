package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

/**
 * A node that refers to a {@link ToolbarLayout} item. When the node
 * belongs to a scheme, the scheme's equal instance is used. Only the
 * item's name is stored; on loading it is resolved through the
 * {@link DocumentNode}.
 */
public class ItemRefPage extends ColorSchemeNode {
	public final static String typeName = decodeString(decodeChars(""));
	public final static String refAttribute = decodeString(decodeChars(""));
	private ToolbarLayout target;

	public ItemRefPage() {
		super();
		setTarget(AssetManager.getInstance().getSettings());
		setPanel(new ChooseFileAction(this));
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#setSection(Page)
	 */
	public void setSection(Page section) {
		super.setSection(section);
		setTarget(getTarget());
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#getKey()
	 */
	public String getKey() {
		return typeName;
	}

	public ToolbarLayout getTarget() {
		return target;
	}

	public void setTarget(ToolbarLayout target) {
		if(getScheme() != null) {
			this.target = (ToolbarLayout)getScheme().findEqual(target);
		}
		else {
			this.target = target;
		}
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#writeTo(DocumentNode, org.jdom.Element)
	 */
	public void writeItem(DocumentItem doc, Element element) {
		super.writeItem(doc, element);
		doc.removeItem(target);
		element.setAttribute(refAttribute, target.getName());
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#readFrom(DocumentNode, org.jdom.Element)
	 */
	public void readItem(DocumentItem doc, Element element) throws Exception {
		super.readItem(doc, element);
		String ref = element.getAttributeValue(refAttribute);
		if(ref != null) {
			target = (ToolbarLayout)doc.getItem(ref);
		}
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 112, 116, 43, 62, 20 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
