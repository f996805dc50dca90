/*
 * Renders QResolution entries for a ResolutionChooser list. The chooser's default resolution gets
 * a top line in a UIManager color and a special label. Every other entry gets a plain border and a
 * label built from width and height, plus color-depth text and refresh rate when the chooser shows
 * all resolutions. An entry equal to the chooser's current resolution gets an extra marker.
 * Separators and the color key come from the static table, and the texts come from the chooser's
 * static getters.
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
    private Border defaultBorder;
    private Border selectedBorder;
    private Color  highlightColor;
    /**
     * The chooser whose show-all flag and current resolution decide each label.
     */
    final ResolutionChooser labelSource;
    private static final String[] strings;

    // Decodes the label parts and the UI color key.
    static {
        // Same slot state machine: e runs -1, 0, 1, 2, filling slots 0 to 3 in turn, and the array
        // is published after the fourth string.
        String[] stringParts = new String[4];
        String[] partsRef = stringParts;
        int index = 0;
        String encoded = "";
        int e = -1;
        while (true) {
            int a = e;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int i = 0;
            char[] decoded = chars;
            while (true) {
                len = len;
                if (len <= i) {
                    break;
                }
                char[] chars2 = decoded;

                int n = i;
                char c = chars2[n];

                int variant;
                switch (i % 5) {
                    case 0:
                        variant = 91;
                        break;
                    case 1:
                        variant = 79;
                        break;
                    case 2:
                        variant = 32;
                        break;
                    case 3:
                        variant = 121;
                        break;
                    default:
                        variant = 102;
                        break;
                }

                chars2[n] = (char) (c ^ variant);
                ++i;
            }
            String str = new String(decoded).intern();
            int len2 = len;

            switch (a) {
                case 0:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 2;
                    encoded = "";
                    e = 1;
                    continue;
                case 1:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 3;
                    encoded = "";
                    e = 2;
                    continue;
                case 2:
                    partsRef[index] = str;
                    strings = stringParts;
                    break;
                default:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 1;
                    encoded = "";
                    e = 0;
                    continue;
            }
            break;
        }
    }

    public ResolutionCellRenderer(ResolutionChooser labelSource) {
        this.labelSource = labelSource;
        defaultBorder = new EmptyBorder(0, 2, 0, 2);

        // The color is read once, at construction, so the border keeps it even if UIManager
        // defaults change later.
        highlightColor = UIManager.getDefaults().getColor(strings[3]);
        selectedBorder = new TopLineBorder(highlightColor);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // With stopFlag at 0, the default-resolution branch returns early; otherwise it falls
        // through to the general labelling below.
        int i = AbstractOptionsPanel.stopFlag;

        // The superclass sets the selection colors and the initial text from the value; the text
        // is replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        QResolution resolution = (QResolution) value;

        // An identity comparison, so only the exact object from getDefaultResolution is treated
        // this way, not an equal copy.
        if (resolution == ResolutionChooser.getDefaultResolution()) {
            setBorder(selectedBorder);
            // In show-all mode the default entry shows the standard text; otherwise it shows the
            // all-resolutions text.
            if (ResolutionChooser.isShowAllResolutions(labelSource)) {
                setText(ResolutionChooser.getStandardText());

                if (i == 0) {
                    return this;
                }
            }

            setText(ResolutionChooser.getAllResolutionsText());

            if (i == 0) {
                return this;
            }
        }

        setBorder(defaultBorder);

        String label = "";

        if (ResolutionChooser.isShowAllResolutions(labelSource)) {
            String colorDepth = "";
            int depth = resolution.getColorDepth();

            // The thresholds run from high to low: 32 or more gives custom text, 24–31 none text,
            // 16–23 default text, 8–15 auto text, 4–7 help text and below 4 title text. For
            // example, depth 24 gives getNoneText.
            if (depth >= 32) {
                colorDepth = ResolutionChooser.getCustomText();
            } else if (depth >= 24) {
                colorDepth = ResolutionChooser.getNoneText();
            } else if (depth >= 16) {
                colorDepth = ResolutionChooser.getDefaultText();
            } else if (depth >= 8) {
                colorDepth = ResolutionChooser.getAutoText();
            } else if (depth >= 4) {
                colorDepth = ResolutionChooser.getHelpText();
                if (i != 0) {
                    colorDepth = ResolutionChooser.getTitleText();
                }
            } else {
                colorDepth = ResolutionChooser.getTitleText();
            }

            // Full form: width, strings[0], height, strings[2], depth text, strings[2], refresh
            // rate, strings[1].
            label = String.valueOf(String.valueOf(resolution.getSize().width)) + strings[0] +
                    resolution.getSize().height + strings[2] + colorDepth + strings[2] + resolution.getRefreshRate() + strings[1];
        } else {
            // Short form: only width and height, joined by strings[0].
            label = resolution.getSize().width + strings[0] + resolution.getSize().height;
        }

        // Uses equals rather than identity, so any entry equal to the current resolution gets
        // strings[2] and the fallback text appended.
        if (resolution.equals(ResolutionChooser.getCurrentResolution(labelSource))) {
            label = label + strings[2] + ResolutionChooser.getFallbackText();
        }

        setText(label);

        return this;
    }

}
