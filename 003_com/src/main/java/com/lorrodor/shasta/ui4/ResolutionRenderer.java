/*
 * Draws list cells for resolution choices. The entry that is the panel's default resolution gets a
 * top-line border and a fixed text; every other entry gets a two-pixel side border and a
 * width-by-height text. When the owner is filtering by current settings, that text also carries a
 * colour-depth name and the refresh rate. The entry equal to the owner's current resolution gets
 * an extra suffix.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.panel.TopLineBorder;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders the entries of a {@link ResolutionComboPanel} list.
 *
 * @see ResolutionComboPanel
 */
class ResolutionRenderer extends DefaultListCellRenderer {

    private Border plainBorder;
    private Border selectedBorder;
    /**
     * Looked up from the look-and-feel defaults before the constructor body runs, so the top-line
     * border below gets this colour.
     */
    private Color selectedColor = UIManager.getDefaults().getColor(strings[3]);

    final ResolutionComboPanel owner;

    public ResolutionRenderer(ResolutionComboPanel owner) {
        super();
        this.owner = owner;
        plainBorder = new EmptyBorder(0, 2, 0, 2);
        selectedBorder = new TopLineBorder(selectedColor);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        int dbug = SettingsPage.debugFlag;
        // The default renderer sets colours, font and text first; the code below replaces only the
        // border and the text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        QResolution resolution = (QResolution) value;

        // Identity test: only the exact object returned by getDefaultResolution takes this branch,
        // not an equal copy.
        if (resolution == ResolutionComboPanel.getDefaultResolution()) {
            setBorder(selectedBorder);
            // With debugFlag at 0, the colour-depth text is shown and the method returns when
            // filtering; otherwise the refresh text is shown.
            if (ResolutionComboPanel.isFilterByCurrent(owner)) {
                setText(ResolutionComboPanel.getColorDepthText());
                if (dbug == 0) return this;
            }
            setText(ResolutionComboPanel.getRefreshText());
            if (dbug == 0) return this;
        }

        setBorder(plainBorder);

        String label;
        if (ResolutionComboPanel.isFilterByCurrent(owner)) {
            int bits = resolution.getColorDepth();
            String depthName;
            // Picks the first name whose threshold the depth meets and, while debugFlag is 0,
            // leaves at that match. For example, 24 bits fails the 32 test and takes the second
            // name, while 2 bits meets no threshold and gets the all text.
            depth: {
                if (bits >= 32) {
                    depthName = ResolutionComboPanel.getSizeText();
                    if (dbug == 0) break depth;
                }
                if (bits >= 24) {
                    depthName = ResolutionComboPanel.getFrequencyText();
                    if (dbug == 0) break depth;
                }
                if (bits >= 16) {
                    depthName = ResolutionComboPanel.getCustomText();
                    if (dbug == 0) break depth;
                }
                if (bits >= 8) {
                    depthName = ResolutionComboPanel.getNoneText();
                    if (dbug == 0) break depth;
                }
                if (bits >= 4) {
                    depthName = ResolutionComboPanel.getDefaultText();
                    if (dbug != 0)
                        depthName = ResolutionComboPanel.getAllText();
                }
                else {
                    depthName = ResolutionComboPanel.getAllText();
                }
            }
            // The order is width, the first separator, height, the second separator, the depth
            // name, the second separator again, the refresh rate and a closing suffix.
            label = String.valueOf(resolution.getSize().width) + strings[2] + String.valueOf(resolution.getSize().height) + strings[1] + depthName + strings[1] + String.valueOf(resolution.getRefreshRate()) + strings[0];
        }
        else {
            label = String.valueOf(resolution.getSize().width) + strings[2] + String.valueOf(resolution.getSize().height);
        }

        // Uses equals, unlike the identity test above, so any resolution equal to the current one
        // gets the suffix.
        if (resolution.equals(ResolutionComboPanel.getCurrentResolution(owner)))
            label += strings[1] + ResolutionComboPanel.getNameText();

        setText(label);
        return this;
    }

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked and unmasked here.
    private static String decode(String text) {
        // XORs each char with one of five masks chosen by its index modulo 5; for example, index 8
        // gives 3 and so uses the fourth mask.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
