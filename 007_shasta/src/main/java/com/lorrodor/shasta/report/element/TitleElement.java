package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * Title node.
 */
public class TitleElement extends BaseElement {

	/**
	 * tag name.
	 */
	public static final String tagName = "".intern();

	/**
	 * text attribute name.
	 */
	private static final String attrName = "".intern();

	@Override public String getTagName() {
		return tagName;
	}

	/**
	 * Title text value.
	 */
	private String text;

	/**
	 * {@inheritDoc}<br>
	 * Parses text attribute.
	 */
	@Override public void parse(Element elem) throws Exception {
		super.parse(elem);
		text = XmlUtils.getAttributeString(elem, attrName, "");
	}
}
