/*
 * Export formats bound to a Document2 project. The createFor factory picks a concrete subclass by
 * matching a label against a fixed name table. Each subclass supplies its own icon, label and
 * description. Serialization writes only the format's label into a type attribute. Reading,
 * loading and the text getters return nothing or empty text, so subclasses override only what they
 * need. The static loopBreakFlag is shared state that ProjectXmlWriter also reads and writes.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.view.Document2;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ExportFormat implements XmlSerializer, Cloneable {
	public static final String keyAttr;
	public static final String typeAttr;
	protected static final Color defaultColor = Color.white;
	protected Document2 project;
	public static boolean loopBreakFlag;
	private static final String[] strings;

	/**
	 * The label is compared with equals, so a null label throws NullPointerException. Entries are
	 * tried in the order 0, 1, 4, 2, 3. Any label matching none of them yields a StaticItem, so an
	 * unknown name never fails.
	 */
	public static ExportFormat createFor(Document2 project, String label) {
		if (label.equals(strings[0])) {
			return new SettingItem(project);
		} else if (label.equals(strings[1])) {
			return new XmlItem(project);
		} else if (label.equals(strings[4])) {
			return new ProjectXmlExporter(project);
		} else if (label.equals(strings[2])) {
			return new SiteExporter(project);
		} else if (label.equals(strings[3])) {
			return new ProjectTemplate(project);
		} else {
			return new StaticItem(project);
		}
	}

	public ExportFormat(Document2 project) {
		this.project = project;
	}

	public abstract Icon getIcon();

	public abstract String getLabel();

	public abstract String getDescription();

	public Document2 getProject() {
		return project;
	}

	public void setProject(Document2 project) {
		this.project = project;
	}

	@Override
	public Object clone() {
		ExportFormat obj = null;
		try {
			// This is a shallow copy from Object.clone, so the copy shares the same project
			// reference. Because the class implements Cloneable, the catch is not expected to run;
			// if it did, null would be returned.
			obj = (ExportFormat) super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return obj;
	}

	public String getTooltip() {
		return "";
	}

	public String getHint() {
		return "";
	}

	public String getSubtitle() {
		return "";
	}

	public String getCategory() {
		return "";
	}

	public String getFooter() {
		return "";
	}

	public void load(File file)
			throws Exception {
	}

	@Override
	public void writeItem(DocumentItem docNode, Element xmlNode) {
		// Only the format's label is recorded; docNode is not read here.
		xmlNode.setAttribute(typeAttr, getLabel());
	}

	@Override
	public void readItem(DocumentItem docNode, Element xmlNode)
			throws Exception {
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so running
		// the routine twice returns the input. Interning lets equal constants share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads, so the attribute names and the factory's name table are
		// filled before createFor or writeItem can use them.
		keyAttr = decode("");
		typeAttr = decode("");
		strings = new String[]{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}
}
