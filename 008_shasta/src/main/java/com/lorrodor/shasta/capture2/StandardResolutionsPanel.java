/*
 * Lets the user pick one of the standard resolutions held by QCaptureManager, and add, edit or
 * remove entries through three toolbar buttons. Each change goes through a ResolutionDialog or the
 * capture manager. reloadResolutions then replaces the combo model with the manager's current
 * list, and the affected entry is reselected. The panel listens to its own buttons and dispatches
 * in actionPerformed, while selectSize and getSelectedSize convert between a Dimension and the
 * chosen entry.
 */
package com.lorrodor.shasta.capture2;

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

/**
 * A panel that allows for the choice and edit of a set of standard resolutions
 */
class StandardResolutionsPanel extends JPanel implements ActionListener {
	private static final String[] resourceKeys = new String[] {
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
		xorDecode(xorPrepare("")),
	};
	private JComboBox resolutionCombo;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;
	private static final String addTooltip = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String editTooltip = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String removeTooltip = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	
	public StandardResolutionsPanel(int flags) {
		super(new GridBagLayout());
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		this.resolutionCombo = new JComboBox(model);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		this.add(this.resolutionCombo, constraints);
		QResourceManager resources = QResourceManager.getInstance();
		constraints.gridx = constraints.gridx + 1;
		// Set once and never reset, so the left gap of 3 also applies to the later buttons and to
		// the glue row.
		constraints.insets.left = 3;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		this.addButton = new ToolbarButton(resources.getImage(StandardResolutionsPanel.resourceKeys[7]), resources.getImage(StandardResolutionsPanel.resourceKeys[6]));
		this.addButton.addActionListener(this);
		this.addButton.setToolTipText(addTooltip);
		this.add(this.addButton, constraints);
		constraints.gridx = constraints.gridx + 1;
		this.editButton = new ToolbarButton(resources.getImage(StandardResolutionsPanel.resourceKeys[4]), resources.getImage(StandardResolutionsPanel.resourceKeys[2]));
		this.editButton.addActionListener(this);
		this.editButton.setToolTipText(editTooltip);
		this.add(this.editButton, constraints);
		constraints.gridx = constraints.gridx + 1;
		this.removeButton = new ToolbarButton(resources.getImage(StandardResolutionsPanel.resourceKeys[5]), resources.getImage(StandardResolutionsPanel.resourceKeys[3]));
		this.removeButton.addActionListener(this);
		this.removeButton.setToolTipText(removeTooltip);
		this.add(this.removeButton, constraints);
		constraints.gridx = 0;
		constraints.gridy = constraints.gridy + 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		// Spans all four columns, the combo plus three buttons, and absorbs extra space so the
		// controls stay on the top row.
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.BOTH;
		this.add(Box.createGlue(), constraints);
		// Replaces the empty model created above with the manager's list before the panel is
		// shown.
		this.reloadResolutions();
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		int flag = AbstractCapturePanel.layoutFlag;
		// With the layout flag at zero, each branch returns after handling its button, so only one
		// action runs per event.
		if (event.getSource() == this.addButton) {
            this.addResolution();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == this.editButton) {
            this.editResolution();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == this.removeButton) {
            this.removeResolution();
        }
	}
	
	public Dimension getSelectedSize() {
		// Requires a selected entry, because getSize is called on the cast result without a null
		// check.
		return ((QResolution)this.resolutionCombo.getSelectedItem()).getSize();
	}
	 
	public void selectSize(Dimension size) {
		int flag = AbstractCapturePanel.layoutFlag;
		for(int index = 0; index < this.resolutionCombo.getItemCount(); index++) {
			// Matches by Dimension equality, so a size of 1024 by 768 selects only an entry of
			// exactly that size; with the flag at zero the first match is selected and the method
			// returns, and no match leaves the selection as it was.
			if(((QResolution)this.resolutionCombo.getItemAt(index)).getSize().equals(size)) {
				this.resolutionCombo.setSelectedIndex(index);
				if(flag == 0) {
					return;
				}
			}
			if(flag != 0) {
				break;
			}
		}
	}
	
