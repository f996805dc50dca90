/*
 * Dialog that edits two counts of a RepeatedIconNode through two spinners: an optional count from
 * 0 to 10 and a repeat count from 2 to 10. applyItem copies the node's counts into the spinners
 * and clearItem copies them back; both cast the given Node to RepeatedIconNode and throw
 * ClassCastException for any other type. setOptionVisible stores a flag that applyItem reads, so
 * it must be called before applyItem for the optional row to be shown or hidden. The package-level
 * static accessors let other code in the package reach the spinners.
 */
package com.lorrodor.shasta.ui2;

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

import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.diagram.Node;

public class LimitsDialog extends BaseDialog {

	/**
	 * Both label texts are resolved once, at class initialization, from keys passed through this
	 * class's own xorDecode.
	 */
	private static final String optionalLabelText = com.lorrodor.shasta.resource.ResourceManager
			.getInstance().getString(com.lorrodor.shasta.ui2.LimitsDialog.xorDecode(
					"".toCharArray()));

	private static final String countLabelText = com.lorrodor.shasta.resource.ResourceManager
			.getInstance().getString(com.lorrodor.shasta.ui2.LimitsDialog.xorDecode(
					"".toCharArray()));

	private JSpinner optionalSpinner;

	private JSpinner minSpinner;

	private JLabel optionalLabel;
	
	/**
	 * True hides the optional row, and its value is then neither loaded from nor written to the
	 * node; the default is false.
	 */
	private boolean hideOptional;

	public LimitsDialog(Dialog parent) {
		super(parent, com.lorrodor.shasta.diagram.RepeatedIconNode.displayName, true);
	}

	public LimitsDialog(Frame parent) {
		super(parent, com.lorrodor.shasta.diagram.RepeatedIconNode.displayName, true);
	}

	@Override
	public void applyItem(Node item) {
		super.applyItem(item);
		com.lorrodor.shasta.diagram.RepeatedIconNode repeat = (com.lorrodor.shasta.diagram.RepeatedIconNode)item;
		// When the row is hidden, the optional spinner keeps whatever value it held before.
		if (!hideOptional) optionalSpinner.setValue(new Integer(repeat.getNormalCount()));
		minSpinner.setValue(new Integer(repeat.getRepeatCount()));
		optionalLabel.setVisible(!hideOptional);
		optionalSpinner.setVisible(!hideOptional);
		// Repacks so the dialog's size follows the rows just shown or hidden.
		pack();
	}

	@Override
	public void setOptionVisible(boolean flag) {
		// The flag is stored as given, so passing true hides the optional row.
		hideOptional = flag;
	}

	@Override
	public void clearItem(Node item) {
		super.clearItem(item);
		com.lorrodor.shasta.diagram.RepeatedIconNode repeat = (com.lorrodor.shasta.diagram.RepeatedIconNode)item;
		if (!hideOptional)
			repeat.setNormalCount(((Integer)optionalSpinner.getValue()).intValue());
		// The value is an Integer because both spinner models are built from int arguments, which
		// box to Integer.
		repeat.setRepeatCount(((Integer)minSpinner.getValue()).intValue());
	}

	@Override
	protected JPanel createMainPanel() {
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		optionalLabel = new JLabel(optionalLabelText);
		content.add(optionalLabel, gbc);

		gbc.gridy++;
		// The second row's top inset of one check-box height spaces the two label rows apart; the
		// spinner column repeats the same inset so each spinner lines up with its label.
		gbc.insets.top = metrics.getCheckBoxSize().height;
		JLabel label = new JLabel(countLabelText);
		content.add(label, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets.top = 0;
		// Column 1 holds the spinners, offset from the labels by the gap width.
		gbc.insets.left = metrics.getGapSize().width;

		optionalSpinner = ComponentFactory.createSpinner();
		// Optional count starts at 0 and ranges from 0 to 10 in steps of 1.
		optionalSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
		// Internal padding enlarges each spinner beyond its minimum size: 8 pixels wide and 3
		// pixels high.
		gbc.ipady = 3;
		gbc.ipadx = 8;
		content.add(optionalSpinner, gbc);
		
		gbc.gridy++;
		gbc.insets.top = metrics.getCheckBoxSize().height;
		minSpinner = ComponentFactory.createSpinner();
		// Repeat count starts at 2, with a minimum of 2 and a maximum of 10.
		minSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
		// The listener receives this dialog, and the static accessors below give it access to the
		// spinners.
		minSpinner.addChangeListener(
				new SpinnerSyncListener(this));
		gbc.ipady = 3;
		gbc.ipadx = 8;
		content.add(minSpinner, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		// The glue spans both rows in column 2 and absorbs extra width, keeping the labels and
		// spinners at the left.
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		content.add(Box.createGlue(), gbc);

		return content;
	}

	/**
	 * Static, package-level access to a private spinner of the given dialog.
	 */
	static JSpinner getMinSpinner(LimitsDialog dialog) {
		return dialog.minSpinner;
	}

	static JSpinner getOptionalSpinner(LimitsDialog dialog) {
		return dialog.optionalSpinner;
	}

    // Decodes a string XORed with a five-value rotating key.
    private static String xorDecode(char encode_array[]) {
        // Decoding happens in place on the caller's array. Positions 0 and 4 of each group of five
        // use the same key, so index 9 (9 % 5 = 4) and index 5 (5 % 5 = 0) are XORed alike.
        char chars[] = encode_array;
        int length = chars.length;
        int index = 0;

        char ch;
        int key;

        while (index < length) {

            if (index % 5 == 0)
                key = 94;
            else if (index % 5 == 1)
                key = 104;
            else if (index % 5 == 2)
                key = 84;
            else if (index % 5 == 3)
                key = 99;
            else
                key = 94;
            ch = chars[index];
            ch = (char) (ch ^ key);
            chars[index] = ch;
            index++;
        }
        String decodedString = new String(chars).intern();
        return decodedString;

    }
    
}
