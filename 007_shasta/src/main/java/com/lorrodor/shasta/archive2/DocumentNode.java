/*
 * Holds a JDOM Document, a map of child items keyed by name and a map of free-form properties, and
 * implements the rest of DocumentItem as no-ops or fixed answers. writeDocument builds a fresh
 * Document with an empty root element and lets the given XmlSerializer fill it from this node.
 * readDocument and readInto then read that same root element back, into this node or into another
 * item. Call writeDocument first: until then the document field is null and both read methods fail
 * with a NullPointerException. Equality compares the document, the children and the properties.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public final class DocumentNode implements DocumentItem
{
   /**
    * Shared by getName and by writeDocument as the root element name, so every node reports the
    * same name.
    */
   private static final String ROOT_NAME;
   static {
      ROOT_NAME = "";
   }

   /**
    * Null until writeDocument runs; each call replaces it with a new Document.
    */
   private Document document;
   /**
    * Keyed by each item's getName(), so adding a second item with an equal name replaces the
    * first.
    */
   private HashMap<String, DocumentItem> children;
   /**
    * Keys and values are arbitrary objects; HashMap also accepts null keys and values.
    */
   private HashMap<Object, Object> properties = new HashMap<Object, Object>();

   public DocumentNode() {
      this.children = new HashMap<String, DocumentItem>();
   }

   @Override
   public boolean equals(final Object obj) {
      // instanceof is false for null, so comparing with null returns false without a cast.
      if (!(obj instanceof DocumentNode)) {
         return false;
      }

      final DocumentNode d = (DocumentNode) obj;
      // Document content is compared through XmlUtils rather than by reference, so two separately
      // built documents can still match.
      if (!XmlUtils.documentsEqual(this.document, d.document)) {
         return false;
      }

      // HashMap.equals compares key sets and then each child with its own equals.
      if (!this.children.equals(d.children)) {
         return false;
      }

      if (!this.properties.equals(d.properties)) {
         return false;
      }

      return true;
   }

   public String getName() {
      // The name is fixed: setName ignores its argument.
      return DocumentNode.ROOT_NAME;
   }

   public void setProperty(final Object key, final Object value) {
      // An equal key already present has its value overwritten.
      this.properties.put(key, value);

   }

   public Object getProperty(final Object key) {
      // Returns null both for a missing key and for a key stored with a null value.
      return this.properties.get(key);
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#getType()
    */
   public DocumentType getType() {
      return DefaultFileType.INSTANCE;
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#getName()
    */
   public String getDefaultExtension() {
      // Derived from the type on each call, so it follows whatever getType returns.
      return this.getType().getExtension2();
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#setName(java.lang.String)
    */
   public void setName(final String name) {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#loadFile(com.lorrodor.shasta.task.Task,
    * java.io.File)
    */
   public void loadFile(final com.lorrodor.shasta.compat.Task job, final File file) throws Exception {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#loadStream(com.lorrodor.shasta.task.Task,
    * java.io.InputStream)
    */
   public void loadStream(final com.lorrodor.shasta.compat.Task job, final InputStream is) throws Exception {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#execute(com.lorrodor.shasta.task.Task)
    */
   public void save(final com.lorrodor.shasta.compat.Task job) throws Exception {
   }

   public void saveStream(final com.lorrodor.shasta.compat.Task job, final OutputStream os) throws Exception {

   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#close()
    */
   public void clearCache() {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#refresh()
    */
   public void close() {

   }

   public File getFile() {
      // No file is kept; setFile and open ignore their arguments.
      return null;
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#setFile(java.io.File)
    */
   public void setFile(final File file) {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#saveFile(java.io.File)
    */
   public void open(final File file) throws Exception {
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#isOpen()
    */
   public boolean isReadOnly() {
      return false;
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#checkCompatibility(java.io.File)
    */
   public Compatibility checkCompatibility(final File file) {
      // Every file, including null, is reported as INCOMPATIBLE.
      return Compatibility.INCOMPATIBLE;
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#isDirty()
    */
   public boolean isDirty() {
      // Never dirty, and setDirty has no effect.
      return false;
   }

   public void setDirty(final boolean isDirty) {
   }

   public boolean isLoaded() {
      return false;
   }

   public void setLoaded(final boolean isLocked) {
   }

   public void writeDocument(final XmlSerializer writer) throws Exception {
      // Discards the previous document and all children added so far before the serializer runs.
      this.document = new Document();
      this.children.clear();

      final Element root = new Element(DocumentNode.ROOT_NAME);
      this.document.setRootElement(root);

      // The serializer writes this node into the new root; readDocument and readInto read from
      // this same element later.
      writer.writeItem(this, root);
   }

   public void readInto(final DocumentItem node, final XmlSerializer reader) throws Exception {
      // Reads the stored root into another item, leaving this node's own state as it is.
      reader.readItem(node, this.document.getRootElement());
   }

   public void readDocument(final XmlSerializer reader) throws Exception {
      reader.readItem(this, this.document.getRootElement());
   }

   /**
    * @return Returns the parent.
    */
   public DocumentItem getParent() {
      // Always null, so this node acts as a root; setParent ignores its argument.
      return null;
   }

   public void setParent(final DocumentItem parent) {
   }

   public int getVersion() {
      return 0;
   }

   public DocumentItem addItem(final DocumentItem item) {
      // A null item fails with a NullPointerException when its name is read; the same item is
      // returned so calls can be chained.
      this.children.put(item.getName(), item);
      return item;
   }

   public void removeItem(final DocumentItem item) {

   }

   public DocumentItem getItem(final String key) {
      // Null when no child was added under that key.
      return this.children.get(key);
   }

   /*
    * @see java.lang.Object#clone()
    */
   @Override
   public Object clone() {
      return null;
   }

   /**
    * @param parent
    *           Node
    * @param element
    *           Element
    */
   public void writeItem(final DocumentItem parent, final Element element) {
   }

   /**
    * @param parent
    *           Node
    * @param element
    *           Element
    * 
    * @throws Exception
    */
   public void readItem(final DocumentItem parent, final Element element) throws Exception {
   }
}
