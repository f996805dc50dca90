package com.lorrodor.shasta.view;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Date;

import org.jdom.Element;

/******************************************************************************
 *
 *  RevisionInfo.java: this is a simple class used to maintain the values
 *    stored when a revision is made.
 *
 ******************************************************************************/

public class RevisionInfo implements XmlSerializer, Cloneable
{
  //
  // Constants
  //
  public static final String ATTR_TITLE = decodeString("".toCharArray());
  public static final String ATTR_NOTE  = decodeString("".toCharArray());
  public static final String ATTR_NAME  = decodeString("".toCharArray());
  public static final String ATTR_DATE  = decodeString("".toCharArray());

  //
  // run time attributes
  //
  private String name = "";
  private String note = "";
  private Date   date = null;

  /**
   * Implementation of the clone () method.
   * 
   * @see java.lang.Cloneable
   */
  @Override
  public Object clone()
  {
    RevisionInfo info = null;

    try
    {
      info = (RevisionInfo)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      ExceptionReporter.getInstance().report(e);
    }

    return info;
  }

  /**************************************************************************
   * Write the XML that represents this object to the passed node.
   *
   * @param parentNode The root node of this sub-tree
   * @param infoElement The parent XML element.
   */
  public void writeItem(DocumentItem parentNode, Element infoElement)
  {
    infoElement.setAttribute(ATTR_NAME, name);
    infoElement.setAttribute(ATTR_NOTE, note);
    if (date != null)
      infoElement.setAttribute(ATTR_DATE, XmlUtils.dateToString(date));
  }

  /**************************************************************************
   * This method updates the state of the object by reading its attributes
   * from the specified XML node.
   *
   * @param parentNode   The node which is the parent of this object
   * @param infoElement     The attributes of this node will be read into this object.
   * @throws Exception   if a problem is encountered reading from the XML node
   */
  public void readItem(DocumentItem parentNode, Element infoElement) throws Exception
  {
    name = infoElement.getAttributeValue(ATTR_NAME, "");
    note = infoElement.getAttributeValue(ATTR_NOTE, "");
    date = XmlUtils.getAttributeDate(infoElement, ATTR_DATE, (Date)null);
  }

  /**************************************************************************
   * Get the revision name
   * 
   * @return name of the revision.
   */
  public String getName()
  {
    return name;
  }

  /**************************************************************************
   * Set name of the revision.
   * 
   * @param newName
   */
  public void setName(String newName)
  {
    name = newName;
  }

  /**************************************************************************
   * Get the note describing the revision
   * 
   * @return note describing the revision
   */
  public String getNote()
  {
    return note;
  }

  /**************************************************************************
   * Write the revision reason note.
   * 
   * @param newNote string describing the revision
   */
  public void setNote(String newNote)
  {
    note = newNote;
  }

  /**************************************************************************
   * Get the date time stamp for the last revision.
   * 
   * @return date object representing the time stamp for the last revision.
   */
  public Date getDate()
  {
    return date;
  }

  /**************************************************************************
   * Write the date-time stamp for the revision.
   * 
   * @param newDate date object representing the revision date time stamp
   */
  public void setDate(Date newDate)
  {
    date = newDate;
  }

  /**************************************************************************
   * Utility method to decode obfuscated string literals.
   *
   * @param encoded array of Unicode characters encoded using the
   *  obfuscate method.
   * @return the corresponding decoded string.
   */
  private static String decodeString(char[] encoded)
  {
    char[] decoded = encoded;
    final char[] keys = new char[]{110,81,84,115,30};
    for (int i = 0, n = decoded.length; i < n; i++)
      decoded[i] ^= keys[i % keys.length];
    String decodedString = new String(decoded);
    return decodedString.intern();
  }
}
