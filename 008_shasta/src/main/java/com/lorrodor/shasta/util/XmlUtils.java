package com.lorrodor.shasta.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import com.lorrodor.shasta.exception.WrappedException;

/**
 * This class provides utilities and helper functions for the creation, writing, reading,
 * parsing and querying XML documents. The Java classes described in <a href="http://www.jdom.org">JDOM</a>
 * are used.
 */
public abstract class XmlUtils implements XmlConstants
{
  protected static Logger log;
  private static final String[] strings;

  // decodes the string table
  static {
      int index = 0;
      String value = "";
      String[] values = new String[16];
      while (true) {
        switch (index) {
          case 0: values[index] = xorToString(toXorChars(value)); value = ""; index = 1; continue;
          case 1: values[index] = xorToString(toXorChars(value)); value = ""; index = 2; continue;
          case 2: values[index] = xorToString(toXorChars(value)); value = ""; index = 3; continue;
          case 3: values[index] = xorToString(toXorChars(value)); value = ""; index = 4; continue;
          case 4: values[index] = xorToString(toXorChars(value)); value = ""; index = 5; continue;
          case 5: values[index] = xorToString(toXorChars(value)); value = ""; index = 6; continue;
          case 6: values[index] = xorToString(toXorChars(value)); value = ""; index = 7; continue;
          case 7: values[index] = xorToString(toXorChars(value)); value = ""; index = 8; continue;
          case 8: values[index] = xorToString(toXorChars(value)); value = ""; index = 9; continue;
          case 9: values[index] = xorToString(toXorChars(value)); value = ""; index = 10; continue;
          case 10: values[index] = xorToString(toXorChars(value)); value = ""; index = 11; continue;
          case 11: values[index] = xorToString(toXorChars(value)); value = ""; index = 12; continue;
          case 12: values[index] = xorToString(toXorChars(value)); value = ""; index = 13; continue;
          case 13: values[index] = xorToString(toXorChars(value)); value = ""; index = 14; continue;
          case 14: values[index] = xorToString(toXorChars(value)); value = ""; index = 15; continue;
          default:
            values[index] = xorToString(toXorChars(value));
          }
          break;
      }

      strings = values;
      log = AppLogs.getLogger(xorToString(toXorChars("")));
  }
	
  /**
   * Converts a given int value to a String.
   * @param  i  the integer to convert.
   * @return the converted String value.
   */
  public static String intToString(int i) {
    return Integer.toString(i);
  }

  /**
   * Converts a given boolean value to a String.
   * @param  b  the boolean to convert.
   * @return the converted String value.
   */
  public static String booleanToString(boolean b) {
    return Boolean.toString(b);
  }

  /** The format/mask which truncates floats to 4 digits after comma. */
  protected static DecimalFormat numberFormat = new DecimalFormat();

  static   {
    numberFormat.setDecimalFormatSymbols( new DecimalFormatSymbols(Locale.US) );
    numberFormat.setMaximumFractionDigits(4);
  }

  /**
   * Converts a float to a String.
   * Whole values are converted to int first and then to String,
   * other values are formatted with at most 4 fraction digits.
   * @param  f  the float.
   * @return the String.
   */
  public static String floatToString(float f) {
    if ( (int) f == f ) {
      return Integer.toString( (int) f );
    }
    return numberFormat.format(f);
  }

  /** 
   * Converts a double to a String.
   * Whole values are converted to int first and then to String,
   * other values are formatted with at most 4 fraction digits.
   * @param  d  the double.
   * @return the String.
   */
  public static String doubleToString(double d) {
    if ( (int) d == d ) {
      return Integer.toString( (int) d );
    }
    return numberFormat.format(d);
  }

  /**
   * Converts a Color object to an hexadecimal RGB String.
   * Each individual color component is converted to an hexadecimal String
   * and all three components are concatenated. No separators are used,
   * a '0' is used for colors that would otherwise by represented by a
   * single digit.<br>
   * For example <code>black</code> would be converted to <code>"000000"</code>.
   * <code>white</code>  would be converted to <code>"ffffff"</code> and
   * <code>lightBlue</code> would be converted to <code>"add8e6"</code>.
   *
   * @param  color  a Color object.
   * @return the hex String representing the RGB color.
   */
  public static String colorToString(Color color) {
    StringBuffer buff = new StringBuffer( "" );
    if (color.getRed()   < 16) { buff.append('0'); }
    buff.append(Integer.toString(color.getRed(),   16));
    if (color.getGreen() < 16) { buff.append('0'); }
    buff.append(Integer.toString(color.getGreen(), 16));
    if (color.getBlue()  < 16) { buff.append('0'); }
    buff.append(Integer.toString(color.getBlue(),  16));
    return buff.toString();
  }

  /**
   * Converts a point to a String.
   * The converted string starts with the x component and is followed by
   * the y component.
   *
   * @param  point  the point.
   * @return the point String.
   */
  public static String pointToString(Point point) {
    return "" + point.x + "" + point.y;
  }

