/*
 * Loads a range node whose start and end integers come from two attributes, falling back to 0 and
 * 1; no children are loaded.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * A node holding a start and an end index.
 */
public final class RangeElement extends ConfigNode implements Configurable
{
  public static final String tagName = "";
  private static final String[] attributeKeys = {"", ""};

  private int start;
  private int end;

  /**
   * Default constructor.
   */
  public RangeElement()
  {
    // Empty constructor
  }

  @Override
  public String getTypeName()
  {
    return tagName;
  }

  @Override
  public void load(Element element)
  {
    // Start reads key index 1 and end reads index 0, the reverse of array order.
    start = XmlValueConverter.getAttributeInt(element, attributeKeys[1], 0);
    end = XmlValueConverter.getAttributeInt(element, attributeKeys[0], 1);
  }
}
