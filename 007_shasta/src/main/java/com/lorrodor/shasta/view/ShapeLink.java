package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;

import org.jdom.Element;

/****************************************************************
 * A labelled link to a single shape on a diagram canvas.
 */
public class ShapeLink implements XmlSerializer
{
  //
  // XML tags used in export
  //
  private static final String shapeTag = decodeString("".toCharArray());

  /****************************************************************
   * Data members
   */
  private TableDiagram    canvas;
  private String          label;
  private TextViewlet shape;

  /****************************************************************
   * Constructor.
   *
   * @param diagram canvas pane containing the shape
   */
  public ShapeLink(TableDiagram diagram)
  {
    this(diagram, "", null);
  }

  /****************************************************************
   * Constructor.
   *
   * @param diagram canvas pane containing the shape
   * @param name the label text
   * @param viewlet the linked shape
   */
  public ShapeLink(TableDiagram diagram, String name, TextViewlet viewlet)
  {
    canvas  = diagram;
    label   = name;
    setShape(viewlet);
  }

  /****************************************************************
   * Get the canvas containing the shape.
   */
  public TableDiagram getCanvas()
  {
    return canvas;
  }

  /****************************************************************
   * Get the linked shape.
   */
  public TextViewlet getShape()
  {
    return shape;
  }

  /****************************************************************
   * Set the linked shape.
   */
  public void setShape(TextViewlet viewlet)
  {
    shape = viewlet;
    if (shape != null)
      shape.setZOrder(400);
  }

  /****************************************************************
   * Get the value of label.
   *
   * @return the value of label.
   */
  public String getLabel()
  {
    return label;
  }

  /****************************************************************
   * Set the value of label.
   *
   * @param newLabel the new label text.
   */
  public void setLabel(String newLabel)
  {
    label = newLabel;
  }

  /****************************************************************
   * Get the bounds of the shape, or null if there is none.
   */
  public Rectangle getBounds()
  {
    return shape != null ? shape.getBounds() : null;
  }

  /**************************************************************************
   * Serialize this object to XML.
   * 
   * @param parentNode the model which contains this object.
   * @param parentElem the XML element to which to serialize this object.
   */
  public void writeItem(DocumentItem parentNode, Element parentElem) 
  {
    if (shape != null)
    {
      Element group = new Element(shapeTag);
      parentElem.addContent(group);
      Element shapeElem = new Element(ProjectManager.getInstance().getNameByClass(shape.getClass()));
      group.addContent(shapeElem);
      shape.writeItem(parentNode, shapeElem);
    }
  }

  /**************************************************************************
   * Read the shape from an XML element.
   * 
   * @param parentNode the model which contains this object.
   * @param parentElem the XML element from which to read this object.
   * 
   * @throws Exception if an error occurs.
   */
  public void readItem(DocumentItem parentNode, Element parentElem) throws Exception
  {
    Element group = parentElem.getChild(shapeTag);
    if (group != null)
    {
      Element shapeElem = XmlUtils.getFirstChild(group);
      if (shapeElem != null)
      {
        String typeName = shapeElem.getName();
        Class type = ProjectManager.getInstance().getClassByName(typeName);
        shape = (TextViewlet)type.newInstance();
        shape.readItem(parentNode, shapeElem);
      }
    }
  }

  /*******************************************************************
   * Utility method to decode obfuscated string literals.
   *
   * @param encoded array of Unicode characters encoded using the
   *  obfuscate method.
   * @return the corresponding decoded string.
   */
  private static String decodeString(char[] encoded)
  {
    char[] decoded = encoded;
    final char[] keys = new char[]{101,100,86,60,93};
    for (int i = 0, n = decoded.length; i < n; i++)
      decoded[i] ^= keys[i % keys.length];
    String decodedString = new String(decoded);
    return decodedString.intern();
  }
}