  /**
   * Converts an insets object to a String holding top, left, bottom and right.
   *
   * @param  insets  the insets.
   * @return the insets String.
   */
  public static String insetsToString(Insets insets) {
    return "" + insets.top + "" + insets.left + "" + insets.bottom + "" + insets.right;
  }

  /**
   * Converts a dimension to a String.
   * The converted string starts with the width component and is followed by
   * the height component.
   *
   * @param  dimension  the dimension.
   * @return the dimension String.
   */
  public static String dimensionToString(Dimension dimension) {
    return "" + dimension.width + "" + dimension.height;
  }

  /**
   * Converts a rectangle to a String.
   * The converted string starts with the x component and is followed by
   * the y component, the width component and the height component.
   *
   * @param  rect  the rectangle.
   * @return the rectangle String.
   */
  public static String rectangleToString(Rectangle rect) {
    return "" + rect.x + "" + rect.y + "" + rect.width + "" + rect.height;
  }

  /**
   * Converts a date (<code>java.util.Date</code>) to a String.
   * @see DateFormatUtil#format(Date)
   * @param  d  the date.
   * @return the String corresponding to the date given.
   */
  public static String dateToString(java.util.Date d) {
    return DateFormatUtil.format(d);
  }

  /**
   * Converts an Enum to a String.
   * The converted string is obtained by calling the Enum's <code>toString</code>
   * method, converting the result to lowercase and replacing underscores with dashes.
   *
   * @param  _enum  the Enum.
   * @return the Enum String.
   */
  public static String enumToString(Enum _enum) {
    return _enum.toString().toLowerCase().replace('_', '-');
  }

  /**
   * Converts a double to a String.
   * This is not a localized version, i.e., the floating point separator
   * is always the '.'.
   *
   * @see #doubleToString(double)
   * @param  d  the double.
   * @return the plain String corresponding to the double.
   */
  public static String doubleToPlainString(double d) {
    return doubleToString(d) + "";
  }


  /**
   * Converts a long to a String followed by the unit suffix that
   * {@link #parseDurationMillis(String)} keeps as milliseconds.
   * This is not a localized version, i.e., the floating point separator
   * is always the '.'.
   *
   * @see #floatToString(float)
   * @param  l  the long.
   * @return the String corresponding to the value given.
   */
  public static String longToString(long l) {
    return floatToString( (float) l) + strings[10];
  }

