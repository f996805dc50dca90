package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.layout.SkinCache;
import com.lorrodor.shasta.layout.SkinDescriptor;

import org.jdom.Element;

public class Settings implements XmlSerializer, Cloneable {
	public static final String settingsTag;

	public static final String codecAttr;

	static {
		settingsTag = decode("");
		codecAttr = decode("");
	}

	private SkinDescriptor codec;
	
	public Settings() {
		this.codec = SkinCache.getInstance().loadCurrent();
	}
	
	/**
	 * Clones an instance. We just return a shallow copy of the object.
	 * @return the new instance.
	 */
	@Override
	public Object clone() {
		Settings copy = null;
		try {
			copy = (Settings) super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return copy;
	}

	public SkinDescriptor getCodec() {
		return codec;
	}

	public void setCodec(SkinDescriptor codec) {
		this.codec = codec;
	}

	/**
	 * Writes the codec name as an attribute of the element.
	 * @param project the document the settings belong to.
	 * @param parent the element to write into.
	 */
	@Override
	public void writeItem(DocumentItem project, Element parent) {
		parent.setAttribute(codecAttr, codec.getName2());
	}

	/**
	 * Reads the codec named by the element's attribute.
	 * @param project the document owning the settings.
	 * @param parent the element to read the settings from.
	 * @throws Exception
	 */
	@Override
	public void readItem(DocumentItem project, Element parent) throws Exception {
		codec = SkinCache.getInstance().findByName(parent.getAttributeValue(codecAttr));
	}

	private static String decode(String encoded) {
		char[] text = encoded.toCharArray();
		for (int i = 0, j = text.length; i < j; i++) {
			text[i] = (char) (text[i] ^ (i % 5 == 0 ? '`' : i % 5 == 1 ? '\u0007' : i % 5 == 2 ? '"' : i % 5 == 3 ? ' ' : 'e'));
		}
		return new String(text).intern();
	}
}
