/*
 * Abstract base of the tool items: it holds the PageDocument an item works on and supplies empty
 * defaults for header, footer, label, location, XML and export, which subclasses override. It also
 * acts as the factory that maps a type string to a concrete subclass. Through XmlSerializer,
 * writeItem records the item's title under typeAttribute, and ProfileItem calls super.writeItem
 * and super.readItem before handling its own attribute.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ToolItem implements XmlSerializer, Cloneable {

    // Decodes the class's string constants
    static {
        key = decode("");
        typeAttribute = decode("");
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
        background = Color.white;
    }

    private static String decode(String currentString) {
        char[] chars = currentString.toCharArray();
        int char_count = chars.length;
        for (int i = 0; i < char_count; i++) {
            chars[i] ^= i % 5 == 0 ? 'J' : i % 5 == 1 ? 'Y' : i % 5 == 2 ? 8 : i % 5 == 3 ? 'H' : 'j';
        }
        return new String(chars).intern();
    }

    public static ToolItem create(PageDocument document, String type) {
        // The checks run in a fixed order and each uses equals, so a null type throws
        // NullPointerException and any unmatched string falls back to DefaultItem instead of
        // failing.
        if (type.equals(strings[4])) return new ProfileItem(document); else if (type.equals(strings[2])) return new XmlItem(document); else if (type.equals(strings[0])) {
            return new ProjectXmlExporter(document);
        } else if (type.equals(strings[1])) {
            return new ProjectConfigNode(document);
        } else if (type.equals(strings[3])) {
            return new ProjectTemplate(document);
        } else return new DefaultItem(document);
    }

    public ToolItem(PageDocument document) {
        this.document = document;
    }

    public abstract Icon getIcon();

    public abstract String getTitle();

    public abstract String getDescription();

    public PageDocument getDocument() {
        return document;
    }

    public void setDocument(PageDocument document) {
        this.document = document;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone gives a shallow copy, so the clone shares the same PageDocument until
            // setDocument is called on it. Null is returned only if cloning is refused.
            return super.clone();
        } catch (CloneNotSupportedException ignored) {
            return null;
        }
    }

    public String getHeader() {
        return "";
    }

    public String getFooter() {
        return "";
    }

    public String getLabel() {
        return "";
    }

    public String getLocation() {
        return "";
    }

    public String getXml() {
        return "";
    }

    public void export(File dir) throws Exception {
    }

    @Override
    public void writeItem(DocumentItem item, Element element) {
        // The title, not the class name, is stored as the type marker.
        element.setAttribute(typeAttribute, getTitle());
    }

    @Override
    public void readItem(DocumentItem item, Element element) throws Exception {
    }

    public static final String key;

    public static final String typeAttribute;

    protected static final Color background;

    private static final String[] strings;

    protected PageDocument document;

    /**
     * This flag is static and mutable, so one value is shared by all items.
     */
    public static boolean enabled;

}
