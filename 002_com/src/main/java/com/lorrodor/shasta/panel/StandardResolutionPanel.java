/*
 * Lets the user pick, add, edit and remove the standard screen resolutions kept by
 * QCaptureManager, using a combo box and three toolbar buttons. actionPerformed routes each button
 * to a handler that changes the manager's list or the selected QResolution, then reloadResolutions
 * rebuilds the combo model from the manager. The add and edit handlers open a modal
 * ResolutionDialog2 and need a Dialog as window ancestor.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.MessageDialogs;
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
 * Panel that supports configuration of standardized screen resolutions.
 */
class StandardResolutionPanel extends JPanel implements ActionListener
{   //- Attribute(s):
    /**
     * Static initializers run in textual order, so these tooltips are looked up through
     * QResourceManager once, when the class loads.
     */
    private static final String addTooltip     = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String editTooltip    = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String removeTooltip  = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    private JComboBox resolutionCombo;

    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;

    /**
     * Indexes 0 to 5 are button image keys, 6 the removal confirmation message and 7 the warning
     * shown when only one resolution is left.
     */
    private static final String[] texts = {
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};


    //- Constructor(s):
    /**
     * Creates the panel and loads the standard resolutions.
     */
    public StandardResolutionPanel(int configIdx) {
        super(new GridBagLayout());

        DefaultComboBoxModel rm = new DefaultComboBoxModel();

        resolutionCombo = new JComboBox(rm);

        // One constraints object is reused for every cell; later steps change only what they need,
        // so insets.left carries over between buttons, and only the combo box gets horizontal
        // weight.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(resolutionCombo, gbc);

        QResourceManager rsm = QResourceManager.getInstance();

        gbc.gridx++;
        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        addButton = new ToolbarButton(rsm.getImage(texts[5]), rsm.getImage(texts[2]));
        addButton.addActionListener(this);
        addButton.setToolTipText(addTooltip);
        add(addButton, gbc);

        gbc.gridx++;
        editButton = new ToolbarButton(rsm.getImage(texts[3]), rsm.getImage(texts[1]));
        editButton.addActionListener(this);
        editButton.setToolTipText(editTooltip);
        add(editButton, gbc);

        gbc.gridx++;
        removeButton = new ToolbarButton(rsm.getImage(texts[4]), rsm.getImage(texts[0]));
        removeButton.addActionListener(this);
        removeButton.setToolTipText(removeTooltip);
        add(removeButton, gbc);

        // The glue spans all four columns and takes the vertical weight, keeping the controls at
        // the top.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);

        reloadResolutions();
    }

    //- Method(s):
    /**
     * Handles the button events of this panel.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The ifs are independent, but an event has one source, so at most one handler runs.
        if (e.getSource() == addButton)
            addResolution();

        if (e.getSource() == editButton)
            editResolution();

        if (e.getSource() == removeButton)
            removeResolution();
    }

    /**
     * Returns the currently selected resolution size.
     *
     * @return Selected resolution size.
     */
    public Dimension getSelectedSize() {
        // Requires a selection; with none, r is null and getSize throws NullPointerException.
        QResolution r = (QResolution) resolutionCombo.getSelectedItem();
        return r.getSize();
    }

    /**
     * Selects the resolution with the given size in this panel.
     *
     * @param size Size of resolution to selected.
     */
    public void selectSize(Dimension size) {
        // Unless AbstractSettingsPanel.forceLayout is set, selects the first item whose size
        // equals the argument; with no match the selection stays as it was.
        for (int i = 0; i < resolutionCombo.getItemCount(); i++) {
            QResolution r = (QResolution) resolutionCombo.getItemAt(i);
            if (r.getSize().equals(size)) {
                resolutionCombo.setSelectedIndex(i);
                if (!AbstractSettingsPanel.forceLayout)
                    return;
            }

           if (AbstractSettingsPanel.forceLayout)
              return;
        }
    }

    private void addResolution() {
        // The cast requires this panel to sit in a Dialog, otherwise ClassCastException is thrown.
        Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
        ResolutionDialog2 dlg = new ResolutionDialog2(window);
        if (dlg.showModal()) {
            QResolution res = new QResolution();
            dlg.updateResolution(res);
            QCaptureManager.getInstance().addStandardResolution(res);

            // Reloading replaces the model, so selection comes after it; JComboBox selects res
            // only if the new model holds an equal item.
            reloadResolutions();
            resolutionCombo.setSelectedItem(res);
        }
        dlg.dispose();
    }

    private void editResolution() {
        QResolution r = (QResolution) resolutionCombo.getSelectedItem();
        Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
        ResolutionDialog2 dlg = new ResolutionDialog2(window);
        // On success the dialog writes its values back into the selected object itself; no add or
        // remove reaches QCaptureManager here.
        dlg.fillFields(r);
        if (dlg.showModal()) {
            dlg.updateResolution(r);

            reloadResolutions();
            resolutionCombo.setSelectedItem(r);
        }
        dlg.dispose();
    }

    private void removeResolution() {
        // Do not remove the last standard resolution.
        int sz = resolutionCombo.getModel().getSize();
        // With one entry or fewer, only the warning is shown, so the last entry is never removed.
        if (sz <= 1) {
            QResourceManager rsm = QResourceManager.getInstance();
            MessageDialogs.showWarning(rsm.getString(texts[7]));
            return;
        }

        QResourceManager rsm = QResourceManager.getInstance();
        int res = JOptionPane.showConfirmDialog(this, rsm.getString(texts[6]), removeTooltip, JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            QResolution r = (QResolution) resolutionCombo.getSelectedItem();
            // A null selection is skipped; otherwise the entry leaves the manager, the combo is
            // rebuilt and its first item selected.
            if (r != null) {
                QCaptureManager.getInstance().removeStandardResolution(r);
                reloadResolutions();
                resolutionCombo.setSelectedIndex(0);
            }
        }
    }

    private void reloadResolutions() {
        List resolutions = QCaptureManager.getInstance().getStandardResolutions();
        // toArray gives the model its own array, so later changes to the manager's list appear
        // only after the next reload.
        resolutionCombo.setModel(new DefaultComboBoxModel(resolutions.toArray()));
    }

   
    /**
     * Only a one-character string is changed, by XOR with 103; other lengths return their
     * characters unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(103 ^ array[0]);
        }
        return array;
    }
   
   
    /**
     * XORs each character in place with a key picked by index modulo 5 (38, 45, 102, 3, 103), then
     * returns the interned result; the initial 103 is always overwritten.
     */
    private static String xorDecode(char[] array) {
        for (int i=0, n=array.length; i<n; i++) {
            int key = 103;
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 45; break;
                case 2: key = 102; break;
                case 3: key = 3; break;
                case 4: key = 103; break;
            }
            array[i] = (char)(array[i] ^ key);
        }
        return new String(array).intern();
    }

}
