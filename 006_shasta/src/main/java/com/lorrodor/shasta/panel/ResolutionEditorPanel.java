/*
 * Lets the user pick one of the capture manager's standard resolutions from a combo box and add,
 * edit or remove entries with three toolbar buttons. Static setup reads image keys and tooltip
 * texts through QResourceManager, and the constructor lays out the row and fills the combo. Each
 * button action opens a ResolutionDialog2 or a confirmation, changes the list held by
 * QCaptureManager, then calls reloadResolutions to rebuild the combo model from that list before
 * reselecting an entry.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;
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
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Acts as the single ActionListener for all three buttons and tells them apart by event source.
 */
public class ResolutionEditorPanel extends JPanel implements ActionListener
{
    /**
     * Keys by position: 0 and 1 are message keys for removal, and 2 to 7 are image keys for the
     * button image pairs.
     */
    private static final String [] labels;
    private static final String addTooltip;
    private static final String editTooltip;
    private static final String removeDialogTitle;

    /**
     * Runs once at class load, so each tooltip is looked up only then and kept in a final field.
     */
    static
    {
        String [] keys = new String [8];
        keys [0] = decodeString (decodeChars (""));
        keys [1] = decodeString (decodeChars (""));
        keys [2] = decodeString (decodeChars (""));
        keys [3] = decodeString (decodeChars (""));
        keys [4] = decodeString (decodeChars (""));
        keys [5] = decodeString (decodeChars (""));
        keys [6] = decodeString (decodeChars (""));
        keys [7] = decodeString (decodeChars (""));
        labels = keys;
        QResourceManager resMgr = QResourceManager.getInstance ();
        addTooltip = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        editTooltip = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        removeDialogTitle = resMgr.getString (decodeString (decodeChars ("")));
    }

    private JComboBox resolutionCombo;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;

