/*
 * Loads a node holding one double read from a single attribute, with 0.0 passed as the fallback;
 * nothing else is read and no children are loaded.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * A node holding a single numeric value.
 */
public final class ScaleElement extends ConfigNode implements Configurable
{
  public static final String tagName = "";
  private static final String scaleKey = "";

  private double scale;

  /**
   * Default constructor.
   */
  public ScaleElement()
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
    scale = XmlValueConverter.getAttributeDouble(element, scaleKey, 0.0d);
  }
}
