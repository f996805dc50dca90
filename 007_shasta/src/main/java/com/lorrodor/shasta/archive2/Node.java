/*
 * Describes a tree node that is also an XmlSerializer and can be cloned. Each node has a type, an
 * optional parent, a key and a name, a backing file, open, locked and dirty flags, and children it
 * can add, remove or look up by key. Load and save methods receive a Task, so the work can run as
 * a tracked job.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface Node extends Cloneable, XmlSerializer
{
   String TYPE_NAME = "";

   /**
    * @return Returns the type.
    */
   FileType getType();

   /**
    * Null when the node has no parent.
    */
   Node getParent();
   void setParent(final Node parent);

   /**
    * Redeclared here so clone can be called through the interface without a cast.
    */
   Object clone();

   /**
    * @return Returns the key.
    */
   String getKey();

   void setName(final String name);

   /**
    * @return Returns the name.
    */
   String getName();

   /**
    * @param file
    *           File to load.
    */
   void loadFile(final Task job, final File file) throws Exception;
   /**
    * Reads content from a stream, unlike loadFile, which is given a file.
    */
   void loadStream(final Task job, final InputStream is) throws Exception;
   void execute(final Task job) throws Exception;
   void saveToStream(final Task job, final OutputStream os) throws Exception;

   void close();

   void refresh();

   File getFile();
   void setFile(final File file);

   void saveFile(final File file) throws Exception;
   boolean isOpen();

   Compatibility checkCompatibility(final File file);

   boolean isLocked();
   void setLocked(final boolean locked);

   boolean isDirty();
   void setDirty(final boolean dirty);

   int getChildCount();

   /**
    * @return Child added.
    */
   Node addChild(final Node item);
   void removeChild(final Node item);

   /**
    * @return the child with given key.
    */
   Node getChild(final String key);
}
