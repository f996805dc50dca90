/*
 * Reads and writes an XML file whose root holds one child element per Section, kept in an
 * in-memory list. load parses without validation or external entities and passes the root to
 * parse, which rebuilds the list. save sorts the list, builds a new root and lets write add
 * namespace declarations, the schema location, two comments and one element per section. Element
 * names, comments and format settings come from a string table filled by static initializers,
 * which run in source order.
 */
package com.lorrodor.shasta.index;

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
 * La classe IndexDocument décrit un document qui contient une liste de
 * sections.
 */

public class IndexDocument {

     public void load(File file) throws Exception {

        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(file);

        parse(doc.getRootElement());
    }

    /**
     * Requires entries to have been set by load or parse; sorting needs mutually comparable
     * Section objects, and the sorted order stays in the in-memory list.
     */
    public void save(File file) throws Exception {

        // Tri
        Collections.sort(entries);

        Document doc = new Document(new Element(s(1)));
        write(doc.getRootElement());

        FileOutputStream out = null;
        XMLOutputter xmlObj = new XMLOutputter(Format.getRawFormat().setIndent(s(2)).setEncoding(s(0)));
        try {
            out = new FileOutputStream(file);
            xmlObj.output(doc, out);
        } finally {
            // Closes the stream even when output fails; if opening the file fails, out stays null
            // and nothing is closed.
            if (out != null) {
                out.close();
            }
        }

    }

    public void parse(Element root) throws Exception {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        // Each call replaces the list, so previously loaded sections are discarded.
        entries = new LinkedList();

        Iterator iterator = root.getChildren(s(3)).iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            Section section = new Section();
            section.load(element);
            entries.add(section);

            // With UpdateChecker.bypassLoops set, only the first matching child is loaded.
            if (bypassLoops)
                break;
        }
    }

    public void write(Element root) throws Exception {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        root.addNamespaceDeclaration(schemaNamespace);
        root.addNamespaceDeclaration(namespace);

        // The schema location is written as an attribute in the schema namespace declared just
        // above.
        root.setAttribute(s(4), schemaLocation, schemaNamespace);

        // Commentaires
        root.addContent(new Comment(s(6)));
        root.addContent(new Comment(s(5)));

        Iterator i = entries.iterator();
        while (i.hasNext()) {
            Section section = (Section) i.next();
            Element element = new Element(s(3));
            root.addContent(element);
            section.save(element);

            if (bypassLoops)
                break;
        }
    }

    public LinkedList getEntries() {
        return entries;
    }

    static final Namespace namespace;
    static final Namespace schemaNamespace;
    static final String schemaLocation;
    private LinkedList entries;
    private static String[] strings = new String[7];

    private static char[] s2c(String s) {
        char[] result = s.toCharArray();
        // Single-character strings get one extra XOR before c2s; longer ones pass through
        // unchanged.
        if (result.length == 1)
            result[0] ^= 14;
        return result;
    }

    private static String c2s(char[] xorArray) {
        int len = xorArray.length;
        for (int i = 0; i < len; i++) {
            xorArray[i] ^= ((i % 5) == 0) ? 86 :
                (((i % 5) == 1) ? 126 : (((i % 5) == 2) ? 48 :
                (((i % 5) == 3) ? 73 : 14)));
        }
        return (new String(xorArray)).intern();
    }

    static {
        schemaLocation = c2s(s2c(""));
    }

    static {
        strings[0] = c2s(s2c(""));
        strings[1] = c2s(s2c(""));
        strings[2] = c2s(s2c(""));
        strings[3] = c2s(s2c(""));
        strings[4] = c2s(s2c(""));
        strings[5] = c2s(s2c(""));
        strings[6] = c2s(s2c(""));
    }

    private static String s(int i) {

        return strings[i];
    }

    static {
        namespace = Namespace.getNamespace(c2s(s2c("")), c2s(s2c("")));
        schemaNamespace = Namespace.getNamespace(c2s(s2c("")), c2s(s2c("")));
    }
}
