/*
 * Keeps an ordered list of Record objects and maps it to and from an XML file whose root holds one
 * child element per record. loadFromFile parses the file, and readRecords builds a Record from
 * each matching child. saveToFile sorts the list and builds a new document; writeRecords then adds
 * namespaces, the schema location, two comments and one element per record before the document is
 * written out. records exists only after readRecords has run, so a load must come before
 * saveToFile or before getRecords can return a list.
 */
package com.lorrodor.shasta.schedule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class RecordDocument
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
   * Created by readRecords; null until then.
   */
  private LinkedList records;
 
 
//------------------------------------------------------------------------------
/**
 * Reads records from a file.
 */
 
  public void loadFromFile(File inputFile)
    throws Exception
  {
    SAXBuilder builder = new SAXBuilder(false);
    // External general and parameter entities are not expanded while parsing.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document = builder.build(inputFile);
   
    Element element = document.getRootElement();
   
    readRecords(element);
  }
 
 
//------------------------------------------------------------------------------
/**
 * Writes records to a file.
 */
  
  public void saveToFile (File outputFile)
    throws Exception
  {
    // Sorts in place with Record.compareTo, so both the saved file and the in-memory list end up
    // highest rating first.
    Collections.sort(records);
   
    Element rootNode = new Element(strings[4]);
    Document document = new Document(rootNode);
   
    writeRecords(rootNode);
   
    // The arguments are the indent string, a flag that turns on newlines, and the encoding.
    XMLOutputter outputter = new XMLOutputter(
      strings[5],
      true,
      strings[6]);
   
    FileOutputStream stream = null;

    // The finally block closes the stream even if output throws; the null check covers a failure
    // in the FileOutputStream constructor.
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
 * Converts JDOM elements into records.
 */
 
  public void readRecords (Element element)
    throws Exception
  {
    // Each call discards earlier records and rebuilds the list; children with other names are
    // ignored.
    records = new LinkedList();
   
    Iterator children = element.getChildren(strings[0]).iterator();
    while (children.hasNext())
    {
      Record entry = new Record();
     
      // Each child has a parent element rather than the document, so Record.readFrom reads its
      // attributes as well as its body and children.
      entry.readFrom((Element) children.next());
      records.add(entry);
    }
  }
 
   
//------------------------------------------------------------------------------
/**
 * Converts records into JDOM elements.
 */
 
  public void writeRecords (Element element)
    throws Exception
  {
    Element node;
   
    // The namespace declarations and schema-location attribute go on the document root only;
    // Record.writeTo receives non-root nodes, so it does not repeat them.
    element.addNamespaceDeclaration(secondaryNamespace);
    element.addNamespaceDeclaration(primaryNamespace);
    element.setAttribute(strings[3], schemaLocation, secondaryNamespace);
   
    element.addContent(new Comment(strings[1]));
    element.addContent(new Comment(strings[2]));
   
    Iterator children = records.iterator();
    while (children.hasNext())
    {
      // The node's parent is the root element, so Record.writeTo takes its non-root branch and
      // writes the record attributes.
      node = new Element(strings[0]);
      element.addContent(node);
     
      Record record = (Record) children.next();
      record.writeTo(node);
    }
  }
 
   
//------------------------------------------------------------------------------
/**
 * Gets the records.
 */
 
  public LinkedList getRecords ()
  {
    return records;
  }
 
 
//------------------------------------------------------------------------------
/*
 * Prepares an encoded string for decoding.
 */

  private static char[] decodeChars(String text)
  {
    // A single-character input gets an extra XOR with 0x63 before decodeString runs.
    char[] chars = text.toCharArray();
    
    if (chars.length == 1)
    {
      chars[0] ^= 0x63;
    }
    
    return chars;
  }
 
 
//------------------------------------------------------------------------------
/*
 * Decodes a string with a rolling XOR key.
 */

  private static String decodeString(char[] chars)
  {
    // index % 5 chooses the key; for example, index 6 takes case 1, key 14.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      
      switch (index % 5)
      {
        case 0:
          key = 97;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 99;
          break;
      }
      
      chars[index] = (char) (chars[index] ^ key);
    }
    
    return new String(chars).intern();
  }
 
 
  static private String[] strings = {};
 
  static
  {
    // The seven names used for the record elements, root, comments, schema-location attribute and
    // output settings.
    strings = (new String[7]);
    strings[0] = decodeString(decodeChars(""));
    strings[1] = decodeString(decodeChars(""));
    strings[2] = decodeString(decodeChars(""));
    strings[3] = decodeString(decodeChars(""));
    strings[4] = decodeString(decodeChars(""));
    strings[5] = decodeString(decodeChars(""));
    strings[6] = decodeString(decodeChars(""));
  }
 
}
