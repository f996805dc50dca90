/*
 * Shape container that owns one KeyComboLabel child as its connector and keeps that reference in
 * step with its children. initialize builds and attaches a fresh connector. Removing the connector
 * also removes this shape from its parent. clone re-points the connector at the copy's own child.
 * The connector is written to and read from a dedicated child element after the superclass's data.
 * Name, description and icon come from decoded constants, the latter two through QResourceManager.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BasicMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ToolItem2 extends ContainerShape
{
  public static final String NAME;

  public static final String DESCRIPTION;

  private static final Icon ICON;

  private KeyComboLabel connector;

  private static final String CONNECTOR_ELEMENT;

  static
  {
    CONNECTOR_ELEMENT = decode(unmask(""));
    NAME = decode(unmask(""));
    QResourceManager resourceManager = QResourceManager.getInstance();
    DESCRIPTION = resourceManager.getString(decode(unmask("")));
    resourceManager = QResourceManager.getInstance();
    ICON = resourceManager.getImage(decode(unmask("")));
  }

  @Override
  public void initialize(Page page)
  {
    super.initialize(page);
    page.setHighlighted(true);
    KeyComboLabel keyComboLabel = new KeyComboLabel();
    keyComboLabel.attachTo(page.getDocument());
    keyComboLabel.addKeyCode(19);
    keyComboLabel.setX(0);
    keyComboLabel.setY(0);
    // On a shape whose connector is still null, setConnector only adds the new label as a child.
    // The label is set up first: attached to the page's document, given its key code and placed at
    // the origin.
    setConnector(keyComboLabel);
    layoutHandles(page, 0, 60);
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  @Override
  public String getDescription()
  {
    return DESCRIPTION;
  }

  @Override
  public Object clone()
  {
    ToolItem2 copy = (ToolItem2) super.clone();
    // The connector is looked up by id among the copy's own nodes, so the copy does not refer to
    // this shape's label. connector must be non-null here.
    copy.connector = (KeyComboLabel) copy.findById(connector.getId());
    return copy;
  }

  @Override
  public Icon getIcon()
  {
    return ICON;
  }

  public KeyComboLabel getConnector()
  {
    return connector;
  }

  public void setConnector(KeyComboLabel keyComboLabel)
  {
    // Replacing an existing connector goes through removeChild, which clears the field and
    // detaches this shape from its parent before the new label is added.
    if(connector != null)
      removeChild(connector);
    connector = keyComboLabel;
    addChild(connector);
  }

  @Override
  public void removeChild(Node shape)
  {
    // Removing the connector takes the whole shape with it: the field is cleared and this shape is
    // removed from its parent, if it has one. The connector leaves this container through
    // super.removeChild only when there is a parent and Page.quickMode is true; otherwise the
    // method returns first.
    if(shape == connector)
    {
      connector = null;
      if(getParent() == null)
        return;
      getParent().removeChild(this);
      if(!Page.quickMode)
        return;
    }
    super.removeChild(shape);
  }

  @Override
  public void writeItem(DocumentItem item, Element element)
  {
    super.writeItem(item, element);
    if(connector != null)
    {
      Element child = new Element(CONNECTOR_ELEMENT);
      connector.writeItem(item, child);
      element.addContent(child);
    }
  }

  @Override
  public void readItem(DocumentItem item, Element element) throws Exception
  {
    super.readItem(item, element);
    // Cleared before the lookup, so a saved shape without the element ends with no connector. A
    // found connector is added with addChild, bypassing setConnector's removal path.
    connector = null;
    Element child = element.getChild(CONNECTOR_ELEMENT);
    if(child != null)
    {
      connector = new KeyComboLabel();
      connector.readItem(item, child);
      addChild(connector);
    }
  }

  @Override
  public ToolBarPanel getToolPanel()
  {
    return ViewSwitcher.getInstance().getSView();
  }

  @Override
  public ContextPopupMenu getPopupMenu()
  {
    return BasicMenu.getInstance();
  }

  // a single-char string gets an extra mask on its first char
  private static char[] unmask(String value)
  {
    char string[] = value.toCharArray();
    // Only single-character strings get this extra XOR on their first character; longer or empty
    // ones are returned unchanged.
    if (string.length == 1)
      string[0] ^= 0x2b;
    return string;
  }

  // strings are stored XOR-masked with a five-char key
  private static String decode(char[] string)
  {
    char key[] = {
                   98, 37, 33, 8, 43
                 };
    // Same in-place XOR as the other decode methods, with this class's own key cycling by index %
    // 5; the result is interned.
    for (int index = 0, i = string.length; i > index; index++)
      string[index] ^= key[index % key.length];
    return new String(string).intern();
  }
}
