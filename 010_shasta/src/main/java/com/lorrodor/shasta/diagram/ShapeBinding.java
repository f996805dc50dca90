/*
 * Ties a GridTable to a label and an optional rich text box, and serializes only the text box.
 * writeItem nests the box under a fixed element, inside a child element named after the box's type
 * name. readItem reverses this by looking the class up in the DocumentManager and creating it
 * reflectively. The table and label are never written, so after loading they come only from the
 * constructor or the setters.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class ShapeBinding implements XmlSerializer
{
  private GridTable shape;

  private String label;
  private RichTextViewlet textBox;

  private static final String ELEMENT_NAME;
  
  /**
   * The element name is built once at class load by XORing each char with a repeating 5-entry key.
   */
  static
  {
    String theName = "";
    char[] chars = theName.toCharArray();
    for (int i=0, n=chars.length; i < n; i++)
      chars[i] = (char) (chars[i] ^ (new int[]{41, 27, 26, 11, 114})[i % 5]);
    ELEMENT_NAME = new String(chars).intern();
  }
  
  public ShapeBinding(GridTable shape)
  {
    // Defaults to an empty label and no text box.
    this(shape, "", null);
  }

  public ShapeBinding(GridTable shape, String label, RichTextViewlet textBox)
  {
    this.shape = shape;
    this.label = label;
    this.textBox = textBox;
  }

  public GridTable getShape()
  {
    return shape;
  }

  public RichTextViewlet getTextBox()
  {
    return textBox;
  }

  public void setTextBox(RichTextViewlet textBox)
  {
    this.textBox = textBox;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public Rectangle getBounds()
  {
    // Returns null when there is no text box, so callers must check before using the bounds.
    if (textBox != null)
      return textBox.getBounds();
    return null;
  }

  @Override
  public void writeItem(DocumentItem owner, Element target)
  {
    // With no text box nothing is written; on reading, a missing element leaves any existing
    // textBox untouched rather than clearing it.
    if (textBox != null)
    {
      Element child = new Element(ELEMENT_NAME);
      target.addContent(child);

      Element itemChild = new Element(textBox.getTypeName());
      child.addContent(itemChild);
      textBox.writeItem(owner, itemChild);
    }
  }

  @Override
  public void readItem(DocumentItem owner, Element source) throws Exception
  {
    Element target = source.getChild(ELEMENT_NAME);
    if (target != null)
    {
      Element child = XmlUtils.getFirstChild(target);
      if (child != null)
      {
        String type = child.getName();
        // The element name selects the class, which needs a public no-argument constructor for
        // newInstance and must be a RichTextViewlet, or the cast throws ClassCastException.
        Class c = DocumentManager.getInstance().getClassByName(type);
        textBox = (RichTextViewlet)c.newInstance();
        textBox.readItem(owner, child);
      }
    }
  }

}
