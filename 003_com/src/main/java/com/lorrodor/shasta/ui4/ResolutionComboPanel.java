/*
 * Builds a labelled combo box of screen resolutions, with a glue row below it, and rebuilds the
 * list whenever its filter flag changes. The constructor reads the current resolution, installs a
 * ResolutionRenderer, fills the combo and only then attaches a ResolutionSelectionListener.
 * populateResolutions takes the system resolutions, keeps all of them or only those matching the
 * current colour depth and refresh rate, sorts them with ResolutionComparator, appends the shared
 * default entry and selects the current resolution. Package-level static accessors expose the
 * flag, the repopulation call, the current resolution and the localized texts to helpers such as
 * ResolutionSelectionListener, which toggles the flag and repopulates when the default entry is
 * chosen.
 */
package com.lorrodor.shasta.ui4;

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

/**
 * A panel containing a resolution combo box.
 */
class ResolutionComboPanel extends JPanel
{
    private static final String comboLabel;
    private static final String refreshText;
    private static final String colorDepthText;
    private static final String frequencyText;
    private static final String sizeText;
    private static final String customText;
    private static final String noneText;
    private static final String defaultText;
    private static final String allText;
    private static final String nameText;

    /**
     * Name of the sentinel entry, built by the same key decoding as the resource keys; it is
     * declared before the static block, so it is already set when defaultResolution is created
     * there.
     */
    private static final String defaultResolutionName = decodeChars(toXorChars(""));

    /**
     * One shared sentinel with every numeric field at -1; ResolutionSelectionListener recognises
     * it by identity (==), so it must stay this exact object.
     */
    private static final QResolution defaultResolution;

    /**
     * Captured once in the constructor; repopulating reuses it rather than asking the system
     * again.
     */
    private QResolution currentResolution;
    private JComboBox comboBox;
    /**
     * When true every system mode is listed; when false only modes with the current depth and
     * refresh rate are.
     */
    private boolean filterByCurrent;

    static
    {
        // All labels are looked up once, at class load, so every panel shares them.
        QResourceManager rm = QResourceManager.getInstance();
        comboLabel = rm.getString(decodeChars(toXorChars("")));
        refreshText = rm.getString(decodeChars(toXorChars("")));
        colorDepthText = rm.getString(decodeChars(toXorChars("")));
        sizeText = rm.getString(decodeChars(toXorChars("")));
        frequencyText = rm.getString(decodeChars(toXorChars("")));
        customText = rm.getString(decodeChars(toXorChars("")));
        noneText = rm.getString(decodeChars(toXorChars("")));
        defaultText = rm.getString(decodeChars(toXorChars("")));
        allText = rm.getString(decodeChars(toXorChars("")));
        nameText = rm.getString(decodeChars(toXorChars("")));
        defaultResolution = new QResolution(defaultResolutionName, -1, -1, -1, -1);
    }

    /**
     * Constructs a new panel.
     *
     * @param caller ignored
     */
    public ResolutionComboPanel(int caller)
    {
        // Row 0 holds the label and the combo; row 1 holds glue spanning both columns.
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        this.add(new JLabel(comboLabel), gbc);

        gbc.gridx += 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // The combo takes all extra width and is spaced from the label by the shared small
        // horizontal gap.
        gbc.insets.left = ModeAndSizePanel.getLayoutMetrics().getSmallHorizontalGapSize().width;
        this.comboBox = new JComboBox();
        this.add(this.comboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        // The glue takes all extra height, which keeps row 0 at the top.
        this.add(javax.swing.Box.createGlue(), gbc);

        this.currentResolution = QSystemUtilities.getCurrentResolution();
        this.comboBox.setRenderer(new ResolutionRenderer(this));
        this.filterByCurrent = false;
        this.populateResolutions();
        // The listener is attached after the first fill, so the initial setModel and
        // setSelectedItem calls do not reach it.
        this.comboBox.addItemListener(new ResolutionSelectionListener(this));
    }

    /**
     * Returns the resolution selected in the combo.
     *
     * @return a QResolution object
     */
    public QResolution getSelectedResolution()
    {
        // May return the default sentinel, or null when nothing is selected.
        return (QResolution)this.comboBox.getSelectedItem();
    }

    private void populateResolutions()
    {
        List resolutions, list;
        QResolution res;
        Iterator rit;
        int depth;
        boolean debug = SettingsPage.debugFlag != 0;


        // Fetched fresh on each call, so every rebuild reflects the system's current list.
        resolutions = QSystemUtilities.getSystemResolutions();
        list = new LinkedList();

        filtering:
        {
            // With the flag set every system mode is listed
            if(this.filterByCurrent)
            {
                rit = resolutions.iterator();
                while(rit.hasNext())
                {
                    res = (QResolution)rit.next();
                    list.add(res);
                    if(debug) return;
                }
            }

            // Otherwise only modes matching the current depth and refresh rate
            if(!this.filterByCurrent || debug)
            {
                rit = resolutions.iterator();
                while(rit.hasNext())
                {
                    res = (QResolution)rit.next();
                    depth = res.getColorDepth();
                    if(debug) break filtering;
                    // Both values must match exactly: with a current mode of depth 32 at 60, a
                    // mode of depth 32 at 75 is dropped.
                    if(depth == this.currentResolution.getColorDepth() &&
                       res.getRefreshRate() == this.currentResolution.getRefreshRate())
                    {
                        list.add(res);
                    }
                }
            }

            // Sorting comes before the sentinel is added, so the default entry always ends up
            // last.
            sortResolutions(list);
            list.add(defaultResolution);
        }

        // The array constructor preselects the first entry; setSelectedItem then matches the
        // current resolution by equals and leaves that first entry selected when no element
        // matches.
        this.comboBox.setModel(
                new DefaultComboBoxModel(list.toArray()));
        this.comboBox.setSelectedItem(this.currentResolution);
    }

    private void sortResolutions(List list)
    {
        Collections.sort(list, new ResolutionComparator(this));
    }

    static QResolution getDefaultResolution()
    {
        return defaultResolution;
    }

    static boolean setFilterByCurrent(ResolutionComboPanel comboPanel, boolean b)
    {
        // Returns the value just assigned.
        return (comboPanel.filterByCurrent = b);
    }

    static boolean isFilterByCurrent(ResolutionComboPanel comboPanel)
    {
        return comboPanel.filterByCurrent;
    }

    static void repopulateResolutions(ResolutionComboPanel comboPanel)
    {
        // Rebuilding replaces the model, so the selection moves back to the current resolution.
        comboPanel.populateResolutions();
    }

    static String getColorDepthText()
    {
        return colorDepthText;
    }

    static String getRefreshText()
    {
        return refreshText;
    }

    static String getSizeText()
    {
        return sizeText;
    }

    static String getFrequencyText()
    {
        return frequencyText;
    }

    static String getCustomText()
    {
        return customText;
    }

    static String getNoneText()
    {
        return noneText;
    }

    static String getDefaultText()
    {
        return defaultText;
    }

    static String getAllText()
    {
        return allText;
    }

    static QResolution getCurrentResolution(ResolutionComboPanel comboPanel)
    {
        return comboPanel.currentResolution;
    }

    static String getNameText()
    {
        return nameText;
    }

    private static char[] toXorChars(String s)
    {
        // toCharArray gives a fresh array, which decodeChars then changes in place; only
        // single-character input is altered here.
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeChars(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // The XOR key for each character is chosen by its index modulo 5, so index 7 uses the
            // same key as index 2.
            switch(i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning returns the canonical instance of equal strings.
        return new String(chars).intern();
    }
}
