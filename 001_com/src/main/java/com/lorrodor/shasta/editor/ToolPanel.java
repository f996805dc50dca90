/*
 * Component that frames a single view. A GridBag layout centres the given SlidePanel, and the
 * border combines a 10-pixel empty margin with an ImageBorder whose title is unmasked in a static
 * initializer.
 */
package com.lorrodor.shasta.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.ui2.ImageBorder;

public final class ToolPanel extends JComponent {
    
    private static final String titleText;

    static {
        // the title is stored XOR-masked
        char[] chars = "".toCharArray();
        // Each character is XOR-ed with a key chosen by its position modulo 5; the result is
        // interned once, when the class loads.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        titleText = new String(chars).intern();
    }

    public ToolPanel(com.lorrodor.shasta.events.SlidePanel view) {
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new ImageBorder(titleText)));
        // With the default fill of NONE and zero weights, the view keeps its preferred size and
        // the CENTER anchor places it in the middle of any spare space.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        add(view, gbc);
    }

}
