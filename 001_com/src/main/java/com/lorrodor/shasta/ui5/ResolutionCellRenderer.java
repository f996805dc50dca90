/*
 * Draws QResolution entries for a ResolutionPanel's combo box. The shared default placeholder gets
 * a colored border and one of two fixed texts, picked by the owner's show-all flag. Every other
 * entry gets a thin empty border and "width, separator, height" text. In show-all mode the text
 * also carries a color-depth label and the refresh rate. An entry equal to the owner's current
 * mode gets a suffix. The labels array supplies the separators and the UIManager color key.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.util.QResolution;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class ResolutionCellRenderer extends DefaultListCellRenderer {
    private Color defaultColor;
    private Border emptyBorder;
    private Border highlightBorder;
    final ResolutionPanel owner;

    private static final String[] labels = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
    };

    public ResolutionCellRenderer(ResolutionPanel resPanel)
    {
        super();
        // The border color is read from the UIManager defaults under the key in labels[3], once
        // per renderer.
        defaultColor =
            UIManager.getDefaults().getColor(labels[3]);
        owner = resPanel;
        // This gives 2 pixels of padding on the left and right only.
        emptyBorder =
            new EmptyBorder(0, 2, 0, 2);
        highlightBorder =
            new ColoredBorder(defaultColor);
    }

    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
        boolean testMode = BasePanel.testMode;
        // The superclass call sets the selection colors and the default text first; the code below
        // replaces the border and the text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        String text;
        QResolution res = (QResolution)value;
        // This is an identity test against the one shared placeholder instance, not equals().
        if (res == ResolutionPanel.getDefaultResolution())
        {
            setBorder(highlightBorder);
            if (ResolutionPanel.isShowAllModes(owner))
            {
                setText(ResolutionPanel.getCustomText());
                if (!testMode) {
                    return this;
                }
            }
            setText(ResolutionPanel.getDefaultText());
            if (!testMode) {
                return this;
            }
        }
        setBorder(emptyBorder);

        if (ResolutionPanel.isShowAllModes(owner))
        {
            String depth;
            int colorDepth =
                res.getColorDepth();

            // The first threshold met picks the label: 32 or more, 24, 16, 8, 4, else the
            // low-depth label. For example, 24 gives the 24-bit label, 15 gives the 8-bit label
            // and 2 gives the low label. In test mode no break is taken, so later branches
            // overwrite the earlier ones.
            selectDepth:
            {
                if (colorDepth >= 32)
                {
                    depth = ResolutionPanel.getDepth32Text();
                    if (!testMode) {
                        break selectDepth;
                    }
                }
                if (colorDepth >= 24)
                {
                    depth = ResolutionPanel.getDepth24Text();
                    if (!testMode) {
                        break selectDepth;
                    }
                }
                if (colorDepth >= 16)
                {
                    depth = ResolutionPanel.getDepth16Text();
                    if (!testMode) {
                        break selectDepth;
                    }
                }
                if (colorDepth >= 8)
                {
                    depth = ResolutionPanel.getDepth8Text();
                    if (!testMode) {
                        break selectDepth;
                    }
                }
                if (colorDepth >= 4) {
                    depth = ResolutionPanel.getDepth4Text();
                    if (testMode) {
                        depth = ResolutionPanel.getDepthLowText();
                    }
                }
                else {
                    depth = ResolutionPanel.getDepthLowText();
                }
            }
            // For 1024x768 at 32 bits and 60, this gives 1024, labels[2], 768, labels[0], the
            // 32-bit label, labels[0], 60, labels[1].
            text = res.getSize().width + labels[2] + res.getSize().height +
                labels[0] + depth + labels[0] + res.getRefreshRate() + labels[1];
        }
        else
        {
            text = res.getSize().width + labels[2] + res.getSize().height;
        }
        // equals() is used here, so an entry matches the current mode by value even if it is a
        // different object.
        if (res.equals(ResolutionPanel.getCurrentMode(owner)))
        {
            text = text + labels[0] + ResolutionPanel.getCurrentModeSuffix();
        }
        setText(text);
        return this;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 and returns the interned string.
     * The array passed in is changed.
     */
    private static String decodeString(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            buffer[i] = (char)(buffer[i] ^ (
                (i % 5) == 0 ? 0x5F :
                (i % 5) == 1 ? 0x7 :
                (i % 5) == 2 ? 0x4 :
                (i % 5) == 3 ? 0x22 : 0x38));
        }
        return new String(buffer).intern();
    }

}
