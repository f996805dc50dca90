/*
 * Loads a text run from an XML element. A HeaderBlock reads its own attributes, then a flag and an
 * amount are read. Children and text then arrive through addChild and onText and are stored in one
 * list in arrival order. Once loading ends, getText joins those parts and the result is registered
 * in the shared Registry under the HeaderBlock's name. Later calls to getText rebuild the string
 * from the same list.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.model.document.xml.attributes.blocks.HeaderBlock;
import com.lorrodor.shasta.model.document.xml.config.settings.BaseSetting;
import com.lorrodor.shasta.model.registry.Registry;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.XmlAttributes;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A node whose text is built from its text, setting and fragment parts;
 * after loading, the text is registered under the format's name.
 */
public final class TextRun extends ConfigNode implements Configurable
{
  public final static String tagName = "";
  private static final String attributeKey = charsToString(stringToChars(""));

  private boolean flag;
  private HeaderBlock format;
  private double amount;
  /**
   * Holds strings and child nodes mixed together, in the order they were met while loading.
   */
  private ArrayList<Object> parts = new ArrayList<Object>();

  // Initialize Logger
  static private Logger logger = LogFactory.getLogger(charsToString(stringToChars("")));

  /**
   * Default constructor.
   */
  public TextRun()
  {
    // Empty constructor
  }

  @Override
  public String getTypeName()
  {
    return "";
  }

  @Override
  public void load(Element element) throws Exception
  {
    format = new HeaderBlock();
    format.load(element);

    flag = XmlAttributes.getBoolean(element, attributeKey, false);

    amount = XmlAttributes.getDouble(element, "", 0);

    // Children must load before getText runs, or the registered value would lack their text.
    loadChildren(element);
    String value = getText();

    Registry.getInstance().register(format.getName(), value);
  }

  @Override
  protected void addChild(ConfigNode child)
  {
    // Every child is kept whatever its type; getText decides which ones add text.
    parts.add(child);
  }

  @Override
  protected void onText(String text)
  {
    parts.add(text);
  }

  public String getText()
  {
    int level = nestLevel;
    String value = "";
    // A String is added as it is, a BaseSetting adds its getValue and a Fragment adds its getText,
    // while any other part adds nothing; for example, "a", a setting worth "b" and a fragment "c"
    // give "abc".
    for (Object part : parts)
    {
      Object object = part;
      if (object instanceof String)
      {
        value += ((String) object);
        if (level == 0) continue;
      }

      if (object instanceof BaseSetting)
      {
        value += ((BaseSetting) object).getValue();
        if (level == 0) continue;
      }

      if (object instanceof Fragment)
      {
        value += (((Fragment) object).getText());
      }
      if (level != 0) break;
    }

    return value;
  }

  // Short literals get their first character transformed before decoding
  private static char[] stringToChars(String s)
  {
    char[] arr = s.toCharArray();
    int len = arr.length;
    if (len == 1)
    {
      arr[0] = (char) (arr[0] ^ '/');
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
      // For example, index 5 gives 5 % 5 = 0, so that character is XORed with 50.
      switch (i % 5)
      {
        case 0:
          c = (char) (c ^ 50);
          break;
        case 1:
          c = (char) (c ^ 116);
          break;
        case 2:
          c = (char) (c ^ 114);
          break;
        case 3:
          c = (char) (c ^ 51);
          break;
        default:
          c = (char) (c ^ 47);
          break;
      }
      arr[i] = c;
    }

    return (new String(arr)).intern();
  }
}
