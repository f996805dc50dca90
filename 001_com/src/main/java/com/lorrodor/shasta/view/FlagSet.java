/*
 * Holds five independent boolean flags for a view item and saves them as attributes of one XML
 * element. writeItem always writes the selected, locked, expanded and deleted attributes, but
 * writes propagated only when it is true and at least one of selected, locked or expanded is true.
 * readItem restores each flag from its attribute and uses false when an attribute is missing. The
 * attribute names are static strings built once, when the class loads, by decodeString, and both
 * methods share them.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * Set of boolean flags stored as attributes of an XML element.
 */
public final class FlagSet implements XmlSerializer, Cloneable {

  private boolean selected = false;
  private boolean expanded = false;
  private boolean locked = false;
  private boolean propagated = false;
  private boolean deleted = false;
  
  public static final String selectedAttr = decodeString("".toCharArray());
  public static final String lockedAttr = decodeString("".toCharArray());
  public static final String propagatedAttr = decodeString("".toCharArray());
  public static final String expandedAttr = decodeString("".toCharArray());
  public static final String deletedAttr = decodeString("".toCharArray());
  public static final String tagName = decodeString("".toCharArray());

  @Override
  public Object clone() {
    FlagSet flagSet = null;
    try {
      flagSet = (FlagSet) (super.clone());
    } catch (CloneNotSupportedException e) { }
    return flagSet;
  }

  /**
   * Only selected, locked and expanded count here, which is the same condition writeItem uses to
   * decide whether propagated is written.
   */
  public boolean isAnyFlagSet() {
    return isSelected() || isLocked() || isExpanded();
  }
  
  public boolean isLocked() {
    return locked;
  }

  public void setLocked(final boolean locked) {
    this.locked = locked;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(final boolean selected) {
    this.selected = selected;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(final boolean deleted) {
    this.deleted = deleted;
  }
 
  public boolean isPropagated() {
    return propagated;
  }

  public void setPropagated(final boolean propagated) {
    this.propagated = propagated;
  }

  public void writeItem(final DocumentItem context, final Element el) {
    el.setAttribute(selectedAttr, Boolean.toString(selected));
    el.setAttribute(lockedAttr, Boolean.toString(locked));
    el.setAttribute(expandedAttr, Boolean.toString(expanded));
    // Example: with selected, locked and expanded all false and propagated true, no propagated
    // attribute is written, so a later readItem sets propagated to false.
    if (selected || locked || expanded) {
      if (propagated) {
        el.setAttribute(propagatedAttr, Boolean.toString(propagated));
      }
    }
    el.setAttribute(deletedAttr, Boolean.toString(deleted));
  }

  public void readItem(final DocumentItem context, final Element el) throws Exception {
    this.selected = XmlValueConverter.getAttributeBoolean(el, selectedAttr, false);
    this.locked = XmlValueConverter.getAttributeBoolean(el, lockedAttr, false);
    this.expanded = XmlValueConverter.getAttributeBoolean(el, expandedAttr, false);
    this.propagated = XmlValueConverter.getAttributeBoolean(el, propagatedAttr, false);
    this.deleted = XmlValueConverter.getAttributeBoolean(el, deletedAttr, false);
  }

  // Decodes an obfuscated string constant.
  private static String decodeString(char[] ca) {
    int key;
    // Each char is XORed with a key picked by its index mod 5, so the key pattern repeats every
    // five chars; the result is interned so equal names share one instance.
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          key = '"';
          break;
        case 1:
          key = '.';
          break;
        case 2:
          key = 'D';
          break;
        case 3:
          key = 'q';
          break;
        default:
          key = '~';
          break;
      }
      ca[i] = (char) (ca[i] ^ key);
    }
    return (new String(ca)).intern();
  }
}
