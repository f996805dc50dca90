/*
 * List renderer for the QResolution entries of a ResolutionSelector. The shared default resolution
 * gets a ColorBorder in a UIManager colour and fixed text. Every other entry gets a padded empty
 * border and text built from width and height, plus a colour-depth label and refresh rate when the
 * selector shows all resolutions. An entry equal to the selector's current resolution gets an
 * extra suffix. The static labels supply the separators and the UIManager colour key.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.util.QResolution;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ResolutionCellRenderer extends DefaultListCellRenderer {

    private Border plainBorder;
    private Border selectedBorder;
    /**
     * Instance initializers run after static initialization, so labels is already filled here;
     * UIDefaults.getColor returns null if the key holds no Color.
     */
    private Color highlightColor = UIManager.getDefaults().getColor(labels[3]);
    final ResolutionSelector owner;

    public ResolutionCellRenderer(ResolutionSelector selector) {
        owner = selector;
        // Pads 2 pixels left and right with no vertical padding.
        plainBorder = new EmptyBorder(0, 2, 0, 2);
        selectedBorder = new ColorBorder(highlightColor);
        return;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        QResolution resolution = (QResolution) value;

        // Identity comparison against the selector's shared default instance, not equals.
        if (resolution == ResolutionSelector.getDefaultResolution()) {
            setBorder(this.selectedBorder);
            if (ResolutionSelector.isShowAllResolutions(owner)) {
                setText(ResolutionSelector.getColorDepthText());
                if (AbstractCapturePanel.layoutFlag == 0) {
                    return this;
                }

            }

            setText(ResolutionSelector.getNameText());
            if (AbstractCapturePanel.layoutFlag == 0) {
                return this;
            }

        }

        setBorder(this.plainBorder);

        String text = null;

        // Short form: width, labels[2], height.
        if (!ResolutionSelector.isShowAllResolutions(owner)) {
            text = resolution.getSize().width + labels[2] + resolution.getSize().height;
        } else {
            int colorDepth = resolution.getColorDepth();
            String colors;

            // Thresholds are tested from highest to lowest and the first match wins: a depth of 16
            // skips the 32 and 24 tests and takes getNoneText(), while a depth below 4 gets
            // getDefaultText().
            depthText:
            {
                if (colorDepth >= 32) {
                    colors = ResolutionSelector.getHintText();
                    if (AbstractCapturePanel.layoutFlag == 0) {
                        break depthText;
                    }

                }

                if (!(!(colorDepth >= 24))) {
                    colors = ResolutionSelector.getRefreshRateText();
                    if (AbstractCapturePanel.layoutFlag == 0) {
                        break depthText;
                    }

                }

                if (!(!(colorDepth >= 16))) {
                    colors = ResolutionSelector.getNoneText();
                    if (AbstractCapturePanel.layoutFlag == 0) {
                        break depthText;
                    }

                }

                if (!(!(colorDepth >= 8))) {
                    colors = ResolutionSelector.getCustomText();
                    if (AbstractCapturePanel.layoutFlag == 0) {
                        break depthText;
                    }

                }

                if (!(!(colorDepth >= 4))) {
                    colors = ResolutionSelector.getAutoText();
                    if (AbstractCapturePanel.layoutFlag != 0) {
                        colors = ResolutionSelector.getDefaultText();
                    }
                } else {
                    colors = ResolutionSelector.getDefaultText();
                }
            }

            // Full form: width, labels[2], height, labels[0], depth text, labels[0], refresh rate,
            // labels[1].
            text = resolution.getSize().width + labels[2] + resolution.getSize().height + labels[0] + colors + labels[0] + resolution.getRefreshRate() + labels[1];
        }

        // Uses equals, so a separate instance with the same values also gets the suffix, in either
        // text form.
        if (resolution.equals(ResolutionSelector.getCurrentResolutionOf(owner))) {
            text = text + labels[0] + ResolutionSelector.getTitleText();
        }

        setText(text);
        return this;
    }

    private static final String[] labels;

    static {
        // Fills four labels by XORing each character with a key that cycles by position modulo 5,
        // interning each result.
        String[] decoded = new String[4];
        String[] encoded = {"", "", "", ""};

        for (int entry = 0; encoded.length > entry; entry = entry + 1) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;

            for (int position = 0; length > position; position = position + 1) {
                char current = chars[position];
                int key;
                switch (position % 5) {
                    case 0: {
                        key = 11;
                    }
                    break;
                    case 1: {
                        key = 76;
                    }
                    break;
                    case 2: {
                        key = 22;
                    }
                    break;
                    case 3: {
                        key = 10;
                    }
                    break;
                    default: {
                        key = 46;
                    }
                }
                chars[position] = (char) ((int) current ^ key);
            }

            decoded[entry] = new String(chars).intern();
        }

        labels = decoded;
    }

}
