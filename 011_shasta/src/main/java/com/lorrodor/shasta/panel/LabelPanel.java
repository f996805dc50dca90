/*
 * Shows a single title label on a white background, with 3 pixels of padding on every side, inside
 * a BorderLayout at the position given by labelConstraint.
 */
package com.lorrodor.shasta.panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class LabelPanel extends JPanel {
  public LabelPanel(String title) {
    setBackground(Color.WHITE);
    setLayout(new BorderLayout());
    JLabel label = new JLabel(title);
    label.setBorder(new EmptyBorder(3, 3, 3, 3));
    add(label, labelConstraint);
  }

  private static String labelConstraint = decodeString(toObfChars(""));

  /**
   * Returns the text's chars unchanged, so decodeString's five-value key cycle is the only XOR
   * applied.
   */
  private static char[] toObfChars(String text) {
    return text.toCharArray();
  }

  // XOR-decodes an encoded string constant
  private static String decodeString(final char[] chars) {
    for (int i = 0, i2 = chars.length; i < i2; i++) {
      chars[i] ^=
          (i % 5) == 0 ? 110 : (i % 5) == 1 ? 2 : (i % 5) == 2 ? 125 : (i % 5) == 3 ? 63
              : 84;
    }
    return new String(chars).intern();
  }
}
