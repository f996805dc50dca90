/*
 * Lists the capture manager's standard resolutions in a combo box, with add, edit and remove
 * toolbar buttons on the same GridBag row and glue on the row below. Each button opens a
 * ResolutionEditDialog or a confirmation, changes the manager's list, then calls
 * refreshResolutions. That call replaces the combo model with a fresh array copy, so the combo
 * mirrors the manager after every change. The resource keys and tooltips are resolved once, when
 * the class loads.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class ResolutionPanel2 extends JPanel implements ActionListener {

	/**
	 * How the indices are used: 0 is the message shown when only one resolution is left, 1 is the
	 * remove confirmation, 5/7 are the add button images, 6/2 are the edit images and 4/3 are the
	 * remove images.
	 */
	private static final String[] resourceKeys = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };
	private static final String addTooltip = QResourceManager.getInstance().getString(
			decode(toChars("")));
	private static final String editTooltip = QResourceManager.getInstance().getString(
			decode(toChars("")));
	private static final String removeTooltip = QResourceManager.getInstance().getString(
			decode(toChars("")));

	private JComboBox resolutionCombo;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;

	public ResolutionPanel2(int model) {
		super(new GridBagLayout());

		// Combo box
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		resolutionCombo = new JComboBox(comboModel);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Only the combo gets horizontal weight, so extra width goes to it while the buttons keep
		// their preferred size.
		c.weightx = 1.0f;
		add(resolutionCombo, c);

		QResourceManager rm = QResourceManager.getInstance();
		c.gridx++;
		// One constraints object is reused for all three buttons, so this left inset carries over
		// to each of them, and every gridx++ moves the next one into columns 1 to 3.
		c.insets.left = 3;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0f;
		addButton = new ToolbarButton(rm.getImage(resourceKeys[5]), rm
				.getImage(resourceKeys[7]));
		addButton.addActionListener(this);
		addButton.setToolTipText(addTooltip);
		add(addButton, c);

		c.gridx++;
		editButton = new ToolbarButton(rm.getImage(resourceKeys[6]), rm
				.getImage(resourceKeys[2]));
		editButton.addActionListener(this);
		editButton.setToolTipText(editTooltip);
		add(editButton, c);

		c.gridx++;
		removeButton = new ToolbarButton(rm.getImage(resourceKeys[4]), rm
				.getImage(resourceKeys[3]));
		removeButton.addActionListener(this);
		removeButton.setToolTipText(removeTooltip);
		add(removeButton, c);

		// Filler to finish
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		// The glue spans all four columns with weighty 1, so it takes up any extra height and
		// keeps the combo row at the top.
		c.gridwidth = 4;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);

		// Load contents
		refreshResolutions();
	}

	public void actionPerformed(ActionEvent e) {
		boolean enabled = com.lorrodor.shasta.view.Node.stopFlag;
		if (e.getSource() == addButton) {
			addResolution();
			if (!enabled)
				return;
		}
		if (e.getSource() == editButton) {
			editResolution();
			if (!enabled)
				return;
		}
		if (e.getSource() == removeButton)
			removeResolution();
	}

	/**
	 * Gets the selected size.
	 * 
	 * @return The size.
	 */
	public Dimension getSelectedSize() {
		// Needs a selected item. The cast relies on refreshResolutions filling the model only with
		// QResolution objects.
		QResolution res = (QResolution) resolutionCombo.getSelectedItem();
		return res.getSize();
	}

	public void selectSize(Dimension size) {
		boolean enabled = com.lorrodor.shasta.view.Node.stopFlag;
		for (int i = 0; i < resolutionCombo.getItemCount(); i++) {
			QResolution res = (QResolution) resolutionCombo.getItemAt(i);
			if (res.getSize().equals(size)) {
				resolutionCombo.setSelectedIndex(i);
				if (!enabled)
					return;
			}
			if (enabled)
				break;
		}
	}

	private void addResolution() {
		// The window ancestor is cast to Dialog, so this panel must sit inside a Dialog window,
		// not a Frame.
		ResolutionEditDialog dialog = new ResolutionEditDialog(
				(Dialog) SwingUtilities.getWindowAncestor(this));
		// A new resolution is created and added to the manager only when showModal returns true.
		// The dialog is disposed on both paths.
		if (dialog.showModal()) {
			QResolution res = new QResolution();
			dialog.saveResolution(res);
			QCaptureManager.getInstance().addStandardResolution(res);
			refreshResolutions();
			// refreshResolutions swaps in a new model, which drops the selection; selecting res
			// again restores it by matching against the new model's items.
			resolutionCombo.setSelectedItem(res);
		}
		dialog.dispose();
	}

	private void editResolution() {
		QResolution res = (QResolution) resolutionCombo.getSelectedItem();
		ResolutionEditDialog dialog = new ResolutionEditDialog(
				(Dialog) SwingUtilities.getWindowAncestor(this));
		dialog.loadResolution(res);
		if (dialog.showModal()) {
			// saveResolution changes the selected object in place; no add or remove call on the
			// manager is made for an edit.
			dialog.saveResolution(res);
			refreshResolutions();
			resolutionCombo.setSelectedItem(res);
		}
		dialog.dispose();
	}

	private void removeResolution() {
		// With zero or one entries only an info message appears, so this panel never removes the
		// last resolution.
		if (resolutionCombo.getModel().getSize() <= 1) {
			Dialogs.showInfo(QResourceManager.getInstance().getString(
					resourceKeys[0]));
		} else {
			if (JOptionPane.showConfirmDialog(this, QResourceManager
					.getInstance().getString(resourceKeys[1]),
					removeTooltip, JOptionPane.YES_NO_OPTION)
					== JOptionPane.YES_OPTION) {
				QResolution res = (QResolution) resolutionCombo
						.getSelectedItem();
				if (res != null) {
					QCaptureManager.getInstance().removeStandardResolution(res);
					refreshResolutions();
					// After a removal the selection returns to index 0, which exists because the
					// list held at least two entries before removing one.
					resolutionCombo.setSelectedIndex(0);
				}
			}
		}
	}

	private void refreshResolutions() {
		List<QResolution> resolutions = QCaptureManager.getInstance()
				.getStandardResolutions();
		// The model is built from an array copy, so later changes to the manager's list appear
		// only on the next refresh.
		resolutionCombo.setModel(new DefaultComboBoxModel(
				resolutions.toArray()));
	}

	// Decodes an obfuscated string.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Keys cycle 121, 118, 123, 109, 65 by i % 5. Because toChars first XORs a lone character
		// with 0x41, a one-character input is XORed with 65 ^ 121 = 56 in total.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
