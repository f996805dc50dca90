package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * DiagramPage.java:  class definition for a page holding a primary shape and a list of shapes.
 */
public class DiagramPage extends PageLayout
{
  //
  // page export tags and elements
  //
  public static final String primaryTag = decodeString(decodeChars(""));
  public static final String shapesTag  = decodeString(decodeChars(""));
  private static final String[] tags = new String[]{
    decodeString(decodeChars(""))
   ,decodeString(decodeChars(""))
   ,decodeString(decodeChars(""))
   ,decodeString(decodeChars(""))
  };

  //
  // page label and tool tip
  //
  public static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

  //
  // standard icons for view nodes
  //
  public static final Icon smallIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  public static final Icon hoverIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  public static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

  //
  // static labels for new nodes
  //
  private static final String defaultTitle   = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String primaryLabel   = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String secondaryLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String secondaryText  = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

  /*************************************************************************
   *
   *  Content
   *
   *************************************************************************/

  private TextViewlet primaryShape = null;
  private LinkedList<com.lorrodor.shasta.view.Node> shapes = new LinkedList<com.lorrodor.shasta.view.Node>();

  /*************************************************************************
   *
   *  Public interface
   *
   *************************************************************************/

  /**
   *  Default constructor.
   */
  public DiagramPage()
  {
    super();

    setVisible2(false);
  }

  /**
   *  Initialize the page according to the specified parameters.
   *
   *  @param parent the parent view node
   *  @param name   the name of the new page
   *  @param collapsed the initial state of the page
   */
  public void initPage(Page parent, String name, boolean collapsed)
  {
    super.attachTo(parent);
    parent.setSelected(true);
    primaryShape = new TextViewlet();
    primaryShape.setHost((DocumentItem) parent.getHostPanel());
    primaryShape.setName(primaryLabel);
    primaryShape.setZOrder(400);
    addChild(primaryShape);
    if (StringUtils2.isEmpty(name))
      name = defaultTitle;
    primaryShape.setPlainText(name);
    primaryShape.setStyleId(tags[0]);
    primaryShape.refresh();
    primaryShape.layoutText(false);
    primaryShape.setLocation(new Point(0, 0));
    if (collapsed)
      setPageIndex(0);
    setCollapsed(collapsed);
  }

  /**
   *  Create a new shape at the specified location in the diagram.
   *
   *  @param parent parent view node
   *  @param xPos x coordinate of the new shape
   *  @param yPos y coordinate of the new shape
   */
  public void addShapeAt(Page parent, int xPos, int yPos)
  {
    Document2 parentPage = parent.getHostPanel();

    IconTextItem shape = new IconTextItem();
    shape.setHost((DocumentItem) parentPage);
    shape.setName(secondaryLabel);
    shape.setText(secondaryText);
    shape.setPosX(xPos);
    shape.setPosY(yPos);
    shape.getChild().addChild(new SecondItemType());
    shape.setStyleId(tags[3]);
    shape.loadStyle();
    addShape(shape);
  }

  /*************************************************************************
   *
   *  com.lorrodor.shasta.view.Node interface
   *
   *************************************************************************/

  /**
   *  Clone the page and rebind its shapes to the children of the copy.
   */
  @Override
  public Object clone()
  {
    //
    // create a copy of this page model
    //
    DiagramPage copy = (DiagramPage)super.clone();
    //
    // look up the copied children
    //
    if (primaryShape != null)
      copy.primaryShape = (TextViewlet)copy.findNodeById(primaryShape.getNodeId());
    copy.shapes = new LinkedList<com.lorrodor.shasta.view.Node>();
    for (IconTextItem oldShape : (LinkedList<IconTextItem>)(LinkedList)shapes)
    {
      if (com.lorrodor.shasta.view.Node.stopFlag)
        break;
      com.lorrodor.shasta.view.Node newShape = copy.findNodeById(oldShape.getNodeId());
      if (newShape != null)
        copy.shapes.add(newShape);
    }
    return copy;
  }

