package com.lorrodor.shasta.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Defines the contents of a manifest file and converts it to and from XML.
 */
public class ManifestDocument
{
  static final String attributeValue=decode("");

  private static final String[] attributeNames={ decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),
                                                 decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("") };

  static final Namespace mainNamespace=Namespace.getNamespace(decode(""),decode(""));
  static final Namespace schemaNamespace=Namespace.getNamespace(decode(""),decode(""));

  private LinkedList entries;
  private String label;

  /**
   * Loads a manifest from the file specified by the caller.
   */
  public void loadFile(File file)
       throws Exception
  {
    SAXBuilder sa=createBuilder();
    Document document=sa.build(file);
    Element top=document.getRootElement();
    if (top == null || !top.getName().equals(attributeNames[2]))
      throw new ParseException(attributeNames[3]+top.getName(),0);
    loadElement(top);
  }

  /**
   * Loads a manifest from the stream specified by the caller.
   */
  public void loadStream(InputStream stream)
       throws Exception
  {
    SAXBuilder sa=createBuilder();
    Document document=sa.build(stream);
    Element top=document.getRootElement();
    if (top == null || !top.getName().equals(attributeNames[2]))
      throw new ParseException(attributeNames[3]+top.getName(),0);
    loadElement(top);
  }

  /**
   * Saves the manifest document to the file specified by the caller.
   */
  public void saveFile(File file)
       throws Exception
  {
    Document document=new Document(new Element(attributeNames[2]));
    saveElement(document.getRootElement());
    XMLOutputter outputter=new XMLOutputter(Format.getRawFormat().setIndent(attributeNames[4]).setEncoding(attributeNames[5]));
    FileOutputStream fos=null;
    try
    {
      fos=new FileOutputStream(file);
      outputter.output(document,fos);
    }
    finally
    {
      if (fos != null)
        fos.close();
    }
  }

  /**
   * Loads the manifest entries from the given element and sorts them.
   */
  public void loadElement(Element element)
       throws Exception
  {
    boolean helper=UpdateChecker.checkFlag;
    entries=new LinkedList();
    for (Object child : element.getChildren(attributeNames[1]))
    {
      ConfigNode config=new ConfigNode(this);
      config.load((Element)child);
      entries.add(config);
      if (helper)
        return;
    }
    Collections.sort(entries);
  }

  /**
   * Saves the sorted manifest entries into the given element.
   */
  public void saveElement(Element element)
       throws Exception
  {
    boolean helper=UpdateChecker.checkFlag;
    element.addNamespaceDeclaration(schemaNamespace);
    element.addNamespaceDeclaration(mainNamespace);
    element.setAttribute(attributeNames[0],attributeValue,schemaNamespace);
    Collections.sort(entries);
    for (Object item : entries)
    {
      ConfigNode config=(ConfigNode)item;
      Element entry=new Element(attributeNames[1]);
      element.addContent(entry);
      config.save(entry);
      if (helper)
        break;
    }
  }

  /**
   * Gets the label of this document.
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * Gets the list of entries of this manifest.
   */
  public LinkedList getEntries()
  {
    return entries;
  }

  /**
   * Finds the entry whose version equals the given one, or null if there is none.
   */
  public ConfigNode findEntry(Version locator)
  {
    boolean helper=UpdateChecker.checkFlag;
    ConfigNode config=null;
    int ix=0;
    while (ix < entries.size())
    {
      ConfigNode ci=(ConfigNode)entries.get(ix);
      if (ci.getPriority().equals(locator))
      {
        config=ci;
        break;
      }
      ix++;
      if (helper)
        break;
    }
    return config;
  }

  /**
   * Scans the entries of the given kind for versions above the target; versions with a build number are only
   * considered when build is set. Enabled matches replace each other; the scan stops at the first match that is not
   * enabled, which is returned only when no enabled match came before it.
   */
  public ConfigNode findCandidate(Version target, String key, boolean build)
  {
    boolean helper=UpdateChecker.checkFlag, result=false;
    ConfigNode avail=null;
    int ia=0;
    do
    {
      if (ia >= entries.size())
        break;
      ConfigNode ci=(ConfigNode)entries.get(ia);
      if (helper)
        return ci;
      if ((key.equals(attributeNames[13]) && ci.isSecure()) || (key.equals(attributeNames[11]) && ci.isReadonly()) ||
          (key.equals(attributeNames[10]) && ci.isCached()))
      {
        System.out.println(attributeNames[9]+ci.isSecure()+attributeNames[8]+
                           ci.isReadonly()+attributeNames[12]+ci.isCached());
        if ((build || !ci.getPriority().isSuffixed()) && ci.getPriority().compareTo(target) > 0)
        {
          if (!ci.isEnabled())
          {
            if (!result)
              avail=ci;
            break;
          }
          avail=ci;
          result=true;
        }
      }
      ia++;
    }
    while (!helper);
    return avail;
  }

  /**
   * A text version of this manifest document for debugging.
   */
  @Override
  public String toString()
  {
    boolean helper=UpdateChecker.checkFlag;
    StringBuffer sbuf=new StringBuffer();
    sbuf.append(attributeNames[7]);
    if (entries != null)
    {
      int ie=0;
      do
      {
        if (ie >= entries.size())
          break;
        ConfigNode entry=(ConfigNode)entries.get(ie);
        sbuf.append(attributeNames[6]+entry.toString()+"\n");
        if (helper)
          break;
        ie++;
      }
      while (!helper);
    }
    return sbuf.toString();
  }

  /**
   * Creates a non-validating builder that does not load external entities or DTDs.
   */
  private static SAXBuilder createBuilder()
  {
    SAXBuilder sa=new SAXBuilder(false);
    sa.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    return sa;
  }

  private static String decode(String str)
  {
    return xorToString(toXorChars(str));
  }

  private static char[] toXorChars(String str)
  {
    char[] chars=str.toCharArray();
    if (chars.length == 1)
      chars[0]^=0x36;
    return chars;
  }

  private static String xorToString(char[] chars)
  {
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^'j');
          break;
        case 1:
          chars[ii]=(char)(ch^'p');
          break;
        case 2:
          chars[ii]=(char)(ch^'\016');
          break;
        case 3:
          chars[ii]=(char)(ch^'.');
          break;
        default:
          chars[ii]=(char)(ch^'6');
          break;
      }
    }
    return new String(chars).intern();
  }
}
