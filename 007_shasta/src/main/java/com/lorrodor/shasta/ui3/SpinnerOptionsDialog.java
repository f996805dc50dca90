/*
 * Edits the two counts of an IconRow: a limit spinner bound to its selected count and a size
 * spinner bound to its count. refreshVisibility copies the row's values into the spinners and
 * onResult writes them back. Both skip the limit while limitHidden is set. onToggle sets that
 * flag, so it affects whichever of the two runs next.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconRow;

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

public class SpinnerOptionsDialog extends AbstractChoiceDialog {


	private static final String firstLabelText;

	private static final String secondLabelText;

	private JSpinner limitSpinner;

	private JSpinner sizeSpinner;

	private JLabel limitLabel;

	/**
	 * When true, the limit label and spinner are hidden, and the row's selected count is neither
	 * loaded nor saved.
	 */
	private boolean limitHidden;

	static {
		firstLabelText = QResourceManager.getInstance()
				.getString(
						decode(""));
		secondLabelText = QResourceManager.getInstance()
				.getString(
						decode(""));
	}

	public SpinnerOptionsDialog(Dialog parent) {
		super(parent, IconRow.LABEL);
	}

	public SpinnerOptionsDialog(Frame parent) {
		super(parent, IconRow.LABEL);
	}

	@Override
	public void refreshVisibility(IconItemBase userOBject) {
		super.refreshVisibility(userOBject);
		IconRow elem = (IconRow) userOBject;
		if (!limitHidden) {
			// A hidden limit keeps whatever value the spinner last held.
			limitSpinner.setValue(new Integer(elem.getSelectedCount()));
		}
		sizeSpinner.setValue(new Integer(elem.getCount()));
		limitLabel.setVisible(!limitHidden);
		limitSpinner.setVisible(!limitHidden);
		// Resizes the dialog to fit, since the limit row may have just appeared or vanished.
		pack();
	}

	@Override
	public void onResult(IconItemBase userOBject) {
		super.onResult(userOBject);
		IconRow elem = (IconRow) userOBject;
		if (!limitHidden) {
			// Both models were built from ints, so their values are Integers: limit 0 to 10, size
			// 2 to 10.
			elem.setSelectedCount(((Integer) limitSpinner.getValue())
					.intValue());
		}
		elem.setCount(((Integer) sizeSpinner.getValue()).intValue());
	}

	@Override
	protected JPanel buildContentPanel() {
		// Puts the labels in column 0 and the spinners in column 1. Glue in column 2 spans both
		// rows and absorbs spare width, so the controls stay at the left.
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		limitLabel = new JLabel(firstLabelText);
		contentPanel.add(limitLabel, constraints);

		constraints.gridy++;
		// GridBagLayout copies the constraints at each add, so the title gap applies only to the
		// second row and the first label keeps a zero top inset.
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		contentPanel.add(new JLabel(secondLabelText), constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		// The top inset returns to 0 for the first spinner. The left gap, kept for both spinners,
		// separates them from the labels.
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		limitSpinner = ComponentFactory.createSpinner();
		SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 10, 1);
		limitSpinner.setModel(model);
		// Internal padding makes each spinner 8 pixels wider and 3 pixels taller.
		constraints.ipady = 3;
		constraints.ipadx = 8;
		contentPanel.add(limitSpinner, constraints);

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		sizeSpinner = ComponentFactory.createSpinner();
		// Size starts at its minimum of 2, and its changes go to MaxSpinnerSync with this dialog.
		// The static accessors below expose both spinners within the package.
		model = new SpinnerNumberModel(2, 2, 10, 1);
		sizeSpinner.setModel(model);
		sizeSpinner.addChangeListener(new MaxSpinnerSync(this));
		constraints.ipady = 3;
		constraints.ipadx = 8;
		contentPanel.add(sizeSpinner, constraints);

		constraints.gridx = 2;
		constraints.gridy = 0;
		// A new Insets object drops the gaps set above, so the glue cell has none.
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridheight = 2;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(Box.createGlue(), constraints);

		return contentPanel;
	}

	@Override
	public void onToggle(boolean selected) {
		this.limitHidden = selected;
	}

	static JSpinner getSizeSpinner(
			SpinnerOptionsDialog spinnerOptionsDialog) {
		return spinnerOptionsDialog.sizeSpinner;
	}

	static JSpinner getLimitSpinner(
			SpinnerOptionsDialog spinnerOptionsDialog) {
		return spinnerOptionsDialog.limitSpinner;
	}

	// XORs each character with a five-value repeating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] ^= (i % 5 == 0) ? 88
					: (i % 5 == 1) ? 75
							: (i % 5 == 2) ? 86 : (i % 5 == 3) ? 63 : 109;
		}
		return new String(cs).intern();
	}
}