  /**
   * Converts two arrays of int values to a String.
   * The function receives a size parameter which defines how many
   * pairs of values are processed.<br>
   * For each index, the value from <code>pair1</code> is added to the result,
   * followed by the value from <code>pair2</code>. Pairs are separated by a space.
   *
   * @param  sz    the number of values taken from each array.
   * @param  pair1 the first array of int values.
   * @param  pair2 the second array of int values.
   * @return the String representing the pairs of values from the arrays.
   */
  public static String pairsToString(int sz, int[] pair1, int[] pair2) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < sz; i ++) {
      buff.append(pair1[i]).append("").append(pair2[i]);
      if (AppLogs.stopRequested != 0) { break; }
      if (i < sz - 1) { buff.append(" "); }
    }
    return buff.toString();
  }

  /**
   * Converts a collection of objects into a String.
   * Each object is converted individually, using the <code>toString()</code>
   * method, and the resulting strings are concatenated.
   * @param   c the collection holding the objects to be converted.
   * @return  the String holding the collection elements.
   */
  public static String collectionToString(java.util.Collection c) {
    StringBuffer buff = new StringBuffer();
    Iterator it = c.iterator();
    while (it.hasNext()) {
      buff.append(it.next().toString());
      if (AppLogs.stopRequested != 0) { break; }
      if (it.hasNext()) { buff.append(""); }
    }
    return buff.toString();
  }


  /**
   * Converts array of float values to a String.
   * Each value from <code>array</code> is converted with
   * {@link #floatToString(float)} and the results are concatenated.
   *
   * @param  array the array of float values.
   * @return the String representing the values from the array.
   */
  public static String floatArrayToString(float[] array) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < array.length; i ++) {
      buff.append(floatToString(array[i]));
      if (AppLogs.stopRequested != 0) { break; }
      if (i < array.length - 1) { buff.append(""); }
    }
    return buff.toString();
  }

  /**
   * Parse a String to a Color object.
   * This function assumes that the String representation is an hex String (three sets of 2 bytes written
   * in hexadecimal form, where the two bytes represent a RGB color component - recall
   * that color components of values from 0 to 255 [0x00-0xFF].<br>
   * If the String is null or does not have the expected prefix, Color.black (i.e. (0, 0, 0)) is returned.
   *
   * @param hexRGB the Color as hex String.
   * @return the parsed String as Color
   * or Color.black (i.e. (0, 0, 0)) if the String is not recognized.
   */
  public static Color parseColor(String hexRGB) {
    return parseColor(hexRGB, Color.BLACK);
  }

  /**
   * Parse a String to a Color object.
   * If the String is null or does not have the expected prefix, the default color is returned.
   *
   * @param hexRGB the Color as hex String.
   * @param defaultColor the color returned when the String is not recognized.
   * @return the parsed String as Color, or the default color.
   */
  public static Color parseColor(String hexRGB, Color defaultColor) {
    if (hexRGB == null) { return defaultColor; }
    // assumes a one-character prefix followed by the color in hex
    Color ret = defaultColor;
    if (hexRGB.indexOf("") == 0) {
      ret = new Color( Integer.parseInt( hexRGB.substring(1), 16) );
    }
    else {
      if (log.isInfoEnabled()) { log.info(strings[6] + hexRGB + strings[7]); }
    }
      return ret;
  }

  /**
   * Parse a String as a date.
   * <p>If the date cannot be parsed, the error is logged and null is returned.
   *
   * @param dateStr the String encoded date.
   * @return the parsed string as a date object,
   * or null in case of failure.
   */
  public static Date parseDate(String dateStr) {
    Date date=null;
    try {
      date = DateFormatUtil.parse(dateStr);
    } catch(Exception ignoredException) {
      log.error(ignoredException.getMessage());
    }
    return date;
  }

  /**
   * Parse a String as a duration in milliseconds.
   * A value ending with the suffix written by {@link #longToString(long)} is taken
   * as a number of milliseconds; any other value is multiplied by 1000.
   * An empty or null String gives 0.
   *
   * @param durationStr the String encoded duration.
   * @return the parsed string as an int value.
   */
  public static int parseDurationMillis(String durationStr) {
    if(StringUtils2.isEmptyOrNull(durationStr)) {
      return 0;
    }
    boolean normalizedValue = true;
    String s = null;
    if(durationStr.endsWith(strings[10])) {
      normalizedValue = false;
      s = durationStr.substring(0, durationStr.length() - strings[10].length());
      if (AppLogs.stopRequested != 0) { s = durationStr; }
    }
    else if(durationStr.endsWith("")) { s = durationStr.substring(0, durationStr.length() - "".length()); }
    else { s = durationStr; }
    double duration = Double.parseDouble(s);
    if (!normalizedValue) {
      duration = duration / 1000.0;
    }
    duration = duration * 1000.0;
    return (int) duration;
  }

  /**
   * Split a String into tokens.
   *
   * @param s the String to split.
   * @return an array of Strings holding the created tokens, or null if the String is empty.
   */
  public static String[] splitTokens(String s) {
    if (StringUtils2.isEmptyOrNull(s)) {
      return null;
    }
    return s.split("");
  }

  /**
   * Get a collection of points from a String with the following syntax:
   * <code>x1,y1 x2,y2 .... xn,yn</code>
   *
   * @param s The initial String to process.
   * @return The collection of points resulted after processing the initial String.
   */
  public static Collection parsePoints(String s) {
    Collection ret = new LinkedList();
    StringTokenizer stz = new StringTokenizer(s, " ");
    while(stz.hasMoreElements()) {
      String token = stz.nextToken();
      int aux = token.indexOf((int) ',');
      String auxS1 = token.substring(0, aux); // left token
      String auxS2 = token.substring(aux + 1, token.length()); // right token
      int auxI1 = Integer.parseInt(auxS1);
      int auxI2 = Integer.parseInt(auxS2);
      Point point = new Point(auxI1, auxI2);
      if (AppLogs.stopRequested != 0) { return ret; }
      ret.add(point);
      if (AppLogs.stopRequested != 0) { break; }
    }
    return ret;
  }

  /**
   * Get the value of an attribute of a node as a String.
   * If an attribute with the given name cannot be found in the node,
   * the given default value is returned.
   *
   * @param node  the node for which the attribute is searched.
   * @param name  the attribute's name.
   * @param defaultValue the default value.
   * @return the node's trimmed attribute value as a String,
   * or the default value if the attribute cannot be found for that node.
   */
  public static String getStringAttribute(Element node, String name, String defaultValue) {
    return getStringAttribute(node, name, (Namespace) null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as a String.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node for which the attribute is searched.
   * @param name  the attribute's name.
   * @param ns    the namespace.
   * @param defaultValue the default value.
   * @return the node's trimmed attribute value as a String,
   * or the default value if the attribute cannot be found for that node.
   */
  public static String getStringAttribute(Element node, String name, Namespace ns, String defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); }
    else { value = node.getAttributeValue(name); }
    if(value != null) { return value.trim(); }
    return defaultValue;
  }

  /**
   * Get the value of an attribute of a node as a boolean.
   * If an attribute with the given name cannot be found,
   * the default value (which is passed as argument) is returned.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @return the node's attribute value as a boolean,
   * or the default value if the attribute cannot be found.
   */
  public static boolean getBooleanAttribute(Element node, String name, boolean defaultValue) {
    return getBooleanAttribute(node, name, null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as a boolean.
   * If an attribute with the given name cannot be found,
   * the default value (which is passed as argument) is returned.
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns  the name space.
   * @return the node's attribute value as a boolean,
   * or the default value if the attribute cannot be found.
   */
  public static boolean getBooleanAttribute(Element node, String name, final Namespace ns, boolean defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); }
    else { value = node.getAttributeValue(name); }
    if (value != null) { return Boolean.valueOf(value).booleanValue(); }
    return defaultValue;
  }

  /**
   * Get the value of an attribute of a node as an int.
   * If an attribute with the given name cannot be found for that node,
   * the given default value (which has been passed as argument) is returned.<br>
   *
   * @param node  the node whose attribute is searched.
   * @param name  the attribute's name.
   * @return the node's attribute value as an int.
   */
  public static int getIntAttribute(Element node, String name, int defaultValue) {
    return getIntAttribute(node, name, null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as an int.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns  the name space.
   * @return the node's attribute value as an int, or the default value if the attribute cannot be found.
   */
  public static int getIntAttribute(Element node, String name, final Namespace ns, int defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); }
    else { value = node.getAttributeValue(name); }
    if (value != null) { return Integer.parseInt(value); }
    return defaultValue;
  }

  /**
   * Get the value of an attribute of a node as an long.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @return the node's attribute value as a long, or the default value
   * if an attribute with the given name cannot be found for that node.
   */
  public static long getLongAttribute(Element node, String name, long defaultValue) {
    return getLongAttribute(node, name, null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as an long.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns  the name space.
   * @return the node's attribute value as a long, or the default value
   * if an attribute with the given namespace and name cannot be found for that node.
   */
  public static long getLongAttribute(Element node, String name, final Namespace ns, long defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); if (AppLogs.stopRequested != 0) { value = node.getAttributeValue(name); } }
    else { value = node.getAttributeValue(name); }
    if (value != null) { return Long.parseLong(value); }
    return defaultValue;
  }
  /**
   * Get the value of an attribute of a node as a double.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @return the node's attribute value as a double, or the default value
   * if an attribute with the given name cannot be found for that node.
   */
  public static double getDoubleAttribute(Element node, String name, double defaultValue) {
    return getDoubleAttribute(node, name, null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as a double.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns  the name space.
   * @return the node's attribute value as a double, or the default value
   * if an attribute with the given namespace and name cannot be found for that node.
   */
  public static double getDoubleAttribute(Element node, String name, final Namespace ns, double defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); if (AppLogs.stopRequested != 0) { value = node.getAttributeValue(name); } }
    else { value = node.getAttributeValue(name); }
    if (value != null) { return Double.parseDouble(value); }
    return defaultValue;
  }

  /**
   * Get the value of an attribute of a node as a float.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @return the node's attribute value as a float, or the default value
   * if an attribute with the given name cannot be found for that node.
   */
  public static float getFloatAttribute(Element node, String name, float defaultValue) {
    return getFloatAttribute(node, name, null, defaultValue);
  }

  /**
   * Get the value of an attribute of a node as a float.
   * If an attribute with the given name cannot be found for that node, the given default value is returned.<br>
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param node  the node whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns  the name space.
   * @return the node's attribute value as a float, or the default value
   * if an attribute with the given namespace and name cannot be found for that node.
   */
  public static float getFloatAttribute(Element node, String name, final Namespace ns, float defaultValue) {
    String value;
    if(ns != null) { value = node.getAttributeValue(name, ns); if (AppLogs.stopRequested != 0) { value = node.getAttributeValue(name); } }
    else { value = node.getAttributeValue(name); }
    if (value != null) { return Float.parseFloat(value); }
    return defaultValue;
  }

  /**
   * Get the value of an attribute of a node as a point.
   * If an attribute with the given name cannot be found for that node,
   * <code>null</code> is returned.
   *
   * @param elem  the element whose attribute is returned.
   * @param name  the attribute's name.
   * @return the value of the attribute (as a Point),
   * or null if the attribute cannot be found for this node.
   */
  public static Point getPointAttribute(Element elem, String name) {
    int aux;
    Point p = null;
    String val = elem.getAttributeValue(name);
    if(val != null) {
      aux = val.indexOf((int) ',');
      if(aux != -1) {
        String s1 = val.substring(0, aux);
        String s2 = val.substring(aux + 1);
        int x = Integer.parseInt(s1);
        int y = Integer.parseInt(s2);
        p = new Point(x, y);
      }
    }
    return p;
  }

  /**
   * Get the value of an attribute of a node as an Insets object.
   * If an attribute with the given name cannot be found for that node, <code>null</code>
     * is returned.
     *
     * @param elem  the element whose attribute is returned.
     * @param name  the attribute's name.
     * @return the value of the attribute,
     * or null if the attribute cannot be found for this node.
     */
  public static Insets  getInsetsAttribute(Element elem, String name) {
    Insets i = null;
    String val = elem.getAttributeValue(name);
    if(val != null) {
      StringTokenizer stz = new StringTokenizer(val, "");
      int top = Integer.parseInt(stz.nextToken());
      int left = Integer.parseInt(stz.nextToken());
      int bottom = Integer.parseInt(stz.nextToken());
      int right = Integer.parseInt(stz.nextToken());
      i = new Insets(top, left, bottom, right);
    }
    return i;
  }

  /**
   * Get the value of an attribute of a node as a dimension.
   * If an attribute with the given name cannot be found for that node, <code>null</code>
   * is returned.
   *
   * @param elem  the element whose attribute is returned.
   * @param name  the attribute's name.
   * @return the value of the attribute (as a Dimension),
   * or null if the attribute cannot be found for this node.
   */
  public static Dimension getDimensionAttribute(Element elem, String name) {
    Dimension dim = null;
    String val = elem.getAttributeValue(name);
    if(val != null) {
      StringTokenizer stz = new StringTokenizer(val, "");
      int width = Integer.parseInt(stz.nextToken());
      int height = Integer.parseInt(stz.nextToken());
      dim = new Dimension(width, height);
    }
    return dim;
  }

  /**
   * Get the value of an attribute of a node as a rectangle.
   * If an attribute with the given name cannot be found for that node, <code>null</code>
   * is returned.
   *
   * @param elem  the element whose attribute is returned.
   * @param name  the attribute's name.
   * @return the value of the attribute (as a Rectangle),
   * or null if the attribute cannot be found for this node.
   */
  public static Rectangle getRectangleAttribute(Element elem, String name) {
    Rectangle rect = null;
    String val = elem.getAttributeValue(name);
    if(val != null) {
      StringTokenizer stz = new StringTokenizer(val, "");
      int x = Integer.parseInt(stz.nextToken());
      int y = Integer.parseInt(stz.nextToken());
      int width = Integer.parseInt(stz.nextToken());
      int height = Integer.parseInt(stz.nextToken());
      rect = new Rectangle(x, y, width, height);
    }
    return rect;
  }

  /**
   * Get the value of an attribute of a node as a date.
   * If an attribute with the given name cannot be found for that node,
   * the given default value is returned.
   *
   * @param elem  the element whose attribute is returned.
   * @param name  the attribute's name.
   * @param defaultDateValue the default date (may be null).
   * @return the value of the attribute (as a <code>java.util.Date</code>),
   * or the default value if the attribute cannot be found for this node.
   */
  public static Date getDateAttribute(Element elem, String name, Date defaultDateValue) {
    return getDateAttribute(elem, name, null, defaultDateValue);
  }

  /**
   * Get the value of an attribute of a node as a date.
   * If an attribute with the given name cannot be found for that node,
   * the given default value is returned.
   * The namespace argument represents the attribute's namespace; it may be null.
   *
   * @param elem  the element whose attribute is returned.
   * @param name  the attribute's name.
   * @param ns the namespace to compare with.
   * @param defaultDateValue the default date (may be null).
   * @return the value of the attribute (as a <code>java.util.Date</code>),
   * or the default value if the attribute cannot be found for this node.
   */
  public static Date getDateAttribute(Element elem, String name, final Namespace ns, Date defaultDateValue) {
    Date date;
    String value;
    if(ns == null) { value = elem.getAttributeValue(name); }
    else { value = elem.getAttributeValue(name, ns); }
    if(value != null) { date = parseDate(value); }
    else { date = defaultDateValue; }
    return date;
  }

  /**
   * Get the value of an attribute of a node as a Color.
   * If an attribute with the given name cannot be found for that node,
   * the given default value is returned.
   * @param elem the element whose attribute is returned.
   * @param name the attribute's name.
   * @param defaultColorValue the default value (may be null).
   * @return the value of the attribute (as a <code>java.awt.Color</code>),
   * or the default value if the attribute cannot be found for this node.
   */
  public static Color getColorAttribute(Element elem, String name, Color defaultColorValue) {
    Color c;
    String val = elem.getAttributeValue(name);
    if(val != null) { c = parseColor(val); }
    else { c = defaultColorValue; }
    return c;
  }

  /**
   * Get the value of an attribute of a node as an Enum.
   * The Enum's concrete type is taken from the class of <code>defaultValue</code>.
   *
   * @param elem              The element from which the attribute is returned.
   * @param name              The name of the attribute which contains the enumeration member name.
   * @param defaultValue      The default value (a <code>java.lang.Enum</code>
   *                         concrete subclass instance).
   *
   * @return The Enum itself, or <code>defaultValue</code> if the Enum cannot be found.
   */
  public static Enum getEnumAttribute(final Element elem, final String name, final Enum defaultValue)
  {
    String strValue = elem.getAttributeValue(name);
    return parseEnum(strValue, defaultValue);
  }

  /**
   * Parse an Enum String representation.
   * The Enum's concrete type is taken from the class of <code>defaultValue</code>;
   * the String is converted to uppercase with dashes replaced by underscores.
   *
   * @param  s             The Enum String representation.
   * @param  defaultValue  The default value.
   * @return The Enum corresponding to the string representation given as parameter, or the default,
   *         if the string representation is not a member of the Enum.
   */
  public static Enum parseEnum(final String s, final Enum defaultValue)
  {
    if (s == null) { return defaultValue; }
    String str = s.toUpperCase().replace('-', '_');
    try
    {
      Class enumClass = defaultValue.getClass();
      java.lang.reflect.Method m = enumClass.getDeclaredMethod(strings[2], new Class[] { String.class });
      return (Enum) m.invoke(null, new Object[] { str });
    }
    catch(Throwable t)
    {
      return defaultValue;
    }
  }

  /**
   * Get the first child node having the given name.
   * <p>If a child with the given name does not exist, it is created and then returned.
   *
   * @param node  the node whose child is searched.
   * @param childName    the name of the child to be returned.
   * @return the first child node carrying the given name.
   */
  public static Element getOrCreateChild(Element node, String childName) {
    Element childNode = node.getChild(childName);
    if(childNode == null) {
      childNode = new Element(childName);
      node.addContent(childNode);
    }

    return childNode;
  }

  /**
   * Find the first child of a given node which has an attribute with the given name and value.
   *
   * @param node  the parent's node to search in.
   * @param childName    the name of the child to search for.
   * @param attName the name of the child's attribute to compare with.
   * @param attValue    the value of the above attribute. Must not be null.
   * @return the first child with the above criteria, or null if one can't be found.
   */
  public static Element findChildByAttribute(Element node, String childName, String attName, String attValue) {
    List children = node.getChildren(childName);
    for (Object aChildren : children) {
      Element child = (Element) aChildren;
      String childAttValue = child.getAttributeValue(attName);
      if (attValue.equalsIgnoreCase(childAttValue)) {
        return child;
      }
      if (AppLogs.stopRequested != 0) { break; }
    }
    return null;
  }

  /**
   * Reads Element from file.
   * @param f file .
   * @return Element or null .
   */
  public static Element readElement(File f) {
    Element elem=null;
    if(f!=null) {
      try {
        InputStream in=new FileInputStream(f);
        elem = readElement(in);
        in.close();
      } catch (Exception e) {
        throw new WrappedException(e);
      }
    }
    return elem;

  }

  /**
   * Finds namespace that matches a URI among the namespaces declared in an element.
   * @param element Element
   * @param URI Namespace URI to search for.
   * @return Namespace or null
   */
  public static org.jdom.Namespace findNamespace(Element element, String URI) {
    int j = AppLogs.stopRequested;
    List ns_list = element.getAdditionalNamespaces();
    for (Object ns_list1 : ns_list) {
      org.jdom.Namespace namespace = (org.jdom.Namespace) ns_list1;
      if (namespace.getURI().equals(URI)) {
        return namespace;
      }
      if (j != 0) {
        return null;
      }
    }
    return null;
  }

    public static Element readElement(InputStream in) throws IOException {
    Element element=null;
    Document doc = readDocument(in);
    if(doc!=null) {
      element = doc.getRootElement();
      element.detach();
    }
    return element;
  }

  /**
   * Get a Document from an input stream.
   * This method does not validate the input stream.
   * @param in input stream.
   * @return Document .
   */
  public static Document readDocument(InputStream in) throws IOException {
      Document doc = null;
      SAXBuilder builder = new SAXBuilder(false);
      // external entities are not resolved
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      try {
        doc = builder.build(in);
      } catch (JDOMException e) {
        throw new WrappedException(e);
      }
      return doc;
  }

  public static void writeDocument(Document doc, File file, boolean trim, boolean omitDeclaration, String enc)
  {
    OutputStream out=null;
    if(file!=null) {
      try {
        out=new FileOutputStream(file);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return;
      }
    }
    writeDocument(doc, out, trim, omitDeclaration, enc);
    try {
      if (out != null) {
        out.close();
      }
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

  /**
   * Writes a prefix, a fixed marker and the text to a writer.
   * @param out writer to write to.
   * @param lineSep text written first.
   * @param text text to be written.
   * @throws IOException if I/O error occurs.
   */
  public static void writeWrappedEntry(Writer out, String lineSep, String text) throws IOException {
    StringBuffer buf = new StringBuffer();
    buf.append(lineSep); buf.append(strings[8]);
    buf.append(text);
    buf.append("");
    out.write(buf.toString());
  }

  /**
   * Writes wrapped text to an output stream.
   * @param out output stream to write to.
   * @param text text to be written.
   * @throws IOException if I/O error occurs.
   */
  public static void writeWrapped(OutputStream out, String text) throws IOException {
    Writer w = new BufferedWriter(new OutputStreamWriter(out));
    writeWrapped(w, text);
    w.flush();
  }

  /**
   * Writes text wrapped in a section to an output stream.
   * @param out output stream to write to.
   * @param text text to be written.
   * @throws IOException if I/O error occurs.
   */
  public static void writeWrappedSection(OutputStream out, String text) throws IOException {
    Writer w = new BufferedWriter(new OutputStreamWriter(out));
    writeWrappedSection(w, text);
    w.flush();
  }

  /**
   * Writes wrapped text to a writer.
   * @param out writer to write to.
   * @param text text to be written.
   * @throws IOException if I/O error occurs.
   */
  public static void writeWrapped(Writer out, String text) throws IOException {
    out.write("");
    out.write(text);
    out.write(strings[5]);
  }

  /**
   * Writes text wrapped in a section to a writer.
   * @param out writer to write to.
   * @param text text to be written.
   * @throws IOException if I/O error occurs.
   */
  public static void writeWrappedSection(Writer out, String text) throws IOException {
    out.write(strings[4]);
    out.write(text);
    out.write(strings[5]);
  }

  /**
   * Write document to the default output stream (that is System.out!).
   * The document declaration is omitted and text is normalized.<br>
   * <i>Note:</i> the output is sent to the default output stream (System.out).
   *
   * @param doc the document to be output (cannot be null).
   */
  public static void writeDocument(Document doc) {
    writeDocument(doc, (OutputStream) null, true, true, null);
  }

  /**
   * Write document to the given output stream.
   *
   * @param doc the document to be written (cannot be null).
   * @param out the specified output stream (may be null - in that case System.out (i.e. the default output stream is used)).
   * @param trim whether to normalize document text or not.
   * @param omitDeclaration should the declaration be omitted in the output stream.
   * @param encoding the document encoding; a default encoding is used in case of null input.
   */
  public static void writeDocument(Document doc, OutputStream out, boolean trim, boolean omitDeclaration, String encoding) {
    if(encoding == null) { encoding = strings[0]; }
    XMLOutputter xo = new XMLOutputter(strings[1], true, encoding);
    xo.setTextNormalize(trim);
    xo.setOmitDeclaration(omitDeclaration);
    try {
      if(out != null) {
        xo.output(doc, out);
        if (AppLogs.stopRequested == 0) { return; }
      }
      xo.output(doc, System.out);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  public static void writeDocument(Document doc, Writer out, boolean trim,
                                   boolean omitDeclaration,String enc) {
    if(enc==null) enc=strings[0];
    XMLOutputter xo=new XMLOutputter(strings[1], true, enc);
    xo.setTextNormalize(trim);
    xo.setOmitDeclaration(omitDeclaration);
    try {
      if(out!=null) {
        xo.output(doc,out);
        if (AppLogs.stopRequested == 0) { return; }
      }
      xo.output(doc,System.out);
    } catch (Exception e) {  e.printStackTrace();  }
  }
  public static void writeDocument(Document doc, Writer out, boolean trim, boolean omitDeclaration,
                                   boolean compact, String enc)
  {
    int j = AppLogs.stopRequested;
    if(enc==null) enc=strings[0];
    // compact output uses no indent, no new lines and trimmed text
    XMLOutputter xo=new XMLOutputter((compact && j == 0 ? "" : strings[1]), !compact, enc);
    xo.setTextNormalize(trim);
    xo.setOmitDeclaration(omitDeclaration);
    if (compact) {
      xo.setTextTrim(true);
    }
    try
    {
      if(out!=null) {
        xo.output(doc,out);
        if (j == 0) { return; }
      }
      xo.output(doc,System.out);
    } catch (Exception e) {  e.printStackTrace();  }
  }

  /**
   * Get the CDATA text of an element.
   * The function concatenates the text of all CDATA nodes of the element,
   * or returns null if the element does not have any CDATA node.
   *
   * @param node the node whose text is searched for (cannot be null).
   * @return the node's CDATA text, or null if the node does not have any.
   */
  public static String getTextContent(Element node) {
    int j = AppLogs.stopRequested;
    StringBuffer sb = null;
    List childList = node.getContent();
    if(childList != null) {
      for (Object aChildList : childList) {
        Object obj = aChildList;
        if (j != 0) {
          return sb.toString();
        }
        if (obj instanceof CDATA) {
          if (sb == null) {
            sb = new StringBuffer();
          }
          sb.append(((CDATA) obj).getText());
        }
        if (j != 0) {
          break;
        }
      }
    }
    return (sb == null ? null : sb.toString());
  }

  /**
   * Returns element's first child element.
   * @param elem parent element.
   * @return first child element or null if element
   * does not have any children.
   */
  public static Element getFirstChild(Element elem) {
    List children = elem.getChildren();
    Element child = null;
    if (children!=null && children.size() > 0) {
      child = (Element) children.get(0);
    }
    return child;
  }



  public static boolean equalDocuments (Document doc1, Document doc2) {
    return equalElements(doc1.getRootElement(), doc2.getRootElement());
  }
    /**
     * Returns true if element structure, attributes and CDATA text are equal.
     * @param e1 Element one
     * @param e2 Element two
     * @return true/false
     */
  public static boolean equalElements (Element e1, Element e2) {
    int j = AppLogs.stopRequested;
    boolean ret = true;
    String name1 = e1.getName();
    String name2 = e2.getName();
    if(!name1.equals(name2)) { ret = false; }
    else {
      List list1 = e1.getAttributes();
      List list2 = e2.getAttributes();
      if(list1.size() != list2.size()) { ret = false; }
      else {
        String txt1;
        String txt2;
        for (int i = 0; i < list1.size(); i++) {
          Attribute attr1 = (Attribute) list1.get(i);
          Attribute attr2 = (Attribute) list2.get(i);

          name1 = attr1.getName();
          if (j != 0) {
            break;
          }
          if (!name1.equals(attr2.getName())) { ret = false; break; }

          txt1 = attr1.getValue();
          txt2 = attr2.getValue();
          if (!txt1.equals(txt2)) { ret = false; break; }
          if (j != 0) {
            break;
          }
        }
        txt1 = (j != 0 && list1.size() > 0) ? name1 : getTextContent(e1);
        txt2 = getTextContent(e2);
        if(txt1 != null && !txt1.equals(txt2)) { ret = false; }
        else if(txt1 == null && txt2 != null) { ret = false; }
        else {
          list1 = e1.getChildren();
          list2 = e2.getChildren();
          if(list1.size() != list2.size()) { ret = false; }
          else {
            int i = 0;
            while (i < list1.size()) {
              Element el1 = (Element) list1.get(i);
              Element el2 = (Element) list2.get(i);

              boolean same = equalElements(el1, el2);
              if (j != 0) {
                return same;
              }
              if (!same) {
                ret = false;
                break;
              }
              i++;
              if (j != 0) {
                break;
              }
            }
          }
        }
      }
    }
    return ret;
  }

  public static void setImageAttribute(Element elem, BufferedImage image) throws IOException
  {
    InputStream     in = null;
    ByteArrayOutputStream image_os = null;
    ActivationManager out = null;

    try {
      image_os = new ByteArrayOutputStream();
      out = new ActivationManager(image_os);
      ImageIO.write(image, strings[13], out);
    } finally    {
      IoUtils.closeQuietly(in);
      out.flush();
      image_os.flush();
      out.close();
      image_os.close();
    }
    elem.addNamespaceDeclaration(NAMESPACE);
    elem.setAttribute(strings[12], "" + image.getWidth(null));
    elem.setAttribute(strings[11], "" + image.getHeight(null));
    elem.setAttribute(strings[3], strings[14] + image_os.toString(), NAMESPACE);
  }

  public static BufferedImage getImage(Element elem) throws IOException
    {
        String source=getSource(elem);
        if (StringUtils2.isEmptyOrNull(source)) {
            return null;
        }
        String s2=source.substring(source.indexOf(strings[14]) + strings[14].length(), source.length());
        ByteArrayInputStream imageData=new ByteArrayInputStream(s2.getBytes());

        BufferedImage im = IconPainter.readImage(new Base64InputStream(imageData), strings[15]);
        return im;
    }

    public static void setSource(Element elem,String src)
  {
    if(!StringUtils2.isEmptyOrNull(src)) elem.setAttribute(strings[3], src,NAMESPACE);
  }

  public static void setLabel(Element elem,String l) {
    if(!StringUtils2.isEmptyOrNull(l)) elem.setAttribute(strings[9], l,NAMESPACE);
    }

  public static void setSourceAndLabel(Element elem,String src, String l)
    {
        XmlUtils.setSource(elem, src);
        XmlUtils.setLabel(elem, l);
    }


  public static String getSource(Element elem) {

    String url = elem.getAttributeValue(strings[3],NAMESPACE);
    if(url==null) {
      url=elem.getAttributeValue(strings[3]);
    }
    if(url==null) {
      url=elem.getAttributeValue(strings[3],ALT_NAMESPACE);
    }
    return url;
  }

    public static String getLabel(Element elem) {
        String l = elem.getAttributeValue(strings[9],NAMESPACE);
        if(l==null) {
            l=elem.getAttributeValue(strings[9],ALT_NAMESPACE);
        }
        return l;
    }


    public static void writeElement(Element element, OutputStream out) throws Exception {
        XMLOutputter xmlOutputter = new XMLOutputter();
        xmlOutputter.output(element, out);
    }

    private static char[] toXorChars(String in) {
        return flipSingleChar(in.toCharArray());
    }

    private static char[] flipSingleChar(char[] in) {
        char[] out = in;
        if (out.length == 1) {
            out[0] = (char) (out[0] ^ 0x10);
        }
      return out;
    }

    private static String xorToString(char[] in) {
        char[] out = in;
      for (int i = 0, c = in.length; c > i; ++i) {
        int key;
        switch (i % 5) {
          case 0: key = 83; break;
          case 1: key = 59; break;
          case 2: key = 68; break;
          case 3: key = 103; break;
          default: key = 16; break;
        }
        out[i] = (char) (out[i] ^ key);
      }
      return new String(out).intern();
    }
}
