/*
 * Reads one configuration entry from XML and writes it back, using JDOM. load parses a file and
 * hands the document root to readEntry. readEntry fills the attributes, the trimmed text of one
 * child element and a list of CdataText children. writeEntry does the reverse on a given element,
 * and adds namespace declarations and a version attribute when that element is a document root.
 * Element and attribute names come from a string table built once at class load. compareTo sorts
 * entries by their StampedDate in descending order.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * An entry of XML configuration
 */

public class ConfigEntry implements Comparable {

    static final Namespace rootNamespace;
    static final Namespace schemaNamespace;
    static final String version;

    /**
     * Element and attribute names, looked up by index; readEntry and writeEntry must use the same
     * index for the same item, or a saved entry will not read back.
     */
    private static final String[] strings;

    static {
        // The static initializer builds version first, then the name table, then both namespaces,
        // passing each literal through toChars and then toStringXor.
        version = toStringXor(toChars(""));
        strings = new String[] {
                toStringXor(toChars("")),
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

    // key of the entry
    private String key;
    // name of the entry
    private String name;
    // value of the entry
    private String value;
    // order of the entry
    private StampedDate order;
    // text for the entry
    private String text;
    // list of children of this entry
    private LinkedList children;
    // is this entry enabled?
    private boolean enabled;

    /**
     * The parser is non-validating, and parse or I/O errors reach the caller as exceptions.
     */
    public void load(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(file);
        readEntry(document.getRootElement());
    }

    public void readEntry(Element rootElement) throws Exception {
        // A document root carries no entry attributes, so key, name, value, enabled and order keep
        // their previous values (null or false on a fresh object).
        if (!rootElement.isRootElement()) {
            key = XmlValueConverter.getAttributeString(rootElement, strings[6], "");
            name = XmlValueConverter.getAttributeString(rootElement, strings[0], "");
            value = XmlValueConverter.getAttributeString(rootElement, strings[2], "");
            // enabled defaults to true when the attribute is absent, while the string attributes
            // default to "".
            enabled = XmlValueConverter.getAttributeBoolean(rootElement, strings[4], true);
            order = new StampedDate();
            // order is always a fresh StampedDate and is only parsed when the stamp attribute
            // exists.
            String stampText = rootElement.getAttributeValue(strings[1]);
            if (stampText != null)
                order.parseDate(stampText);
        } // if
        // CDATA text...
        text = rootElement.getChild(strings[3]).getTextTrim();
        // children...
        children = new LinkedList();
        // The child list is replaced on every read, so reading the same object twice does not
        // accumulate children.
        List entries = rootElement.getChildren(strings[5]);
        if (entries != null) {
            for (Iterator itr = entries.iterator(); itr.hasNext();) {
                Element childElement = (Element) itr.next();
                CdataText cdataText = new CdataText();
                cdataText.readText(childElement);
                children.add(cdataText);
                // While UpdateChecker.checkFlag is set, reading stops right after the first child
                // is added.
                if (UpdateChecker.checkFlag)
                    return;
            } // for
        } // if
    }

    /**
     * Writes entry
     * @param    rootElement
     */
    public void writeEntry(Element rootElement) throws Exception {

        boolean isRoot = rootElement.isRootElement();
        if (isRoot) {
            rootElement.addNamespaceDeclaration(rootNamespace);
            rootElement.addNamespaceDeclaration(schemaNamespace);
            rootElement.setAttribute(strings[7], version, rootNamespace);
        }
        // With checkFlag set, a root element gets both the namespace header and the entry
        // attributes.
        if (!isRoot || UpdateChecker.checkFlag) {
            rootElement.setAttribute(strings[6], key);
            rootElement.setAttribute(strings[0], name);
            rootElement.setAttribute(strings[2], value);
            rootElement.setAttribute(strings[4], Boolean.toString(enabled));
            // A saved entry reads back correctly only if StampedDate.parseDate accepts the text
            // that order.toString writes.
            rootElement.setAttribute(strings[1], order.toString());
        }

        // text entry
        Element textElement = new Element(strings[3]);
        // Wrapping the text in CDATA keeps markup characters in it literal, and readEntry trims it
        // on the way back.
        CDATA cdataText = new CDATA(text);
        textElement.addContent(cdataText);
        rootElement.addContent(textElement);

        // entry children
        for (Iterator itr = children.iterator(); itr.hasNext();) {
            // Each child element is attached to the parent before its CdataText fills it.
            Element childElement = new Element(strings[5]);
            rootElement.addContent(childElement);
            CdataText cdataEntry = (CdataText) itr.next();
            cdataEntry.writeCdata(childElement);
            if (UpdateChecker.checkFlag)
                return;
        }
    }

    public int compareTo(Object obj) {
        // reverse order
        ConfigEntry entry = (ConfigEntry) obj;
        // Negating the comparison reverses the order: if order.compareTo returns 1, this returns
        // -1, so the larger stamp sorts first.
        return order.compareTo(entry.order) * -1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(LinkedList children) {
        this.children = children;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LinkedList getChildren() {
        return children;
    }

    public String getText() {
        return text;
    }

    public StampedDate getOrder() {
        return order;
    }

    public void setOrder(StampedDate order) {
        this.order = order;
    }

    // decoding of the obfuscated strings
    private static char[] toChars(String input) {

        char[] charArray = input.toCharArray();
        // A single-character literal gets an extra XOR with 64 before toStringXor, so one
        // character ends up XORed with 64 and then 82. Longer input passes through unchanged.
        if (charArray.length == 1)
            charArray[0] ^= 64;
        return charArray;
    }

    private static String toStringXor(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            // The key cycles by position modulo 5, so positions 0 to 4 use 82, 69, 87, 93 and 64,
            // and position 5 starts again at 82. The result is interned, so equal values share one
            // instance.
            charArray[i] ^= i % 5 == 0 ? 82 : i % 5 == 1 ? 69 : i % 5 == 2 ? 87 : i % 5 == 3 ? 93 : 64;
        }
        return new String(charArray).intern();
    }
}
