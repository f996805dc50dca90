/*
 * Builds a titled panel that shows a wrapped description above an integer spinner and exposes the
 * spinner's value through getValue and setValue. The inner panel puts the text in a row spanning
 * two columns, with the spinner and a width-absorbing glue beneath it. IconTitledPanel wraps that
 * panel, and the outer grid pins the result to the top above a filling glue. Format pattern, icon
 * name and resource keys are produced by xorDecode when the class initializes.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

/**
 * A titled panel containing a description and a number spinner.
 */

public class SpinnerPanel extends JPanel {
    /**
     * The spinner's NumberEditor receives this as its format pattern.
     */
    private static String pattern = xorDecode(toXorChars(""));

    private static final Icon icon = ResourceManager.getInstance().loadIcon(xorDecode(toXorChars("")));

    private static final String titleText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    private static final String labelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    private static final DialogMetrics spacing = DialogMetrics.getInstance();

    private JSpinner spinner;
    
    /**
     * Creates the spinner panel.
     *
     * @param owner owner dialog
     * @param wrapWidth the label wrapping width
     */
    public SpinnerPanel(TwoButtonDialog owner, int wrapWidth) {
        super(new GridBagLayout());
        
        // Starts at 1, steps by 1, and the arrows stop at the bounds 1 and 999.
        this.spinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        this.spinner.setEditor(new JSpinner.NumberEditor(this.spinner, pattern));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Spanning both columns lets the spinner and glue sit under the description in the next
        // row.
        constraints.gridwidth = 2;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(ComponentFactory.createWrappedTextArea(labelText, wrapWidth), constraints);

        constraints.gridy++;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.insets.top = spacing.getSmallStrutSize().height;
        constraints.gridwidth = 1;

        // Adds two pixels to the spinner's height.
        constraints.ipady = 2;
        panel.add(this.spinner, constraints);

        constraints.gridx++;
        // The glue takes all spare width, so the spinner keeps its preferred width at the left.
        constraints.weightx = 1.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(Box.createGlue(), constraints);

        IconTitledPanel container = new IconTitledPanel(titleText, icon, panel);

        // Fresh constraints, so the inner panel's insets and anchor do not carry into the outer
        // layout.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.weightx = 1.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        add(container, constraints);

        constraints.gridy++;

        constraints.weightx = 1.0d;
        // This glue soaks up leftover height, keeping the titled panel at the top.
        constraints.weighty = 1.0d;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = 0;

        add(Box.createGlue(), constraints);
    }

    /**
     * Returns the present spinner value.
     *
     * @return the spinner value
     */
    public int getValue() {
        // The model was built from int arguments and setValue stores an Integer, so the cast
        // unboxes the value.
        return (Integer)this.spinner.getValue();
    }

    /**
     * Defines the spinner value.
     * 
     * @param value spinner value
     */
    public void setValue(int value) {
        this.spinner.setValue(new Integer(value));
    }

    /**
     * Decodes the characters with a rotating XOR key.
     */
    private static String xorDecode(char value[]) {
        int i = 0;
      
        for (char c : value) {
        	char key;
      
        	// The key is chosen from the position before i is incremented, so value[i - 1] below
        	// writes back the same character; for example, the seventh character (i = 6) uses case
        	// 1.
        	switch (i++ % 5) {
        	case 0:
        	    key = '2';
        	    break;
        	case 1:
        	    key = 'r';
        	    break;
        	case 2:
        	    key = 'd';
        	    break;
        	case 3:
        	    key = 'V';
        	    break;
        	default:
        	    key = 'J';
        	}
      
        	// Decodes in place, reusing the caller's array.
        	value[i - 1] = (char) (c ^ key);
        }
      
        return new String(value).intern();
    }
    
    /**
     * Prepares the characters of an encoded string for decoding.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
      
        // Only a one-character input gets this extra XOR before decoding; longer inputs pass
        // through unchanged.
        if (chars.length == 1) {
      	  chars[0] ^= 74;
        }
        
        return chars;
    }
    
}
