package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * A kind of document file: its extensions, icons and description, and the
 * factory of its documents.
 */
public abstract class FileType
{
   public static final Icon defaultSmallIcon = DocumentType.defaultIcon;
   public static final Icon defaultLargeIcon = DocumentType.defaultLargeIcon;

   private String[] extensions = new String[0];
   private Icon smallIcon = defaultSmallIcon;
   private Icon largeIcon = defaultLargeIcon;
   private String description;
   private Version options = new Version(1, 0);
   private final LinkedList<FileFormat> listeners = new LinkedList<FileFormat>();

   /**
    * <code>true</code> if documents of this type can be opened.
    */
   private boolean dirty = false;

   /**
    * Creates a new document of this type.
    * 
    * @return a new Node.
    */
   public abstract Node newDocument();

   public boolean accepts(final File file) {
      return this.acceptsExtension(FileUtils.getFileExtension(file));
   }

   public boolean acceptsExtension(final String ext) {
      for (final String extension : this.extensions) {
         if (extension.equalsIgnoreCase(ext)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean equals(final Object obj) {
      if ((obj == null) || (obj.getClass() != this.getClass())) {
         return false;
      }
      return this.getExtension().equals(((FileType) obj).getExtension());
   }

   @Override
   public int hashCode() {
      return this.getExtension().hashCode();
   }

   /**
    * @return the primary extension.
    */
   public String getExtension() {
      return this.extensions[0];
   }

   public void setExtension(final String extension) {
      this.extensions = new String[] { extension };
   }

   public String[] getExtensions() {
      return this.extensions;
   }

   public void setExtensions(final String[] extensions) {
      this.extensions = extensions;
   }

   public Icon getSmallIcon() {
      return this.smallIcon;
   }

   public void setSmallIcon(final Icon icon) {
      this.smallIcon = icon;
   }

   public Icon getLargeIcon() {
      return this.largeIcon;
   }

   public void setLargeIcon(final Icon icon) {
      this.largeIcon = icon;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }

   /**
    * @return the format version of the documents of this type.
    */
   public Version getOptions() {
      return this.options;
   }

   public void setOptions(final Version options) {
      this.options = options;
   }

   public void addListener(final FileFormat format) {
      this.listeners.add(format);
   }

   public void removeListener(final FileFormat format) {
      this.listeners.remove(format);
   }

   public LinkedList<FileFormat> getListeners() {
      return this.listeners;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setDirty(final boolean dirty) {
      this.dirty = dirty;
   }
}
