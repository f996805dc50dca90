/*
 * Builds a non-opaque panel that stacks a wrapped title, an optional caller panel and a size label
 * in one GridBagLayout column, then paints a nine-slice background with an icon centred near the
 * top. The static strings come from prepareChars then decodeChars at class load. The background
 * and icon fields use them, so they must stay declared below them.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.NineSliceIcons;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaptureInfoPanel extends JPanel {

  private static final String backgroundKey = decodeChars(prepareChars(""));

  private static final String formatText = decodeChars(prepareChars(""));

  private static final Insets padding = new Insets(24, 14, 16, 17);
  private static final int wrapWidth = 200;

  private static NineSliceIcons background = new NineSliceIcons(backgroundKey, true);
  private static Icon icon = QResourceManager.getInstance().getImage(decodeChars(prepareChars("")));

  private JLabel sizeLabel;

  public CaptureInfoPanel(String titleMessage) {
    this(titleMessage, null);
  }

  public CaptureInfoPanel(String titleMessage, JPanel extraPanel) {
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    // One constraints object is reused for every row, so each field set here carries over to later
    // rows unless it is reassigned.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets.top = padding.top;
    c.insets.left = padding.left;
    c.insets.right = padding.right;
    this.add(ComponentFactory.createWrappedLabel(titleMessage, wrapWidth), c);
    if (extraPanel != null) {
      c.gridy++;
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets.top = 5;
      this.add(extraPanel, c);
    }
    // The inherited insets give the size label a top gap of 5 after an extra panel, or padding.top
    // without one.
    c.gridy++;
    this.sizeLabel = new JLabel();
    // Gives the label text before it is added, so its first layout size fits five-digit values.
    this.setImageSize(99999, 99999);
    c.insets.bottom = padding.bottom;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTHWEST;
    this.add(this.sizeLabel, c);
  }

  public void setImageSize(int w, int h) {
    String sizeString = QResourceManager.getInstance().getFormattedString(formatText, new Object[]{w, h});
    this.sizeLabel.setText(sizeString);
  }

  @Override
  public void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    Dimension dim = this.getSize();
    background.paint(this, graphics, 0, 0, dim.width, dim.height);
    int yOffset = 5;
    // Integer division centres the icon: a width of 231 and an icon width of 32 give (231 - 32) /
    // 2 = 99.
    int xOffset = (dim.width - icon.getIconWidth()) / 2;
    icon.paintIcon(this, graphics, xOffset, yOffset);
  }

  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    // Only one-character input gets this extra XOR before decodeChars.
    if (chars.length == 1) {
      chars[0] ^= 0x6e;
    }
    return chars;
  }

  // Second step: XORs each char with a repeating five-value key and interns the result.
  private static String decodeChars(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char ch = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 110;
          break;
      }
      chars[i] = (char) (ch ^ key);
    }
    // Interning returns the shared canonical instance of the decoded text.
    return new String(chars).intern();
  }
}
