package com.lorrodor.shasta.ui2;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A separator that has a label near to it. 
 * The label starts at the beginning,  
 * and takes only the required
 * space, leaving the rest as 
 * a line extending to the end
 * of the component. The label 
 * is shown in bold.
 */
public class LabeledSeparator extends JPanel {    
    
    /**
     * Creates a labeled separator with the given text. 
     * The text is presented in a leading bold label, 
     * and the rest of the panel shows a horizontal line.
     * 
     * @param labelText the label text to show
     */
    public LabeledSeparator(String labelText) {
        super(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();        
        JLabel label = new JLabel(labelText);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0d;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        add(label, constraints);
        constraints.gridx += 1;
        constraints.weightx = 1d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        //small gap between the label and the separator line
        constraints.insets.left = 8;
        constraints.insets.top = 2;
        add(new JSeparator(), constraints);
    }
}
