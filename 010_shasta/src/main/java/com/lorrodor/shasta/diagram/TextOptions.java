/*
 * A cloneable pair of a text string and a boolean flag, saved as two attributes on one XML
 * element. clone is a shallow Object.clone copy, which copies the flag and shares the immutable
 * String.
 */
package com.lorrodor.shasta.diagram;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;

public class TextOptions implements XmlSerializer, Cloneable
{
  public static final String TEXT_ATTR = xorDecode("");
  public static final String FLAG_ATTR = xorDecode("");

  private boolean flag = false;
  private String text = "";

  public TextOptions()
  {
  }

  @Override
  public Object clone()
  {
    // Because the class implements Cloneable the catch branch is not expected to run; if it does,
    // the exception is reported and null is returned.
    TextOptions options = null;
    try
    {
      options = (TextOptions)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      ExceptionReporter.getInstance().report(e);
    }
    return options;
  }

  public boolean isFlag()
  {
    return flag;
  }

  public void setFlag(boolean flag)
  {
    this.flag = flag;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  @Override
  public void writeItem(DocumentItem owner, Element target)
  {
    target.setAttribute(TEXT_ATTR, text);
    // The flag is stored as the literal "true" or "false".
    target.setAttribute(FLAG_ATTR, Boolean.toString(flag));
  }

  @Override
  public void readItem(DocumentItem owner, Element source) throws Exception
  {
    // JDOM returns null for an absent attribute, so text becomes null here rather than its ""
    // initial value; the flag defaults to false.
    text = source.getAttributeValue(TEXT_ATTR);
    flag = XmlUtils.getAttributeBoolean(source, FLAG_ATTR, false);
  }

  private static String xorDecode(String xorString)
  {
    char[] chars = xorString.toCharArray();
    // XOR with the entry at i modulo 5 of a fixed key, then intern.
    for (int i=0, n=chars.length; i < n; i++)
      chars[i] = (char) (chars[i] ^ (new int[]{35, 6, 41, 92, 57})[i % 5]);
    return new String(chars).intern();
  }

}
