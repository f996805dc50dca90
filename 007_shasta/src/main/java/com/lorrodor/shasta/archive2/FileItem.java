/*
 * Represents one file as a document item of the ProjectRoot type. loadFile records the file and
 * then runs the superclass's loadStream with a null stream; saveStream copies the file's bytes to
 * the output before the superclass adds its own output. getSize lazily computes a value with
 * FileIO.fileCrc32 over the file and caches it; writeItem and readItem store that cached value as
 * an element attribute, so an item read back from XML reuses it instead of reading the file again.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public class FileItem extends AbstractDocument2
{
   private static final String LABEL_SIZE_ATTR = "";

   private static final String LABEL_LOG_PREFIX = "";

   private static Logger LOGGER;
   static {
      LOGGER = LoggerFactory.getLogger("");
   }


   /**
    * Null means the value has been neither computed nor read from XML yet.
    */
   private Long size;


   public FileItem() {
      this.size = null;
   }

   public DocumentType getType() {
      return ProjectRoot.INSTANCE;
   }

   /*
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object obj) {
      // If the superclass already judges the objects equal, the name and size checks are skipped.
      if (super.equals(obj)) {
         return true;
      }

      // Requires the exact same class, so a subclass instance never equals a FileItem.
      if ((obj == null) || (obj.getClass() != this.getClass())) {
         return false;
      }

      final FileItem c = (FileItem) obj;

      // Names are compared ignoring case: "Data.BIN" matches "data.bin".
      if (!this.getName().equalsIgnoreCase(c.getName())) {
         return false;
      }

      // Calls getSize on both items, which may read both files if neither value is cached.
      if (this.getSize() != c.getSize()) {
         return false;
      }

      return true;
   }

   /*
    * @see java.lang.Cloneable#clone()
    */
   @Override
   public Object clone() {
      final FileItem c = (FileItem) super.clone();
      if (this.size != null) {
         // Copies the cached value so the clone does not need to read the file again.
         c.size = new Long(this.size.longValue());
      }

      return c;
   }

   /*
    * @see com.lorrodor.shasta.archive2.Node#loadFile(com.lorrodor.shasta.task.Task, java.io.File)
    */
   @Override
   public void loadFile(final com.lorrodor.shasta.compat.Task job, final File file) throws Exception {
      this.setFile(file);
      // The cast picks the InputStream overload; the file was set just before, so the stream is
      // null.
      this.loadStream(job, (InputStream) null);
   }

   /*
    * 
    * @see com.lorrodor.shasta.archive2.AbstractDocument2#saveToStream(com.lorrodor.shasta.task.Task,
    * java.io.OutputStream)
    */
   @Override
   public void saveStream(final com.lorrodor.shasta.compat.Task job, final OutputStream os) throws Exception {
      // The file's bytes go to the stream first, then whatever the superclass writes follows them.
      FileIO.copyFileToOutput(this.getFile(), os);
      super.saveStream(job, os);
   }

   public long getSize() {
      if (this.size == null) { // not cached yet => compute
         try {
            // On failure size stays null, so this call returns 0 and the next call tries again.
            final long sz = FileIO.fileCrc32(this.getFile());
            this.size = new Long(sz);
         } catch (final Exception e) {
            FileItem.LOGGER.error(FileItem.LABEL_LOG_PREFIX + this.getFile(), e);
         }
      }

      return (this.size != null) ? this.size.longValue() : 0;
   }

   /**
    * @param parent
    *           Node
    * @param element
    *           Element
    */
   @Override
   public void writeItem(final DocumentItem parent, final Element element) {
      super.writeItem(parent, element);
      // Written only when a value is already cached, so serializing never triggers a file read.
      if (this.size != null) {
         element.setAttribute(FileItem.LABEL_SIZE_ATTR, Long.toString(this.size.longValue()));
      }

   }

   /**
    * @param parent
    *           Node
    * @param element
    *           Element
    * 
    * @throws Exception
    */
   @Override
   public void readItem(final DocumentItem parent, final Element element) throws Exception {
      super.readItem(parent, element);
      final String szAttr = element.getAttributeValue(FileItem.LABEL_SIZE_ATTR);
      if (szAttr != null) {
         // A non-numeric attribute makes parseLong throw NumberFormatException out of readItem;
         // the result is autoboxed into the Long field.
         this.size = Long.parseLong(szAttr);
      }

   }
}
