/*
 * A modal two-button dialog that lists up to three sizes and offers one or two combo boxes of
 * display modes. Two constructor flags, showFirst and showSecond, decide which heading, size rows
 * and combo boxes createMainComponent builds. All nine display modes are offered in each combo
 * box, with FIFTH selected at first. The getters read back whatever the user picked. A combo box
 * exists only when its flag was set, so each getter may be called only for a selection the dialog
 * actually showed.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResolutionDialog extends TwoButtonDialog2 
{
/**
 * Title of the dialog.
 */
	private static final String title = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * String title for the first case.
 */
	private static final String sizeTitleBoth = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * String title for the second case.
 */
	private static final String sizeTitleSecond = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * String title for the third case.
 */
	private static final String sizeTitleFirst = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * Size label.
 */
	private static final String sizeLabel = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * Maximum size label.
 */
	private static final String maxLabel = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * Third size label.
 */
	private static final String thirdLabel = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * First combo box selection label.
 */
	private static final String firstComboLabel = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * Second combo box selection label.
 */
	private static final String secondComboLabel = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
/**
 * Flag indicating if the first selection is to be shown.
 */
	private boolean showFirst;
/**
 * Flag indicating if the second selection is to be shown.
 */
	private boolean showSecond;
/**
 * First size.
 */
	private Dimension firstSize;
/**
 * Second (maximum) size.
 */
	private Dimension secondSize;
/**
 * Third size.
 */
	private Dimension thirdSize;
/**
 * Combo box for the first selection.
 */
    private JComboBox firstCombo;
/**
 * Combo box for the second selection.
 */
    private JComboBox secondCombo;
/**
 * Dimensions.
 */
	private static final int labelWidth = 235;
/**
 * Size separator.
 */
	private static final String sizeSeparator = unscrambleChars(scrambleChars(""));
/*
 * Constructors.
 */
	public ResolutionDialog(Frame parent, boolean showFirst, boolean showSecond, Dimension firstSize, Dimension secondSize, Dimension thirdSize)
	{
		super(parent, title, true, false);
		this.showFirst = showFirst;
		this.showSecond = showSecond;
    	this.secondSize = secondSize;
    	this.firstSize = firstSize;
    	this.thirdSize = thirdSize;
		// Runs only after both flags and all three sizes are stored, so they hold the caller's
		// values by the time initialization builds the content.
		initialize();
	}
/**
 * Obtain the first selected display mode.
 */
	public DisplayMode getFirstSelection()
	{
        // firstCombo is created only when showFirst was true; otherwise it stays null and this
        // call throws NullPointerException.
        return ((DisplayMode)firstCombo.getSelectedItem());
	}
/**
 * Obtain the second selected display mode.
 */
	public DisplayMode getSecondSelection()
	{
        // secondCombo stays null unless showSecond was true, so this throws NullPointerException
        // for a dialog built without it.
        return ((DisplayMode)secondCombo.getSelectedItem());
	}
