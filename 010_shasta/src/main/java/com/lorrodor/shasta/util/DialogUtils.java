/*
 * Shows a message to the user either over the application frame or over a given component, in one
 * of three standard option dialogs or in a HyperlinkDialog. Each "current" variant looks up the
 * frame through Application.getInstance() and passes it to the matching method that takes a
 * parent. Dialog titles are not literals: each call looks up a resource string through
 * QResourceManager, using a key from the strings array that the static initializer fills once when
 * the class loads.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.HyperlinkDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class DialogUtils {

  /** Show a warning message over the application frame
  */
  public static void showDialogOnCurrent(String str) {
    showDialog(str,Application.getInstance().getFrame());
  }

  public static void showDialog(String str,Component component) {
    // The title comes from strings[0]. All three option-dialog variants use WARNING_MESSAGE and
    // differ only in the title key.
    JOptionPane.showMessageDialog(component,str,
      QResourceManager.getInstance().getString(strings[0]),
      JOptionPane.WARNING_MESSAGE);
  }

  /** Show a warning message over the application frame
  */
  public static void showCurrentAlert(String str) {
    showAlert(str,Application.getInstance().getFrame());
  }

  public static void showAlert(String str,Component component) {
    // Uses title key strings[1], the same key that showFrameDialog uses for its HyperlinkDialog
    // title.
    JOptionPane.showMessageDialog(component,str,
      QResourceManager.getInstance().getString(strings[1]),
      JOptionPane.WARNING_MESSAGE);
  }

  /** Show a warning message over the application frame
  */
  public static void showCurrentNotice(String str) {
    showNotice(str,Application.getInstance().getFrame());
  }

  public static void showNotice(String str,Component component) {
    // Uses title key strings[2].
    JOptionPane.showMessageDialog(component,str,
      QResourceManager.getInstance().getString(strings[2]),
      JOptionPane.WARNING_MESSAGE);
  }

  /** Show the message in a HyperlinkDialog over the application frame
  */
  public static void showCurrentDialog(String str) {
    showFrameDialog(str,Application.getInstance().getFrame());
  }

  public static void showFrameDialog(String str,Frame frame) {
    // The title comes from strings[1] and str is passed as the dialog's content.
    HyperlinkDialog dialog = new HyperlinkDialog(frame,
      QResourceManager.getInstance().getString(strings[1]),str,true);
    dialog.setVisible(true);
  }

  /**
   * Resource keys for the dialog titles. Indices 0 to 2 are read, and the array is set once in the
   * static block before any method can run.
   */
  private static final String[] strings;

  static {
    strings = new String[] {decode(""),decode(""),decode("")};
  }

  /** XORs each character with a repeating five-value mask.
  */
  private static String decode(String _s) {
    // Works on a copy of the characters. XOR is its own inverse, so applying the same masks again
    // restores the input. For example, the character at index 7 uses 7 % 5 = 2 and is XORed with
    // 102.
    char[] chars = _s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 6;
          break;
        case 1:
          mask = 110;
          break;
        case 2:
          mask = 102;
          break;
        case 3:
          mask = 71;
          break;
        default:
          mask = 93;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
