/*
 * Loads a header node from an XML element. Three string attributes are read into title, subtitle
 * and note, each falling back to an empty string. Then loadChildren passes each child to addChild,
 * which keeps the last StyleSet and the last ItemSetElement it receives. Only the item set is
 * exposed, through getBody. The type name, attribute keys and logger category are built when the
 * class loads, by running literals through stringToChars and then charsToString.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A node with three string attributes, a style set and an item set.
 */
public final class HeaderElement extends ConfigNode implements Configurable
{
  public static final String tagName = charsToString(stringToChars(""));
  private static final String[] attributeKeys = {charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars(""))};

  private String title;
  private String subtitle;
  private String note;
  private StyleSet style;
  private ItemSetElement body;

  // Initialize Logger
  static private Logger logger = LoggerFactory.getLogger(charsToString(stringToChars("")));

  /**
   * Default constructor.
   */
  public HeaderElement()
  {
    // Empty constructor

  }

  @Override
  public String getTypeName()
  {
    return tagName;
  }

  @Override
  public void load(Element element) throws Exception
  {

    // Keys are read out of array order: title uses index 2, subtitle index 0 and note index 1, so
    // reordering the array changes which attribute feeds each field.
    title = XmlValueConverter.getAttributeString(element, attributeKeys[2], "");

    subtitle = XmlValueConverter.getAttributeString(element, attributeKeys[0], "");

    note = XmlValueConverter.getAttributeString(element, attributeKeys[1], "");

    // Children load only after all three attributes are set.
    loadChildren(element);
  }

  @Override
  protected void addChild(ConfigNode child)
  {
    int level = nestLevel;
    ConfigNode object = child;
    if (child instanceof StyleSet)
    {
      // A later StyleSet child overwrites an earlier one; when nestLevel is zero the method
      // returns here without testing for an item set.
      style = (StyleSet) object;
      if (level == 0) return;
    }

    if (child instanceof ItemSetElement)
    {
      body = (ItemSetElement) object;
    }
  }

  public ItemSetElement getBody()
  {
    return body;
  }

  // Short literals get their first character transformed before decoding
  private static char[] stringToChars(String s)
  {
    char[] arr = s.toCharArray();
    int len = arr.length;
    if (len == 1)
    {
      // Only a one-character input has its first character XORed with a fixed character before the
      // five-key pass.
      arr[0] = (char) (arr[0] ^ 'B');
    }
    return arr;
  }

  // Decodes an obfuscated literal with a repeating five-value XOR key
  private static String charsToString(char[] arr)
  {
    int len = arr.length;
    char c = 0;
    for (int i = 0; i < len; i++)
    {
      c = arr[i];
      // The key depends on the position: index 6 gives 6 % 5 = 1, so that character is XORed with
      // 80; the result is interned before it is returned.
      switch (i % 5)
      {
        case 0:
          c = (char) (c ^ 122);
          break;
        case 1:
          c = (char) (c ^ 80);
          break;
        case 2:
          c = (char) (c ^ 113);
          break;
        case 3:
          c = (char) (c ^ 24);
          break;
        default:
          c = (char) (c ^ 66);
          break;
      }
      arr[i] = c;
    }

    return (new String(arr)).intern();
  }
}
