/*
 * Provides the card-switching button bar that a SectionStack shows beside its tabs, where each
 * button sets the owner stack's display state. Two cards hold one button each: the card named by
 * restoreCommand holds the button that requests COLLAPSED_STATE, and the card named by showCommand
 * holds the button that requests EXPANDED_STATE. SectionStack.setState calls the show...Card
 * methods after each change, so in the expanded state the bar offers collapse, and in the
 * collapsed state it offers expand.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.IconButton;

class ToggleBar extends JPanel implements ActionListener {
    /**
     * Stack whose setState the buttons drive; it is fixed at construction.
     */
    private SectionStack owner;

    private static final String hideCommand;
    private static final String restoreCommand = decode("");

    private static final Icon hideIcon   ;
    private static final Icon hideRollIcon   ;
    private static final String showCommand;
    private static final Icon showIcon   ;
    private static final Icon showRollIcon   ;
    private static final Icon restoreIcon    ;
    private static final Icon restoreRollIcon    ;

    private CardLayout cards;

    static {
        // The command strings and icons are set once, at class load; the icons come from the
        // shared ResourceManager, and each button gets a pair of them.
        hideCommand = decode("");
        showCommand = decode("");
        hideIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
        hideRollIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
        showIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
        showRollIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
        restoreIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
        restoreRollIcon =
            ResourceManager.getInstance().loadIcon(decode(""));
    }

    /**
     * The command strings double as card names. The show button goes under restoreCommand and the
     * restore button under showCommand. The bar starts on the restoreCommand card, matching the
     * stack's initial EXPANDED_STATE.
     */
    public ToggleBar(SectionStack owner) {
        this.owner = owner;
        cards = new CardLayout();
        setLayout(cards);

        JPanel pan;
        pan = wrapButton(createShowButton());
        add(pan, restoreCommand);
        pan = wrapButton(createRestoreButton());
        add(pan, showCommand);

        cards.show(this, restoreCommand);
    }

    private JPanel wrapButton(JButton b) {
        // Glue in column 0 takes all the spare width, pushing the button to the right edge with
        // 3-pixel insets, 4 on the right.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
        p.add(Box.createGlue(), c);
        c.gridx++; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        c.insets.top = 3; c.insets.bottom = 3; c.insets.left = 3; c.insets.right = 4; c.weightx = 0.0;
        p.add(b, c);
        return p;
    }

    private JPanel wrapButtons(JButton b1, JButton b2) {
        // Same layout for two buttons side by side; the second has no left inset, so the pair sits
        // 3 pixels apart.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
        p.add(Box.createGlue(), c);
        c.gridx++; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        c.insets.top = 3; c.insets.bottom = 3; c.insets.left = 3; c.insets.right = 3; c.weightx = 0.0;
        p.add(b1, c); c.gridx++;
        c.insets.left = 0;
        p.add(b2, c);
        return p;
    }

    private JButton createHideButton() {
        // Each create method wires the button to actionPerformed and tags it with the command that
        // actionPerformed matches.
        JButton b = new IconButton(hideIcon, hideRollIcon);
        b.addActionListener(this);
        b.setActionCommand(hideCommand);
        return b;
    }

    private JButton createShowButton() {
        JButton b = new IconButton(showIcon, showRollIcon);
        b.addActionListener(this);
        b.setActionCommand(showCommand);
        return b;
    }

    private JButton createRestoreButton() {
        JButton b = new IconButton(restoreIcon, restoreRollIcon);
        b.addActionListener(this);
        b.setActionCommand(restoreCommand);
        return b;
    }

    public void actionPerformed(ActionEvent e) {
		// Maps the button's command to a state on the owner. setState ignores a request for the
		// current state, so a repeated click fires no event.
		int localFlag = SectionStack.flag;

        if (e.getActionCommand().equals(hideCommand)) {
            owner.setState(SectionStack.HIDDEN_STATE);
			if (localFlag == 0) {
				return;
			}
        }
        if (e.getActionCommand().equals(showCommand)) {
            owner.setState(SectionStack.COLLAPSED_STATE);
			if (localFlag == 0) {
				return;
			}
        }
        if (e.getActionCommand().equals(restoreCommand)) {
            owner.setState(SectionStack.EXPANDED_STATE);
        }
    }

    public void showRestoreCard() {
        // Called by setState on entering EXPANDED_STATE.
        cards.show(this, restoreCommand);
    }

    public void showMiddleCard() {
        // Called by setState on entering COLLAPSED_STATE.
        cards.show(this, showCommand);
    }

    public void showHiddenCard() {
        // Called by setState on entering HIDDEN_STATE.
        cards.show(this, hideCommand);
    }

    private static char[] toChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) chars[0] ^= (char) 0x31;
        return chars;
    }

    /**
     * XORs each character with one of five fixed keys, picked by the character's position modulo
     * 5; in toChars, a one-character string is first XORed with the last key. The result is
     * interned.
     */
    private static String decode(String s) {
        char[] chars = toChars(s);
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k=(char)0x71;break;
                case 1:
                    k=(char)0x72;break;
                case 2:
                    k=(char)0x42;break;
                case 3:
                    k=(char)0x57;break;
                default:
                    k=(char)0x31;
            }
            chars[i]=(char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
