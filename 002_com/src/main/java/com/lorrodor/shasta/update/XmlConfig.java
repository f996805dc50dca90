/*
 * Holds a list of ConfigEntry objects read from, and written to, one XML file. load parses the
 * file and readEntries builds one ConfigEntry per matching child of the root. save sorts the list,
 * builds a new document with namespace declarations, a version attribute and two comments, then
 * writes each entry as a child element. save needs a list from a prior load or readEntries,
 * because entries is null until then.
 */
package com.lorrodor.shasta.update;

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

public class XmlConfig {

    static final Namespace rootNamespace;
    static final Namespace schemaNamespace;
    static final String version;

    private final static String[] strings;

    static {
        version = toStringXor(toChars(""));
        strings = new String[] {
                toStringXor(toChars("")),
                toStringXor(toChars("")),
                toStringXor(toChars("")),
                toStringXor(toChars("")),
                toStringXor(toChars("")),
                toStringXor(toChars("")),
                toStringXor(toChars("")) };
        schemaNamespace = Namespace.getNamespace(toStringXor(toChars("")), toStringXor(toChars("")));
        rootNamespace = Namespace.getNamespace(toStringXor(toChars("")), toStringXor(toChars("")));
    }

    private LinkedList entries;

    /**
     * The parser setup matches ConfigEntry.load: non-validating, with external entities turned
     * off.
     */
    public void load(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(file);
        readEntries(document.getRootElement());
    }

    public void save(File file) throws Exception {

        // write the document on disk
        Collections.sort(entries);
        // Entries are written under the child name that readEntries looks for, so a saved file can
        // be loaded again.
        Document document = new Document(new Element(strings[1]));
        writeEntries(document.getRootElement());

        // The raw format adds no line breaks of its own, and the indent and encoding come from the
        // string table.
        XMLOutputter outputter =
                new XMLOutputter(Format.getRawFormat().setIndent(strings[3]).setEncoding(strings[2]));
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            outputter.output(document, stream);
        } finally {
            // The stream is closed even when output throws.
            if (stream != null)
                stream.close();
        } //finally
    }

    /**
     * Reads entries from document
     * @throws    Exception
     */
    public void readEntries(Element rootElement) throws Exception {

        // The list is replaced on each read rather than appended to.
        entries = new LinkedList();

        // iterate over entries in the document
        for (Iterator itr = rootElement.getChildren(strings[0]).iterator(); itr.hasNext();) {
            Element itemElement = (Element) itr.next();
            ConfigEntry configEntry = new ConfigEntry();
            // Each item is a child, not the document root, so ConfigEntry.readEntry reads its
            // entry attributes.
            configEntry.readEntry(itemElement);
            entries.add(configEntry);
            // While UpdateChecker.checkFlag is set, only the first entry is read.
            if (UpdateChecker.checkFlag)
                return;
        }
        return;
    }

    /**
     * Writes list
     */
    public void writeEntries(Element rootElement) throws Exception {

        // add namespace stuff to root element
        rootElement.addNamespaceDeclaration(rootNamespace);
        rootElement.addNamespaceDeclaration(schemaNamespace);
        rootElement.setAttribute(strings[5], version, rootNamespace);

        // comments
        Comment firstComment = new Comment(strings[6]);
        Comment secondComment = new Comment(strings[4]);
        rootElement.addContent(firstComment);
        rootElement.addContent(secondComment);

        // write each entry into the root element
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
            Element elementItem = new Element(strings[0]);
            // The element is attached before writeEntry runs, so it is not a root and its entry
            // attributes get written.
            rootElement.addContent(elementItem);
            ConfigEntry entry = (ConfigEntry) itr.next();
            entry.writeEntry(elementItem);
            if (UpdateChecker.checkFlag)
                return;
        }
    }

    public LinkedList getEntries() {
        // This returns the live list, so changes to it affect the next save.
        return entries;
    }

    // decoding of the obfuscated strings
    private static char[] toChars(String input) {

        char[] charArray = input.toCharArray();
        // Single-character literals get an extra XOR with 126 before the cycling XOR.
        if (charArray.length == 1)
            charArray[0] ^= 126;
        return charArray;
    }

    private static String toStringXor(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            charArray[i] ^= i % 5 == 0 ? 44 : i % 5 == 1 ? 118 : i % 5 == 2 ? 112 : i % 5 == 3 ? 95 : 126;
        }
        return new String(charArray).intern();
    }
}
