/*
 * Shows one of two localized messages. Each method looks up a key from messageKeys through
 * QResourceManager and passes the text and the parent component to Dialogs.showError.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import com.lorrodor.shasta.util.Dialogs;

public class Messages
{
  public static void showInfo(Component parent)
  {
    // This method reads key index 1, while the method below reads index 0.
    Dialogs.showError(QResourceManager.getInstance().getString(messageKeys[1]), parent);
  }
  
  public static void showError(Component parent)
  {
    Dialogs.showError(QResourceManager.getInstance().getString(messageKeys[0]), parent);
  }
  
  /**
   * The static initializer fills this array once. Index 0 is read by showError and index 1 by
   * showInfo.
   */
  private static final String[] messageKeys = new String[2];
  
  // Decodes the XOR-obfuscated resource keys
  static
  {
    String[] encoded = { "", "" };
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 121 : 2 : 104 : 18 : 101);
      }
      messageKeys[n] = new String(chars).intern();
    }
  }
}
