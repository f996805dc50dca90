package com.lorrodor.shasta.dialog2;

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
import org.jdom.output.XMLOutputter;

public class ItemFile {

    // ----------
    // SYMBOLIC CONSTANTS
    // ----------

    static final String formatVersion = unscramble(scramble(""));
    static final Namespace mainNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    static final Namespace versionNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    private static String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };
    // ----------
    // INSTANCE DATA MEMBERS
    // ----------    
    // Name.
    private String name;
    // All items.
    private LinkedList items;

    // ----------
    // METHODS
    // ----------    
    // Create an Item File from System XML file.
    public void loadFile(File file) throws Exception {

        // Create DOM tree from XML file.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(file);
        Element root = doc.getRootElement();

        if (root == null || !root.getName().equals(strings[3])) {
            throw new ParseException(strings[2] + root.getName(), 0);
        }

        // Read items from file.
        readItems(root);
    }

    // ----------
    // Create an Item File from System XML input stream.
    public void loadStream(InputStream istream) throws Exception {

        // Create DOM tree from XML file.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(istream);
        Element root = doc.getRootElement();

        if (root == null || !root.getName().equals(strings[3])) {
            throw new ParseException(strings[2] + root.getName(), 0);
        }

        // Read items from file.
        readItems(root);
    }

    // ----------
    // Save an Item File to System XML file.
    public void saveFile(File file) throws Exception {

        // Create DOM tree.
        Document doc = new Document(new Element(strings[3]));

        // Write items to root element.
        writeItems(doc.getRootElement());

        // Save document in file.
        XMLOutputter out = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[4]).setEncoding(strings[5]));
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
    public void readItems(Element elem) throws Exception {

        // Initialize.
        items = new LinkedList();

        // Read all Item children of root.
        Iterator it = elem.getChildren(strings[1]).iterator();
        while (it.hasNext()) {
            BasePath item = new BasePath(this);
            item.readElement((Element) it.next());
            items.add(item);
        };

        // Sort items.
        Collections.sort(items);
    }

    // ----------
    // Convert Items object to tree.
    public void writeItems(Element elem) throws Exception {

        // Add namesace declaration.
        elem.addNamespaceDeclaration(versionNamespace);
        elem.addNamespaceDeclaration(mainNamespace);

        // Add format version string.
        elem.setAttribute(strings[0], formatVersion, versionNamespace);

        // Sort items.
        Collections.sort(items);

        // Save items.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            BasePath item = (BasePath) it.next();
            Element elem2 = new Element(strings[1]);
            elem.addContent(elem2);
            item.writeElement(elem2);
        }
    }

    // ----------
    // Get name.
    public String getName() {
        return name;
    }

    // ----------
    // Get item list.
    public LinkedList getItems() {
        return items;
    }

    // ----------
    // Find an item by version.
    public BasePath findItem(Version version) {

        // Look for matching item.
        for (int i = 0; i < items.size(); i++) {
            BasePath item = (BasePath) items.get(i);
            if (item.getVersion().equals(version)) {
                return item;
            }
        }

        // Not found.
        return null;
    }

    // ----------
    // Find the next available item.
    public BasePath findNextItem(Version version, String ptype, boolean allowBuild) {

        // Look for next item.
        BasePath foundItem = null;
        boolean onlyOne = false;
        for (int i = 0; i < items.size(); i++) {
            BasePath item = (BasePath) items.get(i);

            // Reject if item is of wrong type.
            if ((ptype.equals(strings[9]) && item.isRequired())
                    || (ptype.equals(strings[12]) && item.isOptional())
                    || (ptype.equals(strings[13]) && item.isForced())) {
                System.out.println(strings[11] + item.isRequired()
                        + strings[10] + item.isOptional()
                        + strings[8] + item.isForced());
            } else {
                continue;
            }

            // Reject if item is a build and we don't allow builds.
            if (!allowBuild && item.getVersion().hasBuild()) {
                continue;
            }

            // Reject if item is not later than initial argument.
            if (item.getVersion().compareTo(version) <= 0) {
                continue;
            }

            // If item is not hidden, return it, unless a hidden item came first.
            if (!item.isHidden()) {
                if (onlyOne) {
                    return foundItem;
                }
                return item;
            }

            // Save the latest hidden item found.
            foundItem = item;
            onlyOne = true;
        }

        // Return the hidden item found, if any.
        return foundItem;
    }

    // ----------
    // Convert to printable format.
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[7]);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BasePath item = (BasePath) items.get(i);
                buffer.append(strings[6] + item.toString() + "\n");
            }

        }
        return buffer.toString();
    }

    // ----------
    // SYMBOL SCRAMBLER
    // ----------    
    private static char[] scramble(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= 35;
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
                    c[i] ^= 35;
                    break;
                case 1:
                    c[i] ^= 82;
                    break;
                case 2:
                    c[i] ^= 19;
                    break;
                case 3:
                    c[i] ^= 37;
                    break;
                case 4:
                    c[i] ^= 35;
                    break;
            }
        }
        return new String(c).intern();
    }
}
