/*
 * Abstract base for export formats, each bound to one Document2. The static factory create picks a
 * subclass by comparing a type string with five fixed names. Each subclass supplies its own value,
 * description and icon. The default hooks return empty prefix, suffix, footer and tags, and write
 * does nothing, so subclasses override only the hooks they need. As an XmlSerializer it stores the
 * exporter's value under a fixed attribute and reads nothing back.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.view.Document2;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Exporter. This is the abstract base class for the different possible
 * export formats.
 */
public abstract class Exporter implements XmlSerializer, Cloneable {
	public static final String label;
	public static final String attributeName;
	static {
		attributeName = decode("");
		label = decode("");
		String[] arr5 = new String[5];
		arr5[0] = decode("");
		arr5[1] = decode("");
		arr5[2] = decode("");
		arr5[3] = decode("");
		arr5[4] = decode("");
		strings = arr5;
		defaultColor = java.awt.Color.white;
	}

	/**
	 * Tests the names in the order strings[3], [2], [1], [4], [0] and falls back to
	 * DefaultExporter, so it never returns null. A null type throws NullPointerException, because
	 * equals is called on it.
	 */
	public static Exporter create(Document2 document2, String type) {
		if (type.equals(strings[3])) {
			return new SettingsExporter(document2);
		}
		if (type.equals(strings[2])) {
			return new TemplateExporter(document2);
		}
		if (type.equals(strings[1])) {
			return new ProjectExporter2(document2);
		}
		if (type.equals(strings[4])) {
			return new ProjectExporter(document2);
		}
		if (type.equals(strings[0])) {
			return new ProjectTemplate(document2);
		} else {
			return new DefaultExporter(document2);
		}
	}

	/**
	 * The document can be replaced later with setProject, and subclasses reach it through the
	 * protected project field.
	 */
	public Exporter(Document2 document2) {
		project = document2;
	}

	public abstract String getDescription();

	public abstract Icon getIcon();

	public Document2 getProject() {
		return project;
	}

	public abstract String getValue();

	public void setProject(Document2 p) {
		project = p;
	}

	protected static final Color defaultColor;
	protected Document2 project;
	public static boolean enabled;
	private static final String strings[];

	public String getPrefix() {
		return "";
	}

	public String getSuffix() {
		return "";
	}

	public String getFooter() {
		return "";
	}

	public String getOpenTag() {
		return "";
	}

	public String getCloseTag() {
		return "";
	}

	public void write(File context) throws Exception {

	}

	@Override
	public void writeItem(DocumentItem node, Element root) {
		// Writes the subclass's getValue under attributeName. Overriding subclasses call this
		// first and then add their own attributes.
		root.setAttribute(attributeName, getValue());
	}

	@Override
	public void readItem(DocumentItem node, Element root) throws Exception {
	}

	/**
	 * Clones the instance.
	 */
	@Override
	public Object clone() {
		// The class implements Cloneable, so super.clone does not throw here. The copy is shallow
		// and shares project with the original.
		Exporter clone = null;
		try {
			clone = (Exporter) super.clone();
		} catch (final CloneNotSupportedException e) {
			// Not happening
		}
		return clone;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		// Same per-index XOR as the subclasses, but with keys 6, 41, 26, 84, 119 and no extra step
		// for one-char inputs. Each class keeps its own decode because each uses its own keys.
		char[] cs = s.toCharArray();
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 119;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
}