  /**
   *  Return the name of the page.  If it is the default name, the normalized
   *  text of the primary shape is used instead.
   *
   *  @return the name of the page
   */
  @Override
  public String getName()
  {
    String name = super.getName();

    if (name == getDefaultName() && primaryShape != null)
    {
      String temp = primaryShape.getText();
      if (!StringUtils2.isEmpty(temp))
        name = normalizeText(temp);
    }

    return name;
  }

  /*************************************************************************
   *
   *  PageLayout interface
   *
   *************************************************************************/

  /**
   *  Return the page's icon.
   */
  @Override
  public Icon getIcon()
  {
    return largeIcon;
  }

  /**
   *  Return the page's hover icon.
   */
  @Override
  public Icon getDisabledIcon()
  {
    return hoverIcon;
  }

  /**
   *  Return the page's disabled icon.
   */
  @Override
  public Icon getSelectedIcon()
  {
    return smallIcon;
  }

  /**
   *  Return the page's primary shape.
   *
   *  @return the primary shape
   */
  public TextViewlet getPrimaryShape()
  {
    return primaryShape;
  }

  /**
   *  Set the page's primary shape.
   *  
   *  @param shape the primary shape
   */
  public void setPrimaryShape(TextViewlet shape)
  {
    if (primaryShape != null)
      removeChild(primaryShape);
    primaryShape = shape;
    primaryShape.setZOrder(400);
    addChild(primaryShape);
  }

  /**
   *  Detach a child from its parent.  This can be the primary shape or a shape in the
   *  list of shapes.
   *  
   *  @param child the view node to detach
   */
  @Override
  public void removeChild(com.lorrodor.shasta.view.Node child)
  {
    if (child == primaryShape)
      primaryShape = null;
    if (shapes != null && shapes.contains(child))
      shapes.remove(child);
    super.removeChild(child);
  }

  /*************************************************************************
   *
   *  DiagramLayout interface
   *
   *************************************************************************/

  /**
   *  Get the diagram's primary shape text.
   *
   *  @return the primary shape text
   */
  public String getPrimaryText()
  {
    if (primaryShape == null)
      return "";
    else
      return primaryShape.getText();
  }

  /**
   *  Set the diagram's primary shape text.
   *
   *  @param text the primary shape text
   */
  public void setPrimaryText(String text)
  {
    if (primaryShape != null)
      primaryShape.setPlainText(text);
  }

  /**
   *  Add a shape to a diagram.
   *
   *  @param shape the shape to add
   */
  public void addShape(IconTextItem shape)
  {
    shape.setZOrder(400);
    shapes.add(shape);
    addChild(shape);
  }

  /**
   *  Remove the specified shape from the diagram.
   *
   *  @param shape the shape to remove
   */
  public void removeShape(IconTextItem shape)
  {
    shapes.remove(shape);
    removeChild(shape);
  }

  /**
   *  Get the diagrams list of shapes.
   *
   *  @return the list of shapes
   */
  public LinkedList<com.lorrodor.shasta.view.Node> getShapes()
  {
    return shapes;
  }

  /**
   *  Does nothing for this page.
   */
  public void reset() {}

  /*************************************************************************
   *
   *  XML serialization
   *
   *************************************************************************/

  /**
   *  Write the page and its primary shape to the specified XML element
   *
   *  @param parentNode Node which is parent for this view node
   *  @param parentElement element in which to write this model.
   */
  @Override
  public void writeItem(DocumentItem parentNode, Element parentElement)
  {
    super.writeItem(parentNode, parentElement);
    if (primaryShape != null)
    {
      Element group = new Element(primaryTag);
      parentElement.addContent(group);
      Element shape = new Element(tags[1]);
      group.addContent(shape);
      primaryShape.writeItem(parentNode, shape);
    }
  }

