/*
 * Builds a horizontal strip of three buttons for a DockPanel, with the button labels computed once
 * in a static initializer from character arrays.
 */
package com.lorrodor.shasta.bb.dnd;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonBar extends JPanel {
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;

    private DockPanel owner;
    private int spacing = 1;

    private static String[] buttonLabels;

    static {
        // The array is filled from index 2 down to 0, and the constructor adds buttons in the same
        // order, so index 2 becomes the leftmost button.
        buttonLabels = new String[3];
        buttonLabels[2] = new String(toXorChars("")).intern();
        buttonLabels[1] = new String(toXorChars("")).intern();
        buttonLabels[0] = new String(toXorChars("")).intern();
    }

    public ButtonBar(DockPanel owner) {
        this.owner = owner;

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        JButton button3 = new JButton(buttonLabels[2]);
        // Only the leftmost button gets an action listener; the other two are added without one.
        button3.addActionListener(new ButtonBarActionListener(this));
        add(button3);
        add(new JButton(buttonLabels[1]));
        add(new JButton(buttonLabels[0]));
    }

    /**
     * Static accessor that lets other classes in the package reach the private owner of a given
     * bar.
     */
    static DockPanel getOwner(ButtonBar x) {
        return x.owner;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int salt = '8';
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with a key picked by its index modulo 5, so the key sequence
            // repeats every five characters; the starting salt value is replaced before it is
            // first used.
            salt = (i % 5 == 0) ? ')' : (i % 5 == 1) ? 0x1E : (i % 5 == 2) ? 0x14 : (i % 5 == 3) ? 0x0C : '&';
            chars[i] ^= salt;
        }
        return chars;
    }
}
