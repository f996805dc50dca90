package com.lorrodor.shasta.dialog2;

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
import org.jdom.output.XMLOutputter;

public class RuleFile {

    // ----------
    // SYMBOLIC CONSTANTS
    // ----------

    static final String version = unscramble(scramble(""));
    static final Namespace mainNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    static final Namespace versionNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    private static String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),};

    // ----------
    // INSTANCE DATA MEMBERS
    // ----------    
    // All items.
    private LinkedList entries;

    // ----------
    // METHODS
    // ----------    
    // Create an Rule File from System XML file.
    public void loadFile(File file) throws Exception {

        // Create DOM tree from XML file.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(file);
        Element root = doc.getRootElement();

        // Read items from file.
        readEntries(root);
    }

    // ----------
    // Save an Rule File to System XML file.
    public void saveFile(File file) throws Exception {

        // Sort entries.
        Collections.sort(entries);

        // Create DOM tree.
        Document doc = new Document(new Element(strings[2]));

        // Write items to root element.
        writeEntries(doc.getRootElement());

        // Save document in file.
        XMLOutputter out = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[3]).setEncoding(strings[1]));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.output(doc, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    // ----------
    // Convert tree to Items object.
    public void readEntries(Element elem) throws Exception {

        // Initialize.
        entries = new LinkedList();

        // Read all Item children of root.
        Iterator it = elem.getChildren(strings[0]).iterator();
        while (it.hasNext()) {
            Rule entry = new Rule();
            entry.readElement((Element) it.next());
            entries.add(entry);
        };
    }

    // ----------
    // Convert Items object to tree.
    public void writeEntries(Element elem) throws Exception {

        // Add namesace declaration.
        elem.addNamespaceDeclaration(versionNamespace);
        elem.addNamespaceDeclaration(mainNamespace);

        // Add format version string.
        elem.setAttribute(strings[4], version, versionNamespace);

        // Write comment.
        elem.addContent(new Comment(strings[6]));
        elem.addContent(new Comment(strings[5]));

        // Save items.
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Rule entry = (Rule) it.next();
            Element elem2 = new Element(strings[0]);
            elem.addContent(elem2);
            entry.writeElement(elem2);
        }
    }

    // ----------
    // Get entry list.
    public LinkedList getEntries() {
        return entries;
    }

    // ----------
    // SYMBOL SCRAMBLER
    // ----------    
    private static char[] scramble(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= 62;
        }
        return c;
    }

    // ----------
    // SYMBOL DESCRAMBLER
    // ----------    
    private static String unscramble(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 117;
                    break;
                case 1:
                    c[i] ^= 106;
                    break;
                case 2:
                    c[i] ^= 103;
                    break;
                case 3:
                    c[i] ^= 123;
                    break;
                case 4:
                    c[i] ^= 62;
                    break;
            }
        }
        return new String(c).intern();
    }
}
