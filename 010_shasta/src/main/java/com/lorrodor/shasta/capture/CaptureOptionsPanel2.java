/*
 * Builds a settings page with two titled sections, each a wrapped description above a checkbox,
 * and copies the two checkbox states to and from a QCaptureSettings object. The constructor stacks
 * the sections in one column and ends with a glue cell that takes all spare height, so the
 * sections stay at the top. The static initializer resolves every label through QResourceManager
 * and caches UiMetrics, which the constructor and section builders then read. loadSettings and
 * saveSettings use checkbox fields that only the section builders assign, so they must run after
 * construction.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CaptureOptionsPanel2 extends BaseInfoPanel {
    // Constants
    public static final String title;
    private static final String popupCaptureTitle;
    private static final String popupCaptureDescription;
    private static final String compressTitle;
    private static final String compressDescription;
    /**
     * Assigned once in the static block and read during layout for the vertical gaps between rows.
     */
    private static UiMetrics metrics;

    // Variables
    private JCheckBox popupCaptureCheckBox;
    /**
     * Like popupCaptureCheckBox, this stays null until the constructor has called its section
     * builder.
     */
    private JCheckBox compressCheckBox;

    public CaptureOptionsPanel2() {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(createPopupCapturePanel(), gbc);

        // Add a compress setting
        ++gbc.gridy;
        // Because gbc is reused, this top inset also applies to the glue row added below.
        gbc.insets.top = metrics.getArrowSize().height;
        add(createCompressPanel(), gbc);

        // Rubber padding
        gbc.gridy++;
        ++gbc.gridy;
        // Only the glue row has a vertical weight, so it alone absorbs extra height when the panel
        // grows.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    @Override
    public void loadSettings(QCaptureSettings settings) {
        // Expects a non-null settings object and reads just the two capture flags from it.
        popupCaptureCheckBox.setSelected(settings.isPopupCapture());
        compressCheckBox.setSelected(settings.isCompressDuringCapture());
    }

    @Override
    public void saveSettings(QCaptureSettings settings) {
        // Writes the checkbox states back without any checks, overwriting whatever the settings
        // held before.
        settings.setPopupCapture(popupCaptureCheckBox.isSelected());
        settings.setCompressDuringCapture(compressCheckBox.isSelected());
    }

    private JPanel createPopupCapturePanel() {
        // Create a panel with a titled border
        JPanel panel = new JPanel(new GridBagLayout());
        // The same title text labels both the border and the checkbox created below.
        panel.setBorder(ComponentFactory.createTitledBorder(popupCaptureTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Add the description text
        panel.add(ComponentFactory.createTextArea(popupCaptureDescription, 250), gbc);

        // Add the checkbox
        gbc.gridy++;
        // Zero horizontal weight with no fill keeps the checkbox at its natural width, pinned to
        // the left under the description.
        gbc.insets.top = metrics.getTitleGapSize().height;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        popupCaptureCheckBox = new JCheckBox(popupCaptureTitle);
        panel.add(popupCaptureCheckBox, gbc);
        return panel;
    }

    private JPanel createCompressPanel() {
        // Create a panel with a titled border
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(compressTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Add the description text
        panel.add(ComponentFactory.createTextArea(compressDescription, 250), gbc);

        // Add the checkbox
        gbc.gridy++;
        // This section uses the same layout steps as the popup section, with its own title,
        // description and checkbox.
        gbc.insets.top = metrics.getTitleGapSize().height;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        compressCheckBox = new JCheckBox(compressTitle);
        panel.add(compressCheckBox, gbc);
        return panel;
    }

    /**
     * Decodes a string using a repeating XOR key.
     *
     * @param s the string to decode.
     * @return the decoded, interned string.
     */
    private static String decodeString(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, and the
        // result is interned so equal keys share one String instance.
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: chars[i] ^= 43; break;
                case 1: chars[i] ^= 77; break;
                case 2: chars[i] ^= 96; break;
                case 3: chars[i] ^= 9; break;
                default: chars[i] ^= 96; break;
            }
        }
        return new String(chars).intern();
    }

    static {
        // Get the string resources
        QResourceManager resManager = QResourceManager.getInstance();
        // These lookups run once when the class is loaded; if getString throws, class
        // initialization fails and the panel cannot be created.
        title = resManager.getString(decodeString(""));
        popupCaptureTitle = resManager.getString(decodeString(""));
        popupCaptureDescription = resManager.getString(decodeString(""));
        compressTitle = resManager.getString(decodeString(""));
        compressDescription = resManager.getString(decodeString(""));

        // Get the theme metrics manager
        metrics = UiMetrics.getInstance();
    }
}
