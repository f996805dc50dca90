/*
 * Base for modal dialogs that show a subclass's content panel above a two-entry combo box, with
 * the title and both entries formatted from resource keys and the subject. The accepted flag
 * decides both whether onDisplay shows the combo and whether getChoiceIndex reports its selection
 * or MODE_DEFAULT.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ElementDialog extends ThreeButtonDialog {

	/**
	 * These match the combo's entry order: index 0 is the first option, index 1 the second.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALT = 1;

	private String subject;
	private JComboBox choiceBox;

	/**
	 * Set through setChoiceEnabled; read by onDisplay and getChoiceIndex.
	 */
	private boolean accepted;

	/**
	 * Decoded once, when the class is initialised.
	 */
	private static final String titleKey = decode("");
	private static final String firstOptionKey = decode("");
	private static final String secondOptionKey = decode("");

	// Resource keys are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key follows the character position, e.g. index 6 gives 6 % 5 = 1, so key 3.
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal keys share one String instance.
		return new String(chars).intern();
	}

	public ElementDialog(Dialog owner, String subject) {
		// The title is formatted from the constructor argument because the subject field is still
		// unset during the super call.
		super(owner, QResourceManager.getInstance().getFormattedString(titleKey, subject), true, false);
		this.subject = subject;
		layoutComponents();
	}

	public ElementDialog(Frame owner, String subject) {
		super(owner, QResourceManager.getInstance().getFormattedString(titleKey, subject), true, false);
		this.subject = subject;
		layoutComponents();
	}

	public boolean isChoiceEnabled() {
		return (accepted);
	}

	public void setChoiceEnabled(boolean flag) {
		accepted = flag;
	}

	public int getChoiceIndex() {
		// With choice disabled the box is ignored and 0 is returned; JComboBox reports -1 if
		// nothing is selected.
		return (isChoiceEnabled() ? choiceBox.getSelectedIndex() : MODE_DEFAULT);
	}

	protected abstract JPanel createContentPanel();

	public void onVisibilityChanged(boolean visible) {
	}

	public void onDisplay(BaseElement context) {
		// Hides the box when choice is disabled, then pack resizes the dialog to fit.
		choiceBox.setVisible(accepted);
		pack();
	}

	public void onDismiss(BaseElement context) {
	}

	@Override
	protected JComponent createMainComponent() {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints gbcDetails = new GridBagConstraints();
		gbcDetails.gridx = 0;
		gbcDetails.gridy = 0;
		gbcDetails.weightx = 1;
		gbcDetails.weighty = 1;
		gbcDetails.fill = GridBagConstraints.BOTH;
		gbcDetails.insets.bottom = 0;

		result.add(createContentPanel(), gbcDetails);

		// The constraints object is reused, so the second row keeps bottom inset 0 and gains only
		// a top gap.
		gbcDetails.gridy++;
		gbcDetails.weightx = 1;
		gbcDetails.weighty = 0;
		gbcDetails.fill = GridBagConstraints.HORIZONTAL;
		gbcDetails.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		String firstOption = QResourceManager.getInstance().getFormattedString(firstOptionKey, subject);
		String secondOption = QResourceManager.getInstance().getFormattedString(secondOptionKey, subject);

		// Entry order here fixes the meaning of MODE_DEFAULT and MODE_ALT.
		choiceBox = new JComboBox(new String[] { firstOption, secondOption });
		result.add(choiceBox, gbcDetails);

		return (result);
	}

}
