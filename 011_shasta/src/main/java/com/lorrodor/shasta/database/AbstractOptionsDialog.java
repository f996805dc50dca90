/*
 * Base for three-button dialogs that stack a panel supplied by the subclass above a combo box with
 * two mode entries. createContent gives the subclass panel all spare space and keeps the combo at
 * its preferred height below it. The optionsEnabled flag, set by either constructor or by
 * setOptionsEnabled, decides whether the combo is shown and whether its index is reported.
 * createContent must run before updateModeVisibility, or before getSelectedMode while options are
 * enabled, because only createContent assigns modeCombo.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;
import java.awt.Dialog;
import java.awt.Frame;

import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.resource.ResourceManager;

public abstract class AbstractOptionsDialog extends com.lorrodor.shasta.dialog2.ThreeButtonDialog {

	public AbstractOptionsDialog(Dialog paramDialog, String paramString, boolean paramBoolean) {
		super(paramDialog, paramString);
		optionsEnabled = paramBoolean;
	}

	public AbstractOptionsDialog(Frame paramFrame, String paramString, boolean paramBoolean) {
		super(paramFrame, paramString);
		optionsEnabled = paramBoolean;
	}

	protected abstract javax.swing.JPanel createContentPanel();

	public boolean isOptionsEnabled() {
		return optionsEnabled;
	}

	public void onVisibilityChanged(boolean paramBoolean) {
	}

	public void setOptionsEnabled(boolean paramBoolean) {
		optionsEnabled = paramBoolean;
	}

	/**
	 * Returns MODE_FIRST whenever options are disabled, whatever the combo shows. Otherwise it
	 * returns the combo index, which matches MODE_FIRST or MODE_SECOND because the two labels are
	 * added in that order.
	 */
	public int getSelectedMode() {
		if (isOptionsEnabled())
			return modeCombo.getSelectedIndex();
		return 0;
	}

	public void updateModeVisibility(BaseItem paramDocument2) {
		// Visibility follows only the stored flag. pack then resizes the dialog so the combo's
		// space is added or removed.
		modeCombo.setVisible(optionsEnabled);
		pack();
	}

	public void onModeChanged(BaseItem paramDocument2) {
	}

	@Override
	protected javax.swing.JComponent createContent() {
		javax.swing.JPanel localJPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints localGridBagConstraints = new java.awt.GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.weighty = 1.0D;
		localGridBagConstraints.fill = 1;
		localGridBagConstraints.insets.bottom = 0;
		javax.swing.JPanel localJPanel1 = createContentPanel();
		localJPanel.add(localJPanel1, localGridBagConstraints);
		localGridBagConstraints.gridy += 1;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.weighty = 0.0D;
		// HORIZONTAL fill with weighty 0 lets the combo span the width without growing taller. The
		// section-spacing top inset sets it apart from the panel above.
		localGridBagConstraints.fill = 2;
		localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		modeCombo = new javax.swing.JComboBox<>(new String[] { firstModeLabel, secondModeLabel });
		localJPanel.add(modeCombo, localGridBagConstraints);
		return localJPanel;
	}

	// The label keys are stored XOR-encoded.
	private static String decode(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 12;
				break;
			}
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
		}
		return new String(arrayOfChar).intern();
	}

	private boolean optionsEnabled;

	private javax.swing.JComboBox modeCombo;

	public static final int MODE_FIRST = 0;

	public static final int MODE_SECOND = 1;

	private static final String firstModeLabel = ResourceManager.getInstance().getString(
			decode("")); //$NON-NLS-1$

	private static final String secondModeLabel = ResourceManager.getInstance().getString(
			decode("")); //$NON-NLS-1$
}
