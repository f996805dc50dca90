package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A container which enforces consistent padding
 *
 */
public class BorderedPanel extends JPanel {

    // the outer padding for content
    private static final LayoutMetrics borderInsets;

    // the panel containing the content
    private JPanel contentPanel;

    // constant for layout
    private static final String centerConstraint;

    static {
        centerConstraint = unscramble("".toCharArray());
        borderInsets = LayoutMetrics.getInstance();
    }

    /**
     * Create a bordered panel
     */
    public BorderedPanel() {
        this("");
    }

    /**
     * Create a bordered panel
     * @param groupName the name for the titled border
     */
    public BorderedPanel(String groupName) {
        super();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(groupName));
        contentPanel = new JPanel();
        setBorder(new EmptyBorder(borderInsets.getGroupInsets()));
        add(contentPanel, centerConstraint);
    }

    /**
     * Get the center content panel
     * @return the panel
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    // decodes an encoded string literal by xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 68; break;
                case 1: key = 115; break;
                case 2: key = 108; break;
                case 3: key = 74; break;
                default: key = 97; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
