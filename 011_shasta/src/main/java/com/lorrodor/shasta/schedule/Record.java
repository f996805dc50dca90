/*
 * Holds one record (title, link, description, enabled flag, rating, body text and a list of
 * TextValue children) and maps it to and from a JDOM element. loadFromFile parses a file and hands
 * its root to readFrom. readFrom and writeTo both treat a document root specially: they skip the
 * per-record attributes there, and on write they add the namespace declarations and schema
 * location instead. Element and attribute names come from the strings table, which the static
 * initializer fills through decodeChars and decodeString. compareTo orders records by rating,
 * highest first, and RecordDocument relies on this when it sorts before saving.
 */
package com.lorrodor.shasta.schedule;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * The natural ordering looks only at rating, so two records with equal ratings compare as 0 even
 * when every other field differs.
 */
public class Record
  implements Comparable
{
  private String           title;
  private String           link;
  private String           description;
  private boolean          enabled;
  /**
   * Stays null for a record read from a root element, because readFrom only creates it for
   * non-root elements.
   */
  private Priority         rating;
  private String           body;
  /**
   * Holds TextValue objects; readFrom replaces the list with a new one on each call, and writeTo
   * walks it in order.
   */
  private LinkedList       children;
 
  /**
   * Written as the schema-location attribute on a root element; it is computed once, when the
   * class loads.
   */
  static final String schemaLocation = decodeString(decodeChars(""));
 
   /**
    * Declared on the root element by writeTo, together with secondaryNamespace.
    */
   static final Namespace primaryNamespace
  = Namespace.getNamespace(
    decodeString(decodeChars("" )),
decodeString(decodeChars("" )));
 
   /**
    * Besides being declared on the root, this namespace qualifies the schema-location attribute.
    */
   static final Namespace secondaryNamespace
  = Namespace.getNamespace(
    decodeString(decodeChars("" )),
decodeString(decodeChars("" )));
 
 
//------------------------------------------------------------------------------
/**
 * Reads the record from a file.
 */

public void loadFromFile(File inputFile)
  throws Exception
{
  // The false argument turns off DTD validation.
  SAXBuilder builder = new SAXBuilder(false);
  // External general and parameter entities are not expanded, so parsing does not pull in files or
  // URLs named in the input's DTD.
  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  Document document = builder.build(inputFile);
  
  Element element = document.getRootElement();
  
  // The root itself is read as a record, so readFrom takes its root branch and sets only body and
  // children.
  readFrom(element);
}


//------------------------------------------------------------------------------
/**
 * Reads the node.
 */

public void readFrom(Element element)
  throws Exception
{
  // Root elements carry no per-record attributes, so title, link, description, enabled and rating
  // keep their previous values (null or false on a fresh Record).
  if (!element.isRootElement())
  {
    title = com.lorrodor.shasta.markup.XmlUtil.getStringAttribute(
      element,
      strings[1],
      "");
    
    link = com.lorrodor.shasta.markup.XmlUtil.getStringAttribute(
      element,
      strings[0],
      "");
    
    description = com.lorrodor.shasta.markup.XmlUtil.getStringAttribute(
      element,
      strings[6],
      "");
    
    enabled = com.lorrodor.shasta.markup.XmlUtil.getBooleanAttribute(
      element,
      strings[7],
      true);
       
    // A fresh Priority is made on every read and is parsed only when the attribute exists, so a
    // missing attribute leaves Priority's own initial value.
    rating = new Priority();
    
    String stringPriority = element.getAttributeValue(strings[4]);
    if (stringPriority != null)
    {
      rating.parse(stringPriority);
    }
  }
 
  // The body child is required: if getChild finds none it returns null, and getTextTrim then
  // throws NullPointerException.
  Element bodyElement = element.getChild(strings[3]);
  // The text is trimmed, and writeTo wraps it back in CDATA, so leading and trailing whitespace
  // does not survive a round trip.
  body = bodyElement.getTextTrim();
  
  children = new LinkedList();
  
  // Only direct children with the strings[2] name become TextValue entries, kept in document
  // order.
  List childElements = element.getChildren(strings[2]);
  if (childElements != null)
  {
    Iterator iterator = childElements.iterator();
    while (iterator.hasNext())
    {
      TextValue value = new TextValue();
      
      value.readFrom((Element) iterator.next());
      children.add(value);
    }
  }
}


//------------------------------------------------------------------------------
/**
 * Writes the node.
 */

public void writeTo(Element element)
  throws Exception
{
  // Mirrors readFrom: a root element gets namespaces and the schema location instead of record
  // attributes.
  if (element.isRootElement())
  {
    element.addNamespaceDeclaration(secondaryNamespace);
    element.addNamespaceDeclaration(primaryNamespace);
    
    element.setAttribute(
      strings[5],
      schemaLocation,
      secondaryNamespace);
  }
  else
  {
    element.setAttribute(strings[1], title);
    element.setAttribute(strings[0], link);
    element.setAttribute(strings[6], description);
    element.setAttribute(strings[7], Boolean.toString(enabled));
    // A non-root write needs rating to be set, because toString is called on it.
    element.setAttribute(strings[4], rating.toString());
  }
  
  Element bodyElement = new Element(strings[3]);
  // CDATA keeps markup characters in the body from being parsed as XML when the file is read back.
  bodyElement.addContent(new CDATA(body));
  element.addContent(bodyElement);
 
  Iterator iterator = children.iterator();
  while (iterator.hasNext())
  {
    // Each child element is attached to the record element, then TextValue.writeTo fills it with
    // CDATA.
    Element node = new Element(strings[2]);
    element.addContent(node);
 
    ((TextValue) iterator.next()).writeTo(node);
  }
}


//------------------------------------------------------------------------------
/*
 * Implements Comparable interface.
 */
 
public int compareTo (Object other)
{
  // other must be a Record, or the cast throws ClassCastException. A positive Priority comparison
  // becomes negative, so the record with the greater rating sorts first.
  Record otherRecord = (Record) other;

  // sorts by descending rating
  return (rating.compareTo(otherRecord.rating)) * -1;
}


//------------------------------------------------------------------------------
/**
 * Returns true if entry is enabled
 */

public boolean isEnabled ()
{
  return enabled;
}


//------------------------------------------------------------------------------
/**
 * Enables or disables an entry.
 */

public void setEnabled (boolean enabled)
{
  this.enabled = enabled;
}


//------------------------------------------------------------------------------
/**
 * Gets the description.
 */

public String getDescription ()
{
  return description;
}


//------------------------------------------------------------------------------
/**
 * Sets the description.
 */

public void setDescription (String description)
{
  this.description = description;
}


//------------------------------------------------------------------------------
/**
 * Gets the title
 */

public String getTitle ()
{
  return this.title;
}


//------------------------------------------------------------------------------
/**
 * Sets the title.
 */

public void setTitle (String title)
{
  this.title = title;
}


//------------------------------------------------------------------------------
/**
 * Gets the link
 */

public String getLink ()
{
  return this.link;
}


//------------------------------------------------------------------------------
/**
 * Sets the link.
 */

public void setLink (String link)
{
  this.link = link;
}


//------------------------------------------------------------------------------
/**
 * Gets the children.
 */

public LinkedList getChildren ()
{
  // Returns the live list, not a copy, so changes made by callers appear in the next writeTo.
  return children;
}

//------------------------------------------------------------------------------
/**
 * Sets the body text.
 */

public void setBody ( String body )
{
  this.body = body;
}


//------------------------------------------------------------------------------
/**
 * Sets the children.
 */

public void setChildren (LinkedList children)
{
  this.children = children;
}


//------------------------------------------------------------------------------
/**
 * Gets the body text.
 */

public String getBody ()
{
  return this.body;
}


//------------------------------------------------------------------------------
/**
 * Gets the rating.
 */

public Priority getRating ()
{
  return this.rating;
}


//------------------------------------------------------------------------------
/**
 * Sets the rating.
 */

public void setRating (Priority rating)
{
  this.rating = rating;
}


//------------------------------------------------------------------------------
/*
 * Prepares an encoded string for decoding.
 */

private static char[] decodeChars(String text)
{
  // A single-character input gets an extra XOR with 0x38 before decodeString applies its own key;
  // longer inputs pass through unchanged.
  char[] chars = text.toCharArray();
  
  if (chars.length == 1)
  {
    chars[0] ^= 0x38;
  }
  
  return chars;
}


//------------------------------------------------------------------------------
/*
 * Decodes a string with a rolling XOR key.
 */

private static String decodeString(char[] chars)
{
  // The key repeats every five positions; for example, index 7 takes case 2 (key 86), and index 10
  // takes key 53 again.
  for (int index = 0; index < chars.length; index++)
  {
    int key;
    
    switch (index % 5)
    {
      case 0:
        key = 53;
        break;
      case 1:
        key = 68;
        break;
      case 2:
        key = 86;
        break;
      case 3:
        key = 60;
        break;
      default:
        key = 56;
        break;
    }
    
    chars[index] = (char) (chars[index] ^ key);
  }
  
  // Interning makes equal decoded strings share one instance.
  return new String(chars).intern();
}

private static String strings[] = {};
 
static
{
  // Indices 0 to 7 are fixed: readFrom and writeTo must use the same index for each name so that a
  // file reads back as it was written.
  strings = (new String[8]);
  strings[0] = decodeString(decodeChars(""));
  strings[1] = decodeString(decodeChars(""));
  strings[2] = decodeString(decodeChars(""));
  strings[3] = decodeString(decodeChars(""));
  strings[4] = decodeString(decodeChars(""));
  strings[5] = decodeString(decodeChars(""));
  strings[6] = decodeString(decodeChars(""));
  strings[7] = decodeString(decodeChars(""));
}
 
}
