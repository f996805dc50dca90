/*
 * Provides the small button strip that switches its owning TabPanel between its top, middle and
 * bottom states. The constructor builds three CardLayout cards, each holding icon buttons for the
 * two states other than the one its card stands for. A press reaches actionPerformed, which calls
 * owner.setState; the owner then calls showTopCard, showMiddleCard or showBottomCard so the bar
 * shows the card for the new state. The mode, fixed at construction, decides whether the buttons
 * sit in a row or a column.
 */
package com.lorrodor.shasta.dnd;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

class TabButtonBar extends JPanel implements ActionListener {
    /**
     * Receives every state change request from the buttons; set once in the constructor.
     */
    private TabPanel owner;

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    /**
     * Each command string serves both as a card name in cardLayout and as the action command of
     * the button that requests that state.
     */
    private static final String CMD_SHOW_BOTTOM = decode("");
    private static final Icon bottomIcon
            = QResourceManager.getInstance().getImage(decode(""));
    private static final Icon bottomPressedIcon
            = QResourceManager.getInstance().getImage(decode(""));

    private static final String CMD_SHOW_MIDDLE = decode("");
    private static final Icon middleIcon
            = QResourceManager.getInstance().getImage(decode(""));
    private static final Icon middlePressedIcon
            = QResourceManager.getInstance().getImage(decode(""));

    private static final String CMD_SHOW_TOP = decode("");
    private static final Icon topIcon = QResourceManager.getInstance().getImage(decode(""));
    private static final Icon topPressedIcon = QResourceManager.getInstance().getImage(decode(""));
    private int mode;
    private CardLayout cardLayout;


    /**
     * Defaults to horizontal mode, the row arrangement.
     */
    public TabButtonBar(TabPanel owner) {
        this(owner, MODE_HORIZONTAL);
    }

    public TabButtonBar(TabPanel tabPanel, int mode) {
        owner = tabPanel;
        // Must be assigned before the cards are built, because both build methods branch on mode.
        this.mode = mode;
        // construct our buttons ...
        cardLayout = new CardLayout();
        // Every create call makes a fresh button, since a Swing component can belong to only one
        // container; the middle button therefore exists as two separate instances on two cards.
        setLayout(cardLayout);
        // top card is bottom button and middle button
        add(buildDualPanel(createBottomButton(), createMiddleButton()), CMD_SHOW_TOP);
        // bottom card is top button and middle button
        add(buildDualPanel(createTopButton(), createMiddleButton()), CMD_SHOW_BOTTOM);
        // middle card is bottom button and top button
        add(buildDualPanel(createBottomButton(), createTopButton()), CMD_SHOW_MIDDLE);
        // Starts on the top card, matching the owner's initial STATE_TOP.
        cardLayout.show(this, CMD_SHOW_TOP);
    }

