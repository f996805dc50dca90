/*
 * Offers a choice between a local and a remote option on top of TwoButtonDialog. Its createHeader,
 * createContent and createFooter hooks supply a message panel, two mutually exclusive radio
 * buttons with wrapped descriptions, and a separator. All visible text comes from static fields
 * that the static initializer looks up in QResourceManager at class load, so title is already set
 * when the constructors pass it to super. Callers read the answer through isLocalSelected once the
 * content has been built.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.MessagePanel;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

@SuppressWarnings("serial")
public class ChoiceDialog extends TwoButtonDialog {

	    
	/*
	 * Text shown in header of content panel
	 */
	private static final String message;

	/*
	 * Text of the local option's radio button
	 */
	private static final String localLabel;
	
	/*
	 * Description of the local option
	 */
	private static final String localDescription;
		
	/*
	 * Text of the remote option's radio button
	 */
	private static final String remoteLabel;
		
	/*
	 * Description of the remote option
	 */
	private static final String remoteDescription;
	
	/*
	 * Dialog's title
	 */
	private static final String title;
	
	/*
	 * Width used to wrap the description labels
	 */
	private static final int DESCRIPTION_WIDTH = 350;
				
	/**
	 * Both buttons are created in createContent and added to one ButtonGroup, so only one of them
	 * can be selected at a time.
	 */
	private JRadioButton localRadio;
	private JRadioButton remoteRadio;

	public ChoiceDialog(Dialog owner) {
		super(owner, title);
	}
	
	public ChoiceDialog(Frame owner) {
		super(owner, title);
	}

	@Override
	protected JComponent createContent() {
		// column 0: labels and radio buttons
		localRadio = new JRadioButton(localLabel);
		localRadio.setFont(localRadio.getFont().deriveFont(Font.BOLD));
		// Local is the default, so isLocalSelected returns true if the user changes nothing.
		localRadio.setSelected(true);
		remoteRadio = new JRadioButton(remoteLabel);
		remoteRadio.setFont(remoteRadio.getFont().deriveFont(Font.BOLD));
		ButtonGroup buttons = new ButtonGroup();
		buttons.add(localRadio);
		buttons.add(remoteRadio);
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(localRadio, constraints);

		// One constraints object is reused for every row, so each row resets weightx, fill and
		// insets. The descriptions stretch horizontally and are indented by the sub-header's left
		// inset under their button.
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = styles.getVerticalGap();
		constraints.insets.left = styles.getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(localDescription,
			DESCRIPTION_WIDTH), constraints);

		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		// A larger top inset separates the remote group from the local description. Resetting the
		// left inset to 0 lines the remote button up with the local one.
		constraints.insets.top = styles.getSectionSpacing().height;
		constraints.insets.left = 0;
		panel.add(remoteRadio, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = styles.getVerticalGap();
		constraints.insets.left = styles.getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(remoteDescription,
			DESCRIPTION_WIDTH), constraints);
		
		return panel;
	}
	
	/**
	 * Reads localRadio directly, so createContent must have run first. False means the remote
	 * button is selected.
	 */
	public boolean isLocalSelected() {
		return localRadio.isSelected();
	}

	@Override
	protected JComponent createHeader() {
		return new MessagePanel(title, message, AbstractConfigEntry.ICON);
	}

	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}

	static {
		// keys in order: title, message, local label, local description,
		// remote label, remote description
		String[] keys = { "", "", "", "", "", "" };
		// Each key's characters are XORed with a mask chosen by index mod 5 ('t', ']', '_', '{',
		// '`'). The result is interned and used as a resource key, and values keeps the looked-up
		// strings in key order for the assignments below.
		String[] values = new String[keys.length];
		for (int entry = 0; entry < keys.length; entry++) {
			QResourceManager resources = QResourceManager.getInstance();
			char[] chars = keys[entry].toCharArray();
			for (int index = 0, length = chars.length; length > index; ++index) {
				int mask;
				switch (index % 5) {
				case 0: {
					mask = 't';
					break;
				}
				case 1: {
					mask = ']';
					break;
				}
				case 2: {
					mask = '_';
					break;
				}
				case 3: {
					mask = '{';
					break;
				}
				default: {
					mask = '`';
				}
				}
				chars[index] = (char)(chars[index] ^ mask);
			}
			values[entry] = resources.getString((new String(chars)).intern());
		}
		title = values[0];
		message = values[1];
		localLabel = values[2];
		localDescription = values[3];
		remoteLabel = values[4];
		remoteDescription = values[5];
	}

}
