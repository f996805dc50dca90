/*
 * Shows modal warning-style message dialogs over the application frame, with the title chosen by a
 * fixed index. Each public method passes its own index to a shared helper, which reads the
 * resource key at that position of a static table and asks the resource manager for the title
 * text. The table is built once at class load by running each entry through a per-position
 * character transform.
 */
package com.lorrodor.shasta.util;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;

/** Provides some simple methods to create a modal JOptionPane dialog. */
public class Dialogs {

public static void showErrorDialog(String s) {
  showMessageDialog(s, 0);
}
public static void showAlertDialog(String s) {
  showMessageDialog(s, 1);
}
public static void showFailureDialog(String s) {
  showMessageDialog(s, 2);
}
/** Shows a warning dialog titled with the resource found under the given title key. */
private static void showMessageDialog(String s, int titleIndex ) {
  JOptionPane.showMessageDialog (
    Application.getInstance().getFrame(),
    s,
    ResourceManager.getInstance().getString(strings[titleIndex]),
    JOptionPane.WARNING_MESSAGE );
}
/**
 * Index 0 serves error dialogs, 1 alert dialogs and 2 failure dialogs, so the table must keep
 * exactly three entries in that order.
 */
private static String[] strings = new String[] {
  decodeString(toCharBuffer("")),
  decodeString(toCharBuffer("")),
  decodeString(toCharBuffer("")) };

private static char[] toCharBuffer(String text){
  char[] chars = text.toCharArray();
  return chars;
}

/**
 * XORs each character in place with one of five constants picked by its position modulo 5, then
 * interns the result; the array passed in is changed.
 */
private static String decodeString(char[] chars){
  for (int i = 0; i< chars.length; i++){
    switch (i % 5){
      case 0:
        chars[i] = (char)(chars[i] ^ 0x1c);
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x5);
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x72);
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x33);
        break;
      case 4:
        chars[i] = (char)(chars[i] ^ 0x6e);
        break;
    }
  }
  return new String(chars).intern();
}
}
