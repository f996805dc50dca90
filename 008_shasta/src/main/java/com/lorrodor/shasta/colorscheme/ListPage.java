package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.TextStyleSettings;

import org.jdom.Element;

/**
 * A node whose settings are held in a {@link TextStyleSettings} model,
 * which reads and writes its own attributes of the node's element.
 * 
 * @see ColorSchemeNode
 * @see DocumentNode
 * @see TextStyleSettings
 */
public class ListPage extends ColorSchemeNode {
	public final static String typeName = decodeString(decodeChars(""));
	private static final String titleKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String labelKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String hintKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String tooltipKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private TextStyleSettings model;

	public ListPage() {
		this(new TextStyleSettings());
	}

	public ListPage(TextStyleSettings model) {
		super();
		this.model = model;
		setPanel(new StatusAction(this));
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#getKey()
	 */
	public String getKey() {
		return typeName;
	}

	public TextStyleSettings getModel() {
		return model;
	}

	public void setModel(TextStyleSettings model) {
		this.model = model;
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#readFrom(DocumentNode, org.jdom.Element)
	 */
	public void readItem(DocumentItem doc, Element element) throws Exception {
		super.readItem(doc, element);
		model.readItem(doc, element);
	}

	/* (non-Javadoc)
	 * @see ColorSchemeNode#writeTo(DocumentNode, org.jdom.Element)
	 */
	public void writeItem(DocumentItem doc, Element element) {
		super.writeItem(doc, element);
		model.writeItem(doc, element);
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		char result[] = coded.toCharArray();

		if (result.length == 1) {
			result[0] ^= 57;
		}
		return result;
	}

	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 32, 92, 91, 87, 57 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
