/*
 * Panel that shows a bold label followed by a horizontal separator line on the same row, laid out
 * with GridBagLayout.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class LabeledSeparator extends JPanel {
  public LabeledSeparator(String text) {
    super(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    JLabel label = new JLabel(text);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    constraints.gridx = 0;
    constraints.gridy = 0;
    // With weightx 0 and no fill, the label keeps its natural width.
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    add(label, constraints);
    constraints.gridx++;
    // The separator gets all the spare width and stretches across it.
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // An 8-pixel left inset leaves a gap after the label, and a 2-pixel top inset lowers the line
    // slightly.
    constraints.insets.left = 8;
    constraints.insets.top = 2;
    add(new JSeparator(), constraints);
  }
}
