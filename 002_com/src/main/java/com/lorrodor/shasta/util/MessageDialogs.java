/*
 * Static helpers that show a message in a dialog. Each one-argument form passes the application's
 * frame as the parent to the matching two-argument form. Dialog titles are looked up in
 * QResourceManager under the keys in the string table. The three JOptionPane variants all use the
 * WARNING_MESSAGE icon and differ only in the title key: strings[1] for messages, strings[2] for
 * warnings and strings[0] for errors. showNotice opens a HyperlinkDialog under the same title key
 * as warnings.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.HyperlinkDialog;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * A facade for the ways we display messages as dialogs.
 */
public class MessageDialogs {

  private static final String[] strings = {
    decode(""),
    decode(""),
    decode("")
  };

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static void showMessage(String message) {
    // The frame is cast to Component so the call resolves to the two-argument showMessage
    // overload.
    showMessage(message, (Component)Application.getInstance().getFrame());
  }
  
  public static void showMessage(String message, Component parent) {
    JOptionPane.showMessageDialog(
      parent,
      message,
      QResourceManager.getInstance().getString(strings[1]),
      JOptionPane.WARNING_MESSAGE);
  }
  
  public static void showWarning(String message) {
    showWarning(message, Application.getInstance().getFrame());
  }
  
  public static void showWarning(String message, Component parent) {
    JOptionPane.showMessageDialog(
      parent,
      message,
      QResourceManager.getInstance().getString(strings[2]),
      JOptionPane.WARNING_MESSAGE);
  }
  
  public static void showError(String message) {
    showError(message, Application.getInstance().getFrame());
  }
  
  /**
   * Errors use the warning icon too; only the title key tells them apart from warnings.
   */
  public static void showError(String message, Component parent) {
    JOptionPane.showMessageDialog(
      parent,
      message,
      QResourceManager.getInstance().getString(strings[0]),
      JOptionPane.WARNING_MESSAGE);
  }
  
  public static void showNotice(String message) {
    showModalDialog(message, Application.getInstance().getFrame());
  }
  
  /**
   * The last constructor argument is true, and the dialog is shown right after it is built; the
   * title uses the warning key strings[2].
   */
  public static void showModalDialog(String message, Frame parent) {
    HyperlinkDialog dialog = new HyperlinkDialog(
        parent,
        QResourceManager.getInstance().getString(strings[2]),
        message,
        true);
    dialog.setVisible(true);
  }
  
}
