/*
 * DocumentItem backed by a JDOM Document, holding a map of arbitrary attributes and a map of child
 * items keyed by name. serialize rebuilds the JDOM tree with a fresh root element and lets an
 * XmlSerializer fill it through writeItem. deserialize and deserializeInto hand that root to
 * readItem, to populate this item or another one. Its type is MenuSeparator.INSTANCE and its name
 * is always ROOT_ELEMENT, while its file, load and save methods return fixed values or do nothing.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class XmlDocument implements DocumentItem {
  private static final String ROOT_ELEMENT = initElementName();

  /**
   * equals compares this map along with the children and the JDOM tree.
   */
  private HashMap attributes = new HashMap();
  private HashMap children;
  /**
   * Null until serialize runs; deserialize and deserializeInto read its root, so they must come
   * after a serialize call.
   */
  private Document document;

  // Decodes the obfuscated root element name.
  private static String initElementName() {
    int i = 0;
    char[] chars = "".toCharArray();
    int length = chars.length;
    // XORs each character with a key chosen by its index modulo 5, then interns the result.
    for (; length > i; i++) {
      int k = 0;
      switch (i % 5) {
        case 0: k = 52; break;
        case 1: k = 88; break;
        case 2: k = 66; break;
        case 3: k = 115; break;
        default: k = 115; break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    return new String(chars).intern();
  }

  public XmlDocument() {
    children = new HashMap();
  }

  /**
   * Equality needs the same JDOM content, as judged by XmlValueConverter.isEqualDocument, plus
   * equal child and attribute maps; subclasses pass the instanceof check as well.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof XmlDocument)) {
      return false;
    }
    XmlDocument doc = (XmlDocument) obj;
    if (!XmlValueConverter.isEqualDocument(document, doc.document)) {
      return false;
    }
    if (!children.equals(doc.children)) {
      return false;
    }
    if (!attributes.equals(doc.attributes)) {
      return false;
    }
    return true;
  }

  public String getName() {
    return ROOT_ELEMENT;
  }

  public void putAttribute(Object key, Object value) {
    attributes.put(key, value);
  }

  public Object getAttribute(Object key) {
    return attributes.get(key);
  }

  public DocumentType getType() {
    return MenuSeparator.INSTANCE;
  }

  public String getDefaultExtension() {
    return getType().getExtension2();
  }

  public void serialize(XmlSerializer persistable) throws Exception {
    document = new Document();
    // Children are cleared first, so any items added before this call are dropped.
    children.clear();
    Element e = new Element(ROOT_ELEMENT);
    document.setRootElement(e);
    // The serializer receives this item and the empty root element it is meant to fill.
    persistable.writeItem(this, e);
  }

  public void deserialize(XmlSerializer persistable) throws Exception {
    Element root = document.getRootElement();
    persistable.readItem(this, root);
  }

  /**
   * Reads this item's stored tree into a different item; the parameter shadows the field, which is
   * why the field is reached as this.document.
   */
  public void deserializeInto(DocumentItem document, XmlSerializer persistable) throws Exception {
    Element root = this.document.getRootElement();
    persistable.readItem(document, root);
  }

  //Tree
  public DocumentItem addItem(DocumentItem child) {
    // Children are keyed by getName, so adding a second child with the same name replaces the
    // first.
    children.put(child.getName(), child);
    return child;
  }

  public void removeItem(DocumentItem child) {}

  /**
   * Returns null when no child has that name.
   */
  public DocumentItem getItem(String id) {
    return (DocumentItem) children.get(id);
  }

  public DocumentItem getParent() {
    return null;
  }

  public void setParent(DocumentItem parent) {}

  //Load/Save
  public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception {}

  public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream stream) throws Exception {}

  public void save(com.lorrodor.shasta.compat.Task task) throws Exception {}

  public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream stream) throws Exception {}

  public void close() {}

  public Object clone() {
    return null;
  }

  //files functions
  public File getFile() {
    return null;
  }

  public void setFile(File file) {}

  public Compatibility checkCompatibility(File file) {
    return Compatibility.INCOMPATIBLE;
  }

  public void open(File file) throws Exception {}

  public boolean isReadOnly() {
    return false;
  }

  public boolean isLoaded() {
    return false;
  }

  public void setLoaded(boolean selected) {}

  public boolean isDirty() {
    return false;
  }

  public void setDirty(boolean enabled) {}

  public int getVersion() {
    return 0;
  }

  public void writeItem(DocumentItem document, Element level) {}

  public void readItem(DocumentItem document, Element level) throws Exception {}

  public void setName(String key) {}
}
