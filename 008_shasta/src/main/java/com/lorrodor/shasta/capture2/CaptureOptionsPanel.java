/*
 * Panel for choosing a running application to capture and, optionally, a fixed capture size. A row
 * holding an application combo and a reload button sits above a row holding a checkbox and a size
 * button, and one listener method handles all three controls. Reload refills the combo from the
 * system's running apps. The checkbox enables the size button, which opens a preview dialog; a
 * confirmed size is stored and shown on the button. The tooltip, labels and image names come from
 * resource keys produced by the two private helpers.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class CaptureOptionsPanel extends JPanel implements ActionListener {
	private static final String tooltip;
	private static final String checkBoxLabel;

	static {
		// Each lookup passes a literal transformed by xorToChars and then xorToString as the
		// resource key.
		QResourceManager resources = QResourceManager.getInstance();
		tooltip = resources.getString(xorToString(xorToChars("")));
		resources = QResourceManager.getInstance();
		checkBoxLabel = resources.getString(xorToString(xorToChars("")));
	}

	private JComboBox appCombo;
	private JButton reloadButton;
	private JCheckBox checkBox;
	private JButton sizeButton;
	private Dimension selectedSize;
	private static final String[] strings;

	static {
		// Index use below: 0 is the size button's initial text, 1 goes between width and height in
		// the button text, and 2 and 3 are the reload button's images.
		String[] decoded = new String[4];
		decoded[0] = xorToString(xorToChars(""));
		decoded[1] = xorToString(xorToChars(""));
		decoded[2] = xorToString(xorToChars(""));
		decoded[3] = xorToString(xorToChars(""));
		strings = decoded;
	}

	public CaptureOptionsPanel(int mode) {
		super(new GridBagLayout());
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.weightx = 1.0d;
		super.add(createComboPanel(), constraint);
		constraint.gridy = 1;
		// The top inset equals the theme's icon height, which spaces the checkbox row below the
		// combo row.
		constraint.insets.top = CapturePanel.getMetrics().getIconSize().height;
		super.add(createCheckPanel(), constraint);
	}

	private JPanel createComboPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		appCombo = new JComboBox();
		appCombo.setRenderer(new ApplicationCellRenderer());
		// The preferred size is read while the combo is still empty and becomes its minimum,
		// before refreshApps adds any items.
		Dimension size = appCombo.getPreferredSize();
		appCombo.setMinimumSize(size);
		refreshApps();

		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.anchor = GridBagConstraints.WEST;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.weightx = 1.0d;
		panel.add(appCombo, constraint);

		QResourceManager resources = QResourceManager.getInstance();
		reloadButton = new ToolbarButton(
				resources.getImage(strings[3]),
				resources.getImage(strings[2]));
		reloadButton.setToolTipText(tooltip);
		reloadButton.addActionListener(this);
		constraint.gridx = 1;
		// A three-pixel gap from the combo. Fill NONE and zero weight keep the button at its own
		// size while the combo takes the extra width.
		constraint.insets.left = 3;
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0.0d;
		panel.add(reloadButton, constraint);

		constraint.gridx = 0;
		constraint.gridy = 1;
		constraint.weightx = 1.0d;
		constraint.weighty = 1.0d;
		constraint.fill = GridBagConstraints.BOTH;
		super.add(Box.createGlue(), constraint);
		return panel;
	}

	private JPanel createCheckPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.anchor = GridBagConstraints.WEST;
		checkBox = new JCheckBox(checkBoxLabel);
		checkBox.addActionListener(this);
		panel.add(checkBox, constraint);
		sizeButton = new JButton(strings[0]);
		sizeButton.addActionListener(this);
		// Starts disabled and is enabled only through the checkbox, either in actionPerformed or
		// in setChecked.
		sizeButton.setEnabled(false);
		constraint.gridx = 1;
		constraint.insets.left = CapturePanel.getMetrics().getSmallGapSize().width;
		panel.add(sizeButton, constraint);
		constraint.gridx = 2;
		constraint.weightx = 1.0d;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		// Trailing glue with weight 1 absorbs the spare width, keeping the checkbox and the button
		// at the left edge.
		panel.add(Box.createGlue(), constraint);
		return panel;
	}

	/**
	 * Dispatches on the event source: the reload button refills the list, the size button opens
	 * the dialog, and the checkbox copies its selected state onto the size button's enabled flag.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = AbstractCapturePanel.layoutFlag;
		if (e.getSource() == reloadButton) {
			refreshApps();
			if (flag == 0) {
				return;
			}
		}
		if (e.getSource() == sizeButton) {
			showSizeDialog();
			if (flag == 0) {
				return;
			}
		}
		if (e.getSource() == checkBox) {
			sizeButton.setEnabled(checkBox.isSelected());
		}
	}

	public void refreshApps() {
		int flag = AbstractCapturePanel.layoutFlag;
		// The combo is cleared first. Only on Windows is a list fetched; elsewhere list stays null
		// and the combo stays empty.
		appCombo.removeAllItems();
		List<QApplicationInfo> list = null;
		if (QSystemUtilities.isWindows()) {
			list = QSystemUtilities.getRunningApps();
		}
		if (list != null) {
			String title = AppConfig.getInstance().getFrame().getTitle();
			Iterator<QApplicationInfo> iterator = list.iterator();
			do {
				if (!iterator.hasNext()) {
					return;
				}
				QApplicationInfo app = iterator.next();
				// An app whose name equals this application's frame title is left out of the
				// combo.
				if (!app.getName().equals(title)) {
					appCombo.addItem(app);
				}
			} while (flag == 0);
		}
	}

	private void showSizeDialog() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// The window ancestor is cast to Dialog, so this panel must be inside a Dialog when the
		// size button is used.
		PreviewDialog dialog = new PreviewDialog((Dialog) window);
		dialog.setPreviewSize(selectedSize);
		// Only a confirmed dialog changes the stored size; in either case the dialog is disposed
		// afterwards.
		if (dialog.isConfirmed()) {
			setCaptureSize(dialog.getPreviewSize());
		}
		dialog.dispose();
	}

	/**
	 * Returns null when the combo is empty, for example on systems other than Windows;
	 * CapturePanel.checkSelection depends on this.
	 */
	public QApplicationInfo getSelectedApp() {
		return (QApplicationInfo) appCombo.getSelectedItem();
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	public void setChecked(boolean flag) {
		checkBox.setSelected(flag);
		sizeButton.setEnabled(checkBox.isSelected());
	}

	/**
	 * Stores the size and rebuilds the button text as width, strings[1], height; for 640 by 480
	 * the text is 640, then that separator, then 480. A null size throws NullPointerException
	 * here.
	 */
	public void setCaptureSize(Dimension size) {
		selectedSize = size;
		sizeButton.setText(selectedSize.width + strings[1] + selectedSize.height);
	}

	public Dimension getCaptureSize() {
		return selectedSize;
	}

	/**
	 * Only a one-character input is changed here, XORed with 'R'; xorToString then XORs position 0
	 * again, this time with '#'.
	 */
	private static char[] xorToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'R';
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by index modulo 5, so the key pattern repeats
	 * every five characters, then interns the result.
	 */
	private static String xorToString(char[] chars) {
		int n = chars.length;
		for (int i = 0; n > i; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= '#';
				break;
			case 1:
				chars[i] ^= '#';
				break;
			case 2:
				chars[i] ^= 'q';
				break;
			case 3:
				chars[i] ^= '8';
				break;
			default:
				chars[i] ^= 'R';
				break;
			}
		}
		return new String(chars).intern();
	}
}
