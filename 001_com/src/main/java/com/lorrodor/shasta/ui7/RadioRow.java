/*
 * One row of an ImportSourceDialog: a radio button beside the detail component the dialog builds
 * for a ViewletSetting. The radio starts selected when its option is the dialog's selected bundle,
 * and its state changes go to a RadioChangeListener holding both the row and the dialog.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class RadioRow extends JPanel {

    final ImportSourceDialog owner;
        
    private ViewletSetting option;
        
    private JRadioButton radio;

    public RadioRow(ImportSourceDialog owner, ViewletSetting option) {
        super(new GridBagLayout());
        
        this.owner = owner;
        this.option = option;
                
        radio = new JRadioButton();
        // The listener is attached before the preselection, so selecting the matching row at
        // construction also reaches RadioChangeListener.
        radio.addChangeListener(new RadioChangeListener(this, owner));
        
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.weightx = 0;
        cc.anchor = GridBagConstraints.WEST;
        cc.fill = GridBagConstraints.HORIZONTAL;
        add(radio, cc);
        
        cc.gridx++;
        cc.weightx = 1;
        cc.insets.left = 10;
        add(ImportSourceDialog.detailOf(owner, this.option), cc);
        
        // Reference comparison: only the same ViewletSetting object, not an equal copy, gets
        // preselected.
        if (this.option == owner.getSelectedBundle()) {
            radio.setSelected(true);
        }
    }
    
    public ViewletSetting getOption() {
        return option;
    }

    public JRadioButton getRadio() {
        return radio;
    }
    
    /**
     * Static accessor that returns the row's option without going through the instance getter.
     */
    static ViewletSetting optionOf(RadioRow row) {
        return row.option;
    }
}
