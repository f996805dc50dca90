package com.lorrodor.shasta.update;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class is used to load and store a list of {@link ConfigEntry}s to an
 * XML file. All methods throw {@link Exception}, so it is up to the caller to
 * handle all errors.
 */
public class XmlEntryStore {

	/**
	 * The list of {@link ConfigEntry}s.
	 */
	private LinkedList entries;

	/**
	 * Initialize this object.
	 */
	public XmlEntryStore() {
		super();
	}

	public void load(File configFile) throws Exception {
		SAXBuilder builder = new SAXBuilder(false);
		// External entities are never resolved.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element configEntries = builder.build(configFile).getRootElement();

		this.readEntries(configEntries);
	}

	public void save(File configFile) throws Exception {
		Collections.sort(this.entries);

		Document domDocument = new Document(
				new Element(XmlEntryStore.strings[2]));
		Element configEntries = domDocument.getRootElement();
		this.writeEntries(configEntries);

		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(XmlEntryStore.strings[1]).setEncoding(XmlEntryStore.strings[0]));
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(configFile);
			outputter.output(domDocument, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public void readEntries(Element configEntries) throws Exception {
		// When the guard flag is set, only the first entry is read.
		boolean loopcontinue = (!UpdateChecker.checkFlag);

		this.entries = new LinkedList();

		List elements = configEntries.getChildren(XmlEntryStore.strings[5]);
		Iterator elementEnum = elements.iterator();
		while (elementEnum.hasNext()) {
			ConfigEntry entry = new ConfigEntry();
			entry.readEntry((Element) elementEnum.next());
			this.entries.add(entry);
			if (!loopcontinue) {
				break;
			}
		}
	}

	public void writeEntries(Element configEntries) throws Exception {
		// When the guard flag is set, only the first entry is written.
		boolean loopcontinue = (!UpdateChecker.checkFlag);

		Element rootElement = configEntries;
		rootElement.addNamespaceDeclaration(XmlEntryStore.secondaryNamespace);
		rootElement.addNamespaceDeclaration(XmlEntryStore.primaryNamespace);
		rootElement.setAttribute(XmlEntryStore.strings[6],
				XmlEntryStore.version, XmlEntryStore.secondaryNamespace);
		rootElement.addContent(new Comment(XmlEntryStore.strings[3]));
		rootElement.addContent(new Comment(XmlEntryStore.strings[4]));

		Iterator elementEnum = this.entries.iterator();
		while (elementEnum.hasNext()) {
			ConfigEntry entry = (ConfigEntry) elementEnum.next();
			Element element = new Element(XmlEntryStore.strings[5]);
			rootElement.addContent(element);
			entry.writeEntry(element);
			if (!loopcontinue) {
				break;
			}
		}
	}

	/**
	 * Get the configuration Entries.
	 * 
	 * @return The list of {@link ConfigEntry}s.
	 */
	public LinkedList getEntries() {
		return this.entries;
	}

	static final Namespace primaryNamespace;

	static final Namespace secondaryNamespace;

	static final String version;

	private static final String[] strings;
	static {
		version = decode(toChars(""));

		String[] s = new java.lang.String[7];
		s[0] = decode(toChars(""));
		s[1] = decode(toChars(""));
		s[2] = decode(toChars(""));
		s[3] = decode(toChars(""));
		s[4] = decode(toChars(""));
		s[5] = decode(toChars(""));
		s[6] = decode(toChars(""));
		strings = s;

		primaryNamespace = Namespace.getNamespace(decode(toChars("")),
				decode(toChars("")));
		secondaryNamespace = Namespace.getNamespace(decode(toChars("")),
				decode(toChars("")));
	}

	/**
	 * First step of decoding an obfuscated string constant.
	 */
	private static char[] toChars(String s) {
		char[] data = s.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x2e;
		}
		return data;
	}

	/**
	 * Second step of decoding an obfuscated string constant.
	 */
	private static String decode(char[] data) {
		for (int i = 0; i < data.length; i++) {
			int c = data[i];
			switch (i % 5) {
				case 0:
					c ^= 0x2c;
					break;
				case 1:
					c ^= 0x71;
					break;
				case 2:
					c ^= 0x4b;
					break;
				case 3:
					c ^= 0x1e;
					break;
				default:
					c ^= 0x2e;
					break;
			}
			data[i] = (char) c;
		}
		return new String(data).intern();
	}

}
