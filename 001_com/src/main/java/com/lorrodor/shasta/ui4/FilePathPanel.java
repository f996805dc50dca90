/*
 * Builds the file-information panel and adds a row that shows the viewlet path. The row has a
 * read-only text field, a browse button and a clear button. buildLayout stacks the inherited label
 * row, the path row and a vertical glue. showFileInfo fills the inherited fields first and then
 * puts the viewlet URL into the path field. The browse and clear actions get this panel and reach
 * the field through getPathField. Every logger name and label key is produced by decrypt at class
 * initialisation.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.TitledComponentPanel;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A panel showing file information, with the viewlet path and buttons to browse for or clear it.
 * 
 */
final class FilePathPanel extends FileInfoPanel {

	private static Logger logger = LoggerFactory.getLogger(decrypt(""));

	private static final String browseText = QResourceManager.getInstance().getString(
			decrypt(""));

	private static final String clearText = QResourceManager.getInstance().getString(
			decrypt(""));

	private static final String panelTitle = QResourceManager.getInstance().getString(
			decrypt(""));

	/**
	 * Created in createPathRow, so it is null until buildLayout has run; showFileInfo and
	 * getPathField depend on that order.
	 */
	private JTextField pathField;

	FilePathPanel() {
	}

	@Override
	protected void buildLayout() {

		setLayout(new GridBagLayout());

		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 1.0;
		cs.fill = GridBagConstraints.HORIZONTAL;

		add(createLabelRow(), cs);

		cs.gridy++;
		// Only rows after the first get this top gap, because the insets object is reused for the
		// rows that follow.
		cs.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createPathRow(), cs);

		cs.gridy++;
		cs.weightx = 1.0;
		cs.weighty = 1.0;
		cs.fill = GridBagConstraints.BOTH;
		// The glue takes all the spare vertical space, so the two rows stay packed at the top.
		add(Box.createGlue(), cs);

	}

	private Component createPathRow() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 1.0;
		cs.fill = GridBagConstraints.HORIZONTAL;

		pathField = new JTextField(50);
		// Read-only, so the path changes only through showFileInfo or the button actions.
		pathField.setEditable(false);

		panel.add(pathField);

		cs.gridx++;
		cs.weightx = 0;
		cs.fill = GridBagConstraints.NONE;
		// The same 10-pixel left gap is set again before each button, so the buttons sit apart
		// from the field and from each other.
		cs.insets.left = 10;

		JButton browseButton = new JButton(browseText);
		browseButton.addActionListener(new BrowseAction(this));
		panel.add(browseButton, cs);

		cs.gridx++;
		cs.weightx = 0;
		cs.fill = GridBagConstraints.NONE;
		cs.insets.left = 10;

		JButton clearButton = new JButton(clearText);
		clearButton.addActionListener(new ClearAction(this));
		panel.add(clearButton, cs);

		TitledComponentPanel out = new TitledComponentPanel(panelTitle, panel, true);

		return out;
	}

	@Override
	public void showFileInfo(ViewletSetting data) {

		super.showFileInfo(data);

		ViewletInfo info = data.getViewlet();
		pathField.setText(info.getViewletUrl());

	}

	/**
	 * Static accessor that lets the browse and clear actions read and write the field.
	 */
	static JTextField getPathField(FilePathPanel panel) {
		return panel.pathField;
	}

	static Logger getLogger() {
		return logger;
	}

	/* decoding of obfuscated string constants */

	private static final char[] toXorChars(String input) {
		// toXorChars XORs a single-character input with this constant; longer inputs come back
		// unchanged.
		final char xor = '1';
		char[] chars = input.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= xor;
		}

		return chars;
	}

	/**
	 * Each character is XORed with one of five constants picked by its index mod 5; for example,
	 * index 7 gives 7 % 5 = 2 and uses the third constant. The result is interned.
	 */
	private static final String decrypt(final String input) {
		final char[] ints2 = toXorChars(input);

		final int length = ints2.length;

		for (int i = 0; i < length; i++) {
			char ch = ints2[i];
			int k = i % 5;
			switch (k) {
			case 0:
				ch ^= 'h';
				break;
			case 1:
				ch ^= 't';
				break;
			case 2:
				ch ^= 'v';
				break;
			case 3:
				ch ^= '!';
				break;
			default:
				ch ^= '1';
			}
			ints2[i] = ch;
		}

		return new String(ints2).intern();
	}

}
