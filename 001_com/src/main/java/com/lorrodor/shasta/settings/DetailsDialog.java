/*
 * Builds the main component of a dialog that reports version mismatches: a message on top, one
 * label per VersionMismatch giving its name, required version and found version, then a separator
 * and a check box. All display strings are looked up once, at class load, through
 * QResourceManager.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Dialog listing the given entries, followed by a check box.
 *
 */
final class DetailsDialog extends TwoButtonDialog2 {
	private static final String title;
	private static final String message;
	private static final String lineFormat;
	private static final String noValueText;
	private static final String checkBoxLabel;
	
	private List<VersionMismatch> items;
	private JCheckBox checkBox;
	
	static {
		title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		message = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		lineFormat = decodeString(decodeChars(""));
		noValueText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
		checkBoxLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	}
	
	public DetailsDialog(Frame frame, List<VersionMismatch> items) {
		super(frame, title, true, false);
		
		this.items = items;
		
		layoutComponents();
	}
	
	@Override
	protected JComponent createMainComponent() {
		boolean v = SoundFile.verifyFlag;
		
		JPanel p = new JPanel(new BorderLayout());
		p.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The message sits in row 0 and stretches horizontally; 400 is passed to the factory as
		// the text width.
		p.add(DialogFactory.createLinkTextWidth(message, 400), c);
		
		for (VersionMismatch mm : items) {
			if (v)
				return p;
			
			// format line and add
			String text = QResourceManager.getInstance().getFormattedString(lineFormat, 
					new String[] { mm.getName(), mm.getRequiredVersion(), (mm.getFoundVersion() == null) ? noValueText : mm.getFoundVersion()} );
			// Moving down one row per entry keeps the labels stacked, so with two entries they
			// land in rows 1 and 2 below the message.
			c.gridy++;
			c.weightx = 0.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			// The insets object is shared by every add on these constraints, so each later step
			// sets its own top gap instead of inheriting this 4.
			c.insets.top = 4;
			p.add(new JLabel(text), c);
			
			if (v) {
				BaseAction.toggled = !BaseAction.toggled;
				break;
			}
		}
		
		// add separator
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = 10;
		p.add(new JSeparator(SwingConstants.HORIZONTAL), c);

		// add check box
		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// WEST anchoring with no fill keeps the check box at its natural size, flush left, in the
		// last row.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// The field stays null until this method has built the component.
		checkBox = new JCheckBox(checkBoxLabel);
		p.add(checkBox, c);
		
		return p;
	}
	
	/**
	 * Only a one-character input has its char XORed here; longer inputs pass through unchanged to
	 * decodeString.
	 */
	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x07;
		}
		return result;
	}
	
	/**
	 * XORs each char in place with one of five keys, picked by index modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeString(char[] c) {
		int len = c.length;
		for (int n = 0; n < len; ++n) {
			int key;
			switch (n % 5) {
				case 0:
					key = 0x36;
					break;
				case 1:
					key = 0x24;
					break;
				case 2:
					key = 0x7c;
					break;
				case 3:
					key = 0x19;
					break;
				default:
					key = 0x07;
					break;
			}
			c[n] ^= key;
		}
		return new String(c).intern();
	}
}
