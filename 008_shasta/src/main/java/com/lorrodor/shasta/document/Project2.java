/*
 * Acts as a root document item that keeps child items in a map by name, a map of attached
 * attributes, and a JDOM document that it rebuilds on every save. save and load hand the root
 * element to an XmlSerializer, which does the element work, and readNodeFrom lets that serializer
 * read any item from the same root. The item has no parent and no file, and it answers the
 * remaining document calls with fixed values or no action. Equality compares the JDOM document
 * with XmlUtils.documentsEqual and compares both maps.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

// assumes, and requires, a unique name for each node added to the document
public class Project2 implements DocumentItem {
    /**
     * This is null until save runs; load and readNodeFrom dereference it, so save must come first.
     */
    private Document document;
    private HashMap nodesByName;
    /**
     * Keys are matched by equals and hashCode, putting an existing key replaces its value, and
     * equals compares this map.
     */
    private HashMap attributes = new HashMap(); // attach data to a document
    /**
     * This is both the root element's name and the value getName returns.
     */
    private static final String rootElementName = decode("");

    public Project2() {
        nodesByName = new HashMap();
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test accepts subclasses, so a subclass instance with equal contents
        // compares equal to a Project2.
        if (!(o instanceof Project2)) {
            return false;
        }
        Project2 other = (Project2) o;

        if (!XmlUtils.documentsEqual(document, other.document)) {
            return false;
        }
        if (!nodesByName.equals(other.nodesByName)) {
            return false;
        }
        if (!attributes.equals(other.attributes)) {
            return false;
        }
        return true;
    }

    // implement DocumentNode

    @Override
    public DocumentItem addNode(DocumentItem node) {
        // A second item with the same name replaces the first in the map, and the displaced item
        // is not returned; the result is always the argument.
        nodesByName.put(node.getName(), node);
        return node;
    }

    @Override
    public void removeNode(DocumentItem node) {
    }

    @Override
    public DocumentItem getNode(String name) {
        // Returns null when no item has that name.
        return (DocumentItem)nodesByName.get(name);
    }

    @Override
    public String getName() {
        return rootElementName;
    }

    @Override
    public DocumentItem getParent() {
        return null;
    }

    public void putAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    @Override
    public void setParent(DocumentItem document) {
    }

    @Override
    public DocumentType getType() {
        // Every Project2 reports the same shared WelcomeItem.INSTANCE as its type.
        return WelcomeItem.INSTANCE;
    }

    @Override
    public String getTypeName() {
        return getType().getExtension2();
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void setLabel(String value) {
    }

    

    // document abstraction
    
    public void save(XmlSerializer context) throws Exception {

        // Each save starts a fresh document and empties nodesByName before the serializer writes
        // this item into the new root, so items added earlier are no longer found by getNode
        // unless writing adds them again.
        document = new Document();
        nodesByName.clear();
        Element root = new Element(rootElementName);
        document.setRootElement(root);
        context.writeNode(this, root);
    }

    public void load(XmlSerializer context) throws Exception {
        // This reads from the document the last save built; no file is read here.
        context.readNode(this, document.getRootElement());
    }

    public void readNodeFrom(DocumentItem node, XmlSerializer context) throws Exception {
        // Every item is read from the same root element, so the serializer must pick out that
        // item's own data.
        context.readNode(node, document.getRootElement()); // read from document
    }

    // persistable implementation

    @Override
    public void writeNode(DocumentItem node, Element target) {
    }

    @Override
    public void readNode(DocumentItem node, Element source) throws Exception {
    }

    // document implementation

    @Override
    public File getFile() {
        return null;
    }
    @Override
    public void writeFile(Job job, File file) throws Exception {
    }
    @Override
    public void readStream(Job job, InputStream in) throws Exception {
    }
    @Override
    public void writeStream(Job job, OutputStream out) throws Exception {
    }
    @Override
    public void setFormat(Job job) throws Exception {
    }
    @Override
    public void reset() {
    }
    @Override
    public void setFile(File file) {
    }
    @Override
    public void open(File file) throws Exception {
    }
    @Override
    public boolean isDirty() {
        return false;
    }
    @Override
    public FormatCompatibility detectFormat(File file) {
        return FormatCompatibility.INCOMPATIBLE;
    }
    @Override
    public boolean isWritable() {
        return false;
    }
    @Override
    public void setDirty(boolean value) {
    }
    @Override
    public boolean isLocked() {
        return false;
    }
    @Override
    public void setWritable(boolean value) {
    }
    @Override
    public int getVersion() {
        return 0;
    }

    // restores a string constant stored in masked form
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
