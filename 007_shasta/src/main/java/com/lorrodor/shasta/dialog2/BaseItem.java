/*
 * Abstract entry that holds a label, key, extra text, an enabled flag and a selection flag, and
 * saves the first four as attributes on a JDOM element. readXml and writeXml call the superclass
 * first, then map label, enabled, key and extra to keys[0] through keys[3]. The attribute names
 * and the icon resource names are built at class initialisation by passing literals through the
 * two private xor helpers.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class BaseItem extends BaseEntry {

   private String label;
   private String key;
   private String extra;
   /**
    * Stored through keys[1]; both constructors start it as false.
    */
   private boolean enabled;
   // Selection
   private boolean selected;

   /**
    * Loaded once when the class initialises; getIcon returns this one and getBadgeIcon returns
    * errorIcon.
    */
   public static final Icon defaultIcon = 
      QResourceManager.getInstance().getImage(xorToString(
      xorChars("")));
   public static final Icon warningIcon = 
      QResourceManager.getInstance().getImage(xorToString(
      xorChars("")));
   public static final Icon errorIcon = 
      QResourceManager.getInstance().getImage(xorToString(
      xorChars("")));

   /**
    * Every string starts non-null here, so the getters return a string until a setter or the other
    * constructor stores null.
    */
   public BaseItem() {
      this.label = "";
      this.key = "";
      this.extra = "";
      this.enabled = false;
      this.selected = false;
   }

   /**
    * Values are stored as given, so a null can arrive here; writeXml then skips that attribute.
    */
   public BaseItem(String name, String label, String key, String extra) {
      super(name);
      this.label = label;
      this.key = key;
      this.extra = extra;
      this.enabled = false;
   }

   // BaseEntry
   @Override
   public String getDisplayName() {
      // Built from the key followed by the label; a null in either appears as the text "null".
      return getKey() + "" + getLabel();
   }

   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public String getExtra() {
      return extra;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * All three strings must be non-empty; a single null or empty one makes the item incomplete.
    */
   public boolean isComplete() {
      return !StringUtils2.isEmpty(getLabel())
            && !StringUtils2.isEmpty(getKey())
            && !StringUtils2.isEmpty(getExtra());
   }

   @Override
   public void readXml(Element e) {
      super.readXml(e);
      // A missing attribute reads back as "" and a missing enabled flag as false, so fields that
      // writeXml skipped because they were null come back as empty strings.
      label = XmlUtils.getAttributeString(e, keys[0], "");
      key = XmlUtils.getAttributeString(e, keys[2], "");
      extra = XmlUtils.getAttributeString(e, keys[3], "");
      enabled = XmlUtils.getAttributeBoolean(e, keys[1], false);
   }

   @Override
   public void writeXml(Element e) {
      super.writeXml(e);
      // A null field writes no attribute at all rather than an empty one.
      if (label != null) {
         e.setAttribute(keys[0], label);
      }
      if (key != null) {
         e.setAttribute(keys[2], key);
      }
      if (extra != null) {
         e.setAttribute(keys[3], extra);
      }
      // Always written, as "true" or "false".
      e.setAttribute(keys[1], Boolean.toString(enabled));
   }

   @Override
   public String getLocation() {
      return getLabel();
   }


   @Override
   public Icon getIcon() {
      return defaultIcon;
   }

   @Override
   public Icon getBadgeIcon() {
      return errorIcon;
   }

   @Override
   public int getType() {
      return 0;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   /**
    * Attribute names by index: label, enabled, key, extra, matching readXml and writeXml.
    */
   private static final String[] keys = new String[] {
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars("")), 
      xorToString(xorChars(""))};

   /**
    * Changes only an input of exactly one character, xoring it with 0x52; longer or empty input
    * comes back unchanged as a char array.
    */
   private static char [] xorChars(String s) {
      char [] tc = s.toCharArray();
      if (tc.length == 1) {
         tc[0] ^= 0x52;
      }
      return tc;
   }

   /**
    * Xors each char in place with a table entry chosen by index mod 5; index 6, for example, uses
    * entry 1, 0x24. The result is interned.
    */
   private static String xorToString(char [] tc) {
      int i = 0;
      for (int x = tc.length; i < x; ++i) {
         tc[i] ^= 
            new char[] {
               0x1f, 0x24, 0x24, 0x51, 0x52
            }[
            i % 5];
      }
      return new String(tc).intern();
   }
}
