package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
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

class ResolutionListPanel extends JPanel implements ActionListener {
	private static final String addTooltip;
	private static final String editTooltip;
	private static final String removeTitle;
	private JComboBox resolutionCombo;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;
	private static final String[] resourceKeys;

	public ResolutionListPanel(int depth) {
		super(new GridBagLayout());
		DefaultComboBoxModel cbm = new DefaultComboBoxModel();
		resolutionCombo = new JComboBox(cbm);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = 17;
		gbc.fill = 2;
		gbc.weightx = 1.0;
		this.add(resolutionCombo, gbc);
		QResourceManager rm = QResourceManager.getInstance();
		++gbc.gridx;
		gbc.insets.left = 3;
		gbc.fill = 0;
		gbc.weightx = 0.0;
		addButton = new ToolbarButton(rm.getImage(ResolutionListPanel.resourceKeys[0]), rm.getImage(ResolutionListPanel.resourceKeys[5]));
		addButton.addActionListener(this);
		addButton.setToolTipText(addTooltip);
		this.add(addButton, gbc);
		++gbc.gridx;
		editButton = new ToolbarButton(rm.getImage(ResolutionListPanel.resourceKeys[3]), rm.getImage(ResolutionListPanel.resourceKeys[4]));
		editButton.addActionListener(this);
		editButton.setToolTipText(editTooltip);
		this.add(editButton, gbc);
		++gbc.gridx;
		removeButton = new ToolbarButton(rm.getImage(ResolutionListPanel.resourceKeys[1]), rm.getImage(ResolutionListPanel.resourceKeys[2]));
		removeButton.addActionListener(this);
		removeButton.setToolTipText(removeTitle);
		this.add(removeButton, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		gbc.fill = 1;
		this.add(Box.createGlue(), gbc);
		reloadResolutions();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int sf = AbstractOptionsPanel.stopFlag;
		if (e.getSource() == addButton) {
			showAddDialog();
			if (sf == 0) {
				return;
			}
		}
		if (e.getSource() == editButton) {
			showEditDialog();
			if (sf == 0) {
				return;
			}
		}
		if (e.getSource() == removeButton) {
			confirmRemove();
		}
	}

	public Dimension getSelectedSize() {
		return ((QResolution) resolutionCombo.getSelectedItem()).getSize();
	}

	public void setSelectedSize(Dimension size) {
		int sf = AbstractOptionsPanel.stopFlag;
		for (int i = 0; i < resolutionCombo.getItemCount(); ++i) {
			if (((QResolution) resolutionCombo.getItemAt(i)).getSize().equals(size)) {
				resolutionCombo.setSelectedIndex(i);
				if (sf == 0) {
					return;
				}
			}
			if (sf != 0) {
				break;
			}
		}
	}

	private void showAddDialog() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		ResolutionDialog2 rd = new ResolutionDialog2((Dialog) owner);
		if (rd.showModal()) {
			QResolution res = new QResolution();
			rd.updateResolution(res);
			QCaptureManager.getInstance().addStandardResolution(res);
			reloadResolutions();
			resolutionCombo.setSelectedItem(res);
		}
		rd.dispose();
	}

	private void showEditDialog() {
		QResolution res = (QResolution) resolutionCombo.getSelectedItem();
		Window owner = SwingUtilities.getWindowAncestor(this);
		ResolutionDialog2 rd = new ResolutionDialog2((Dialog) owner);
		rd.fillFields(res);
		if (rd.showModal()) {
			rd.updateResolution(res);
			reloadResolutions();
			resolutionCombo.setSelectedItem(res);
		}
		rd.dispose();
	}

	private void confirmRemove() {
		if (resolutionCombo.getModel().getSize() <= 1) {
			DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(ResolutionListPanel.resourceKeys[7]));
		}
		else {
			QResourceManager rm = QResourceManager.getInstance();
			String msg = rm.getString(ResolutionListPanel.resourceKeys[6]);
			if (JOptionPane.showConfirmDialog(this, msg, ResolutionListPanel.removeTitle, 0) == 0) {
				QResolution res = (QResolution) resolutionCombo.getSelectedItem();
				if (res != null) {
					QCaptureManager.getInstance().removeStandardResolution(res);
					reloadResolutions();
					resolutionCombo.setSelectedIndex(0);
				}
			}
		}
	}

	private void reloadResolutions() {
		List<QResolution> allResolutions = QCaptureManager.getInstance().getStandardResolutions();
		resolutionCombo.setModel(new DefaultComboBoxModel(allResolutions.toArray()));
	}

	static {
		final String[] rk = new String[8];
		rk[0] = xorToString(toXorChars(""));
		rk[1] = xorToString(toXorChars(""));
		rk[2] = xorToString(toXorChars(""));
		rk[3] = xorToString(toXorChars(""));
		rk[4] = xorToString(toXorChars(""));
		rk[5] = xorToString(toXorChars(""));
		rk[6] = xorToString(toXorChars(""));
		rk[7] = xorToString(toXorChars(""));
		resourceKeys = rk;
		QResourceManager rm = QResourceManager.getInstance();
		addTooltip = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		editTooltip = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		removeTitle = rm.getString(xorToString(toXorChars("")));
	}

	private static char[] toXorChars(final String text) {
		final char[] charArray;
		final char[] mc = charArray = text.toCharArray();
		if (charArray.length == 1) {
			mc[0] ^= '\u000e';
		}
		return mc;
	}

	// Decodes a string scrambled with a five-character XOR key.
	private static String xorToString(final char[] mc) {
		for (int s = mc.length, i = 0; i < s; ++i) {
			mc[i] ^= "kuXX\u000e".charAt(i % 5);
		}
		return new String(mc).intern();
	}
}
