package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A node that keeps the text content of its element.
 */
public final class TextElement extends ConfigNode implements Configurable
{
  private static final String tagName = charsToString(stringToChars(""));
  private String text;

  // Initialize Logger
  static private Logger logger = LoggerFactory.getLogger(charsToString(stringToChars("")));

  /**
   * Default constructor.
   */
  public TextElement()
  {
  }

  @Override
  public String getTypeName()
  {
    return tagName;
  }

  @Override
  public void load(Element element)
  {
    text = element.getText();
  }

  public String getText()
  {
    return text;
  }

  // Short literals get their first character transformed before decoding
  private static char[] stringToChars(String s)
  {
    char[] arr = s.toCharArray();
    int len = arr.length;
    if (len == 1)
    {
      arr[0] = (char) (arr[0] ^ 's');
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
      switch (i % 5)
      {
        case 0:
          c = (char) (c ^ 89);
          break;
        case 1:
          c = (char) (c ^ 103);
          break;
        case 2:
          c = (char) (c ^ 80);
          break;
        case 3:
          c = (char) (c ^ 77);
          break;
        default:
          c = (char) (c ^ 115);
          break;
      }
      arr[i] = c;
    }

    return (new String(arr)).intern();
  }

}
