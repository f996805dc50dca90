/*
 * A section panel with two read-only text fields, each paired with a button, followed by a note.
 * All visible strings are looked up once from resources when the class loads. refresh reads the
 * current viewlet from the active document's history and fills the two fields with its viewlet URL
 * and stats URL. The button listeners are built with this dialog, and the static package-level
 * getters give access to the private fields. Resource keys pass through toChars and then
 * unscramble.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public final class InfoDialog extends SectionPanel {
	private static final String tag = unscramble(toChars(""));

	private static final String title = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));
	private static final String subtitle = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));
	private static final String firstLabel = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));
	private static final String secondLabel = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));
	private static final String note = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));
	private static final String buttonLabel = QResourceManager.getInstance()
		.getString(unscramble(toChars("")));

	private JTextField firstField;
	private JTextField secondField;

	private JButton firstButton;
	private JButton secondButton;

	public InfoDialog(PagesDialog owner, int mode) {
		super(title, subtitle, true);

		// Building the content in the constructor means the fields and buttons are set before
		// refresh or the getters can be reached.
		getBody().add(createContent());
	}

	protected JComponent createContent() {
		firstField = new JTextField();
		firstField.setEditable(false);

		firstButton = new JButton(buttonLabel);
		firstButton.addActionListener(new CopyFieldListener(this));

		secondField = new JTextField();
		secondField.setEditable(false);

		secondButton = new JButton(buttonLabel);
		secondButton.addActionListener(new CopySecondFieldListener(this));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add(createRow(firstLabel, firstField, firstButton), c);
		c.gridy++;
		// The constraints object is reused, so this top inset of the theme's section-spacing
		// height also carries over to later rows until it is set again.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createRow(secondLabel, secondField, secondButton), c);

		c.gridx = 0;
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		// With weightx 0 and fill NONE, the note keeps its natural width and sits at the west
		// anchor instead of stretching like the rows.
		c.gridwidth = 2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(note), c);

		return panel;
	}

	/**
	 * Wraps one field and its button in a titled border. The field takes all extra width, and the
	 * button keeps its preferred size. The field has insets of 10 on the left, right and bottom.
	 * The button drops the left inset, so it sits 10 from the field and 10 from the row's right
	 * edge.
	 */
	protected JPanel createRow(String title, JTextField field, JButton button) {
		JPanel row = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		row.add(field, c);

		c.gridx = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;
		row.add(button, c);

		row.setBorder(new TitledBorder(title));

		return row;
	}

	public void refresh() {
		// The cast requires the current document to be a Document2; any other type throws
		// ClassCastException.
		Document2 document = (Document2) DocumentManager.getInstance().getDocument();

		ViewletSetting setting = document.getHistory().getCurrent();

		ViewletInfo viewlet = setting != null ? setting.getViewlet() : null;

		// When there is no current setting or no viewlet, the fields keep whatever text they
		// already had.
		if (viewlet != null) {
			firstField.setText(viewlet.getViewletUrl());
			secondField.setText(viewlet.getStatsUrl());
		}
	}

	/**
	 * Package-level static access to the private fields for other classes in this package.
	 */
	static JTextField getFirstField(InfoDialog dialog) {
		return dialog.firstField;
	}

	static JTextField getSecondField(InfoDialog dialog) {
		return dialog.secondField;
	}

	/**
	 * Only a one-character string gets an extra XOR with 0x41 before unscramble runs; longer
	 * strings pass through unchanged. toCharArray returns a new array, so unscramble may change it
	 * in place.
	 */
	private static char[] toChars(String str){
		char[] chars = str.toCharArray();
		if(chars.length == 1){
			chars[0] ^= 0x41;
		}
		return chars;
	}


	/**
	 * XORs the array in place with five keys cycling by index modulo 5, then interns the result.
	 */
	private static String unscramble(char[] chars){
		for (int i = 0,n = chars.length;i < n; i++)
		{
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 65;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
