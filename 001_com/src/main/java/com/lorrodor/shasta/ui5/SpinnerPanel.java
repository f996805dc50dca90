/*
 * A panel showing a caption and an integer spinner inside an IconLabelPanel, with glue below it
 * that keeps the content at the top. The owning option panel reads and writes the count through
 * getValue and setValue.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class SpinnerPanel extends JPanel {
	
	private static final Icon icon = QResourceManager.getInstance().getImage(SpinnerPanel.xorString(SpinnerPanel.xorChars("")));
	private static final String title = QResourceManager.getInstance().getString(SpinnerPanel.xorString(SpinnerPanel.xorChars("")));
	private static final String caption = QResourceManager.getInstance().getString(SpinnerPanel.xorString(SpinnerPanel.xorChars("")));

	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

	/**
	 * The spinner starts at 1, moves in steps of 1 and is bounded from 1 to 999.
	 */
	private JSpinner spinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
	private static final String editorPattern = SpinnerPanel.xorString(SpinnerPanel.xorChars(""));
	
	public SpinnerPanel(DoubleButtonDialog dialog, int type) {
		super(new GridBagLayout());

		// The editor formats the number with a decoded pattern string.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, SpinnerPanel.editorPattern));

		JPanel core = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		// The caption spans both columns, above the spinner and its glue.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		core.add(DialogFactory.createTextArea(SpinnerPanel.caption, type), c);
		
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = metrics.getSmallGapSize().height;
		c.gridwidth = 1;
		// Adds 2 pixels of internal height to the spinner.
		c.ipady = 2;
		core.add(spinner, c);
		
		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The glue takes up extra width, so the spinner keeps its preferred width.
		core.add(Box.createGlue(), c);
		
		IconLabelPanel contentHolder = new IconLabelPanel(SpinnerPanel.title, icon, core);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(contentHolder, c);

		c.gridy++;
		c.weightx = 1;
		// This glue takes all spare height, which pins the content holder to the top.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = 0;
		add(Box.createGlue(), c);
		
	}
	
	public int getValue() {
		// The model was built from int arguments, so its values are Integer objects and the cast
		// holds.
		return ((Integer) spinner.getValue()).intValue();
	}
	
	public void setValue(int value) {
		spinner.setValue(new Integer(value));
	}

    private static String xorString(char[] value)
    {
    	// undo the position-dependent XOR applied to the stored strings
    	for (int i=0, l=value.length; i<l; i++) {
    		int k = i%5;
    		value[i] ^= (char)(k==0 ? 69 : k==1 ? 23 : k==2 ? 26 : k==3 ? 121 : 20);
		}
		
        return new String(value).intern();
    }

    private static char[] xorChars(String value)
    {
        char[] temp = value.toCharArray();
        // Only a one-character input is flipped with 20. Combined with the key for index 0, the
        // net XOR is 69^20=81.
        if(temp.length == 1)
            temp[0] = (char)(temp[0] ^ 20);
        return temp;
    }
	
	
	
}
