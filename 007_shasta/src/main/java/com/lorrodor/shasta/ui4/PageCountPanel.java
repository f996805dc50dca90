/*
 * Shows a titled section with an icon, an explanatory text and a number spinner for a page count,
 * and lets callers read and set that count. The spinner accepts whole numbers from 1 to 999 in
 * steps of 1, starts at 1, and formats its value with a pattern loaded at class initialization.
 * The text sits on its own row above the spinner. Glue to the right of the spinner and glue below
 * the labeled section keep the controls at the top left.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

public class PageCountPanel extends JPanel {
	private static final String editorPattern = decodeString(xorChars(""));
	private static final Icon icon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
	private static final String title = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String label = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private JSpinner pageSpinner = new JSpinner((new SpinnerNumberModel(1, 1, 999, 1)));
	private static final UiMetrics uiMetrics;
	static {
		uiMetrics = UiMetrics.getInstance();
	}

	public PageCountPanel (TwoButtonDialog2 dialog, int pages) {
		super(new GridBagLayout());
		pageSpinner.setEditor(new JSpinner.NumberEditor(pageSpinner, editorPattern));
		JPanel plainMenuPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		// The text spans both columns of the row below, the spinner column and the glue column.
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JComponent label1 = ComponentFactory.createTextArea(label, pages);
		plainMenuPanel.add(label1, gbc);
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = uiMetrics.getTextFieldSpacing().height;
		gbc.gridwidth = 1;
		// ipady adds 2 pixels to the spinner's height; it stays set for the glue cell.
		gbc.ipady = 2;
		plainMenuPanel.add(pageSpinner, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		plainMenuPanel.add(Box.createGlue(), gbc);
		JPanel labeledPanelCT = new LabeledPanel(title, icon, plainMenuPanel);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0; gbc2.gridy = 0;
		gbc2.weightx = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		add(labeledPanelCT, gbc2);
		gbc2.gridy++;
		gbc2.weightx = 1;
		gbc2.weighty = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets.top = 0;
		add(Box.createGlue(), gbc2);
	}


	public int getPageCount() {
		// The model holds Integer values, so the cast holds for values set through this class, and
		// unboxing gives the int.
		Integer num = (Integer) pageSpinner.getValue();
		return num;
	}

	public void setPageCount(int pages) {
		pageSpinner.setValue(new Integer(pages));;
	}

	private static char[] xorChars(String s) {
		char[] c = s.toCharArray();
		// Only a one-character input is changed, by XOR with 57. Longer and empty strings come
		// back unchanged.
		if (c.length == 1)
			c[0] = (char) ((long) c[0] ^ 57L);
		return c;
	}

	// Decodes an obfuscated string with a repeating five-character XOR key.
	private static String decodeString(char c[]) {
		// The array is changed in place and the result is interned.
		for (int j = 0, len = c.length; j<len; j++) {char m = '?'; switch (j%5) {case 0 : m = '9'; break; case 1 : m = '['; break; case 2 : m = '!'; break; case 3 : m = 'C'; break; case 4 : m = '9'; break;}; c[j] = (char) ((int) c[j] ^ (int) m);}
		return new String(c).intern();
	}

}
