/*
 * Tracks one color-scheme file for the scheme list: the file, a display name taken from the file
 * unless overridden, and a ColorScheme that is loaded only when first requested. Entries sort with
 * the manager's default scheme file first and the rest by name ignoring case. A document goes
 * through load in getDocument, save in saveDocument and release in closeDocument, after which the
 * next getDocument reads the file again.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

class ProjectEntry implements Comparable
{
  /**
   * Log message prefixes: index 0 is used when loading fails, index 1 when saving fails.
   */
  private static final String[] strings = { decode(""), decode("") };

  private File file;
  private ColorScheme document;
  private String displayName;
  
  /**
   * No document is held yet; getDocument loads it on first use.
   */
  public ProjectEntry(File file)
  {
    this.file = file;
    document = null;
  }
  
  public ProjectEntry(File file, ColorScheme document)
  {
    this.file = file;
    this.document = document;
  }
    
  public File getFile()
  {
    return file;
  }
  
  public String getName()
  {
    // The base name is computed once and cached; after setName, the replacement is returned
    // instead.
    if(displayName == null)
      displayName = FileUtils.getBaseName(file);
      
    return displayName;
  }
  
  public void setName(String name)
  {
    displayName  = name;
  }
  
  @Override
  public int compareTo(Object a2)
  {
    ProjectEntry entry2 = (ProjectEntry)a2;
    
    // An entry holding the default scheme file is placed ahead of the other entry; otherwise names
    // compare ignoring case, so "b" sorts after "A".
    if(file.equals(SchemeManager.getDefaultFile()))
      return -1;
      
    if(entry2.file.equals(SchemeManager.getDefaultFile()))
      return 1;

    return getName().compareToIgnoreCase(entry2.getName());
  }
  
  public ColorScheme getDocument()
  {
    if(document == null)
    {
      // A load failure is logged with the absolute path and rethrown unchecked as a
      // WrappedException.
      try
      {
        document = new ColorScheme();

        document.loadFile(null, file);
      }
      catch (Exception e)
      {
        SchemeManager.getLogger().error(strings[0] + file.getAbsolutePath());
        throw new WrappedException(e);
      }
    }
    return document;
  }
  
  public void saveDocument()
  {
    // Nothing is written for an entry whose document was never loaded.
    if(document != null && document.isLoaded())
    {
      try
      {
        document.save((com.lorrodor.shasta.compat.Task) null);
      }
      catch (Exception e)
      {
        SchemeManager.getLogger().error(strings[1] + document.getName(), e);
        throw new WrappedException(e);
      }
    }
  }
  
  public void closeDocument()
  {
    if(document != null)
    {
      // Dropping the reference makes the next getDocument reload the scheme from disk.
      document.close();
      document = null;
    }
  }
  
  // XOR-decodes an encoded string constant
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    
    // The key cycles through five values by index, so index 5 reuses the key of index 0; the
    // result is interned.
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 7;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 64;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
