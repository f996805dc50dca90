/*
 * Editor dialog for IconRow items with two integer spinners, the first for the selected count and
 * the second for the count. readFrom loads both values into the spinners; when simple mode is on
 * it skips the first, hides it and its label, then repacks. writeTo stores the values back,
 * leaving the selected count alone in simple mode. setSimpleMode only records the flag, so it
 * takes effect at the next readFrom or writeTo. Changes to the second spinner are reported to a
 * SpinnerMaxListener.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SpinnerDialog extends BaseDialog
{
  private static final String minLabelText;
  private static final String maxLabelText;




  // resource keys are XOR-decoded before lookup
  static
  {
    int i;
    String str1 = "";

    // Each key character at index m is XORed with a value chosen by m % 5, so index 6 uses 46;
    // both label keys go through the same five values.
    char[] arrayOfChar1 = str1.toCharArray();
    int j = arrayOfChar1.length;
    for (int m = 0; j > m; m++) {
      char c = arrayOfChar1[m];
      switch (m % 5) {
        case 0:
          i = 116;
          break;
        case 1:
          i = 46;
          break;
        case 2:
          i = 116;
          break;
        case 3:
          i = 5;
          break;
        default:
          i = 103;
      }
      arrayOfChar1[m] = ((char)(c ^ i));
    }
    String str2 = new String(arrayOfChar1).intern();
    QResourceManager localQResourceManager = QResourceManager.getInstance();
    minLabelText = localQResourceManager.getString(str2);

    // The same locals are reused to decode and look up the second label's key.
    str1 = "";

    arrayOfChar1 = str1.toCharArray();
    j = arrayOfChar1.length;
    for (int m = 0; j > m; m++) {
      char c = arrayOfChar1[m];
      switch (m % 5) {
        case 0:
          i = 116;
          break;
        case 1:
          i = 46;
          break;
        case 2:
          i = 116;
          break;
        case 3:
          i = 5;
          break;
        default:
          i = 103;
      }
      arrayOfChar1[m] = ((char)(c ^ i));
    }
    str2 = new String(arrayOfChar1).intern();
    localQResourceManager = QResourceManager.getInstance();
    maxLabelText = localQResourceManager.getString(str2);
  }


  private JSpinner firstSpinner;
  private JSpinner secondSpinner;
  private JLabel   countLabel;
  /**
   * When true, the first spinner and countLabel are hidden, and the selected count is neither
   * loaded nor saved.
   */
  private boolean  countHidden;


  public SpinnerDialog(Dialog paramDialog)
  {
    super(paramDialog, IconRow.LABEL);
  }


  public SpinnerDialog(Frame paramFrame)
  {
    super(paramFrame, IconRow.LABEL);
  }

  @Override
  public void readFrom(IconItemBase paramItem)
  {
    super.readFrom(paramItem);
    IconRow localRow = (IconRow)paramItem;
    if (!countHidden) {
      // In simple mode the first spinner keeps whatever value it already held; only the second is
      // loaded.
      firstSpinner.setValue(new Integer(localRow.getSelectedCount()));
    }
    secondSpinner.setValue(new Integer(localRow.getCount()));
    countLabel.setVisible(!countHidden);
    firstSpinner.setVisible(!countHidden);
    // Packing after the visibility change resizes the dialog to the rows that are shown.
    pack();
  }

  @Override
  public void writeTo(IconItemBase paramItem)
  {
    super.writeTo(paramItem);
    IconRow localRow = (IconRow)paramItem;
    if (!countHidden) {
      // The Integer casts hold because both models are built from int arguments, so
      // SpinnerNumberModel works with Integer values.
      localRow.setSelectedCount(((Integer)firstSpinner.getValue()).intValue());
    }
    localRow.setCount(((Integer)secondSpinner.getValue()).intValue());
  }

  @Override
  protected JPanel buildPanel()
  {
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    // Anchor 17 is WEST, so both labels are left-aligned in column 0, rows 0 and 1.
    localGridBagConstraints.anchor = 17;
    countLabel = new JLabel(minLabelText);
    localJPanel.add(countLabel, localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    localJPanel.add(new JLabel(maxLabelText), localGridBagConstraints);
    localGridBagConstraints.gridx = 1;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.insets.top = 0;
    localGridBagConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
    firstSpinner = ComponentFactory.createSpinner();
    // The first spinner runs from 0 to 10, starting at 0; the second runs from 2 to 10, starting
    // at 2, both in steps of 1.
    firstSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
    // Internal padding of 3 vertically and 8 horizontally makes each spinner larger than its own
    // preferred size.
    localGridBagConstraints.ipady = 3;
    localGridBagConstraints.ipadx = 8;
    localJPanel.add(firstSpinner, localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    secondSpinner = ComponentFactory.createSpinner();
    secondSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
    secondSpinner.addChangeListener(new SpinnerMaxListener(this));
    localGridBagConstraints.ipady = 3;
    localGridBagConstraints.ipadx = 8;
    localJPanel.add(secondSpinner, localGridBagConstraints);
    localGridBagConstraints.gridx = 2;
    localGridBagConstraints.gridy = 0;
    // Glue in column 2 spans both rows with all horizontal weight and fill 2, HORIZONTAL, keeping
    // the labels and spinners packed to the left.
    localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
    localGridBagConstraints.gridheight = 2;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 1.0D;
    localGridBagConstraints.fill = 2;
    localJPanel.add(Box.createGlue(), localGridBagConstraints);

    return localJPanel;
  }

  @Override
  public void setSimpleMode(boolean paramBoolean)
  {
    countHidden = paramBoolean;
  }

}
