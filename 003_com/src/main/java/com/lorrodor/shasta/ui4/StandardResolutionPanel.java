/*
 * Shows the capture manager's standard resolutions in a combo box, next to three image buttons for
 * adding, editing and removing entries. The panel is its own ActionListener: each button leads to
 * a method that opens a ResolutionDialog or a confirmation prompt, updates the selected entry or
 * the manager's list, and then rebuilds the combo model from
 * QCaptureManager.getStandardResolutions. getSelectedSize and selectSize let callers read or set
 * the choice by pixel size. Image, tooltip and message keys are computed once in the static block
 * and shared by all instances.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.resource.QResourceManager;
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
 * A panel that lets the user edit standard modes.
 */
class StandardResolutionPanel extends JPanel
    implements ActionListener
{
    /**
     * Tooltip texts; removeLabel also serves as the title of the removal prompt.
     */
    private static final String addLabel;
    private static final String editLabel;
    private static final String removeLabel;

    private JComboBox combo;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;

    /**
     * Indices 0 to 5 are image keys for the remove (0, 1), add (2, 3) and edit (4, 5) buttons; 6
     * is the removal prompt and 7 the message shown when only one entry is left.
     */
    private static final String[] keys = new String[8];
    static
    {
        keys[0] = decodeChars(toXorChars(""));
        keys[1] = decodeChars(toXorChars(""));
        keys[2] = decodeChars(toXorChars(""));
        keys[3] = decodeChars(toXorChars(""));
        keys[4] = decodeChars(toXorChars(""));
        keys[5] = decodeChars(toXorChars(""));
        keys[6] = decodeChars(toXorChars(""));
        keys[7] = decodeChars(toXorChars(""));
        QResourceManager rm = QResourceManager.getInstance();
        addLabel = rm.getString(decodeChars(toXorChars("")));
        editLabel = rm.getString(decodeChars(toXorChars("")));
        removeLabel = rm.getString(decodeChars(toXorChars("")));
    }

    /**
     * Constructs a new standard mode panel.
     *
     * @param caller ignored
     */
    public StandardResolutionPanel(int caller)
    {
        // Row 0 holds the combo, which takes the extra width, and then three buttons at their
        // natural size with 3-pixel left gaps; row 1 holds glue spanning all four columns.
        super(new GridBagLayout());
        GridBagConstraints gbc;
        DefaultComboBoxModel model;
        QResourceManager rm;


        model = new DefaultComboBoxModel();
        this.combo = new JComboBox(model);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        this.add(this.combo, gbc);

        rm = QResourceManager.getInstance();
        gbc.gridx += 1;
        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        // Each PaintedButton takes two images, and the order of keys passed differs from button to
        // button.
        this.addButton = new PaintedButton(
                rm.getImage(this.keys[2]),
                rm.getImage(this.keys[3]));
        this.addButton.addActionListener(this);
        this.addButton.setToolTipText(addLabel);
        this.add(this.addButton, gbc);

        gbc.gridx += 1;
        this.editButton = new PaintedButton(
                rm.getImage(this.keys[5]),
                rm.getImage(this.keys[4]));
        this.editButton.addActionListener(this);
        this.editButton.setToolTipText(editLabel);
        this.add(this.editButton, gbc);

        gbc.gridx += 1;
        this.removeButton = new PaintedButton(
                rm.getImage(this.keys[1]),
                rm.getImage(this.keys[0]));
        this.removeButton.addActionListener(this);
        this.removeButton.setToolTipText(removeLabel);
        this.add(this.removeButton, gbc);

        //Add a glue component to occupy the bottom of the panel.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), gbc);

        // The array-based model preselects its first entry, so the combo starts with the first
        // standard resolution selected.
        this.reloadResolutions();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean debug = SettingsPage.debugFlag != 0;


        // Buttons are told apart by comparing the event source with each field by identity.
        if(e.getSource() == this.addButton)
        {
            this.addResolution();
            if(!debug) return;
        }

        if(e.getSource() == this.editButton)
        {
            this.editResolution();
            if(!debug) return;
        }

        if(e.getSource() == this.removeButton)
        {
            this.removeResolution();
        }
    }

    /**
     * Returns the size of the selected resolution.
     *
     * @return a Dimension with the selected size
     */
    public Dimension getSelectedSize()
    {
        // Requires a selection: with an empty list getSelectedItem returns null and this call
        // throws NullPointerException.
        return ((QResolution)this.combo.getSelectedItem()).getSize();
    }

    /**
     * Tries to select the resolution with the given size.
     *
     * @param d a Dimension object, the size
     */
    public void selectSize(Dimension d)
    {
        boolean debug = SettingsPage.debugFlag != 0;


        // Scans the entries in order and selects the first whose size equals d by width and
        // height; if none matches, the selection stays as it was.
        for(int i=0; i < this.combo.getItemCount(); i+= 1)
        {
            if(((QResolution)this.combo.getItemAt(i)).
                    getSize().equals(d))
            {
                this.combo.setSelectedIndex(i);
                if(!debug) return;
            }

            if(debug) return;
        }
    }

    private void addResolution()
    {
        ResolutionDialog dialog;
        QResolution resolution;


        // Requires that the panel's window be a java.awt.Dialog, because the cast fails for any
        // other window type.
        dialog = new ResolutionDialog((Dialog)SwingUtilities.
                getWindowAncestor(this));
        if(dialog.showDialog())
        {
            // A new resolution is created and registered only when showDialog returns true.
            resolution = new QResolution();
            dialog.saveResolution(resolution);
            QCaptureManager.getInstance().addStandardResolution(resolution);
            this.reloadResolutions();
            // The reload built a new model, so the new entry is found again by equals before it is
            // selected.
            this.combo.setSelectedItem(resolution);
        }

        // Runs on both the accepted and the cancelled path, so the dialog is always released.
        dialog.dispose();
    }

    private void editResolution()
    {
        QResolution resolution;
        ResolutionDialog dialog;


        // The selected object is overwritten in place by saveResolution; unlike adding and
        // removing, no QCaptureManager method is called.
        resolution = (QResolution)this.combo.getSelectedItem();
        dialog = new ResolutionDialog((Dialog)SwingUtilities.
                getWindowAncestor(this));
        dialog.loadResolution(resolution);
        if(dialog.showDialog())
        {
            dialog.saveResolution(resolution);
            this.reloadResolutions();
            this.combo.setSelectedItem(resolution);
        }

        dialog.dispose();
    }

    private void removeResolution()
    {
        QResolution resolution;


        // With one entry or none, removal is refused and the message under keys[7] is shown
        // instead.
        if(this.combo.getModel().getSize() <= 1)
        {
            Dialogs.showMessage(QResourceManager.getInstance().getString(keys[7]));
            return;
        }

        // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so a Yes answer passes this
        // test.
        if(JOptionPane.showConfirmDialog(
                this,
                QResourceManager.getInstance().getString(this.keys[6]),
                removeLabel,
                JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION)
        {
            resolution = (QResolution)this.combo.getSelectedItem();
            if(resolution == null) return;
            QCaptureManager.getInstance().removeStandardResolution(resolution);
            this.reloadResolutions();
            // The size check above means at least two entries existed before the removal.
            this.combo.setSelectedIndex(0);
        }
    }

    private void reloadResolutions()
    {
        List resolutions;


        resolutions = QCaptureManager.getInstance().getStandardResolutions();
        // toArray copies the manager's list, so later changes to that list only appear after the
        // next reload, and the new model resets the selection to the first entry.
        this.combo.setModel(new DefaultComboBoxModel(resolutions.toArray()));
    }

    private static char[] toXorChars(String s)
    {
        // toCharArray gives a fresh array; only single-character input is changed here before
        // decodeChars runs.
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decodeChars(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // The XOR key for each character is chosen by its index modulo 5, so the five keys
            // repeat along strings longer than five characters.
            switch(i % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