/**
 * Create dialog content.
 */
	@Override
	protected JComponent createMainComponent()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0; 
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The heading depends on the flags: both set uses sizeTitleFirst, only showSecond uses
        // sizeTitleSecond, and only showFirst uses sizeTitleBoth. With neither flag set, null
        // reaches createTextArea.
        String title = null;
        if (showSecond &&  showFirst)
        	title = sizeTitleFirst;
        else if (showSecond)
        	title = sizeTitleSecond;
        else if (showFirst)
        	title = sizeTitleBoth;
		// The heading spans all three grid columns and is wrapped to labelWidth, 235.
		mainPanel.add(ComponentFactory.createTextArea(title, labelWidth), gbc);
        // The rows below are single cells of natural size, so fill and weight are turned off. A
        // 15-pixel top gap separates the first size row from the heading.
        gbc.gridy++; 
        gbc.gridwidth = 1;
        gbc.weightx   = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 15;
        mainPanel.add(new JLabel(sizeLabel), gbc);
        gbc.gridx = 1;
        // Only the value column gets the title-gap indent. The indent is cleared again before each
        // new label row because the same constraints object is reused.
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        // The size is shown as width, separator and height; for example, an 800 by 600 size
        // becomes "800", then sizeSeparator, then "600".
        mainPanel.add(new JLabel(firstSize.width+sizeSeparator+firstSize.height), gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.left = 0;
      	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
		mainPanel.add(new JLabel(maxLabel), gbc);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        mainPanel.add(new JLabel(secondSize.width+sizeSeparator+secondSize.height), gbc);
        // The third size row appears only when both combo boxes are shown.
        if (showSecond && showFirst)
        {
        	gbc.gridx = 0;
	        gbc.gridy++;
	        gbc.insets.left = 0;
	       	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
			mainPanel.add(new JLabel(thirdLabel), gbc);
	        gbc.gridx = 1;
	        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
	        mainPanel.add(new JLabel(thirdSize.width+sizeSeparator+thirdSize.height), gbc);
        }
    	// One shared list of the nine modes is passed to both combo boxes; the initial capacity of
    	// 11 leaves unused room.
    	Vector displayModes = new Vector(11);
    	displayModes.add(DisplayMode.FIRST);
    	displayModes.add(DisplayMode.SECOND);
    	displayModes.add(DisplayMode.THIRD);
    	displayModes.add(DisplayMode.FOURTH);
    	displayModes.add(DisplayMode.FIFTH);
    	displayModes.add(DisplayMode.SIXTH);
    	displayModes.add(DisplayMode.SEVENTH);
    	displayModes.add(DisplayMode.EIGHTH);
    	displayModes.add(DisplayMode.NINTH);
       	// Combo rows return to full-width, stretchable cells with a 15-pixel top gap before the
       	// first combo label.
       	gbc.gridx = 0;
       	gbc.weightx = 1;
     	gbc.gridwidth = 3;
        gbc.insets.left = 0;
    	gbc.insets.top = 15;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        if (showFirst)
        {
	        gbc.gridy++;
			mainPanel.add(new JLabel(firstComboLabel), gbc);
		    firstCombo = new JComboBox(displayModes);
		    firstCombo.setRenderer(new DisplayModeRenderer(null));
	        firstCombo.setSelectedItem(DisplayMode.FIFTH);
	  		gbc.gridy++;
	    	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
	        mainPanel.add(firstCombo, gbc);
        }
        if (showSecond)
        {
        	// When a first combo precedes it, the second label uses the vertical gap instead of
        	// the title gap left over from the first combo. When it stands alone, it keeps the
        	// 15-pixel gap set above.
        	if (showFirst)
        		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();  
	        gbc.gridy++;
			mainPanel.add(new JLabel(secondComboLabel), gbc);
		    secondCombo = new JComboBox(displayModes);
		    secondCombo.setRenderer(new DisplayModeRenderer(null));
	        secondCombo.setSelectedItem(DisplayMode.FIFTH);
	  		gbc.gridy++;
	    	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
	        mainPanel.add(secondCombo, gbc);
        }
		return (mainPanel);
	}
/**
 * Scramble string characters.
 */
	private static char[] scrambleChars(String text)
	{
		// The single character is XORed with 0x2d only when the text is exactly one character
		// long; text of any other length comes back as its plain characters.
		char[] data = text.toCharArray();
		if (data.length == 1)
			data[0] ^= 0x2d;
		return(data);
	}
/**
 * Unscramble string characters.
 */
    private static String unscrambleChars(char[] data)
    {
    	// XORs each character in place with a key chosen by its index mod 5 (0x6f, 0x54, 0x37,
    	// 0x44, 0x2d); for example, index 7 gives 7 % 5 = 2, so it uses 0x37. The caller's array
    	// is changed.
    	for (int i = 0; i < data.length; i++)
    		data[i] ^= ((i % 5 == 0) ? 0x6f : (i % 5 == 1) ? 0x54 : (i % 5 == 2) ? 0x37 : (i % 5 == 3) ? 0x44 : 0x2d);
		// intern() returns the pooled instance, so equal results share one String object.
		String text = new String(data).intern();
		return(text);
    }
}
