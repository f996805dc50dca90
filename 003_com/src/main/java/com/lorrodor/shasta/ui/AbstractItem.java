package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The action property that plays a clip; written under the name that
 * Property.create reads back into this class.
 */
public class AbstractItem
  extends Property
{
  public static final String tagName = S[9];
  private static final String displayName;
  public static final Icon icon;

  static
  {
    QResourceManager rm = QResourceManager.getInstance();
    displayName = rm.getString(tagName);
    icon = rm.getImage(tagName);
  }

  @Override
  public Object clone()
  {
    return (AbstractItem)super.clone();
  }

  @Override
  public String getXmlName()
  {
    return tagName;
  }

  @Override
  public String getTitle()
  {
    return displayName;
  }

  @Override
  public String getDescription()
  {
    return displayName;
  }

  @Override
  public Icon getIcon()
  {
    return icon;
  }

  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    element.setName(tagName);
  }

  @Override
  public void readItem(DocumentItem context, Element element) throws Exception {}
}
