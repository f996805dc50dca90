/*
 * A Runnable that, when run, asks HelpPanel2 for the card layout of the owner's host, shows the
 * card named CARD_NAME in the owner's panel, and then puts that panel's cursor back to the
 * default.
 */
package com.lorrodor.shasta.ui2;

import java.awt.CardLayout;
import java.awt.Cursor;

/**
 * The CardSwitchTask class switches the current card.
 */
class CardSwitchTask implements Runnable {

    // Owner
    final PageLoaderThread owner;

    // Constants
    private static final String CARD_NAME = decodeString("".toCharArray());

    /**
     * Creates the task for the given owner.
     */
    CardSwitchTask(PageLoaderThread owner) {
        this.owner = owner;
    }

    /**
     * Runs the task.
     */
    public void run() {

        // Show card
        CardLayout cardLayout = HelpPanel2.getCardLayout(owner.host);
        // CardLayout.show expects owner.panel to be the container this layout manages, and it
        // throws IllegalArgumentException otherwise.
        cardLayout.show(owner.panel, CARD_NAME);

        // Clear cursor
        owner.panel.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Each character is XORed with one of five keys, picked by its index modulo 5; for example,
     * index 7 uses the case 2 key. The array is changed in place, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
            case 0:
                c = (char) (c ^ 'W');
                break;
            case 1:
                c = (char) (c ^ '|');
                break;
            case 2:
                c = (char) (c ^ '@');
                break;
            case 3:
                c = (char) (c ^ '\022');
                break;
            default:
                c = (char) (c ^ 'k');
                break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
