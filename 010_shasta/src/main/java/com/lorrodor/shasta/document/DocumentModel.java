/*
 * An XML-backed document kept in a JDOM Document, with child items keyed by name and a free-form
 * attribute map. Writing rebuilds the JDOM tree from scratch and hands the new root to a
 * serializer; reading hands the existing root back to a serializer. Because of this, read and
 * readInto need write to have run first.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Most lifecycle methods here are no-ops or return fixed values, so file, dirty and loaded state
 * are not tracked by this class.
 */
public class DocumentModel implements DocumentItem {
    /**
     * This stays null until write runs.
     */
    private Document xmlDocument;
    private HashMap itemsByName;

    private HashMap attributes;

    /**
     * Every instance returns this same name, and it is also used as the root element name.
     */
    private static final String rootName = "".intern();

    public DocumentModel() {
        attributes = new HashMap();
        xmlDocument = null;
        itemsByName = new HashMap();
    }

    /**
     * Two models are equal only if their XML trees match according to XmlUtils, and their child
     * maps and attribute maps are equal too.
     */
    public boolean equals(Object object) {
        if (!(object instanceof DocumentModel))
            return false;
        DocumentModel model = (DocumentModel) object;
        if (!XmlUtils.documentsEqual(xmlDocument, model.xmlDocument))
            return false;
        if (!itemsByName.equals(model.itemsByName))
            return false;
        if (!attributes.equals(model.attributes))
            return false;
        return true;
    }

    /**
     * Duplicate keys replace the earlier value, as HashMap does.
     */
    public void putAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public String getName() {
        return rootName;
    }

    public DocumentType getType() {
        return DefaultDocumentType.instance;
    }

    public String getDefaultExtension() {
        return getType().getExtension2();
    }

    public void loadFile(Task task, File sourceFile) throws Exception {
    }

    public void loadStream(Task task, InputStream inputStream) throws Exception {
    }

    public void save(Task task) throws Exception {
    }

    public void saveStream(Task task, OutputStream outputStream) throws Exception {}

    /**
     * This replaces any earlier tree and clears the child map before writing, so items added
     * before a write are dropped.
     */
    public void write(XmlSerializer serializer) throws Exception {
        xmlDocument = new Document();
        itemsByName.clear();
        Element element = new Element(rootName);
        xmlDocument.setRootElement(element);
        serializer.writeItem(this, element);
    }

    /**
     * Throws a NullPointerException if write has not been called yet, because xmlDocument is still
     * null.
     */
    public void read(XmlSerializer serializer) throws Exception {
        serializer.readItem(this, xmlDocument.getRootElement());
    }

    /**
     * Works like read but fills another item from this model's tree, so one written model can seed
     * several targets.
     */
    public void readInto(DocumentItem targetItem, XmlSerializer serializer) throws Exception {
        serializer.readItem(targetItem, xmlDocument.getRootElement());
    }

    /**
     * Items are keyed by their own getName, and a later item with the same name replaces the
     * earlier one. Every DocumentModel returns rootName, so adding two DocumentModels keeps only
     * the second.
     */
    public DocumentItem addItem(DocumentItem item) {
        itemsByName.put(item.getName(), item);
        return item;
    }

    public void removeItem(DocumentItem item) {}

    /**
     * Returns null when no item has that name.
     */
    public DocumentItem getItem(String name) {
        return (DocumentItem) itemsByName.get(name);
    }

    public void close() {}

    public File getFile() {
        return null;
    }

    public void setFile(File file) {}

    public void open(File file) throws Exception {}

    public boolean isReadOnly() {
        return false;
    }

    public Compatibility checkCompatibility(File file) {
        return Compatibility.INCOMPATIBLE;
    }

    public boolean isDirty() {
        return false;
    }

    public void setDirty(boolean dirty) {}

    public boolean isLoaded() {
        return false;
    }

    public void setLoaded(boolean loaded) {}

    public int getVersion() {
        return 0;
    }

    public void writeItem(DocumentItem document, Element element) {}

    public void readItem(DocumentItem document, Element element) throws Exception {}

    public DocumentItem getParent() {
        return null;
    }

    public void setParent(DocumentItem parent) {}

    public Object clone() {
        return null;
    }

    public void setName(String name) {}
}
