/*
 * Holds one string value for export, saved in the project XML as an attribute and emitted as a
 * document footer, while its category comes from a setting kept in the shared PreferenceStore. The
 * value belongs to each instance and is set through setValue or readItem. The setting is global,
 * so setSetting on one item changes getCategory for every item. getFooter wraps the value in an
 * element and renders it through ProjectXmlWriter into a string.
 */
package com.lorrodor.shasta.export;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;

import org.jdom.Element;

/*
This class implements an export item that stores an application information
setting data.
*/
public class SettingItem extends ExportFormat {
  /*
  exported constants
  */
  /**
  Type of object.
  */
  static public final String typeKey = 
      decode(toChars(""))
    ;
  /*
  internal constants
  */
  private static final String displayName = QResourceManager.getInstance() .getString(decode(toChars("")));
  /**
   * Resolved once when the class loads, so all instances share this icon and the display name
   * above.
   */
  private static final Icon icon = QResourceManager.getInstance() .getImage(decode(toChars("")))
    ;
  /*
  internal constants
  */
  private static final String settingKey = 
      decode(toChars(""))
    ;
  /**
  Name of the element and attribute that hold the value.
  */
  public static final String elementName = 
      decode(toChars(""))
    ;
  /**
  Default setting, value attribute name and category prefix.
  */
  private static final String[] lookupStrings =  {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  }  ;
  /* -------------------------------------------------------------------------
  state
  */
  private String value = "";
  /* -------------------------------------------------------------------------
  init
  */
  public SettingItem(Document2 project) {
    super(project);
  }
  /* -------------------------------------------------------------------------
  clone
  */
  @Override
  public Object clone() {
    return super.clone();
  }
  /* -------------------------------------------------------------------------
  get
  */
  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getLabel() {
    return typeKey;
  }

  @Override
  public String getDescription() {
    return displayName;
  }

  public String getValue() {
    return value;
  }

  public String getSetting() {
    final PreferenceStore keyStore = PreferenceStore.getInstance();
    
    // The first lookup string is passed as the fallback for when the store yields no value for the
    // key.
    return keyStore.getStringOrDefault(settingKey, lookupStrings[ 0 ]);
  }
  /* -------------------------------------------------------------------------
  get-category
  */
  @Override
  public String getCategory() {
    // Read on every call, so a later setSetting shows at once: with prefix P and stored setting S
    // the category is PS.
    return lookupStrings[ 2 ] + getSetting();
  }
  /* -------------------------------------------------------------------------
  get-footer
  */
  @Override
  public String getFooter() {
    final ProjectXmlWriter docWriter = new ProjectXmlWriter(project);
    final Element objectElement = new Element(elementName);
    final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
    
    // The value goes in an attribute named by the second lookup string, not by elementName as in
    // writeItem.
    objectElement.setAttribute(lookupStrings[ 1 ], getValue());
    docWriter.setExtraContent(objectElement);
    try {
      docWriter.write(resultStream);
    }
    catch (IOException e) {
      // ExceptionConverter rethrows the IOException unchecked, since getFooter declares no checked
      // exceptions.
      throw new ExceptionConverter(e);
    }
    
    // The bytes are turned into text with the platform default charset.
    return resultStream.toString();
  }
  /* -------------------------------------------------------------------------
  set
  */
  public void setValue(String value) {
    this.value = value;
  }

  public void setSetting(String setting) {
    final PreferenceStore keyStore = PreferenceStore.getInstance();
    
    // The key is a static constant, so this writes one global preference shared by all instances.
    keyStore.setAttributeValue(settingKey, setting);
  }
  /* -------------------------------------------------------------------------
  write
  */
  @Override
  public void writeItem(DocumentItem parentNode, Element parentElement) {
    super.writeItem(parentNode, parentElement);
    parentElement.setAttribute(elementName, value);
  }
  /* -------------------------------------------------------------------------
  read
  */
  @Override
  public void readItem(DocumentItem parentNode, Element parentElement) throws Exception {
    super.readItem(parentNode, parentElement);
    // A missing attribute yields an empty string, so value is never null after a read.
    value = parentElement.getAttributeValue(elementName, "");
  }
  /* -------------------------------------------------------------------------
  string decoding
  */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // Only a one-character input is first XORed with 0x61. The array is a fresh copy, which decode
    // then overwrites in place.
    if (chars.length == 1) {
      chars[0] ^= 0x61;
    }
    return chars;
  }

  /**
  Decodes an encoded string constant.
  */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The mask cycles every five characters: index 7 gives 7 % 5 = 2 and mask 13, and index 5
      // starts over at 32. XOR with the same mask undoes itself.
      switch (index % 5) {
        case 0:
          mask = 32;
          break;
        case 1:
          mask = 109;
          break;
        case 2:
          mask = 13;
          break;
        case 3:
          mask = 49;
          break;
        default:
          mask = 97;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }
}
