/*
 * Paints a transparent panel with a drawn frame and a logo centered at the top. Inside it are a
 * wrapped message, an optional extra panel and a label reporting a width and a height. The frame
 * style, the size-message format and the logo key come from decodeXorString. Each call to
 * updateSizeMessage formats the message again through the resource manager.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonIconSet;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessagePanel extends JPanel
{
  private static final String backgroundStyleName =
    decodeXorString(toXorKeyChars(""));

  private static final String messageFormat =
    decodeXorString(toXorKeyChars(""));

  /**
   * Inner spacing in pixels (top, left, right, bottom), applied through GridBagConstraints insets
   * rather than through a border.
   */
  private static final Insets padding =
    new Insets(24, 14, 16, 17);

  private static final int wrapWidth = 200;

  private static ButtonIconSet backgroundPainter =
    new ButtonIconSet(backgroundStyleName, true);

  private static Icon logoIcon =
    QResourceManager.getInstance().getImage(decodeXorString(toXorKeyChars("")));

  private JLabel messageLabel;

  public MessagePanel(String message)
  {
    this(message, null);
  }

  /**
   * Lays out three rows: the message at row 0, the optional area panel next, and the size label
   * after them.
   */
  public MessagePanel(String message, JPanel areaPanel)
  {
    setOpaque(false);
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    // add message label with fixed width
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets.top = padding.top;
    constraints.insets.left = padding.left;
    constraints.insets.right = padding.right;
    add(DialogFactory.createTextArea(message, wrapWidth), constraints);

    // add the optional extra panel
    if(areaPanel != null)
    {
      constraints.gridy += 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      // This smaller top inset carries over to the size label. Without an area panel, the label
      // sits at row 1 with a top inset of 24; with one, it sits at row 2 with a top inset of 5.
      constraints.insets.top = 5;
      add(areaPanel, constraints);
    }

    // add label for the size message
    constraints.gridy += 1;
    messageLabel = new JLabel();
    // Gives the label text before it is added, so its first preferred size is that of five-digit
    // values.
    updateSizeMessage(99999, 99999);
    constraints.insets.bottom = padding.bottom;

    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    add(messageLabel, constraints);
  }

  /**
   * Formats messageFormat with width and height passed as boxed Integers and shows the result. The
   * constructor calls this before adding the label, so messageLabel must already exist by then.
   */
  public void updateSizeMessage(int width, int height)
  {
    String message = QResourceManager.getInstance().
      getFormattedString(messageFormat, new Object[] { width, height });
    messageLabel.setText(message);
  }

  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Dimension size = getSize();
    // Draws the frame over the full size after the superclass paint, then centers the logo 5
    // pixels from the top. For example, a width of 300 and a 100-pixel icon give x = 100.
    backgroundPainter.paintFrame(this, g, 0, 0, size.width, size.height);
    logoIcon.paintIcon
    (this, g, (size.width - logoIcon.getIconWidth())/2, 5);
  }

  /**
   * Returns the characters of s; only a one-character string is XORed with 0x1f.
   */
  private static char[] toXorKeyChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 0x1f);
    }
    return cs;
  }
  /**
   * Works like decodeMasked in CaptureInfoPanel but with its own five-position key cycle. It
   * changes the array in place and interns the result.
   */
  private static String decodeXorString(char[] cs) {
    char[] ds = cs;
    int n = ds.length;
    for (int i = 0; i < n; i += 1) {
      int k;
      switch (i % 5) {
          case 0: k = 0x58; break;
          case 1: k = 0x28; break;
          case 2: k = 0x71; break;
          case 3: k = 0x4b; break;
          default: k = 0x1f;
      }
      ds[i] = (char)(ds[i] ^ k);
    }
    return new String(ds).intern();
  }
}
