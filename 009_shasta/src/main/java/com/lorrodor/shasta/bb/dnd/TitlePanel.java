/*
 * White panel that shows a title label padded by 3 pixels on each side, placed in a BorderLayout
 * at a position string set up once when the class loads.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class TitlePanel extends JPanel {

    private static String labelPosition;

    static {
        labelPosition = new String(toXorChars("")).intern();
    }

    public TitlePanel(String title) {
        setBackground(Color.white);
        setLayout(new BorderLayout());
        JLabel label = new JLabel(title);
        label.setBorder(new EmptyBorder(3, 3, 3, 3));
        // labelPosition is the BorderLayout constraint, so it must be one of that layout's
        // position names, or add throws.
        add(label, labelPosition);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int salt = 'H';
        for (int i = 0; i < chars.length; i++) {
            salt = (i % 5 == 0) ? 'J' : (i % 5 == 1) ? 0x1D : (i % 5 == 2) ? 0x18 : (i % 5 == 3) ? 0x0D : 'F';
            chars[i] ^= salt;
        }
        return chars;
    }
}
