/*
 * Modal two-button dialog that lists up to three sizes, each shown as width, separator and height,
 * with one or two DisplayMode combo boxes. Two flags choose the heading text, whether the third
 * size appears and which combos exist. All text comes from QResourceManager through keys decoded
 * once when the class loads. Callers read the chosen positions through getFirstChoice and
 * getSecondChoice.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SizeSettingsDialog2 extends TwoButtonDialog
{

	public SizeSettingsDialog2(Frame frame, boolean flag, boolean flag1, Dimension dimension, Dimension dimension1, Dimension dimension2)
	{
		// The two trailing booleans go to TwoButtonDialog; the first of them is true, the same
		// value passed as modal.
		super(frame, dialogTitle, true, false);
		// createContent reads these fields, so initLayout is called only after they are set.
		firstEnabled = flag;
		secondEnabled = flag1;
		secondSize = dimension1;
		firstSize = dimension;
		thirdSize = dimension2;
		initLayout();
	}

	public DisplayMode getFirstChoice()
	{
		// Valid only when the first flag was true; otherwise firstCombo is never created and this
		// throws NullPointerException.
		return (DisplayMode) firstCombo.getSelectedItem();
	}

	public DisplayMode getSecondChoice()
	{
		// Same rule for the second flag: without it secondCombo is null.
		return (DisplayMode) secondCombo.getSelectedItem();
	}

	@Override
	protected JComponent createContent()
	{
		javax.swing.JLabel jlabel = null;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = 3;
		gridbagconstraints.fill = 2;
		gridbagconstraints.anchor = 18;
		String s = null;
		// Both flags give headingBoth, only the second gives headingWithSecond, only the first
		// gives headingPlain, and neither leaves s null.
		if (!secondEnabled || !firstEnabled)
		{
			if (secondEnabled)
				s = headingWithSecond;
			else if (firstEnabled)
				s = headingPlain;
		} else
		{
			s = headingBoth;
		}
		// The heading text area is 235 wide and spans all three columns.
		panel.add(ComponentFactory.createTextArea(s, 235), gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.gridwidth = 1;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		gridbagconstraints.insets.top = 15;
		// The first and second sizes are always shown; the third row is added only when both flags
		// are set.
		jlabel = new JLabel(firstSizeLabel);
		panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        // A size of 800 by 600 is shown as "800", the separator, then "600".
        jlabel = new JLabel((new StringBuilder()).append(firstSize.width).append(sizeSeparator).append(firstSize.height).toString());
        panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.insets.left = 0;
		gridbagconstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		jlabel = new JLabel(secondSizeLabel);
		panel.add(jlabel, gridbagconstraints);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        jlabel = new JLabel((new StringBuilder()).append(secondSize.width).append(sizeSeparator).append(secondSize.height).toString());
        panel.add(jlabel, gridbagconstraints);
		if (secondEnabled && firstEnabled)
		{
			gridbagconstraints.gridx = 0;
			gridbagconstraints.gridy++;
			gridbagconstraints.insets.left = 0;
			gridbagconstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
			jlabel = new JLabel(thirdSizeLabel);
			panel.add(jlabel, gridbagconstraints);
			gridbagconstraints.gridx = 1;
            gridbagconstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
            jlabel = new JLabel((new StringBuilder()).append(thirdSize.width).append(sizeSeparator).append(thirdSize.height).toString());
            panel.add(jlabel, gridbagconstraints);
		}
		// Nine positions in a three-by-three reading order, from TOP_LEFT to BOTTOM_RIGHT, serve
		// as the items of each combo built below.
		Vector vector = new Vector(11);
		vector.add(DisplayMode.TOP_LEFT);
		vector.add(DisplayMode.TOP);
		vector.add(DisplayMode.TOP_RIGHT);
		vector.add(DisplayMode.LEFT);
		vector.add(DisplayMode.CENTER);
		vector.add(DisplayMode.RIGHT);
		vector.add(DisplayMode.BOTTOM_LEFT);
		vector.add(DisplayMode.BOTTOM);
		vector.add(DisplayMode.BOTTOM_RIGHT);
		gridbagconstraints.gridx = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.gridwidth = 3;
		gridbagconstraints.insets.left = 0;
		// Fifteen pixels above the first combo section; the first label and first size row use the
		// same top gap.
		gridbagconstraints.insets.top = 15;
		gridbagconstraints.fill = 2;
		if (firstEnabled)
		{
			gridbagconstraints.gridy++;
			jlabel = new JLabel(firstChoiceLabel);
			panel.add(jlabel, gridbagconstraints);
			firstCombo = new JComboBox(vector);
			firstCombo.setRenderer(new ItemCellRenderer5());
			// Each combo starts on CENTER whatever the sizes are.
			firstCombo.setSelectedItem(DisplayMode.CENTER);
			gridbagconstraints.gridy++;
			gridbagconstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
			panel.add(firstCombo, gridbagconstraints);
		}
		if (secondEnabled)
		{
			// When both combos exist, the section spacing separates them; otherwise the 15-pixel
			// top gap set earlier stays.
			if (firstEnabled)
				gridbagconstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
			gridbagconstraints.gridy++;
			jlabel = new JLabel(secondChoiceLabel);
			panel.add(jlabel, gridbagconstraints);
			secondCombo = new JComboBox(vector);
			secondCombo.setRenderer(new ItemCellRenderer5());
			secondCombo.setSelectedItem(DisplayMode.CENTER);
			gridbagconstraints.gridy++;
			gridbagconstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
			panel.add(secondCombo, gridbagconstraints);
		}
		return panel;
	}

	private static char[] toCharBuffer(String str)
	{
		// Only a one-character string gets an extra XOR with 0x25 before xorToString; longer
		// strings pass through unchanged.
		char ac[] = str.toCharArray();
		if (ac.length == 1)
			ac[0] ^= 0x25;
		return ac;
	}

	private static String xorToString(char ac[])
	{
		// XORs the array in place with five keys cycling by index modulo 5, then interns the
		// resulting string.
		for (int j = 0; j < ac.length; j++)
		{
			int byte0;
			switch (j % 5)
			{
			case 0:
				byte0 = 9;
				break;
			case 1:
				byte0 = 64;
				break;
			case 2:
				byte0 = 111;
				break;
			case 3:
				byte0 = 20;
				break;
			default:
				byte0 = 37;
				break;
			}
			ac[j] = (char) (ac[j] ^ byte0);
		}
        return (new String(ac)).intern();
    }

    private boolean firstEnabled;
    private boolean secondEnabled;
    private Dimension firstSize;
    private Dimension secondSize;
    private Dimension thirdSize;
    /**
     * Created only when the matching flag is true; otherwise it stays null.
     */
    private javax.swing.JComboBox firstCombo;
    private javax.swing.JComboBox secondCombo;
    private static final int HEADING_WIDTH = 235;
    /**
     * Unlike the strings below, the separator is used as decoded and not looked up in the resource
     * manager.
     */
    private static final String sizeSeparator = xorToString(toCharBuffer(""));
	private static final String dialogTitle;
	private static final String headingPlain;
    private static final String headingWithSecond;
    private static final String headingBoth;
    private static final String firstSizeLabel;
    private static final String secondSizeLabel;
    private static final String thirdSizeLabel;
    private static final String firstChoiceLabel;
    private static final String secondChoiceLabel;
	
	static
	{
		// Runs at class load, so QResourceManager must be usable before the first dialog is built;
		// each key is decoded and then resolved to display text.
		dialogTitle = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		headingPlain = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		headingWithSecond = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		headingBoth = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		firstSizeLabel = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		secondSizeLabel = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		thirdSizeLabel = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		firstChoiceLabel = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
		secondChoiceLabel = QResourceManager.getInstance().getString(xorToString(toCharBuffer("")));
	}

}
