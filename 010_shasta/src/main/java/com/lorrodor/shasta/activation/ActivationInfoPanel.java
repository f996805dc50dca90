/*
 * Shows a read-only summary of the current activation as a titled grid of label/value rows. The
 * grid is built once in the constructor, and refresh() fills its value labels. refresh pulls the
 * activation data, machine id and license status from the ActivationManager singleton and one
 * entry from the PreferenceStore singleton. All static texts are QResourceManager lookups keyed by
 * strings run through the two private XOR helpers while the class initializes.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ActivationInfoPanel extends ActivationPanelBase
{
	// 0: preference name, 2: date format
	private static final String[] strings = { xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")),
	        xorDecrypt(xorToChars("")) };

	private static final String title          = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String description    = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String productLabelText = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String borderTitle    = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String expiryLabelText  = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String licenseeLabelText = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String serialLabelText = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));

	/**
	 * Static initializers run in textual order, so strings must stay declared above this field or
	 * strings[2] would be read while still null.
	 */
	private static final SimpleDateFormat         dateFormat                  = new SimpleDateFormat(
	                                                                                  strings[2]);

	private ActivationController owner;

	/**
	 * These labels stay null until buildPanel runs, and refresh writes to all of them.
	 */
	JLabel                  productValue;
	JLabel                  licenseeValue;
	JLabel                  serialValue;
	JLabel                  expiryValue;
	JLabel                  preferenceValue;

	public ActivationInfoPanel(ActivationController owner, int kind) // kind unused
	{
		super(title, description);
		this.owner = owner;

		// Building the grid here ensures every value label exists before any call to refresh.
		getContentPanel().add(buildPanel(), strings[1]);
	}

	private Component buildPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		p.setBorder(UiFactory.createTitledBorder(borderTitle));

		// One constraints object is reused for every row. Each row puts the label in column 0 with
		// weight 0 and no left inset, then the value in column 1 with weight 1 so it takes the
		// spare width.
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		// The top inset is set once and never reset, so every row gets the same section gap above
		// it.
		gc.insets.top = LayoutMetrics.sectionGap().height;
		gc.insets.left = 0;
		p.add(new JLabel(productLabelText), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = LayoutMetrics.componentGap().width;
		productValue = new JLabel();
		p.add(productValue, gc);

		gc.gridx = 0;
		// Incrementing gridy per row places the five label/value pairs at rows 0 through 4, for
		// example row 1 holding cells (0,1) and (1,1).
		gc.gridy++;
		gc.weightx = 0;
		gc.insets.left = 0;
		p.add(new JLabel(borderTitle), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = LayoutMetrics.componentGap().width;
		licenseeValue = new JLabel();
		p.add(licenseeValue, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		gc.insets.left = 0;
		p.add(new JLabel(expiryLabelText), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = LayoutMetrics.componentGap().width;
		serialValue = new JLabel();
		p.add(serialValue, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		gc.insets.left = 0;
		p.add(new JLabel(licenseeLabelText), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = LayoutMetrics.componentGap().width;
		expiryValue = new JLabel();
		p.add(expiryValue, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		gc.insets.left = 0;
		p.add(new JLabel(serialLabelText), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = LayoutMetrics.componentGap().width;
		preferenceValue = new JLabel();
		p.add(preferenceValue, gc);

		return p;
	}

	public void refresh()
	{
		ActivationData d = ActivationManager.getInstance().getActivation();
		String serial = StringCipher.encrypt(ActivationManager.getInstance().getMachineId());
		String formattedKey = d.getFormattedKey();
		Date date = d.getDate();

		licenseeValue.setText(formattedKey);
		serialValue.setText(serial);
		// With no date the label text becomes null, so the row shows blank instead of a formatted
		// date.
		expiryValue.setText(date == null ? null : dateFormat.format(date));
		productValue.setText(ActivationManager.getInstance().getLicenseStatus());

		// Clearing first means a missing preference leaves the row empty rather than keeping text
		// from an earlier refresh.
		preferenceValue.setText(""); //$NON-NLS-1$
		String preference = PreferenceStore.getInstance().get(strings[0]);
		if (preference != null) preferenceValue.setText(preference);
	}

	// Decodes the obfuscated string literals of this class
	private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // Only an input of exactly one character gets this extra XOR with 36, before the
        // positional pass below.
        if (chars.length == 1) chars[0] ^= 36;
        return chars;
    }

    private static String xorDecrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            // The key cycles with position modulo 5, so index 7 uses 7 % 5 = 2, key 83. Applying
            // the same XOR again restores the input.
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 22; break;
                case 2: key = 83; break;
                case 3: key = 6; break;
                default: key = 36; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // intern returns the canonical pooled String for equal content.
        return new String(chars).intern();
    }
}
