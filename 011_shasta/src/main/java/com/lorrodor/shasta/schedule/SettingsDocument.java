/*
 * Keeps a sorted list of SettingEntry objects read from an XML document whose root name is
 * checked, and searches that list by version. loadFromFile and loadFromStream parse the input,
 * verify the root, then call readEntries, which builds each entry with this document as its owner
 * and sorts the list. saveToFile builds a new root and lets writeEntries add namespaces, the
 * schema location and one child per entry. findEntry and findCandidate scan the sorted list and
 * need a prior load, since entries is only created in readEntries.
 */
package com.lorrodor.shasta.schedule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SettingsDocument
{
  static final String schemaLocation = decodeString(decodeChars(""));
 
  static final Namespace primaryNamespace
    = Namespace.getNamespace(
      decodeString(decodeChars("" )),
  decodeString(decodeChars("" )));
 
  static final Namespace secondaryNamespace
    = Namespace.getNamespace(
      decodeString(decodeChars("" )),
  decodeString(decodeChars("" )));
 
  /**
   * Sorted by SettingEntry's natural ordering after every read and again before every write.
   */
  private LinkedList entries;
  private String     name;


//------------------------------------------------------------------------------
/**
 * Reads entries from a file.
 */

public void loadFromFile(File inputFile)
  throws Exception
{
  SAXBuilder builder = new SAXBuilder(false);
  // External general and parameter entities are not expanded.
  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  Document document = builder.build(inputFile);
  
  Element element = document.getRootElement();
  
  // Rejects documents whose root name differs from strings[1], the same name saveToFile gives its
  // root, so that saved files load back.
  if (element == null || !element.getName().equals(strings[1]))
  {
    // The message is strings[0] followed by the actual root name, with error offset 0.
    throw new ParseException(strings[0] + element.getName(), 0);
  }
  
  readEntries(element);
}


//------------------------------------------------------------------------------
/**
 * Reads entries from a stream.
 */

public void loadFromStream(InputStream inputStream)
  throws Exception
{
  // Same steps as loadFromFile, with a stream as the source.
  SAXBuilder builder = new SAXBuilder(false);
  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  Document document = builder.build(inputStream);
  
  Element element = document.getRootElement();
  
  if (element == null || !element.getName().equals(strings[1]))
  {
    throw new ParseException(strings[0] + element.getName(), 0);
  }
  
  readEntries(element);
}


//------------------------------------------------------------------------------
/**
 * Writes entries to a file.
 */

public void saveToFile(File outputFile)
  throws Exception
{
  Element rootNode = new Element(strings[1]);
  Document document = new Document(rootNode);
  
  writeEntries(rootNode);
  
  // The arguments are the indent string, a newline flag and the encoding.
  XMLOutputter outputter = new XMLOutputter(
    strings[5],
    true,
    strings[6]);
  
  FileOutputStream stream = null;
  
  // The finally block closes the stream even when writing fails.
  try
  {
    stream = new FileOutputStream(outputFile);
    outputter.output(document, stream);
  }
  finally
  {
    if (stream != null)
    {
      stream.close();
    }
  }
}


//------------------------------------------------------------------------------
/**
 * Converts JDOM elements into entries.
 */

public void readEntries(Element element)
  throws Exception
{
  // Replaces any earlier list, so each call starts fresh.
  entries = new LinkedList();
  
  Iterator children = element.getChildren(strings[2]).iterator();
  
  while (children.hasNext())
  {
    // Passing this gives each entry a reference back to its owning document.
    SettingEntry entry = new SettingEntry(this);
    
    entry.readFrom((Element) children.next());
    entries.add(entry);
  }
  
  // Sorting on read means findEntry and findCandidate see entries in SettingEntry order from the
  // start.
  Collections.sort(entries);
}


//------------------------------------------------------------------------------
/**
 * Converts entries into JDOM elements.
 */

public void writeEntries(Element element)
  throws Exception
{
  element.addNamespaceDeclaration(secondaryNamespace);
  element.addNamespaceDeclaration(primaryNamespace);
  
  element.setAttribute(
    strings[13],
    schemaLocation,
    secondaryNamespace);
  
  // Sorting again here covers entries added through getEntries after loading.
  Collections.sort(entries);
  
  Iterator iterator = entries.iterator();
  while (iterator.hasNext())
  {
    Element node = new Element(strings[2]);
    element.addContent(node);
 
    SettingEntry entry = (SettingEntry) iterator.next();
    entry.writeTo(node);
  }
}


//------------------------------------------------------------------------------
/*
 * Gets the document name.
 */

public String getName ()
{
  return name;
}


//------------------------------------------------------------------------------
/*
 * Gets the entries.
 */

public LinkedList getEntries ()
{
  // Returns the live list; entries that callers add are put in order by the next writeEntries.
  return entries;
}


//------------------------------------------------------------------------------
/**
 * Finds an entry matching a specific version.
 */

public SettingEntry findEntry(VersionNumber version)
{
  // A linear scan that returns the first entry whose version equals the argument, or null.
  // Equality is decided by the entry's own version, so when that version has no build, only major,
  // minor and patch must match; for example, 1.2.3 equals 1.2.3 build 7.
  int index = 0;
  while (index < entries.size())
  {
    SettingEntry entry = (SettingEntry) entries.get(index);
    
    if (entry.getVersion().equals(version))
    {
      return entry;
    }
    
    index++;
  }
  
  return null;
}


//------------------------------------------------------------------------------
/**
 * Finds a matching entry that is newer than the current version.
 */

public SettingEntry findCandidate(
    VersionNumber currentVersion, 
    String        formattedTime,
    boolean       allowBuilds)
{
  // Scans in list order for entries that qualify: the flag selected by formattedTime is set, the
  // version is newer than currentVersion, and the version has no build unless allowBuilds is true.
  // A deprecated qualifier replaces best and the scan goes on; the first non-deprecated qualifier
  // ends the scan and becomes best only if no deprecated one was seen. Qualifiers D1, D2
  // (deprecated) then N1 give D2; N1 first gives N1; no qualifiers give null.
  SettingEntry best = null;
 
  boolean found = false;

  int index = 0;
  while (index < entries.size())
  {
    SettingEntry entry = (SettingEntry) entries.get(index);

      // formattedTime is matched against strings[9], strings[11] and strings[12] to choose the
      // pinned, hidden or locked flag; an entry whose chosen flag is false is skipped.
      if ((formattedTime.equals(strings[9])
            && entry.isPinned())
        || (formattedTime.equals(strings[11])
            && entry.isHidden())
        || (formattedTime.equals(strings[12])
            && entry.isLocked()))
      {
        // Prints the three flags to standard output for every entry that passes the flag test.
        System.out.println(strings[10]
          + entry.isPinned()
          + strings[7]
          + entry.isHidden()
          + strings[8]
          + entry.isLocked());

        // compareTo > 0 demands a strictly newer version, so an entry equal to currentVersion is
        // not a candidate.
        if ((allowBuilds || !entry.getVersion().hasBuild())
          && entry.getVersion().compareTo(currentVersion) > 0)
        {
          if (entry.isDeprecated())
          {
            best = entry;
            found = true;
          }
          else
          {
            if (!found)
            {
              best = entry;
            }
            // Breaking here means entries after the first non-deprecated qualifier are never
            // considered.
            break;
          }
        }
      }

    index++;
  }

  return best;
}


//------------------------------------------------------------------------------
/*
 * Gets a string used for debugging.
 */
 
public String toString ()
{
  StringBuffer buffer = new StringBuffer();
  
  buffer.append(strings[4]);
  
  // entries is null before any load; in that case only the strings[4] header is returned.
  if (entries != null)
  {
    int index = 0;
    while (index < entries.size())
    {
      SettingEntry entry = (SettingEntry) entries.get(index);
      
      buffer.append(strings[3] + entry.toString() + "\n");
      
      index++;
    }
  }
  
  return buffer.toString();
}


//------------------------------------------------------------------------------
/*
 * Prepares an encoded string for decoding.
 */

private static char[] decodeChars(String text)
{
  // A single-character input gets an extra XOR with 0x5d before decodeString runs.
  char[] chars = text.toCharArray();
  
  if (chars.length == 1)
  {
    chars[0] ^= 0x5d;
  }
  
  return chars;
}


//------------------------------------------------------------------------------
/*
 * Decodes a string with a rolling XOR key.
 */

private static String decodeString(char[] chars)
{
  // index % 5 chooses the key; for example, index 4 takes the default case, key 93.
  for (int index = 0; index < chars.length; index++)
  {
    int key;
    
    switch (index % 5)
    {
      case 0:
        key = 5;
        break;
      case 1:
        key = 49;
        break;
      case 2:
        key = 64;
        break;
      case 3:
        key = 111;
        break;
      default:
        key = 93;
        break;
    }
    
    chars[index] = (char) (chars[index] ^ key);
  }
  
  return new String(chars).intern();
}

private static String strings[] = {};
 
static
{
  // Fourteen entries; index 13 is the attribute name under which writeEntries stores
  // schemaLocation.
  strings = (new String[14]);
  strings[0] = decodeString(decodeChars(""));
  strings[1] = decodeString(decodeChars(""));
  strings[2] = decodeString(decodeChars(""));
  strings[3] = decodeString(decodeChars(""));
  strings[4] = decodeString(decodeChars(""));
  strings[5] = decodeString(decodeChars(""));
  strings[6] = decodeString(decodeChars(""));
  strings[7] = decodeString(decodeChars(""));
  strings[8] = decodeString(decodeChars(""));
  strings[9] = decodeString(decodeChars(""));
  strings[10] = decodeString(decodeChars(""));
  strings[11] = decodeString(decodeChars("")); 
  strings[12] = decodeString(decodeChars(""));
  strings[13] = decodeString(decodeChars(""));
}
 
}
