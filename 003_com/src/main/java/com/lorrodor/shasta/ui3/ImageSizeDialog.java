/*
 * Builds a modal two-button dialog that reports image sizes and lets the user pick one or two
 * placement positions from a nine-entry DisplayMode list. The constructor stores two enable flags
 * and three Dimension values before calling layoutComponents. createMainComponent reads those
 * flags to choose the intro text, whether a third size row appears, and which choice combos exist.
 * Callers read the picks back through getFirstChoice and getSecondChoice.
 */
package com.lorrodor.shasta.ui3;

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

public class ImageSizeDialog extends TwoButtonDialog2{
	/**
	 * Placed between width and height in every size label, for example 640, separator, 480.
	 */
	private static final String separator = unmask( maskChars( "" ));
	private static final String title = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String firstOnlyText = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String secondOnlyText = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String bothText = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String sizeLabel = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String secondLabel = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String thirdLabel = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String firstChoiceLabel = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	private static final String secondChoiceLabel = QResourceManager.getInstance().getString(unmask( maskChars( "" )));
	/**
	 * Each flag controls whether its choice label and combo are created. Together they select
	 * which intro text is shown.
	 */
	private boolean firstEnabled;
	private boolean secondEnabled;

	private Dimension originalSize;
	private Dimension newSize;
	/**
	 * Shown only when both flags are true.
	 */
	private Dimension thirdSize;
	
	private JComboBox firstCombo;
	private JComboBox secondCombo;

	private static final int labelWidth = 235;


	public ImageSizeDialog(Frame owner, 
			boolean fe, 
			boolean se, 
			Dimension oS, 
			Dimension nS, 
			Dimension tS) {
		super(owner,title,true, false);
		this.firstEnabled = fe;
		this.secondEnabled = se;

		newSize = nS;
		originalSize = oS;
		thirdSize = tS;
		
		layoutComponents();
	}

	/**
	 * Only usable when the dialog was built with the first flag set, because firstCombo is created
	 * only in that case.
	 */
	public DisplayMode getFirstChoice() {
		return (DisplayMode )firstCombo.getSelectedItem();
	}
	
	/**
	 * Same precondition as getFirstChoice, tied to the second flag and secondCombo.
	 */
	public DisplayMode getSecondChoice() {
		return (DisplayMode ) secondCombo.getSelectedItem();
	}

	@Override
	protected JComponent createMainComponent() {
		JPanel content = new JPanel(new GridBagLayout());
		
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.gridwidth = 3;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTHWEST;
		
		// If both flags are false, no branch assigns text and it stays null.
		String text = null;
		
		if (secondEnabled && firstEnabled){
			text = bothText;
		}else if ( secondEnabled){
			text = secondOnlyText;
		}else if (firstEnabled){
			text = firstOnlyText;
		}
		
		content.add(ComponentFactory.createTextArea(text, labelWidth),cons);
		
		
		
		cons.gridy++;
		// From here on, cells are single-column label and value pairs instead of the full-width
		// intro row.
		cons.gridwidth = 1;
		cons.weightx = 0;
		cons.fill = GridBagConstraints.NONE;
		
		cons.insets.top = 15;
		content.add(new JLabel(sizeLabel),cons);
		cons.gridx = 1;
		// The same Insets object is reused for every add, so the left inset set here for column 1
		// must be reset to 0 before the next column 0 label.
		cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		content.add(new JLabel(originalSize.width + separator + originalSize.height),cons);
		
		
		cons.gridx = 0;
		cons.gridy++;
		cons.insets.left = 0;
		cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		content.add(new JLabel(secondLabel),cons);
		
		cons.gridx = 1;
		cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		content.add(new JLabel(newSize.width +separator+ newSize.height),cons);
		
		// With both flags set, the rows are: 0 intro, 1 original size, 2 new size, 3 third size, 4
		// first label, 5 first combo, 6 second label, 7 second combo.
		if (secondEnabled && firstEnabled){
			cons.gridx = 0;
			cons.gridy++;
			
			cons.insets.left = 0;
			cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
			content.add(new JLabel(thirdLabel),cons);
			
			cons.gridx = 1;
			cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			content.add(new JLabel(thirdSize.width +separator+ thirdSize.height),cons);
		}

		// The nine positions are added in reading order of a 3x3 grid. Both combos are built from
		// this same Vector.
		Vector images = new Vector(11);
		images.add(DisplayMode.TOP_LEFT);
		images.add(DisplayMode.TOP);
        images.add(DisplayMode.TOP_RIGHT);
        images.add(DisplayMode.LEFT);
        images.add(DisplayMode.CENTER);
        images.add(DisplayMode.RIGHT);
        images.add(DisplayMode.BOTTOM_LEFT);
        images.add(DisplayMode.BOTTOM);
        images.add(DisplayMode.BOTTOM_RIGHT);
		
		cons.gridx = 0;
		cons.weightx = 1;
		cons.gridwidth = 3;
		
		cons.insets.left = 0;
		// The larger top gap of 15 separates the first choice group from the size rows above.
		cons.insets.top = 15;
		cons.fill = GridBagConstraints.HORIZONTAL;
		
		if(firstEnabled) {
			 cons.gridy++;
			 content.add(new JLabel(firstChoiceLabel), cons);
			 firstCombo = new JComboBox(images);
			 firstCombo.setRenderer(new ItemCellRenderer5());
			 // Both combos preselect CENTER, so a choice is returned even if the user never
			 // changes it.
			 firstCombo.setSelectedItem(DisplayMode.CENTER);
			 cons.gridy++;
			 cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
			 content.add(firstCombo, cons);

		}
		if(secondEnabled) {
			 
			 // If the first group was added, the second uses the normal gap. Otherwise it keeps
			 // the 15-pixel gap set above, because it is then the first group.
			 if(firstEnabled) {
				 cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
			 }
			 cons.gridy++;
			 content.add(new JLabel(secondChoiceLabel), cons);
			 secondCombo = new JComboBox(images);
			 secondCombo.setRenderer(new ItemCellRenderer5());
			 secondCombo.setSelectedItem(DisplayMode.CENTER);
			 cons.gridy++;
			 cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
			 content.add(secondCombo, cons);

		}
		
		return content;
	}

	// First step of decoding an obfuscated resource key.
	private static char[] maskChars(String s) {
		// Only a one-character input is altered, by XOR with 0x18 on its single char. Any other
		// length comes back unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x18;
		}
		return chars;
	}

	// Second step of decoding: XOR with a repeating five-value key.
	private static String unmask(char[] chars) {
		// The key depends on the index modulo 5; for example, index 7 gives 7 % 5 = 2 and key 19.
		// The input array is overwritten in place.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance of the result.
		return new String(chars).intern();
	}
}
