/*
 * Panel that shows a titled separator above a row holding an icon and a child component, with the
 * child taking the spare width. Both constructors build with expand set to true, so the content
 * row also takes spare height and the child fills both ways.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.LabeledSeparatorPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledPanel extends JPanel {
  private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

  public LabeledPanel(String title, Icon icon, JComponent child) {
    this(title, icon, child, false);
  }

  public LabeledPanel(String title, Icon icon, JComponent child, boolean expand) {
    buildLayout(title, icon, child, true);
  }

  /**
   * Gap between the icon and the child, taken from the theme's button spacing width.
   */
  public static int getLabelWidth() {
    return metrics.getButtonSpacing().width;
  }

  protected void buildLayout(String title, Icon icon, JComponent child, boolean expand) {
    setLayout(new GridBagLayout());
    GridBagConstraints lc = new GridBagConstraints();
    lc.gridx = 0;
    lc.gridy = 0;
    lc.weightx = 1;
    lc.fill = GridBagConstraints.HORIZONTAL;
    lc.anchor = GridBagConstraints.NORTHWEST;

    add(new LabeledSeparatorPanel(title), lc);
    lc.gridy++;
    // With expand, the content row gets vertical weight and fills its cell.
    if (expand) {
      lc.weighty = 1;
      lc.fill = GridBagConstraints.BOTH;
    }
    add(createContentPanel(icon, child, expand), lc);
  }

  private JPanel createContentPanel(Icon icon, JComponent child, boolean expand) {
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints lc = new GridBagConstraints();
    lc.gridx = 0;
    lc.gridy = 0;
    lc.anchor = GridBagConstraints.NORTHWEST;
    // The icon gets a fixed 4-pixel top inset, while the child's top inset comes from the theme.
    lc.insets.top = 4;
    content.add(new JLabel(icon), lc);

    lc.gridx++;
    lc.anchor = GridBagConstraints.NORTHWEST;
    lc.insets.top = metrics.getSmallSeparatorSize().height;
    lc.insets.left = getLabelWidth();
    lc.fill = GridBagConstraints.HORIZONTAL;
    lc.weightx = 1;
    if (expand) {
      lc.weighty = 1;
      lc.fill = GridBagConstraints.BOTH;
    }
    content.add(child, lc);

    return content;
  }

}
