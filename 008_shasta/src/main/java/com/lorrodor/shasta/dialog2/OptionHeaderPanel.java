package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A header panel with its own title and text.
 */
public class OptionHeaderPanel extends HeaderPanel 
{
  private static final String titleText = QResourceManager.getInstance().getString(decode(""));
  private static final String bodyText = QResourceManager.getInstance().getString(decode(""));

  /**
   * Constructs a header panel.
   */
  public OptionHeaderPanel()
  {
    super(AbstractItem.disabledIcon, titleText, bodyText);
  }

  /**
   * Decodes a string stored XOR-scrambled in the class file.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int index = 0; index < chars.length; ++index)
    {
      int key;
      switch(index % 5)
      {
        case 0:
          key = 36;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 28;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
