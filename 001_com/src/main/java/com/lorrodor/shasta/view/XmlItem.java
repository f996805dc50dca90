/*
 * Holds six strings and moves them to and from a JDOM element. writeItem puts five of them on the
 * element as attributes and the text in a child element as CDATA. readItem reads them back, so an
 * item written and then read gives the same values. Every field starts as an empty string, and
 * readItem never sets null.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.CDATA;
import org.jdom.Element;

public final class XmlItem implements XmlSerializer, Cloneable {
	
	private static final String titleAttribute = "".intern();
	
	private static final String pathAttribute = "".intern();
	
	private static final String codeAttribute = "".intern();
	
	private static final String formatAttribute = "".intern();
	
	private static final String sourceAttribute = "".intern();
	
	public static final String textElement = "".intern();
	
	public static final String tagName = "".intern();
	
	private String code = "";
	
	private String title = "";
	
	private String source = "";
	
	private String format = "";
	
	private String text = "";
	
	private String path = "";
	
	@Override
	public Object clone() {
		// Object.clone copies the fields as shared references; since String is immutable, later
		// setter calls on either object do not affect the other.
		XmlItem copy = null;
		try {
			copy = (XmlItem) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return copy;
	}
	
	public String getTitle() {
		String result = title;
		return result;
	}
	
	public void setTitle(String newTitle) {
		title = newTitle;
	}
	
	public String getCode() {
		String result = code;
		return result;
	}
	
	public void setCode(String newCode) {
		code = newCode;
	}
	
	public String getPath() {
		String result = path;
		return result;
	}

	public void setPath(String newPath) {
		path = newPath;
	}

	public String getSource() {
		String result = source;
		return result;
	}
	
	public void setSource(String newSource) {
		source = newSource;
	}
	
	public String getText() {
		String result = text;
		return result;
	}
	
	public void setText(String newText) {
		text = newText;
	}

	public String getFormat() {
		String result = format;
		return result;
	}
	
	public void setFormat(String newFormat) {
		format = newFormat;
	}
	
	/**
	 * Writes the non-null values as attributes of the given element and
	 * the text as a CDATA child element.
	 * @param context
	 * @param parent
	 */
	public void writeItem(DocumentItem context, Element parent) {
		if (code != null) {
			parent.setAttribute(codeAttribute, getCode());
		}
		if (title != null) {
			parent.setAttribute(titleAttribute, title);
		}
		if (source != null) {
			parent.setAttribute(sourceAttribute, source);
		}
		if (format != null) {
			parent.setAttribute(formatAttribute, format);
		}
		if (path != null) {
			parent.setAttribute(pathAttribute, path);
		}
		if (text != null) {
			Element textNode = new Element(textElement);
			parent.addContent(textNode);
			CDATA cdataNode = new CDATA(text);
			textNode.addContent(cdataNode);
		}
	}
	
	/**
	 * Reads the values back from the given element; missing ones become empty.
	 * @param context
	 * @param parent
	 * @throws Exception
	 */
	public void readItem(DocumentItem context, Element parent) throws Exception {
		// Each attribute missing from the element becomes an empty string, and the text falls back
		// to an empty string when there is no text child; values a previous read left behind are
		// replaced in every case.
		code = parent.getAttributeValue(codeAttribute, "");
		title = parent.getAttributeValue(titleAttribute, "");
		source = parent.getAttributeValue(sourceAttribute, "");
		format = parent.getAttributeValue(formatAttribute, "");
		path = parent.getAttributeValue(pathAttribute, "");
		text = "";
		// getChild returns only the first matching child, so if an element was written twice only
		// the first text is read.
		Element textNode = parent.getChild(textElement);
		if (textNode != null) {
			text = textNode.getText();
		}
	}
}
