/*
 * Keeps one block of free text and writes it as the CDATA content of an XML element, then reads it
 * back from the element's text. A null read result becomes an empty string.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class CdataNode extends Property {

	public static final String elementTag;

	private static final String displayName;

	public static final Icon icon10;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		elementTag = "";
		displayName = rm.getString("");
		icon10 = rm.getImage("");
	}

	private String content = "";

	public CdataNode() {
		super();
		content = "";
	}

	@Override
	public Object clone() {
		return (CdataNode) super.clone();
	}

	@Override
	public String getKey() {
		return elementTag;
	}

	@Override
	public String getTitle() {
		return displayName;
	}

	@Override
	public String getDescription() {
		return displayName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void writeItem(DocumentItem owner, Element xml) {
		xml.setName(elementTag);
		// Wrapping the text in CDATA keeps markup characters in the content as they are, without
		// escaping them as entities.
		xml.addContent(new CDATA(content));
	}

	@Override
	public void readItem(DocumentItem owner, Element xml) throws Exception {
		// Text read from the element replaces any earlier content. A null result is turned into an
		// empty string so later callers never see null.
		content = xml.getText();
		if (content == null)
			content = "";
	}

	@Override
	public Icon getIcon() {
		return icon10;
	}

}
