/*
 * Keeps the application's name, group, suffix and level, the platform key and a free-text note,
 * and round-trips them as attributes of one XML element. initialize fills the fields from the
 * Application singleton and Platform. writeNode and readNode move each field to and from a fixed
 * attribute, and clone gives a field-by-field copy. Attribute names are produced by decode when
 * the class loads.
 */
package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.util.Platform;

public class SettingsRecord implements NodeSerializer, Cloneable {

  // xml elements and attributes
  public static final String ATTR_NOTE = decode("".toCharArray());
  public static final String ATTR_SOURCE = decode("".toCharArray());
  public static final String ATTR_VALUE = decode("".toCharArray());
  public static final String ATTR_ID = decode("".toCharArray());
  public static final String ATTR_UNIT = decode("".toCharArray());
  public static final String ATTR_COUNT = decode("".toCharArray());
  public static final String ATTR_NAME = decode("".toCharArray());

  private String id;
  private String text;
  private String source;
  private int count;
  private String unit;
  private String note;

  // ==================================================================
  // Standard methods
  // ==================================================================

  @Override
  public Object clone() {
    SettingsRecord obj = null;
    try {
      // Object.clone copies the fields one by one; since they are Strings and an int, changing the
      // copy's fields leaves the original unchanged.
      obj = (SettingsRecord) super.clone();
    } catch (CloneNotSupportedException e) {
    }
    return obj;
  }

  // ==================================================================
  // Accessors
  // ==================================================================

  /** Initializes this object. */
  public void initialize() {
    Application app = Application.getInstance();
    id = app.getAppName();
    text = app.getGroup();
    source = app.getSuffix();
    count = app.getLevel();
    unit = Platform.getPlatformKey();
    // The note starts as an empty string rather than null.
    note = "";
  }

  public String getId() {
    return id;
  }

  public void setId(String identifier) {
    this.id = identifier;
  }

  public String getText() {
    return text;
  }

  public void setText(String value) {
    this.text = value;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String s) {
    this.source = s;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  // ==================================================================
  // NodeSerializer
  // ==================================================================

  public void writeNode(DocumentItem node, Element element) {
    element.setAttribute(ATTR_ID, id);
    element.setAttribute(ATTR_NAME, text);
    element.setAttribute(ATTR_VALUE, source);

    element.setAttribute(ATTR_COUNT, Integer.toString(count));
    // unit is stored under ATTR_SOURCE and note under ATTR_UNIT, and readNode uses the same
    // pairing, so a write followed by a read puts each value back in its own field.
    element.setAttribute(ATTR_SOURCE, unit);
    element.setAttribute(ATTR_UNIT, note);
  }

  public void readNode(DocumentItem node, Element element) throws Exception {
    // Each missing attribute falls back to an empty string, and a missing count to the default 0
    // passed here, so no text field is left null after a read.
    id = element.getAttributeValue(ATTR_ID, "");
    text = element.getAttributeValue(ATTR_NAME, "");
    source = element.getAttributeValue(ATTR_VALUE, "");

    count = XmlUtil.getIntAttribute(element, ATTR_COUNT, 0);
    unit = element.getAttributeValue(ATTR_SOURCE, "");
    note = element.getAttributeValue(ATTR_UNIT, "");
  }

  /**
   * The literal chars are passed straight in, with no prepare step; each is XORed in place with a
   * key picked by its index modulo 5, and the result is interned.
   */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      char value = chars[index];
      switch (index % 5) {
        case 0:
          value = (char) (value ^ 39);
          break;
        case 1:
          value = (char) (value ^ 14);
          break;
        case 2:
          value = (char) (value ^ 76);
          break;
        case 3:
          value = (char) (value ^ 57);
          break;
        default:
          value = (char) (value ^ 6);
          break;
      }
      chars[index] = value;
    }
    return new String(chars).intern();
  }
}
