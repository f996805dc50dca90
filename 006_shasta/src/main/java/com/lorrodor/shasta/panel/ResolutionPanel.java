/*
 * Shows a labeled combo of the system's display modes, sorted by ResolutionComparator and followed
 * by one extra static entry. While filterActive is false, only modes with the current mode's color
 * depth and refresh rate are listed. Choosing the extra entry makes ResolutionFilterListener flip
 * filterActive and call populateResolutions again, which then lists every mode. Resource texts are
 * loaded once in the static block and exposed through package-level static getters, beside
 * accessors for helper classes such as the listener and cell renderer.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ResolutionPanel extends JPanel
{
    private static final String resolutionLabelText;
    private static final String tooltipText;

    /**
     * Entry with all four numeric fields -1, appended once at the end of every rebuilt list and
     * recognized by identity in ResolutionFilterListener.
     */
    private static final QResolution defaultResolution;
    private static final String titleText;
    private static final String dialogText;
    private static final String messageText;
    private static final String warningText;
    private static final String errorText;
    private static final String emptyText;
    private static final String noneText;
    private static final String defaultLabelText;
    /**
     * Static initializers run in textual order, so this field is set before the static block below
     * uses it to build defaultResolution.
     */
    private static final String defaultResolutionName = decodeString (decodeChars (""));

    static
    {
        QResourceManager resMgr = QResourceManager.getInstance ();
        resolutionLabelText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        tooltipText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        titleText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        dialogText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        messageText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        warningText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        errorText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        emptyText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        noneText = resMgr.getString (decodeString (decodeChars ("")));
        resMgr = QResourceManager.getInstance ();
        defaultLabelText = resMgr.getString (decodeString (decodeChars ("")));
        defaultResolution = new QResolution (defaultResolutionName, -1, -1, -1, -1);
    }

    private QResolution currentResolution;
    private JComboBox resolutionCombo;
    /**
     * False keeps only modes matching the current depth and refresh rate; true lists all system
     * modes.
     */
    private boolean filterActive;

    /**
     * The renderer is set and the list filled before the item listener is attached, so the initial
     * selection reaches no listener.
     */
    public ResolutionPanel (int mode)
    {
        super (new GridBagLayout ());

        GridBagConstraints c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        add (new JLabel (resolutionLabelText), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // The gap between label and combo comes from the GaugeBar theme rather than a fixed inset.
        c.insets.left = GaugeBar.getTheme ().getLabelSpacing ().width;
        resolutionCombo = new JComboBox ();
        add (resolutionCombo, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        add (Box.createGlue (), c);

        // Captured once per panel; populateResolutions filters and preselects against this value.
        currentResolution = QSystemUtilities.getCurrentResolution ();
        resolutionCombo.setRenderer (new ResolutionCellRenderer (this));
        filterActive = false;
        populateResolutions ();
        resolutionCombo.addItemListener (new ResolutionFilterListener (this));
    }
    public QResolution getSelectedResolution ()
    {
        return (QResolution)resolutionCombo.getSelectedItem ();
    }
    /**
     * Rebuilds from a fresh system list each time. Example: with a current mode of 32-bit at 60
     * Hz, a 16-bit 60 Hz mode is dropped while filterActive is false but kept when it is true.
     */
    private void populateResolutions ()
    {
        List lst = QSystemUtilities.getSystemResolutions ();
        List lst2 = new LinkedList ();
        if (filterActive)
        {
            Iterator it = lst.iterator ();
            while (it.hasNext ())
            {
                QResolution res = (QResolution)it.next ();
                lst2.add (res);
            }
        }
        else
        {
            Iterator it = lst.iterator ();
            while (it.hasNext ())
            {
                QResolution res = (QResolution)it.next ();
                // Only depth and refresh rate are compared, so every size at those settings stays.
                if ((res.getColorDepth () == currentResolution.getColorDepth ()) && (res.getRefreshRate () == currentResolution.getRefreshRate ()))
                {
                    lst2.add (res);
                }
            }
        }
        // Sorting happens before the extra entry is added, so that entry always stays last.
        sortResolutions (lst2);
        lst2.add (defaultResolution);
        DefaultComboBoxModel model = new DefaultComboBoxModel (lst2.toArray ());
        resolutionCombo.setModel (model);
        // JComboBox selects the entry equal to currentResolution; if none is equal, the first
        // entry of the new model stays selected.
        resolutionCombo.setSelectedItem (currentResolution);
    }
    private void sortResolutions (List list) { Collections.sort (list, new ResolutionComparator (this)); }

    static QResolution getDefaultResolution () { return defaultResolution; }
    /**
     * Returns the assigned value, so the flag can be set and read in one call.
     */
    static boolean setFilterActive (ResolutionPanel panel, boolean active) { return panel.filterActive = active; }
    static boolean isFilterActive (ResolutionPanel panel) { return panel.filterActive; }
    static void refreshResolutions (ResolutionPanel panel) { panel.populateResolutions (); }

    /**
     * Package-level getters for texts loaded in the static block; this class does not read these
     * texts itself.
     */
    static String getTitleText ()
    {
        return titleText;
    }

    static String getTooltipText ()
    {
        return tooltipText;
    }

    static String getDialogText ()
    {
        return dialogText;
    }

    static String getMessageText ()
    {
        return messageText;
    }

    static String getWarningText ()
    {
        return warningText;
    }

    static String getErrorText ()
    {
        return errorText;
    }

    static String getEmptyText ()
    {
        return emptyText;
    }

    static String getNoneText ()
    {
        return noneText;
    }

    /**
     * Gives helpers the mode captured at construction, not a freshly queried one.
     */
    static QResolution getCurrentResolution (ResolutionPanel panel)
    {
        return panel.currentResolution;
    }

    static String getDefaultLabelText ()
    {
        return defaultLabelText;
    }

    // First step of decoding an obfuscated string constant.
    private static char [] decodeChars (String str) {
        // Only a one-character input is changed here, and decodeString XORs it again.
        char [] chars = str.toCharArray ();
        if (chars.length == 1)
            chars [0] ^= 0x37;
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
                    ch ^= 0x4d;
                    break;
                case 1:
                    ch ^= 0x31;
                    break;
                case 2:
                    ch ^= 0x4d;
                    break;
                case 3:
                    ch ^= 0x59;
                    break;
                default:
                    ch ^= 0x37;
                    break;
            }
            fixedChars [i] = (char)ch;
        }

        return new String(fixedChars).intern();
    }
}
