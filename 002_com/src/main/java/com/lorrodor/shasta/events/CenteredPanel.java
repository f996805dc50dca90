/*
 * Wraps a SlidePanel in a component whose GridBagLayout holds it as the only cell at (0,0),
 * anchored CENTER. The panel keeps its preferred size and stays centred as the wrapper grows,
 * framed by a 10 px empty margin and an IconBorder.
 */
package com.lorrodor.shasta.events;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.widgets.IconBorder;

public class CenteredPanel extends JComponent {
    /**
     * Text handed to the IconBorder, built once in the static block by XOR-ing each character with
     * a repeating five-character key.
     */
    private static final String strings;

    static {
        char[] a = "".toCharArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = (char)(a[i] ^ "\u001c\u001eI.\u0011".charAt(i % 5));
        }
        strings = new String(a).intern();
    }

    public CenteredPanel(SlidePanel panel) {
        setLayout(new GridBagLayout());
        setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10), new IconBorder(strings)));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        add(panel, gbc);
    }
}
