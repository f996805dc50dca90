/*
 * An Item type that starts disabled, hidden, with default size 30, and with a ReferenceSync as its
 * behavior. Its type name, display name and message pattern are fixed when the class loads; the
 * latter two are strings looked up in QResourceManager. getMessage fills the pattern with the
 * formatted host panel label followed by the item name.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormat;

import java.text.MessageFormat;

public class DocumentStatus extends Item
{
  /**
   * Static initializers run in textual order, so typeName is set before the static block that
   * follows.
   */
  public static final String typeName = xorToString(toXorChars(""));
  public static final String description;
  private static final String messagePattern;

  public static final int maxWidth = 500;
  public static final int maxHeight = 500;
  public static final int defaultSize = 30;
  
  /**
   * The two keys are decoded first and then looked up as resource strings; description is also
   * what getDefaultName returns.
   */
  static
  {
    QResourceManager resource = QResourceManager.getInstance();
    String key = xorToString(toXorChars(""));
    description = resource.getString(key);
    
    resource = QResourceManager.getInstance();
    key = xorToString(toXorChars(""));
    messagePattern = resource.getString(key);
  }

  public DocumentStatus()
  {
    setEnabled(false);
    setVisible(false);
    setDefaultSize(defaultSize);
    ReferenceSync sync = new ReferenceSync();
    setBehavior(sync);
  }


  @Override
  public String getClassName()
  {
    return typeName;
  }

  @Override
  public String getDefaultName()
  {
    return description;
  }  

  @Override
  public String getMessage()
  {
    // The host panel's label and this item's name are joined, passed through TextFormat, and
    // inserted as argument 0 of the pattern. getHostPanel() must be non-null.
    return MessageFormat.format(messagePattern, TextFormat.formatText(getHostPanel().getLabel() + getName()));
  }
  
  @Override
  public boolean isSelectionGroup()
  {
    return false;
  }

  /**
   * Decodes a string stored in XOR-masked form.
   * <p>
   * See {@link #toXorChars(String)}
   */
  private static String xorToString(char[] chars)
  {
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        // The mask is picked by index modulo 5 (0x5a, 0x69, 0x33, 0x4f, 0x64), and the array is
        // changed in place.
        chars[i] = (char) (chars[i] ^ 0x5a);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 0x69);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 0x33);
        break;
      case 3:
        // + and - bind tighter than ^, so the mask is 0x64 + 0x4f - 0x64 = 0x4f, not 0x64.
        chars[i] = (char) (chars[i] ^ 0x64 + 0x4f - 0x64);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 0x64);
        break;
      }
    }
    return new String(chars).intern();
  }
  
  /**
   * Turns the masked string into characters, masking the first one
   * once more when there are fewer than two.
   * <p>
   * See {@link #xorToString(char[])}
   */
  private static char[] toXorChars(String plain)
  {
    char[] chars = plain.toCharArray();

    // Only an input of exactly one character gets this extra XOR with 100 (0x64); inputs of any
    // other length pass through unchanged.
    if(chars.length == 1)
      chars[0] = (char)(chars[0] ^ 100);
    
    return chars;
  }

}
