package com.lorrodor.shasta.dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes the schedule entries of an XML file
 */
public class XmlEntryDocument {

	// The XML version
	static final String version;
	// The root namespace
	static final Namespace rootNamespace;
	// The default namespace
	static final Namespace defaultNamespace;

	// The list of entries
	private LinkedList entries;

	// Global strings
	private static final String[] strings;

	static {
		// The version is decoded first
		version = decodeChars(toChars(""));

		String[] encoded = new String[] { "", "", "", "", "", "", "" };

		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decodeChars(toChars(encoded[i]));
		}

		// Each namespace is built from a prefix and a URI
		defaultNamespace = Namespace.getNamespace(decodeChars(toChars("")),
				decodeChars(toChars("")));
		rootNamespace = Namespace.getNamespace(decodeChars(toChars("")),
				decodeChars(toChars("")));
	}// static

	/**
	 * Load and parse the entries XML document
	 * 
	 * @param file
	 *            The file to load
	 */
	public void load(final File file) throws Exception {
		// Create a non-validating parser
		SAXBuilder builder = new SAXBuilder(false);
		// And read it
		readEntries(builder.build(file).getRootElement());
	}// public void load(File file)

	/**
	 * Save the entries
	 * 
	 * @param file
	 *            The file to save
	 */
	public void save(final File file) throws Exception {
		// Sort the entries
		Collections.sort(entries);
		// Create the root document
		Document doc = new Document(new Element(strings[5]));
		// And write into it
		writeEntries(doc.getRootElement());

		// Arrange the output
		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[4]).setEncoding(strings[6]));
		FileOutputStream fstream = null;

		try {
			// Connect the stream to the file
			fstream = new FileOutputStream(file);
			// And write to it
			outputter.output(doc, fstream);
		}// try
		finally {
			if (fstream != null) {
				// And release it
				fstream.close();
			}// if(fstream != null)
		}// finally
	}// public void save(File file)

	/**
	 * Create the entries from the supplied XML element
	 * 
	 * @param root
	 *            The element to scan
	 */
	public void readEntries(final Element root) throws Exception {
		// Instantiate the list
		entries = new LinkedList();
		// Grab the children and iterate over them
		Iterator jobs = root.getChildren(strings[1]).iterator();

		// For each child element
		while (jobs.hasNext()) {
			// Create a new entry
			ScheduleEntry se = new ScheduleEntry();
			// And read in it
			se.read((Element) jobs.next());
			// Add in the list
			entries.add(se);
		}// while(jobs.hasNext())
	}// public void readEntries(Element root)

	/**
	 * Write the entries to the supplied XML element
	 * 
	 * @param root
	 *            The element to fill
	 */
	public void writeEntries(final Element root) throws Exception {
		// Set the namespaces
		root.addNamespaceDeclaration(rootNamespace);
		root.addNamespaceDeclaration(defaultNamespace);
		// Add the version attribute
		root.setAttribute(strings[0], version, rootNamespace);
		// Add some comments
		root.addContent(new Comment(strings[2]));
		root.addContent(new Comment(strings[3]));
		// Grab the iterator and iterate
		Iterator jobs = entries.iterator();

		// For each entry
		while (jobs.hasNext()) {
			// Create a new element
			Element entry = new Element(strings[1]);
			// And add it to the root
			root.addContent(entry);
			// And save it
			((ScheduleEntry) jobs.next()).write(entry);
		}// while(jobs.hasNext())
	}// public void writeEntries(Element root)

	/**
	 * Get the list of entries
	 * 
	 * @return The entries list
	 */
	public LinkedList getEntries() {
		return entries;
	}// public LinkedList getEntries()

	/**
	 * String to chars
	 * 
	 * @param s
	 * 
	 * @return Chars
	 */
	private static char[] toChars(final String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x41;
		}

		return chars;
	}// toChars(String s)

	/**
	 * Decode chars
	 * 
	 * @param chars
	 * 
	 * @return Text
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char ch = chars[i];
			int key = (i % 5 == 0) ? 0x5C
					: ((i % 5 == 1) ? 0x18
							: ((i % 5 == 2) ? 0x2B
									: (i % 5 == 3) ? 0x58
											: 0x41));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class XmlEntryDocument