	private void addResolution() {
	    // The window ancestor is cast to Dialog, so this panel must sit inside a Dialog when the
	    // button is pressed.
	    ResolutionDialog dialog = new ResolutionDialog((Dialog)SwingUtilities.getWindowAncestor(this));
        if (dialog.showDialog()) {
            // A new QResolution is filled from the dialog's fields before it is handed to the
            // capture manager.
            QResolution resolution = new QResolution();
            dialog.updateResolution(resolution);
            QCaptureManager.getInstance().addStandardResolution(resolution);
            this.reloadResolutions();
            // Reloading resets the selection to the first entry, so the new resolution is selected
            // again; this takes effect only if the reloaded list holds an entry equal to it.
            this.resolutionCombo.setSelectedItem(resolution);
        }
        // Runs whether the dialog was accepted or cancelled.
        dialog.dispose();
	}
   
	private void editResolution() {
	    QResolution selected = (QResolution)this.resolutionCombo.getSelectedItem();
        ResolutionDialog dialog = new ResolutionDialog((Dialog)SwingUtilities.getWindowAncestor(this));
        dialog.loadResolution(selected);
        if (dialog.showDialog()) {
            // The selected object itself is updated from the dialog, then the list is reloaded and
            // that same object reselected.
            dialog.updateResolution(selected);
            this.reloadResolutions();
            this.resolutionCombo.setSelectedItem(selected);
        }
        dialog.dispose();
	}
  
	private void removeResolution() {
		// At least one standard resolution must remain: with one or zero entries an error is shown
		// and nothing is removed.
		if (this.resolutionCombo.getModel().getSize() <= 1) {
            Dialogs.showError(QResourceManager.getInstance().getString(StandardResolutionsPanel.resourceKeys[1]));
        } else {
            int choice = JOptionPane.showConfirmDialog(this, QResourceManager.getInstance().getString(StandardResolutionsPanel.resourceKeys[0]), removeTooltip, JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                QResolution selected = (QResolution)this.resolutionCombo.getSelectedItem();
                if (selected != null) {
                    QCaptureManager.getInstance().removeStandardResolution(selected);
                    this.reloadResolutions();
                    this.resolutionCombo.setSelectedIndex(0);
                }
            }
        }
	}
	
	private void reloadResolutions() {
	    List resolutions = QCaptureManager.getInstance().getStandardResolutions();
	    // The new model selects its first item, so any earlier selection is lost unless the caller
	    // sets it again.
	    this.resolutionCombo.setModel(new DefaultComboBoxModel(resolutions.toArray()));
	}
	
	private static char[] xorPrepare(String assign) {
		char[] delta = assign.toCharArray();
		int sigma = delta.length;
		if(sigma != 1) {
			return delta;
		}
		// Only a one-character input is altered; together with the first xorDecode key of 50, its
		// net XOR is 96 ^ 50 = 82.
		delta[0] = (char)(delta[0] ^ 96);
		return delta;
	}
	
	private static String xorDecode(char[] assign) {
		char[] delta = assign;
		int sigma = delta.length;
		// Each character is XORed in place with the key for its index mod 5 (index 4 gives key
		// 96), then the string is interned.
		for(int lambda = 0; sigma > lambda; lambda++) {
			char target = delta[lambda];
			int choice = 0;
			switch(lambda % 5) {
			case 0:
				choice = 50;
				break;
			case 1:
				choice = 96;
				break;
			case 2:
				choice = 98;
				break;
			case 3:
				choice = 19;
				break;
			case 4:
				choice = 96;
				break;
			}
			char compiler = (char)choice;
			char assassin = (char)(target ^ compiler);
			delta[lambda] = assassin;
		}
		return new String(delta).intern();
	}
	
}
