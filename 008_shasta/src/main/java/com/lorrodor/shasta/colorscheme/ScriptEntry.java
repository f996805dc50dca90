package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

/** This class presents a script entry for the directory file list. */
class ScriptEntry implements Comparable
{
  /** Entries created from a file have no associated script until it is loaded. */
  public ScriptEntry(File file)
  {
    this.file = file;

    script = null;
  }

  /** Entries created with script content receive corresponding script data. */
  public ScriptEntry(File file, ColorScheme script)
  {
    this.file = file;

    this.script = script;
  }

  /** Return the file object. */
  public File getFile()
  {
    return file;
  }

  /** Return the name without the file extension. */
  public String getName()
  {
    if (name == null)
      name = FileUtils.getBaseName(file);

    return name;
  }

  /** Set the name, since the file name may be different after renaming. */
  public void setName(String name)
  {
    this.name = name;
  }

  /** Compare to one of the same type, the default file always first. */
  @Override
  public int compareTo(Object object)
  {
    int value = 0;

    ScriptEntry entry = (ScriptEntry)object;
    File defFile = ScriptManager.getDefaultScriptFile();

    // Return negative if this entry is in the default file.

    if (file.equals(defFile))
      value = -1;

    // Return positive if the other entry is in the default file.

    else if (entry.file.equals(defFile))
      value = 1;

    else
      value = getName().compareToIgnoreCase(entry.getName());

    return value;
  }

  /** Load the matching color script. */
  public ColorScheme loadScript()
  {
    if (script == null)
    {
      try
      {
        script = new ColorScheme();
        script.load(null, file);
      }
      catch (Exception ex)
      {
        ScriptManager.getLogger().error(strings[0] + file.getAbsolutePath());
        throw new WrappedException(ex);
      }
    }

    return script;
  }

  /** Save the color script, if it has been constructed and is dirty. */
  public void saveScript()
  {
    if (script != null && script.isDirty())
    {
      try
      {
        script.save((Task) null);
      }
      catch (Exception ex)
      {
        ScriptManager.getLogger().error(strings[1] + script.getDisplayName(), ex);
        throw new WrappedException(ex);
      }
    }
  }

  /** Close the color script. */
  public void closeScript()
  {
    if (script != null)
    {
      script.close();
      script = null;
    }
  }

  /** Decode the masked string into an interned string. */
  private static String decode(String string)
  {
    char[] array = string.toCharArray();

    for (int index = 0, length = array.length; index < length; index++)
      array[index] = (char) (array[index] ^ masks[index % masks.length]);

    return new String(array).intern();
  }

  /** The script file object. */
  private File file;

  /** The script name. */
  private String name;

  /** The associated color script object. */
  private ColorScheme script;

  /** The decoding masks. */
  private static final int[] masks = { 95, 5, 39, 48, 36 };

  /** Private message strings. */
  private static final String[] strings = new String[]
  {
      decode(""),

      decode("")
  };
}
