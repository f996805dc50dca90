package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/*******************************************************************************
 *
 *  CompositeShape.java: a diagram shape made of a base shape and a list of
 *    child items drawn on top of it.
 *
 *******************************************************************************/

public class CompositeShape implements XmlSerializer
{
  //
  // XML tags used in export
  //
  private static final String[] tags = new String[]{
			decodeString("".toCharArray()),
  		decodeString("".toCharArray()),
			decodeString("".toCharArray()) 
		};

  /*************************************************************************
  *
  *  Content
  *
  *************************************************************************/

  private TableDiagram canvas;
  private String name;
  private TextViewlet shape;

  private LinkedList<IconItemBase> children;

  /*************************************************************************
   *
   *  Constructors
   *
   *************************************************************************/

  public CompositeShape(TableDiagram diagram)
  {
    this(diagram, "", null);
  }

  /**
   *  Constructor for a compound shape
   *
   *  @param diagram the canvas containing the shape
   *  @param name   the name of the shape
   *  @param viewlet the base shape on which the composite shape is built
   */
  public CompositeShape(TableDiagram diagram, String name, TextViewlet viewlet)
  {
    canvas = diagram;
    this.name = name;
    setShape(viewlet);
    children = new LinkedList<IconItemBase>();
  }

  /*************************************************************************
  *
  *  Public interface
  *
  *************************************************************************/

  /**
   * Get the canvas containing the shape.
   */
  public TableDiagram getCanvas()
  {
    return canvas;
  }

  /**
   *  Get a displayable label for this shape object.
   */
  public String getLabel (String label)
  {
    return name;
  }

  /**
   *  Accessor for the shape's name.
   *
   *  @return the shape's name.
   */
  public String getName()
  {
    return name;
  }

  /**
   *  Mutator for the shape's name.
   *
   *  @param newName the new name for the shape.
   */
  public void setName(String newName)
  {
    name = newName;
  }

  /**
   * Get the base shape.
   */
  public TextViewlet getShape()
  {
    return shape;
  }

  /**
   * Set the base shape.
   */
  public void setShape(TextViewlet viewlet)
  {
    shape = viewlet;
    if (shape != null)
      shape.setZOrder(400);
  }

  /**************************************************************************
  * Utility method to add a child item.
  * 
  * @param child the child to add.
  */
  public void addChild (IconItemBase child)
  {
    children.add (child);
    if (child != null)
      child.setZOrder(400);
  }

  /**************************************************************************
  * Utility method to remove a child item.
  * 
  * @param child the child to remove.
  */
  public void removeChild (IconItemBase child)
  {
    children.remove (child);
  }

  /**
   *  Return this shape's children
   *
   *  @return list of children in the shape composition
   */
  public LinkedList<IconItemBase> getChildren()
  {
    return children;
  }

  /**************************************************************************
   * Get the union of the bounds of the base shape and the children.
   */
  public Rectangle getBounds()
  {
    Rectangle rt = null;
    if (shape != null)
      rt = shape.getBounds();
    for (IconItemBase item : children)
    {
      if (item != null)
      {
        if (rt == null)
        {
          rt = item.getBounds();
          if (com.lorrodor.shasta.view.Node.stopFlag)
            rt = rt.union (item.getBounds());
        }
        else
          rt = rt.union (item.getBounds());
      }
      if (com.lorrodor.shasta.view.Node.stopFlag) break;
    }
    return rt;
  }

  /**************************************************************************
   * Utility method used to layer this shape compound with respect to other shape objects on the canvas.
   * 
   * @return the z index of this object.
   */
  public int getZOrder()
  {
    //
    // use the last non-null child, else the base shape
    //
    for (int i = children.size ()-1; i >= 0; i--)
    {
      IconItemBase child = children.get (i);
      if (com.lorrodor.shasta.view.Node.stopFlag)
        return 0;
      if (child != null)
        return child.getZOrder ();
      if (com.lorrodor.shasta.view.Node.stopFlag) break;
    }
    return shape != null ? shape.getZOrder () : 0;
  }

  /**************************************************************************
  * Serialize the base shape and the children into the specified element.
  *
  * @param parentNode the Node associated with this view node
  * @param parentElement the XML element to write to.
  */
  public void writeItem(DocumentItem parentNode, Element parentElement)
  {
    if (shape != null)
    {
      Element group = new Element(tags[2]);
      parentElement.addContent(group);
      Element shapeElem = new Element(ProjectManager.getInstance().getNameByClass(shape.getClass()));
      group.addContent(shapeElem);
      shape.writeItem(parentNode, shapeElem);
    }
    //
    // write out the collection of children
    //
    if (children != null)
    {
      Element group = new Element(tags[0]);
      parentElement.addContent(group);
      for (IconItemBase child : children)
      {
        Element elem = null;
        if (child == null)
          elem = new Element (tags[1]);
        else
        {
          elem = new Element (ProjectManager.getInstance().getNameByClass(child.getClass()));
          child.writeItem(parentNode, elem);
        }
        group.addContent(elem);
        if (com.lorrodor.shasta.view.Node.stopFlag) break;
      }
    }
  }

  /**************************************************************************
  * Read the base shape and the children from the specified element
  *
  * @param parentNode the node associated with this view node
  * @param parentElement the XML element from which to read.
  */
  public void readItem(DocumentItem parentNode, Element parentElement) throws Exception
  {
    Element group = parentElement.getChild(tags[2]);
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
    //
    // read in the collection of children
    //
    children = new LinkedList<IconItemBase>();
    Element group2 = parentElement.getChild(tags[0]);
    if (group2 != null)
    {
      @SuppressWarnings("unchecked")
      List<Element> list = (List<Element>)group2.getChildren();
      for (Element elem : list)
      {
        if (elem != null)
        {
          String typeName = elem.getName();
          if (typeName.equals(tags[1]))
          {
            children.add(null);
            if (!com.lorrodor.shasta.view.Node.stopFlag)
              continue;
          }
          Class type = ProjectManager.getInstance().getClassByName(typeName);
          IconItemBase item = (IconItemBase)type.newInstance();
          item.readItem(parentNode, elem);
          children.add(item);
        }
        if (com.lorrodor.shasta.view.Node.stopFlag) break;
      }
    }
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
    final char[] keys = new char[]{24,25,23,14,14};
    for (int i = 0, n = decoded.length; i < n; i++)
      decoded[i] ^= keys[i % keys.length];
    String decodedString = new String(decoded);
    return decodedString.intern();
  }
}
