/*
 * Stores a named, typed parameter whose value is written as CDATA content of its XML element. The
 * name and type are attributes that read back as empty strings when missing, and a null text
 * result also becomes an empty string.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class ParameterNode extends Property {

	public static final String elementTag = "";

	public static final String nameAttribute = "";

	public static final String typeAttribute = "";

	private static final String displayName;

	public static final Icon icon9;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		displayName = rm.getString("");
		icon9 = rm.getImage("");
	}

	private String name;

	private String type;

	private String content;

	public ParameterNode() {
		super();
		name = "";
		type = "";
		content = "";
	}

	@Override
	public Object clone() {
		return (ParameterNode) super.clone();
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
		// The description joins the display name, a separator and the parameter name, so an
		// unnamed parameter shows only the display name followed by the separator.
		return (displayName + separator + name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
		xml.setAttribute(nameAttribute, name);
		xml.setAttribute(typeAttribute, type);
		// The value goes into CDATA rather than an attribute, so markup characters are kept
		// unescaped. readItem gets it back through getText.
		xml.addContent(new CDATA(content));
	}

	@Override
	public void readItem(DocumentItem owner, Element xml) throws Exception {
		name = XmlUtils.getAttributeString(xml, nameAttribute, "");
		type = XmlUtils.getAttributeString(xml, typeAttribute, "");
		// Content is replaced from the element text on every read, and null becomes an empty
		// string so the field is never null.
		content = xml.getText();
		if (content == null)
			content = "";
	}

	@Override
	public Icon getIcon() {
		return icon9;
	}

	/**
	 * The separator is set in a static block at the end of the class. It is used only by instance
	 * methods, so it is already initialized whenever getDescription runs.
	 */
	private static final String separator;

	static {
		separator = "";
	}
}
