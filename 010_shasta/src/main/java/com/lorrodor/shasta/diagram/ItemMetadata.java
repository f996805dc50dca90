/*
 * Holds six free-text descriptive strings for a document item and moves them to and from a JDOM
 * element. writeItem puts five of them on the given element as attributes and puts the notes in a
 * child element, and readItem reverses that. Both directions use the same names, fixed once by
 * decode in the static block. clone gives a field-by-field copy, which is enough because every
 * field is a String.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.CDATA;
import org.jdom.Element;

public class ItemMetadata implements XmlSerializer, Cloneable
{
  public static final String ATTR_ORDER;

  private static final String ATTR_TITLE;

  private static final String ATTR_CATEGORY;

  private static final String ATTR_AUTHOR;

  private static final String ATTR_SOURCE;

  private static final String ATTR_TAG;

  public static final String ELEMENT_NOTES;

  /**
   * All fields start as empty strings. The setters accept null, which makes writeItem leave that
   * attribute, or the notes element, off entirely.
   */
  private String title = "";

  private String category = "";

  private String author = "";

  private String source = "";

  private String notes = "";

  private String tag = "";

  static
  {
    ATTR_TITLE = decode("");
    ATTR_SOURCE = decode("");
    ATTR_ORDER = decode("");
    ATTR_AUTHOR = decode("");
    ELEMENT_NOTES = decode("");
    ATTR_TAG = decode("");
    ATTR_CATEGORY = decode("");
  }

  @Override
  public Object clone()
  {
    ItemMetadata copy = null;
    try
    {
      // Because the class implements Cloneable, super.clone does not throw here; copy would stay
      // null only if that exception were raised.
      copy = (ItemMetadata) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    return copy;
  }

  public String getCategory()
  {
    return category;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTag()
  {
    return tag;
  }

  public void setTag(String value)
  {
    this.tag = value;
  }

  public String getAuthor()
  {
    return author;
  }

  public void setAuthor(String value)
  {
    this.author = value;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String value)
  {
    this.notes = value;
  }

  public String getSource()
  {
    return source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  @Override
  public void writeItem(DocumentItem item, Element parent)
  {
    if(title != null)
      parent.setAttribute(ATTR_TITLE, getTitle());
    if(category != null)
      parent.setAttribute(ATTR_CATEGORY, category);
    if(author != null)
      parent.setAttribute(ATTR_AUTHOR, author);
    if(source != null)
      parent.setAttribute(ATTR_SOURCE, source);
    if(tag != null)
      parent.setAttribute(ATTR_TAG, tag);
    // Notes go into a child element rather than an attribute, wrapped in CDATA so line breaks and
    // markup characters in the text are kept as written.
    if(notes != null)
    {
      Element notes2 = new Element(ELEMENT_NOTES);
      parent.addContent(notes2);
      notes2.addContent(new CDATA(notes));
    }
  }

  @Override
  public void readItem(DocumentItem item, Element element) throws Exception
  {
    // Each missing attribute yields an empty string rather than null, so a read followed by a
    // write always emits all five attributes and the notes element.
    title = element.getAttributeValue(ATTR_TITLE, "");
    category = element.getAttributeValue(ATTR_CATEGORY, "");
    author = element.getAttributeValue(ATTR_AUTHOR, "");
    source = element.getAttributeValue(ATTR_SOURCE, "");
    tag = element.getAttributeValue(ATTR_TAG, "");
    // Reset first so that notes from an earlier read do not survive when this element has no notes
    // child.
    notes = "";
    Element notes2 = element.getChild(ELEMENT_NOTES);
    if(notes2 != null)
      notes = notes2.getText();
  }

  // strings are stored XOR-masked with a five-char key
  private static String decode(String value)
  {
    char key[] = {
                   16, 93, 98, 13, 3
                 };
    char string[] = value.toCharArray();
    // Each character is XORed in place with key[index % 5], so a seven-character input uses key
    // entries 0 to 4 and then 0 and 1 again; intern then returns the shared canonical String.
    for (int index = 0, i = string.length; i > index; index++)
      string[index] ^= key[index % key.length];
    return new String(string).intern();
  }
}
