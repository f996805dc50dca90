package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * A node that keeps a single string attribute besides the base element data.
 */
public final class ValueElement extends BaseElement
{
  public static final String tagName = "";
  private static final String valueKey = "";

  private String value;

  /**
   * Default constructor.
   */
  public ValueElement()
  {
    // Empty constructor
  }

  @Override
  public String getTypeName()
  {
    return tagName;
  }

  /**
   * Loads the base element data, then reads the value attribute.
   */
  @Override
  public void load(Element element) throws Exception
  {
    super.load(element);
    value = XmlValueConverter.getAttributeString(element, valueKey, "");
  }
}
