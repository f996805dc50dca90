package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

/**
 * Base of the documents that stand for one file: name, file, parent and
 * state flags.
 */
public abstract class AbstractDocument2 implements Node
{
   public static boolean strictMode;

   public static final String NAME_ATTRIBUTE = com.lorrodor.shasta.document.AbstractDocument2.NAME_ATTRIBUTE;
   public static final String DEFAULT_NAME = com.lorrodor.shasta.document.AbstractDocument2.DEFAULT_NAME;

   private File file;
   private String name;
   private Node parent;
   private boolean dirty;
   private boolean open;
   private boolean locked;

   public AbstractDocument2() {
      this.name = DEFAULT_NAME;
   }

   @Override
   public Object clone() {
      AbstractDocument2 copy = null;
      try {
         copy = (AbstractDocument2) super.clone();
      } catch (final CloneNotSupportedException e) {
         ExceptionReporter.getInstance().report(e);
      }
      return copy;
   }

   public String getKey() {
      return this.name;
   }

   public String getName() {
      return this.name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public File getFile() {
      return this.file;
   }

   public void setFile(final File file) {
      this.file = file;
      this.setName(file != null ? file.getName() : DEFAULT_NAME);
   }

   public void loadFile(final Task job, final File file) throws Exception {
      this.setFile(file);
      this.dirty = false;
      this.open = true;
   }

   public void loadStream(final Task job, final InputStream is) throws Exception {
      this.dirty = false;
      this.open = true;
   }

   public void execute(final Task job) throws Exception {
      this.dirty = false;
   }

   public void saveToStream(final Task job, final OutputStream os) throws Exception {
      this.dirty = false;
   }

   public void saveFile(final File file) throws Exception {
      this.setFile(file);
      this.execute(null);
   }

   public void close() {
      this.open = false;
   }

   public void refresh() {
      this.open = false;
   }

   public boolean isOpen() {
      return this.open;
   }

   public Compatibility checkCompatibility(final File file) {
      return this.getType().accepts(file) ? Compatibility.COMPATIBLE : Compatibility.INCOMPATIBLE;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setLocked(final boolean locked) {
      this.locked = locked;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setDirty(final boolean dirty) {
      this.dirty = dirty;
   }

   public Node getParent() {
      return this.parent;
   }

   public void setParent(final Node parent) {
      this.parent = parent;
   }

   public int getChildCount() {
      return 0;
   }

   /**
    * A single-file document holds no children.
    */
   public Node addChild(final Node item) {
      return null;
   }

   public void removeChild(final Node item) {
   }

   public Node getChild(final String key) {
      return null;
   }

   public void writeXml(final Node owner, final Element out) {
      out.setAttribute(NAME_ATTRIBUTE, this.getName());
   }

   public void readXml(final Node owner, final Element in) throws Exception {
      this.name = in.getAttributeValue(NAME_ATTRIBUTE, "");
   }
}
