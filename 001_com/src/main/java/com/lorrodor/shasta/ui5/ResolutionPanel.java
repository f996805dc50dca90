/*
 * A panel with a label and a combo box of screen resolutions from QSystemUtilities. By default it
 * lists only modes with the same color depth and refresh rate as the current mode. When
 * showAllModes is set, it lists every system mode. Modes are sorted with ResolutionComparator, the
 * shared defaultResolution placeholder is appended last, and the current mode is then selected.
 * The static accessors let ResolutionCellRenderer and other classes in the package read private
 * state. They can also set the flag and rebuild the list.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

final class ResolutionPanel
    extends JPanel
{
    private static final String resolutionLabel;
    private static final String defaultOption;
    private static final String customOption;

    private static final String depth32Text;
    private static final String depth24Text;
    private static final String depth16Text;
    private static final String depth8Text;
    private static final String depth4Text;
    private static final String depthLowText;

    private static final String currentModeSuffix;

    /**
     * Static field initializers and static blocks run in textual order, so defaultName is set
     * before the static block uses it to build defaultResolution.
     */
    private static final String defaultName =
        decodeString(decodeChars(""));

    /**
     * The renderer recognizes this placeholder by identity, so one instance is shared by all
     * panels.
     */
    private static final QResolution defaultResolution;

    /**
     * Captured once in the constructor. Repopulating filters and selects against this same value.
     */
    private QResolution currentMode;
    private boolean showAllModes;
    private JComboBox resolutionCombo;

    public ResolutionPanel(int viewMode)
    {
        // Row 0 holds the label and the combo box, which stretches horizontally. Row 1 holds glue
        // spanning both columns, which takes up any extra space.
        super(new GridBagLayout());

        // Builds the panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        add(new JLabel(resolutionLabel), gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        resolutionCombo = new JComboBox();
        add(resolutionCombo, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);

        // Gets the current screen mode
        currentMode = QSystemUtilities.getCurrentResolution();

        // Sets the resolution list renderer
        resolutionCombo.setRenderer(new ResolutionCellRenderer(this));

        // Populates the resolution list box
        showAllModes = false;
        // The first fill always uses the filtered list.
        populateModes();

        // Adds the custom toggle listener to the mode combo box
        resolutionCombo.addItemListener(new FlagToggleListener(this));
    }

    public QResolution getSelectedResolution()
    {
        // This can return the placeholder resolution if that entry is selected.
        return (QResolution)resolutionCombo.getSelectedItem();
    }

    private void populateModes()
    {
        boolean testMode = BasePanel.testMode;

        // Adds the system's screen modes to the combobox
        List systemModes = QSystemUtilities.getSystemResolutions();
        List modes = new LinkedList();

        fillModes:
        {
            collectModes:
            {
                // Show-all mode copies every system mode. Outside test mode it then leaves
                // collectModes, which skips the filtered loop but still sorts and appends the
                // placeholder.
                if (showAllModes)
                {
                    Iterator iter = systemModes.iterator();
                    while (iter.hasNext())
                    {
                        QResolution resolution = (QResolution)iter.next();

                        // Adds all modes
                        modes.add(resolution);
                        // In test mode the method returns after the first mode, before the combo
                        // box model is replaced.
                        if (testMode) {
                            return;
                        }
                        if (testMode) {
                            break;
                        }
                    }
                    if (!testMode) {
                        break collectModes;
                    }
                }
                Iterator iter = systemModes.iterator();
                while (iter.hasNext())
                {
                    QResolution resolution = (QResolution)iter.next();

                    int colorDepth = resolution.getColorDepth();
                    // In test mode this leaves fillModes, skipping the sort and the placeholder,
                    // but a model is still set from whatever was collected.
                    if (testMode) {
                        break fillModes;
                    }
                    // Adds only the modes matching the current depth and refresh rate
                    if ((colorDepth == currentMode.getColorDepth())
                    && (resolution.getRefreshRate() == currentMode.getRefreshRate()))
                    {
                        modes.add(resolution);
                    }
                    if (testMode) {
                        break;
                    }
                }
            }
            // The list is sorted before the placeholder is appended, so the placeholder always
            // ends up last.
            sortModes(modes);
            modes.add(defaultResolution);
        }
        // A new model replaces the old one each time. If currentMode is not in the list, a
        // non-editable JComboBox keeps the model's existing selection.
        resolutionCombo.setModel(new DefaultComboBoxModel(modes.toArray()));
        resolutionCombo.setSelectedItem(currentMode);
    }

    private void sortModes(List<QResolution> resolutions)
    {
        Collections.sort(resolutions, new ResolutionComparator(this));
    }

    static QResolution getDefaultResolution() {
        return defaultResolution;
    }

    /**
     * This only stores the flag and returns it. The list changes only after repopulateModes is
     * called.
     */
    static boolean setShowAllModes(ResolutionPanel panel, boolean showAll) {
        panel.showAllModes = showAll;
        return showAll;
    }

    static boolean isShowAllModes(ResolutionPanel panel) {
        return panel.showAllModes;
    }

    static void repopulateModes(ResolutionPanel panel) {
        panel.populateModes();
    }

    static String getCustomText() {
        return customOption;
    }

    static String getDefaultText() {
        return defaultOption;
    }

    static String getDepth32Text() {
        return depth32Text;
    }

    static String getDepth24Text() {
        return depth24Text;
    }

    static String getDepth16Text() {
        return depth16Text;
    }

    static String getDepth8Text() {
        return depth8Text;
    }

    static String getDepth4Text() {
        return depth4Text;
    }

    static String getDepthLowText() {
        return depthLowText;
    }

    static QResolution getCurrentMode(ResolutionPanel panel) {
        return panel.currentMode;
    }

    static String getCurrentModeSuffix() {
        return currentModeSuffix;
    }

    static
    {
        resolutionLabel =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        defaultOption =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        customOption =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));

        depth32Text =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        depth24Text =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        depth16Text =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        depth8Text =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        depth4Text =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        depthLowText =
            QResourceManager.getInstance().getString(decodeString(decodeChars("")));

        currentModeSuffix =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

        // All four numeric fields are -1. The renderer tells this entry apart by identity, not by
        // these values.
        defaultResolution = new QResolution(defaultName, -1, -1, -1, -1);
    }

    /**
     * Only a one-char source is XORed here, and then decodeString applies its own mask. Longer
     * sources pass through unchanged. A new array is returned, because toCharArray copies.
     */
    private static char[] decodeChars(String source)
    {
        char[] buffer = source.toCharArray();
        if (buffer.length == 1)
        buffer[0] = (char)(buffer[0] ^ 0x3A);
        return buffer;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 and interns the result.
     */
    private static String decodeString(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            buffer[i] = (char)(buffer[i] ^ (
                (i % 5) == 0 ? 0x1C :
                (i % 5) == 1 ? 0x18 :
                (i % 5) == 2 ? 0x33 :
                (i % 5) == 3 ? 0x5D : 0x3A));
        }
        return new String(buffer).intern();
    }

}
