/*
 * Shows a usage meter inside a titled border: a bar across the full width, with a used-count label
 * at the left and a remaining-count label at the right beneath it. The bar's colors come from
 * static accessors on UsageProgressPanel. Each call to update works out the fill fraction, picks a
 * color band from it, and rewrites both labels through resource format strings.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The panel with a usage bar and the used and remaining counts.
 */
final class ProgressPanel2 extends JPanel
{
  // COMPONENTS

  protected JLabel usedLabel;
  protected JLabel remainingLabel;
  protected ProgressBar bar;
  final UsageProgressPanel theme;

  // CONSTRUCTION

  public ProgressPanel2(UsageProgressPanel item, String title)
  {
    super(new GridBagLayout());
    theme = item;

    GridBagConstraints c = new GridBagConstraints();

    // The bar gets its text, inverse and border colors here; update later changes only the fill
    // color and the progress.
    bar = new ProgressBar();
    bar.setForeground(UsageProgressPanel.getPrimaryTextColor());
    bar.setBackground(UsageProgressPanel.getInverseTextColor());
    bar.setBorder(new LineBorder(UsageProgressPanel.getSecondaryTextColor(), 1));

    // Each label starts with the same string that update later passes as a format key, so it shows
    // that text until the first update call.
    usedLabel = new JLabel(strings[1]);
    remainingLabel = new JLabel(strings[0]);

    // The bar spans all three columns of row 0, with 10-pixel side insets that also carry over to
    // the cells of the second row.
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.gridwidth = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.left = 10;
    c.insets.right = 10;
    add(bar, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.insets.top = 5;
    add(usedLabel, c);

    // Only this middle glue cell has weight 1, so it takes the spare width and pushes the
    // remaining label to the right edge.
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(Box.createGlue(), c);

    c.gridx = 2;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    add(remainingLabel, c);

    setBorder(new TitledBorder(title));
  }

  // OPERATIONS

  public void update(int used, int total)
  {
    // The fraction defaults to 1 when total is zero or negative, so the bar shows full in the
    // error color. Otherwise it is capped at 1; for example, used 45 and total 60 gives 0.75,
    // which falls in the warn band.
    float progress = 1;

    if(total > 0)
      progress = Math.min(1, (float)used / (float)total);

    Color color = null;

    if(progress < .6f)
      color = UsageProgressPanel.getOkColor();
    else if(progress < .8f)
      color = UsageProgressPanel.getWarnColor();
    else
      color = UsageProgressPanel.getErrorColor();

    bar.setFillColor(color);
    bar.setProgress(progress);

    // Kept from going negative, so used 70 of total 60 shows 0 remaining.
    int remaining = Math.max(0, (total - used));

    usedLabel.setText(QResourceManager.getInstance().
              getFormattedString(strings[1], 
                                      new Integer(used)));
    remainingLabel.setText(QResourceManager.getInstance().
                   getFormattedString(strings[0], 
                                           new Integer(remaining)));
  }

  static
  {
    strings = new String[]
      {
        xorDecode("".toCharArray()), // 0
        xorDecode("".toCharArray()) // 1
      };      
  }

  private static final String[] strings;

  /**
   * XORs each character in place with one of five key characters, chosen by its index modulo 5,
   * and returns the interned result.
   */
  private static String xorDecode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= ';';
        break;

      case 1:
        c ^= 't';
        break;

      case 2:
        c ^= 'T';
        break;

      case 3:
        c ^= '*';
        break;

      default:
        c ^= '?';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }
}
