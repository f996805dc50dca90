/*
 * Renders QResolution entries in a list owned by a ResolutionPanel. The default resolution,
 * matched by identity, gets a highlight border and a default label. Every other entry gets an
 * empty border and a width-and-height text, which adds colour depth and refresh rate while the
 * owner's filter is active. Entries equal to the owner's current resolution also get a current
 * marker. Labels come from static ResolutionPanel getters, and BasePage.mode decides which
 * branches return early.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.QResolution;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ResolutionCellRenderer extends DefaultListCellRenderer {
    /**
     * The instance initializer runs after static initialization, so strings[3] is already set; the
     * colour is looked up from UI defaults once per renderer.
     */
    private Color highlightColor = UIManager.getDefaults().getColor(strings[3]);
    private Border emptyBorder;
    private Border selectedBorder;
    
    /**
     * Passed to ResolutionPanel's static helpers to query the filter state and the current
     * resolution.
     */
    final ResolutionPanel owner;

    public ResolutionCellRenderer(ResolutionPanel resolutionPanel) {
        this.owner = resolutionPanel;

        emptyBorder    = new EmptyBorder(0, 2, 0, 2);
        selectedBorder = new HighlightBorder(highlightColor);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // Read on every call, so a change to BasePage.mode affects the next cell rendered.
        int flag = BasePage.mode;
        // The superclass sets selection and focus colours and a default text; the border and text
        // are overwritten below.
        super.getListCellRendererComponent(list, value, index,
                                           isSelected, cellHasFocus);
        final QResolution resolution = (QResolution)value;
        // Identity comparison, so only that exact instance counts as the default.
        if (resolution == ResolutionPanel.getDefaultResolution()) {
            setBorder(selectedBorder);
            if (ResolutionPanel.isFilterActive(owner)) {
                setText(ResolutionPanel.getDetailedDefaultLabel());
                // With mode 0, the default entry returns here with the detailed label when the
                // filter is on, or at the next check with the plain default label. With any other
                // mode, execution continues into the general formatting below, which replaces the
                // border and text.
                if (flag == 0) {
                    return this;
                }
            }
            setText(ResolutionPanel.getDefaultLabel());
            if (flag == 0) {
                return this;
            }
        }
        setBorder(emptyBorder);
        String text;
        if (ResolutionPanel.isFilterActive(owner)) {
            int colorDepth = resolution.getColorDepth();
            String colorBits;
            // With mode 0, the first threshold reached sets the label and leaves the block. For
            // example, depth 24 fails the 32 test and takes the 24 label, and depth 2 reaches the
            // low-depth label.
            depth: {
                if (colorDepth >= 32) {
                    colorBits = ResolutionPanel.getDepth32Label();
                    if (flag == 0) {
                        break depth;
                    }
                }
                if (colorDepth >= 24) {
                    colorBits = ResolutionPanel.getDepth24Label();
                    if (flag == 0) {
                        break depth;
                    }
                }
                if (colorDepth >= 16) {
                    colorBits = ResolutionPanel.getDepth16Label();
                    if (flag == 0) {
                        break depth;
                    }
                }
                if (colorDepth >= 8) {
                    colorBits = ResolutionPanel.getDepth8Label();
                    if (flag == 0) {
                        break depth;
                    }
                }
                if (colorDepth >= 4) {
                    colorBits = ResolutionPanel.getDepth4Label();
                    if (flag != 0) {
                        colorBits = ResolutionPanel.getLowDepthLabel();
                    }
                } else {
                    colorBits = ResolutionPanel.getLowDepthLabel();
                }
            }
            // Example: width 1024, height 768, a 32-bit label and rate 60 give 1024, entry 0, 768,
            // entry 1, the label, entry 1, 60 and entry 2.
            text = (resolution.getSize()).width + strings[0]
                    + (resolution.getSize()).height + strings[1]
                    + colorBits + strings[1]
                    + resolution.getRefreshRate() + strings[2];
        } else {
            // Without the filter, only width and height are shown, joined by entry 0.
            text = (resolution.getSize()).width + strings[0]
                    + (resolution.getSize()).height;
        }
        // mark the current resolution
        if (resolution.equals(ResolutionPanel.getCurrentResolution(owner))) {
            text += strings[1] + ResolutionPanel.getCurrentLabel();
        }
        setText(text);
        return this;
    }

    private static final String[] strings;
    // decode the string table
    static {
        final String[] pieces = new String[4];
        int index = 0;
        String encoded = "";
        // State -1 fills slot 0, then states 0, 1 and 2 fill slots 1 to 3; case 2 publishes the
        // table.
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char)(chars[pos] ^ (pos % 5 == 0 ? '\177' : pos % 5 == 1 ? ('\027') : pos % 5 == 2 ? ')' : pos % 5 == 3 ? ('\023') : 'w'));
            }
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                pieces[index] = decoded;
                index = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                pieces[index] = decoded;
                index = 3;
                encoded = "";
                state = 2;
                continue;
            case 2:
                pieces[index] = decoded;
                strings = pieces;
                break;
            default:
                pieces[index] = decoded;
                index = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
