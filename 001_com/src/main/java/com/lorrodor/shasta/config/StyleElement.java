/*
 * Loads a style node holding an alignment and an on/off flag from two attributes; no children are
 * loaded.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.model.document.xml.attributes.validation.Alignment;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * A node holding an alignment and an on/off flag.
 */
public final class StyleElement extends ConfigNode implements Configurable
{
  public static final String tagName = "";
  private static final String[] keys = {"", ""};

  private Alignment align;
  private boolean enabled;

  /**
   * Default constructor.
   */
  public StyleElement()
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
    // Alignment falls back to tab and the flag to false; align reads key index 1 and enabled reads
    // index 0.
    align = (Alignment) getEnumAttribute(element, keys[1], Alignment.tab);
    enabled = XmlValueConverter.getAttributeBoolean(element, keys[0], false);
  }
}
