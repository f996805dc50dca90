/*
 * One selectable row in ImportDialog: a radio button in column 0 and the dialog's version panel
 * for one PreviewBox in column 1. A RadioSelectionListener, given this row and the dialog, reacts
 * to radio state changes. The radio starts selected when its value is the dialog's selected
 * version.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.lorrodor.shasta.view.PreviewBox;

class OptionRow extends JPanel {

   final ImportDialog owner;
   // Model
   private PreviewBox value;
   // View
   private JRadioButton radio;

   public OptionRow(ImportDialog owner, PreviewBox value) {
      super(new GridBagLayout());
      this.owner = owner;
      this.value = value;
      // Radio
      radio = new JRadioButton();
      // The listener is attached before the initial setSelected, so preselecting the row also
      // sends it a change event.
      radio.addChangeListener(new RadioSelectionListener(this, owner));

      // Add
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0f;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(radio, gbc);
      gbc.gridx++;
      // The radio column keeps weight 0, so extra width goes to the version panel, which is also
      // set 10 pixels from the radio.
      gbc.weightx = 1.0f;
      gbc.insets.left = 10;
      add(ImportDialog.buildVersionPanel(owner, this.value), gbc);

      // Select
      if (this.value == owner.getSelectedVersion()) {
         radio.setSelected(true);
      }
   }

   public PreviewBox getValue() {
      return value;
   }

   public JRadioButton getRadio() {
      return radio;
   }

   /**
    * Static access to the value, the same as getValue, for callers holding only the row.
    */
   static PreviewBox getRowValue(OptionRow row) {
      return row.value;
   }
}
