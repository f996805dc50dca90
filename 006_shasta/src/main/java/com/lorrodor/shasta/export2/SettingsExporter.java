/*
 * Exporter whose output carries the project as XML plus a free-text setting. getOpenTag joins a
 * fixed string to a value kept in the global PreferenceStore. getCloseTag serialises the project
 * through ProjectXmlWriter with an extra element that holds the text. The text belongs to each
 * instance and is saved and restored as an attribute by writeItem and readItem, while the
 * preference is shared by all instances. Static names, description and icon are set up once at
 * class load.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.export.ProjectXmlWriter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.jdom.Element;

public class SettingsExporter extends Exporter {
	public static final String name;
	public static final String elementName;
	static {
		// elementName serves as the extra element's name in getCloseTag and also as the attribute
		// key in writeItem and readItem.
		elementName = decode("");
		preferenceKey = decode("");
		name = decode("");
		String[] arr5 = new String[3];
		arr5[0] = decode("");
		arr5[1] = decode("");
		arr5[2] = decode("");
		strings = arr5;
		description = QResourceManager.getInstance().getString(decode(""));
		icon = QResourceManager.getInstance().getImage(decode(""));
	}

	private static final String preferenceKey;
	private static final String strings[];

	public SettingsExporter(Document2 document2) {
		super(document2);
	}

	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	private static final Icon icon;
	private static final String description;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns strings[1] when nothing is stored under preferenceKey. The store is a global
	 * instance, so the value is the same for every SettingsExporter.
	 */
	public String getPreference() {
		return PreferenceStore.getInstance().getStringOrDefault(preferenceKey, strings[1]);
	}

	public void setPreference(String preferenceValue) {
		PreferenceStore.getInstance().setString(preferenceKey, preferenceValue);
	}

	/**
	 * Starts as an empty string rather than null, until setText or readItem replaces it.
	 */
	private String text = "";

	@Override
	public String getOpenTag() {
		return strings[0] + getPreference();
	}

	@Override
	public String getCloseTag() {
		// Serialises the whole project on each call, so the result reflects the document at that
		// moment. An IOException from the in-memory write is rethrown unchecked as
		// ExceptionConverter.
		ProjectXmlWriter writer = new ProjectXmlWriter(project);
		Element settings = new Element(elementName);
		settings.setAttribute(strings[2], getText());

		writer.setExtraContent(settings);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			writer.write(baos);
		} catch (IOException e) {
			throw new ExceptionConverter(e);
		}

		// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
		return baos.toString();
	}

	@Override
	public void writeItem(DocumentItem node, Element root) {
		super.writeItem(node, root);
		// Uses elementName as the attribute key, so that readItem finds the same text.
		root.setAttribute(elementName, text);
	}

	@Override
	public void readItem(DocumentItem node, Element root) throws Exception {
		super.readItem(node, root);
		// A missing attribute gives an empty string instead of null.
		text = root.getAttributeValue(elementName, "");
	}

	/**
	 * Clones the instance.
	 */
	@Override
	public Object clone() {
		// Shallow copy: the clone starts with the same text and project references as the
		// original.
		return super.clone();
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		// Per-index XOR with keys 112, 74, 34, 71, 84. A one-char input is first XORed with 0x54,
		// so its char ends up XORed with 84 ^ 112 = 36. The result is interned.
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x54;
		}
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 84;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
}