    /**
     * Builds a one-row grid: the combo stretches in column 0, the fixed-size buttons follow in
     * columns 1 to 3 with a 3-pixel left gap, and glue spanning all four columns in row 1 takes
     * the leftover space so the row stays at the top.
     */
    public ResolutionEditorPanel (int mode)
    {
        super (new GridBagLayout ());

        DefaultComboBoxModel model = new DefaultComboBoxModel ();
        resolutionCombo = new JComboBox (model);
        GridBagConstraints c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add (resolutionCombo, c);
        QResourceManager resMgr = QResourceManager.getInstance ();

        // GridBagLayout copies the constraints on add, so changing c afterwards does not affect
        // components already added.
        c.gridx++;
        c.insets.left = 3;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        addButton = new ToolbarButton (resMgr.getImage (labels [7]), resMgr.getImage (labels [6]));
        addButton.addActionListener (this);
        addButton.setToolTipText (addTooltip);
        add (addButton, c);

        c.gridx++;
        editButton = new ToolbarButton (resMgr.getImage (labels [4]), resMgr.getImage (labels [2]));
        editButton.addActionListener (this);
        editButton.setToolTipText (editTooltip);
        add (editButton, c);

        c.gridx++;
        removeButton = new ToolbarButton (resMgr.getImage (labels [3]), resMgr.getImage (labels [5]));
        removeButton.addActionListener (this);
        removeButton.setToolTipText (removeDialogTitle);
        add (removeButton, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.BOTH;
        add (Box.createGlue (), c);

        reloadResolutions ();
    }
    public void actionPerformed (ActionEvent event)
    {
        Object src = event.getSource ();
        if (src == addButton)
        {
            addResolution ();
        }
        else if (src == editButton)
        {
            editResolution ();
        }
        else if (src == removeButton)
        {
            removeResolution ();
        }
    }
    /**
     * Precondition: the combo holds a selection; getSize is called on the selected item directly.
     */
    public Dimension getSelectedSize ()
    {
        QResolution res = (QResolution)resolutionCombo.getSelectedItem ();
        return res.getSize ();
    }
    /**
     * Selects the first entry whose size equals the given one by Dimension.equals on width and
     * height; if none matches, the selection is left unchanged.
     */
    public void selectResolutionSize (Dimension size)
    {
        for (int i = 0; i < resolutionCombo.getItemCount (); i++)
        {
            QResolution res = (QResolution)resolutionCombo.getItemAt (i);
            if (res.getSize ().equals (size))
            {
                resolutionCombo.setSelectedIndex (i);
                return;
            }
        }
    }
    private void addResolution ()
    {
        // The window ancestor is cast to Dialog, so this panel must sit inside a dialog for the
        // add action to work.
        Window window = SwingUtilities.getWindowAncestor (this);
        ResolutionDialog2 dialog = new ResolutionDialog2 ((Dialog)window);
        if (dialog.showModal ())
        {
            QResolution res = new QResolution ();
            dialog.updateResolution (res);
            QCaptureManager.getInstance ().addStandardResolution (res);
            reloadResolutions ();
            resolutionCombo.setSelectedItem (res);
        }
        dialog.dispose ();
    }
    private void editResolution ()
    {
        // The combo model holds the same objects as the capture manager's list, so
        // updateResolution edits the stored entry in place and the reload shows the change without
        // an add call.
        QResolution res = (QResolution)resolutionCombo.getSelectedItem ();
        Window window = SwingUtilities.getWindowAncestor (this);
        ResolutionDialog2 dialog = new ResolutionDialog2 ((Dialog)window);
        dialog.fillFields (res);
        if (dialog.showModal ())
        {
            dialog.updateResolution (res);
            reloadResolutions ();
            resolutionCombo.setSelectedItem (res);
        }
        dialog.dispose ();
    }
    private void removeResolution ()
    {
        ComboBoxModel model = resolutionCombo.getModel ();
        // The last remaining resolution cannot be removed.
        if (model.getSize () <= 1)
        {
            QResourceManager resMgr = QResourceManager.getInstance ();
            Dialogs.showWarning (resMgr.getString (labels [1]));
            return;
        }
        // The confirmation is titled with the remove tooltip text; any answer other than yes,
        // including closing the dialog, leaves the list alone.
        QResourceManager resMgr = QResourceManager.getInstance ();
        String text = resMgr.getString (labels [0]);
        int response = JOptionPane.showConfirmDialog (this, text, removeDialogTitle, JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION)
        {
            QResolution res = (QResolution)resolutionCombo.getSelectedItem ();
            if (res == null)
                return;
            QCaptureManager.getInstance ().removeStandardResolution (res);
            reloadResolutions ();
            // Index 0 is chosen because the removed entry is no longer in the rebuilt model.
            resolutionCombo.setSelectedIndex (0);
        }
    }
    private void reloadResolutions ()
    {
        // Replaces the whole model instead of editing it, which drops the current selection, so
        // callers reselect afterwards; a DefaultComboBoxModel built from a non-empty array selects
        // its first element.
        List lst = QCaptureManager.getInstance ().getStandardResolutions ();
        resolutionCombo.setModel (new DefaultComboBoxModel (lst.toArray ()));
    }

    // First step of decoding an obfuscated string constant.
    private static char [] decodeChars (String str) {
        char [] chars = str.toCharArray ();
        if (chars.length == 1)
            chars [0] ^= 0x51;
        return chars;
    }

    // Second step: XOR with a five-value key, then intern.
    private static String decodeString (char [] chars) {
        int length = chars.length;
        // Aliases the input array, so the loop overwrites the caller's characters.
        char [] fixedChars = chars;
        for (int i = 0; length > i; i++) {
            int ch = fixedChars [i];
            switch (i % 5) {
                case 0:
                    ch ^= 0x49;
                    break;
                case 1:
                    ch ^= 0x62;
                    break;
                case 2:
                    ch ^= 0x2a;
                    break;
                case 3:
                    ch ^= 0x73;
                    break;
                default:
                    ch ^= 0x51;
                    break;
            }
            fixedChars [i] = (char)ch;
        }

        return new String(fixedChars).intern();
    }
}
