package com.lorrodor.shasta.account;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Static helpers for showing warning dialogs.
 */
public class MessageDialogs
{
  private static String[] strings = {
    decode(""),
    decode(""),
    decode("")
  };


  // reverses the character masking applied to the string literals
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 15;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 20;
          break;
        default:
          mask = 86;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


  /**
   * Display the first warning message.
   * @param parent the dialog's parent component
   */
  public static void showError(Component parent)
  {
    JOptionPane.showMessageDialog(parent,
                                  ResourceManager.getInstance().getString(strings[1]),
                                  ResourceManager.getInstance().getString(strings[0]),
                                  JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Display the second warning message.
   * @param parent the dialog's parent component
   */
  public static void showWarning(Component parent)
  {
    JOptionPane.showMessageDialog(parent,
                                  ResourceManager.getInstance().getString(strings[2]),
                                  ResourceManager.getInstance().getString(strings[0]),
                                  JOptionPane.WARNING_MESSAGE);
  }
}
