package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class XmlDocument implements Document2 {
  private static final String ROOT_ELEMENT = initElementName();

  private HashMap attributes = new HashMap();
  private HashMap children;
  private Document document;

  // Decodes the obfuscated root element name.
  private static String initElementName() {
    int i = 0;
    char[] chars = "".toCharArray();
    int length = chars.length;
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

  public String getKey() {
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

  public String getTypeName() {
    return getType().getName();
  }

  public void serialize(Persistable persistable) throws Exception {
    document = new Document();
    children.clear();
    Element e = new Element(ROOT_ELEMENT);
    document.setRootElement(e);
    persistable.writeElement(this, e);
  }

  public void deserialize(Persistable persistable) throws Exception {
    Element root = document.getRootElement();
    persistable.readElement(this, root);
  }

  public void deserializeInto(Document2 document, Persistable persistable) throws Exception {
    Element root = this.document.getRootElement();
    persistable.readElement(document, root);
  }

  //Tree
  public Document2 addChild(Document2 child) {
    children.put(child.getKey(), child);
    return child;
  }

  public void removeChild(Document2 child) {}

  public Document2 getChild(String id) {
    return (Document2) children.get(id);
  }

  public Document2 getParent() {
    return null;
  }

  public void setParent(Document2 parent) {}

  //Load/Save
  public void loadFile(ProgressTask task, File file) throws Exception {}

  public void loadStream(ProgressTask task, InputStream stream) throws Exception {}

  public void load(ProgressTask task) throws Exception {}

  public void saveStream(ProgressTask task, OutputStream stream) throws Exception {}

  public void reset() {}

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

  public void saveFile(File file) throws Exception {}

  public boolean isDirty() {
    return false;
  }

  public boolean isSelected() {
    return false;
  }

  public void setSelected(boolean selected) {}

  public boolean isEnabled() {
    return false;
  }

  public void setEnabled(boolean enabled) {}

  public int getVersion() {
    return 0;
  }

  public void writeElement(Document2 document, Element level) {}

  public void readElement(Document2 document, Element level) throws Exception {}

  public void setKey(String key) {}
}