    /**
     * In horizontal mode a glue cell with weightx 1.0 takes the spare width and pushes the button
     * to the right edge; in vertical mode the button sits at the top and a glue cell with weighty
     * 1.0 takes the spare height below it.
     */
    private JPanel buildSinglePanel(JButton top) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        if (mode == MODE_HORIZONTAL) {
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            panel.add(Box.createGlue(), gc);
            gc.gridx++;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.top = 3;
            gc.insets.bottom = 3;
            gc.insets.left = 3;
            gc.insets.right = 4;
            gc.weightx = 0;
            panel.add(top, gc);
            // When debugFlag is set control falls through, but the vertical branch does not match
            // horizontal mode, so the same panel is returned.
            if (!TabPanel.debugFlag) return panel;
        }
        if (mode == MODE_VERTICAL) {
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.top = 3;
            gc.insets.bottom = 3;
            gc.insets.left = 3;
            gc.insets.right = 3;
            gc.weightx = 0;
            panel.add(top, gc);
            gc.gridy++;
            gc.fill = GridBagConstraints.VERTICAL;
            gc.weighty = 1.0;
            panel.add(Box.createGlue(), gc);
        }
        return panel;
    }

    /**
     * Horizontal mode places glue, top, then bottom from left to right; the second button gets no
     * left inset, leaving only the first button's 3-pixel right inset between them. Vertical mode
     * stacks bottom above top, so for the top card the middle button appears above the bottom
     * button.
     */
    private JPanel buildDualPanel(JButton top, JButton bottom) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        if (mode == MODE_HORIZONTAL) {
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            panel.add(Box.createGlue(), gc);
            gc.gridx++;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.top = 3;
            gc.insets.bottom = 3;
            gc.insets.left = 3;
            gc.insets.right = 3;
            gc.weightx = 0;
            panel.add(top, gc);
            gc.gridx++;
            gc.insets.left = 0;
            panel.add(bottom, gc);
            if (!TabPanel.debugFlag) return panel;
        }
        if (mode == MODE_VERTICAL) {
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            gc.insets.top = 4;
            gc.insets.bottom = 3;
            gc.insets.left = 3;
            gc.insets.right = 3;
            gc.weighty = 0;
            panel.add(bottom, gc);
            gc.gridy++;
            gc.insets.top = 0;
            panel.add(top, gc);
            gc.gridy++;
            gc.fill = GridBagConstraints.VERTICAL;
            gc.weighty = 1.0;
            panel.add(Box.createGlue(), gc);
        }
        return panel;
    }

    /**
     * Each created button reports to this bar, and its command names the state to switch to.
     */
    private JButton createBottomButton() {
        JButton button = new IconButton(bottomIcon, bottomPressedIcon);
        button.addActionListener(this);
        button.setActionCommand(CMD_SHOW_BOTTOM);
        return button;
    }

    private JButton createMiddleButton() {
        JButton button = new IconButton(middleIcon, middlePressedIcon);
        button.addActionListener(this);
        button.setActionCommand(CMD_SHOW_MIDDLE);
        return button;
    }

    private JButton createTopButton() {
        JButton button = new IconButton(topIcon, topPressedIcon);
        button.addActionListener(this);
        button.setActionCommand(CMD_SHOW_TOP);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The first command that matches calls setState and returns, unless debugFlag is set, in
        // which case the remaining commands are also compared.
        boolean debug = TabPanel.debugFlag;
        if (event.getActionCommand().equals(CMD_SHOW_BOTTOM)) {
            owner.setState(TabPanel.STATE_BOTTOM);
            if (!debug) return;
        }
        if (event.getActionCommand().equals(CMD_SHOW_MIDDLE)) {
            owner.setState(TabPanel.STATE_MIDDLE);
            if (!debug) return;
        }
        if (event.getActionCommand().equals(CMD_SHOW_TOP)) {
            owner.setState(TabPanel.STATE_TOP);
        }
    }

    /**
     * Only switches the visible card and raises no event; the owner calls these after its own
     * state has changed.
     */
    public void showTopCard() {
        cardLayout.show(this, CMD_SHOW_TOP);
    }

    public void showMiddleCard() {
        cardLayout.show(this, CMD_SHOW_MIDDLE);
    }

    public void showBottomCard() {
        cardLayout.show(this, CMD_SHOW_BOTTOM);
    }

    // decodes an obfuscated string constant
    private static String decode(String s) {
        // XORs each character with one of five values chosen by i % 5, the fifth being magicKey. A
        // one-character input is XORed with magicKey first as well, so for a string of length 1
        // the XOR is applied twice. Empty input yields an empty string. The result is interned, so
        // equal results share one instance.
        char[] chs = s.toCharArray();
        int magicKey = 117;
        int length = chs.length;
        if (length == 1) {
            chs[0] ^= (char) magicKey;
        }
        for (int i = 0; length > i; ++i) {
            char magic = 0;
            switch (i % 5) {
                case 0:
                    magic = 0x6B;
                    break;
                case 1:
                    magic = 0x2B;
                    break;
                case 2:
                    magic = 0x6E;
                    break;
                case 3:
                    magic = 0x1F;
                    break;
                case 4:
                    magic = (char) magicKey;
                    break;
            }
            chs[i] ^= magic;
        }
        return new String(chs).intern();
    }
}
