/*
 * Builds a titled section that holds one bordered row: a read-only path field with two buttons
 * beside it. refresh fills that field from the viewlet of the current entry in the active
 * document's history. The static texts come from QResourceManager, looked up by keys that the
 * class's own XOR routine produces. Package helpers reach the private field and logger through the
 * static accessors at the end of the class.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public final class ReferenceCodeDialog
	extends SectionPanel
{
	/**
	 * Assigned once in the static block and handed to package classes through getLogger.
	 */
	private static Logger LOG;

	private static final String titleText;

	private static final String subtitleText;

	private static final String pathLabel;

	private static final String openText;

	private static final String copyText;

	/**
	 * Created by createContent during construction, so refresh and getPathField rely on the
	 * constructor having finished.
	 */
	private JTextField pathField;

	/**
	 * XORs each character in place with one of five keys chosen by its index modulo 5, then
	 * interns the result so equal texts share one String instance.
	 */
	private static final String decode(final char[] chars)
	{
		final int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= i % 5 == 1 ? 67 : i % 5 == 2 ? 102 : i % 5 == 3 ? 83
				: i % 5 == 4 ? 116 : 83;
		return new String(chars).intern();
	}

	/**
	 * A one-character input gets an extra XOR on its only character before decode applies the
	 * positional keys; longer inputs pass through unchanged.
	 */
	private static final char[] toChars(final String s)
	{
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x74;
		return chars;
	}

	private static final String contentConstraint = decode(ReferenceCodeDialog.toChars(
		""));

	/**
	 * Static initializers run in textual order, so contentConstraint is already set when this
	 * block runs; each text is fetched once at class load and stays fixed, because the fields are
	 * final.
	 */
	static
	{
		ReferenceCodeDialog.LOG = LoggerFactory.getLogger(decode(
			ReferenceCodeDialog.toChars(
				"")));

		titleText = QResourceManager.getInstance().getString(decode(
			ReferenceCodeDialog.toChars(
				"")));

		subtitleText = QResourceManager.getInstance().getString(decode(
			ReferenceCodeDialog.toChars(
				"")));

		pathLabel = QResourceManager.getInstance().getString(decode(
			ReferenceCodeDialog.toChars(
				"")));

		openText = QResourceManager.getInstance().getString(decode(
			ReferenceCodeDialog.toChars(
				"")));

		copyText = QResourceManager.getInstance().getString(decode(
			ReferenceCodeDialog.toChars(
				"")));
	}

	public ReferenceCodeDialog(final int n)
	{
		super(ReferenceCodeDialog.titleText, ReferenceCodeDialog.subtitleText, true);
		this.getBody().add(this.createContent());
	}

	protected JComponent createContent()
	{
		this.pathField = new JTextField();
		this.pathField.setEditable(false);
		final JButton button  = new JButton(ReferenceCodeDialog.openText);
		button.addActionListener(new CopyTextListener(this));
		final JButton button2 = new JButton(ReferenceCodeDialog.copyText);
		button2.addActionListener(new OpenParentListener(this));
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// 17 is GridBagConstraints.WEST and 2 is HORIZONTAL, so the row keeps to the left edge and
		// stretches across the panel's width.
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = 2;
		panel.add(this.createRow(ReferenceCodeDialog.pathLabel, this.pathField, button, button2), gridBagConstraints);
		return panel;
	}

	/**
	 * One GridBagConstraints object is reused for all three cells, so each cell resets the fields
	 * the previous one changed. The text field takes all the spare width (weightx 1, fill
	 * HORIZONTAL), while the buttons keep their preferred size (fill 0 is NONE). The right and
	 * bottom insets of 10 carry over to both buttons, but the left inset of 10 applies only to the
	 * text field.
	 */
	protected JPanel createRow(final String title, final JTextField textField, final JButton button, final JButton button2)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = 2;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.right = 10;
		gridBagConstraints.insets.bottom = 10;
		panel.add(textField, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = 0;
		gridBagConstraints.insets.left = 0;
		panel.add(button, gridBagConstraints);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = 0;
		gridBagConstraints.insets.left = 0;
		panel.add(button2, gridBagConstraints);
		panel.setBorder(new TitledBorder(title));
		return panel;
	}

	/**
	 * Reads the current ViewletSetting from the active document, which the cast requires to be a
	 * Document2; a null setting or null viewlet falls through and empties the field.
	 */
	public void refresh()
	{
		final ViewletSetting setting = ((Document2) DocumentManager.getInstance().getDocument())
			.getHistory().getCurrent();
		final ViewletInfo viewletInfo = (setting != null) ? setting.getViewlet() : null;
		if (viewletInfo != null)
		{
			this.pathField.setText(viewletInfo.getViewletUrl());
			// When stopFlag is zero the URL stays in the field; a nonzero flag carries on to the
			// line below, which clears it.
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		this.pathField.setText("");
	}

	/**
	 * Gives package classes access to the private field; the caller passes the instance whose
	 * field it wants.
	 */
	static JTextField getPathField(final ReferenceCodeDialog addLinkDialog)
	{
		return addLinkDialog.pathField;
	}

	static Logger getLogger()
	{
		return ReferenceCodeDialog.LOG;
	}
}