  /**
   *  Save the diagram to the specified XML element.
   *
   *  @param parentNode Node associated with this view node
   *  @param parentElement element in which to write this model's children
   */
  @Override
  public void saveChildren(DocumentItem parentNode, Element parentElement)
  {
    //
    // write out this node's attributes
    //
    super.saveChildren(parentNode, parentElement);
    if (shapes != null)
    {
      Element group = new Element(shapesTag);
      parentElement.addContent(group);
      for (com.lorrodor.shasta.view.Node shape : shapes)
      {
        saveChild(parentNode, group, shape);
        if (com.lorrodor.shasta.view.Node.stopFlag)
          break;
      }
    }
  }

  /**
   *  Read the page and its primary shape from the specified XML element
   *
   *  @param parentNode Node which is parent for this view node
   *  @param parentElement element from which to read this model.
   *  @throws Exception if an error occurs
   */
  @Override
  public void readItem(DocumentItem parentNode, Element parentElement) throws Exception
  {
    super.readItem(parentNode, parentElement);
    setVisible2(XmlUtils.getAttributeBoolean(parentElement, tags[2], false));
    //
    // read the primary shape
    //
    primaryShape = null;
    Element group = parentElement.getChild(primaryTag);
    if (group != null)
    {
      Element shape = group.getChild(tags[1]);
      if (shape != null)
      {
        primaryShape = new TextViewlet();
        primaryShape.readItem(parentNode, shape); 
        primaryShape.setZOrder(400);
        addChild(primaryShape);
      }
    }
  }

  /**
   *  Read the diagram from the specified XML element.
   *
   *  @param parentNode Node associated with this view node
   *  @param parentElement element from which to read this model's children
   *  @throws Exception if an error occurs
   */
  @Override
  public void loadChildren(DocumentItem parentNode, Element parentElement) throws Exception
  {
    //
    // read in this node's attributes
    //
    super.loadChildren(parentNode, parentElement);
    //
    // read in the shapes belonging to this model.
    //
    Element group = parentElement.getChild(shapesTag);
    if (group != null)
    {
      @SuppressWarnings("unchecked")
      List<Element> list = (List<Element>)group.getChildren();
      for (Element elem : list)
      {
        com.lorrodor.shasta.view.Node shape = loadChild(parentNode, this, elem);
        shape.setZOrder(400);
        shapes.add(shape);
        if (com.lorrodor.shasta.view.Node.stopFlag)
          break;
      }
    }
  }

  /**
   *  Normalize the text by replacing all non-alpha-numeric characters by spaces
   *  and truncating multiple spaces to a single space.
   *
   *  @param  text the text to normalize
   *  @return the normalized text as a String
   */
  private static String normalizeText(String text)
  {
    StringBuffer normalized = new StringBuffer();
    int numSpaces = 0;
    for (int i = 0; i < text.length(); i++)
    {
      if (com.lorrodor.shasta.view.Node.stopFlag)
        return text;
      //
      // get the next character to normalize.
      //
      char ch = text.charAt(i);
      if (!Character.isLetterOrDigit(ch))
        ch = ' ';
      //
      // check to see if this character is blank.
      // if so then increment the count of consecutive blanks.
      //
      if (ch == ' ')
      {
        numSpaces++;
        if (com.lorrodor.shasta.view.Node.stopFlag)
          numSpaces = 0;
      }
      else
        numSpaces = 0;
      //
      // conditionally add the character to the buffer.
      //
      if (numSpaces <= 1)
        normalized.append(ch);
      if (com.lorrodor.shasta.view.Node.stopFlag)
        break;
    }
    return normalized.toString();
  }

  /*******************************************************************
   * Utility method to decode obfuscated character arrays.
   *
   * @param encoded String containing the encoded characters.
   * @return array of decoded Unicode characters.
   */
  private static char[] decodeChars(String encoded)
  {
    char[] decoded = encoded.toCharArray();
    if (decoded.length == 1)
      decoded[0] ^= 14;
    return decoded;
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
    final char[] keys = new char[]{29,105,22,78,14};
    for (int i = 0, n = decoded.length; i < n; i++)
      decoded[i] ^= keys[i % keys.length];
    String decodedString = new String(decoded);
    return decodedString.intern();
  }
}
