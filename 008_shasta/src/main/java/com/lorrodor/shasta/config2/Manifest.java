/*
 * Reads and writes an XML manifest made of ConfigNode entries. load parses a file or a stream with
 * external entities turned off, checks the root element's name and hands the root to readEntries,
 * which builds and sorts the list. save creates the root element, and writeEntries declares the
 * namespaces, sets the schema attribute and writes each sorted entry as a child element. findEntry
 * and findUpdate search that same list, so a load must run first to fill it.
 */
package com.lorrodor.shasta.config2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class Manifest {
	
	/**
	 * Both namespaces are declared on the root by writeEntries, and attrNamespace also qualifies
	 * the schema attribute.
	 */
	static final Namespace defaultNamespace;
	static final Namespace attrNamespace;
	static final String schema;
	
	/**
	 * A raw list of ConfigNode objects that only readEntries creates. It stays null until a load
	 * runs.
	 */
	private LinkedList entries;
	private String name;
	
	private static final String[] strings;
	
	static {
		schema = decode("");
		String [] s = new String[14];
		String[] ss = (new String[] {
			/* 0 */ "",
			/* 1 */ "",
			/* 2 */ "",
			/* 3 */ "",
			/* 4 */ "",
			/* 5 */ "",
			/* 6 */ "",
			/* 7 */ "",
			/* 8 */ "",
			/* 9 */ "",
			/* 10 */ "",
			/* 11 */ "",
			/* 12 */ "",
			/* 13 */ "",
		});
		for (int i=0; i < ss.length; i++)
			s[i] = decode(ss[i]);
		strings = s;
		defaultNamespace = Namespace.getNamespace(decode(""), decode(""));
		attrNamespace = Namespace.getNamespace(decode(""), decode(""));
	}
	
	// Strings shorter than two characters get an extra mask on their first character
	private static String decode(String text) {
		char[] cs = text.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 81;
		// Keys repeat every five characters, so a single-character string ends up XORed with 81
		// and then with keys[0].
		int[]keys = new int[] { 51, 61, 112, 92, 81 };
		int n = cs.length;
		for (int j=0; j < n; j++)
			cs[j] ^= keys[j % keys.length];
		return new String(cs).intern();
	}
	
	public void load(File file) throws Exception {
		SAXBuilder builder = new SAXBuilder(false);
		// Turning off external general and parameter entities keeps the parser from pulling in
		// content that the document refers to outside itself.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(file);
		Element root = doc.getRootElement();
		// Only a root with the expected manifest element name is accepted. Any other name raises a
		// ParseException at offset 0, with the element's name appended to the message.
		if (root != null && root.getName().equals(strings[11]))
			 readEntries(root);
		else
			throw new ParseException(strings[13] + root.getName(), 0);
	}
	
	/**
	 * Runs the same parser settings and root check as load(File), but reads from a stream.
	 */
	public void load(InputStream in) throws Exception {
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		if (root != null && root.getName().equals(strings[11]))
			 readEntries(root);
		else
			throw new ParseException(strings[13] + root.getName(), 0);
	}
	
	public void save(File file) throws Exception {
		Element root = new Element(strings[11]);
		Document doc = new Document(root);
		writeEntries(doc.getRootElement());
		// Raw format adds no layout beyond the indent string and the encoding taken from the
		// table.
		XMLOutputter out = new XMLOutputter(Format.getRawFormat().setIndent(strings[12]).setEncoding(strings[10]));
		FileOutputStream stream = null;
		
		try {
			stream = new FileOutputStream(file);
			out.output(doc, stream);
		} finally {
			if (stream != null)
				stream.close();
		}
	}
	
	public void readEntries(Element root) throws Exception {
		
		int debug = UpdateChecker.debugFlag;
		
		// Any earlier list is replaced. Each child with the entry element name becomes a
		// ConfigNode loaded from that element, and the list is then sorted by ConfigNode's own
		// ordering.
		entries = new LinkedList();
		for (Iterator it = root.getChildren(strings[8]).iterator();
				it.hasNext(); ) {
			Element elt = (Element) it.next();
			ConfigNode entry = new ConfigNode(this);
			entry.load(elt);
			entries.add(entry);
			if (debug != 0) return;
		}
		
		Collections.sort(entries);
	}
	
	public void writeEntries(Element root) throws Exception {
		
		int debug = UpdateChecker.debugFlag;
		
		root.addNamespaceDeclaration(attrNamespace);
		root.addNamespaceDeclaration(defaultNamespace);
		root.setAttribute(strings[9], schema, attrNamespace);
		// The list is sorted in place, which also reorders the list that getEntries hands out.
		Collections.sort(entries);
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
			ConfigNode entry = (ConfigNode) it.next();
			Element elt = new Element(strings[8]);
			root.addContent(elt);
			entry.save(elt);
			if (debug != 0) break;
		}
	}
	
	public String getName() {
		return name;
	}
	
	public LinkedList getEntries() {
		return entries;
	}
	
	/**
	 * Linear search that returns the first entry whose kind equals version, or null.
	 * Version.equals compares through compareTo, so preview flags count only as far as compareTo
	 * lets them.
	 */
	public ConfigNode findEntry(Version version) {
		
		int debug = UpdateChecker.debugFlag;
		
		for (int i=0; i < entries.size(); i++) {
			ConfigNode entry = (ConfigNode) entries.get(i);
			if (entry.getKind().equals(version))
				return entry;
			if (debug != 0) break;
		}
		return null;
	}
	
	/**
	 * Only entries whose flag matches restriction are considered: one value selects read-only
	 * entries, one locked and one hidden, and any other value yields null. A candidate must be
	 * newer than current and may be a preview only when preview is true. Active candidates keep
	 * replacing held, and the first inactive candidate stops the loop. For example, candidates A
	 * (active, 1.1), B (active, 1.2) and C (inactive, 1.3) return B, while an inactive C seen
	 * first is returned itself.
	 */
	public ConfigNode findUpdate(Version current, String restriction, boolean preview) {
		
		int debug = UpdateChecker.debugFlag;
		
		ConfigNode held = null;
		boolean take = false;
		int i=0;
		
		for (; i < entries.size(); i++) {
			ConfigNode entry = (ConfigNode) entries.get(i);
			if (debug != 0)
				return entry;
			if ((restriction.equals(strings[5]) && entry.isReadOnly()) ||
					(restriction.equals(strings[2]) && entry.isLocked()) ||
					(restriction.equals(strings[4]) && entry.isHidden())) {
				// Prints the read-only, locked and hidden flags of each matching entry to standard
				// output.
				System.out.println(strings[7] +
						entry.isReadOnly() +
						strings[3] +
						entry.isLocked() +
						strings[6] +
						entry.isHidden());
				if ((preview || !entry.getKind().isPreview()) &&
						entry.getKind().compareTo(current) > 0) {
					// A non-cumulative entry ends the search; an earlier cumulative one wins over it
					if (!entry.isActive()) {
						if (take)
							break;
						held = entry;
						if (debug == 0) break;
					}
					held = entry;
					take = true;
				}
			}
			if (debug != 0) break;
		}
		return held;
	}
	
	@Override
	public String toString() {
		
		int debug = UpdateChecker.debugFlag;
		
		StringBuffer sb = new StringBuffer();
		// Builds a header line, then one line per entry, each with the strings[0] prefix. A null
		// list prints only the header.
		sb.append(strings[1]);
		if (entries != null) {
			for (int i=0; i < entries.size(); i++) {
				ConfigNode entry = (ConfigNode) entries.get(i);
				sb.append(
						strings[0] +
						entry.toString() +
						"\n");
				if (debug != 0) break;
			}
		}
		return sb.toString();
	}
}
