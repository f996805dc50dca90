/*
 * Modal dialog for editing a named resolution: a text field for the name and two spinners for
 * width and height. loadResolution copies a QResolution into the fields and saveResolution copies
 * them back. Both need the components that createContent builds. onOk keeps the dialog open and
 * shows an alert while the input is invalid.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.StringUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ResolutionDialog2 extends BaseDialog3 {

	private static final String title;
	private static final String nameLabel;
	private static final String widthLabel;
	private static final String heightLabel;
	private static final String invalidMessage;

	private JTextField nameField;
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	static {

		String text;

		final QResourceManager qr = QResourceManager.getInstance();

		// Each resource key passes through decode directly, without the single-character step used
		// in the other panels.
		text = "";
		title = qr.getString(decode(text.toCharArray()));

		text = "";
		nameLabel = qr.getString(decode(text.toCharArray()));

		text = "";
		widthLabel = qr.getString(decode(text.toCharArray()));

		text = "";
		heightLabel = qr.getString(decode(text.toCharArray()));

		text = "";
		invalidMessage = qr.getString(decode(text.toCharArray()));

	} // End static

	/**
	 * Both constructors give a modal dialog with the shared title and differ only in the owner
	 * type.
	 */
	public ResolutionDialog2(final Frame owner) {
		super(owner,
			title,
			true);
	}

	public ResolutionDialog2(final java.awt.Dialog owner) {
		super(owner,
			title,
			true);
	}

	public void loadResolution(final QResolution res) {

		// Requires createContent to have run already, because the field and spinners are created
		// there.
		nameField.setText(res.getName());

		widthSpinner.setValue(res.getSize().width);
		heightSpinner.setValue(res.getSize().height);
	}

	public void saveResolution(final QResolution res) {

		res.setName(nameField.getText());

		// The spinner models were built from int arguments, so their values are Integer and these
		// casts hold.
		final int width = (Integer) widthSpinner.getValue();
		final int height = (Integer) heightSpinner.getValue();

		res.setSize(new Dimension(width, height));
	}

	@Override
	public void onOk() {

		// The name is checked after trimming, so a name of only spaces counts as empty.
		final String name = nameField.getText().trim();
		final int width = (Integer) widthSpinner.getValue();
		final int height = (Integer) heightSpinner.getValue();

		// The spinner models stop at 0, so a width or height of 0 is the only value the numeric
		// checks can reject. For example, a width of 0 and a height of 600 shows the alert and the
		// dialog stays open.
		if (StringUtil.isEmpty(name) ||
			width <= 0 ||
			height <= 0) {

			DialogUtils.showAlert(invalidMessage, this);
			return;

		} // End if

		super.onOk();
	}

	@Override
	protected JComponent createContent() {

		final JPanel contentPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c;

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		contentPanel.add(new JLabel(nameLabel), c);

		c.gridx = 1;
		c.insets.left = LayoutMetrics.getLabelGap().width;
		// The name field spans the four columns used below by the width label, width spinner,
		// height label and height spinner.
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;

		nameField = new JTextField(30);
		contentPanel.add(nameField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.insets.left = 0;
		c.insets.top = LayoutMetrics.getRowGap().height;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;

		contentPanel.add(new JLabel(widthLabel), c);

		c.gridx = 1;
		// The two spinners get 2 pixels of extra internal height. The height label between them
		// resets this to 0.
		c.ipady = 2;
		c.insets.left = LayoutMetrics.getLabelGap().width;

		widthSpinner = UiFactory.createSpinner();
		// The model starts at 0 and allows values from 0 to 2000 in steps of 1.
		widthSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
		contentPanel.add(widthSpinner, c);

		c.gridx = 2;
		c.ipady = 0;
		c.insets.left = LayoutMetrics.getGroupGap().width;

		contentPanel.add(new JLabel(heightLabel), c);

		c.gridx = 3;
		c.ipady = 2;
		c.insets.left = LayoutMetrics.getLabelGap().width;

		heightSpinner = UiFactory.createSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
		contentPanel.add(heightSpinner, c);

		// The glue in the last column takes all extra width, so the labels and spinners stay
		// packed to the left.
		c.gridx = 4;
		c.insets.left = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(Box.createGlue(), c);

		return contentPanel;
	}

    // XOR-decodes a masked string.
    private static String decode(final char [] chars) {

        final int clen = chars.length;

        for (int i = 0; i < clen; i++) {

            final char c = chars[i];
            final char ck;

            // Each char is XORed in place with one of five key chars, chosen by the position
            // modulo 5. Positions 0 and 4 of each cycle share the same key.
            switch (i % 5) {

                case 0: ck = 'P'; break;
                case 1: ck = '0'; break;
                case 2: ck = 'v'; break;
                case 3: ck = '.'; break;
                default: ck = 'P'; break;

            } // End switch

            chars[i] = (char) (c ^ ck);

        } // End for

        return new String(chars).intern();
    }
}
