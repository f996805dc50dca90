/*
 * Lets the user edit two integer counts of a RepeatedIcon element, a filled count and a repeat
 * count, through two labelled spinners. refreshLayout copies the element's counts into the
 * spinners, and onHide writes the spinner values back. onToggle sets a flag that hides the first
 * row and stops both methods from reading or writing the filled count. The spinner fields stay
 * null until createMainPanel has run.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.resource.QResourceManager;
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

public class DimensionsDialog extends ChoiceDialog2 {
	
	private static final String firstLabelText;
	
	private static final String secondLabelText;
	
	static {
		QResourceManager resman = QResourceManager.getInstance();
		// Both labels are looked up once, at class load, and shared by every instance of the
		// dialog.
		firstLabelText = resman.getString(decode(""));
		resman = QResourceManager.getInstance();
		secondLabelText = resman.getString(decode(""));
	}
	
	private JSpinner firstSpinner;
	
	private JSpinner secondSpinner;
	
	private JLabel firstLabel;
	
	/**
	 * False by default, so both rows show until onToggle(true) is called.
	 */
	private boolean firstHidden;
	
	public DimensionsDialog(Dialog owner) {
		super(owner, RepeatedIcon.DESCRIPTION);
	}
	
	public DimensionsDialog(Frame owner) {
		super(owner, RepeatedIcon.DESCRIPTION);
	}
	
	@Override
	public void refreshLayout(BaseElement item) {
		super.refreshLayout(item);
		// The element must be a RepeatedIcon, or the cast throws ClassCastException.
		RepeatedIcon g = (RepeatedIcon)item;
		if (!firstHidden) {
			firstSpinner.setValue(new Integer(g.getFilledCount()));
		}
		secondSpinner.setValue(new Integer(g.getRepeatCount()));
		firstLabel.setVisible(!firstHidden);
		firstSpinner.setVisible(!firstHidden);
		// Repacks so the dialog resizes after the first row is shown or hidden.
		pack();
	}
	
	@Override
	public void onHide(BaseElement item) {
		super.onHide(item);
		RepeatedIcon g = (RepeatedIcon)item;
		if (!firstHidden) {
			// When the first row is hidden, this is skipped and the element keeps its filled
			// count.
			g.setFilledCount(((Integer)firstSpinner.getValue()).intValue());
		}
		// The cast holds because both models were built from int arguments and so hold Integer
		// values.
		g.setRepeatCount(((Integer)secondSpinner.getValue()).intValue());
	}
	
	@Override
	protected JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
	
		// first row
	
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		firstLabel = new JLabel(firstLabelText);
		mainPanel.add(firstLabel, c);
		
		// second row
	
		c.gridy ++;
		c.insets.top = ThemeMetrics.getInstance().getRowGap();
		mainPanel.add(new JLabel(secondLabelText), c);
		
		// spinner of the first row
		c.gridx = 1;
		c.gridy = 0;
		// The constraints object is reused, and GridBagLayout copies it on each add, so the top
		// gap from the second row must be cleared here.
		c.insets.top = 0;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		firstSpinner = ComponentFactory.createSpinner();
		firstSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
		c.ipady = 3;
		c.ipadx = 8;
		mainPanel.add(firstSpinner, c);
		
		// spinner of the second row
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getRowGap();
		secondSpinner = ComponentFactory.createSpinner();
		// A minimum of 2 stops the spinner from taking the repeat count below 2.
		secondSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
		secondSpinner.addChangeListener(new DimensionsSpinnerListener(this));
		c.ipady = 3;
		c.ipadx = 8;
		mainPanel.add(secondSpinner, c);
		
		// filler column
		c.gridx = 2;
		c.gridy = 0;
		// A fresh Insets clears the gaps set above. The glue spans both rows and takes all extra
		// width, so the labels and spinners stay packed to the left.
		c.insets = new Insets(0, 0, 0, 0);
		c.gridheight = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(Box.createGlue(), c);
	
		return mainPanel;
	}
	
	@Override
	public void onToggle(boolean orientation) {
		// Only stores the flag; visibility changes on the next refreshLayout call.
		firstHidden = orientation;
	}
	
	/**
	 * Package-level accessors give other classes in the package access to the private spinners.
	 */
	static JSpinner getSecondSpinner(DimensionsDialog dialog) {
		return dialog.secondSpinner;
	}

	static JSpinner getFirstSpinner(DimensionsDialog dialog) {
		return dialog.firstSpinner;
	}
	
	/**
	 * Reverses the XOR encoding of the string literals.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by position, so the sixth character uses the same
			// key as the first.
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
