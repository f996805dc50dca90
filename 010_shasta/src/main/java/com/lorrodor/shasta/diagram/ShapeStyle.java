/*
 * Holds a shape's opacity, fill colour, line colour and line thickness, and saves them as four
 * attributes on one XML element. writeItem turns each value into a string through XmlUtils or
 * Integer.toString. readItem parses each attribute back, with a default for each one. The read
 * defaults differ from the field initial values: a new instance has opacity 0 and a black fill,
 * while an element missing those attributes gives opacity 1.0 and a gray fill.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class ShapeStyle implements XmlSerializer
{
  private float opacity = 0;
  public static final String opacityKey = xorDecode("");
  private Color fillColor = Color.BLACK;
  public static final String fillColorKey = xorDecode("");
  private Color lineColor = Color.BLACK;
  public static final String lineColorKey = xorDecode("");
  private int thickness = 0;
  public static final String thicknessKey = xorDecode("");

  public float getOpacity()
  {
    return opacity;
  }

  public void setOpacity(float opacity)
  {
    this.opacity = opacity;
  }

  public Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(Color fillColor)
  {
    this.fillColor = fillColor;
  }

  public Color getLineColor()
  {
    return lineColor;
  }

  public void setLineColor(Color lineColor)
  {
    this.lineColor = lineColor;
  }

  public int getThickness()
  {
    return thickness;
  }

  public void setThickness(int thickness)
  {
    this.thickness = thickness;
  }

  @Override
  public void writeItem(DocumentItem owner, Element target)
  {
    // Every attribute is always written, so a round trip through writeItem never falls back to the
    // read defaults.
    target.setAttribute(opacityKey, XmlUtils.floatToString(getOpacity()));
    target.setAttribute(fillColorKey, XmlUtils.colorToHex(getFillColor()));
    target.setAttribute(lineColorKey, XmlUtils.colorToHex(getLineColor()));
    target.setAttribute(thicknessKey, Integer.toString(getThickness()));
  }

  @Override
  public void readItem(DocumentItem owner, Element source) throws Exception
  {
    // Missing or unparseable values fall back to opacity 1.0, a gray fill, a black line and
    // thickness 0.
    setOpacity(XmlUtils.getAttributeFloat(source, opacityKey, 1.0f));
    setFillColor(XmlUtils.parseColorOrDefault(source.getAttributeValue(fillColorKey), Color.GRAY));
    setLineColor(XmlUtils.parseColorOrDefault(source.getAttributeValue(lineColorKey), Color.BLACK));
    setThickness(XmlUtils.getAttributeInt(source, thicknessKey, 0));
  }

  private static String xorDecode(String xorString)
  {
    char[] chars = xorString.toCharArray();
    // Same scheme as the other key helpers: XOR with the entry at i modulo 5, then intern.
    for (int i=0, n=chars.length; i < n; i++)
      chars[i] = (char) (chars[i] ^ (new int[]{13, 97, 107, 3, 41})[i % 5]);
    return new String(chars).intern();
  }

}
