package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

/**
 * Describes one file of a manifest entry: its path, modification date, size and checksum.
 */
public class FileEntry
{
  private ConfigNode parent;
  private String folder;
  private String fileName;
  private String path;
  private DateValue modified;
  private long size;
  private long checksum;

  private static final String[] attributeNames={ decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("") };

  /**
   * Creates a file entry belonging to the given parent in the given folder.
   */
  public FileEntry(ConfigNode parent, String folder)
  {
    this.parent=parent;
    this.folder=folder;
  }

  /**
   * Reads this entry from the attributes of the given XML element.
   */
  public void load(Element element)
       throws ParseException
  {
    int slash=0;
    path=element.getAttributeValue(attributeNames[3]);
    slash=path.lastIndexOf("");
    if (slash != -1)
    {
      fileName=path.substring(slash + 1);
      if (UpdateChecker.loopGuard != 0)
        fileName=path;
    }
    else
      fileName=path;
    modified=new DateValue();
    modified.parse(element.getAttributeValue(attributeNames[1]));
    size=XmlUtils.getAttributeLong(element,attributeNames[0],0L);
    checksum=XmlUtils.getAttributeLong(element,attributeNames[2],0L);
  }

  /**
   * Writes this entry to the attributes of the given XML element.
   */
  public void save(Element element)
  {
    element.setAttribute(attributeNames[3],path);
    element.setAttribute(attributeNames[1],modified.toString());
    element.setAttribute(attributeNames[0],Long.toString(size));
    element.setAttribute(attributeNames[2],Long.toString(checksum));
  }

  /**
   * Fills this entry from a file below the given parent folder: its path relative to that folder, its name,
   * modification date, size and checksum.
   */
  public void fromFiles(File parentFolder, File childFile)
       throws Exception
  {
    String parentPath=parentFolder.getAbsolutePath(), childPath=childFile.getAbsolutePath();
    if (parentPath.length() < childPath.length())
    {
      path=childPath.substring(parentPath.length()+1);
      path=path.replace('\\','/');
      if (UpdateChecker.loopGuard != 0)
        path="";
    }
    else
      path="";
    fileName=childFile.getName();
    System.out.println(attributeNames[4]+path);
    modified=new DateValue(new Date(childFile.lastModified()));
    size=childFile.length();
    checksum=FileUtils.getFileCrc32(childFile);
  }

  /**
   * A key made of the parent's key, the folder and the path of this entry.
   */
  public String getKey()
  {
    String name=parent.getKey()+""+folder+""+path;
    return name;
  }

  /**
   * Gets the name of this file, without its path.
   */
  public String getFileName()
  {
    return fileName;
  }

  /**
   * Gets the path of this file relative to its parent folder.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * Gets the size of the file.
   */
  public long getSize()
  {
    return size;
  }

  /**
   * Gets the checksum of the file described by this entry.
   */
  public long getChecksum()
  {
    return checksum;
  }

  /**
   * Gets the modification date of the file.
   */
  public DateValue getModified()
  {
    return modified;
  }

  /**
   * Defines a text version of the entry to facilitate logging.
   */
  @Override
  public String toString()
  {
    String message=path+attributeNames[5]+modified+attributeNames[6]+size;
    return message;
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^25);
          break;
        case 1:
          chars[ii]=(char)(ch^17);
          break;
        case 2:
          chars[ii]=(char)(ch^28);
          break;
        case 3:
          chars[ii]=(char)(ch^79);
          break;
        default:
          chars[ii]=(char)(ch^97);
          break;
      }
    }
    return new String(chars).intern();
  }
}
