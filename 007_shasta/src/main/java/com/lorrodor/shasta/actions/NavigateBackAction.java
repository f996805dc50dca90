/*
 * A single shared Swing action whose name and icon paths are taken from a table of encoded
 * constants when the class loads. Performing it runs the inherited filtered handling first and
 * then has the shared SelectionCleaner clean up.
 */
package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;

/**
 * Navigate back.
 * 
 */
public class NavigateBackAction extends FilteredAction {

  /**
   * Decoded once during class initialisation. Static fields initialise in textual order, so this
   * array has to stay declared above instance, because the constructor reads from it.
   */
  private static final String[] strings = new String[] { 
      /* 0 */ decodeString(""), 
      /* 1 */ decodeString(""), 
      /* 2 */ decodeString(""), };

  /**
   * Instance.
   */
  public static final NavigateBackAction instance = new NavigateBackAction();

  /**
   * Constructor.
   */
  private NavigateBackAction() {
    super(strings[1], null);
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    super.actionPerformed(evt);
    // The cleanup runs only after the inherited handling has returned.
    SelectionCleaner.instance.clean();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isApplicable() {
    return false;
  }

  /**
   * Decodes an encoded string constant with a repeating five-value XOR key.
   */
  private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    // Each character is XORed with a key picked by its index modulo 5, so the key pattern repeats
    // every five characters; index 7, for example, gives remainder 2 and uses 31.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 90;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
