/*
 * Reacts to selections in the owning PageSelectionDialog by switching which card its CardLayout
 * shows. The current-page option shows its own card, and other selections show the card named by
 * OTHER_CARD. The listener does nothing until the dialog has a card layout.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScopeCardSwitchListener implements ItemListener {
    final PageSelectionDialog dialog;
    private static final String OTHER_CARD = unmask("");

    ScopeCardSwitchListener(PageSelectionDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Skips events that arrive before the card layout exists, and skips deselection events
        // (state 1 is ItemEvent.SELECTED).
        if (PageSelectionDialog.getCardLayout(this.dialog) != null && event.getStateChange() == 1) {
            if (((String)event.getItem()).equals(PageSelectionDialog.getCurrentPageOption())) {
                PageSelectionDialog.getCardLayout(this.dialog).show(PageSelectionDialog.getCardPanel(this.dialog), PageSelectionDialog.getCurrentPageOption());
                // With stopFlag at 0 the handler stops after showing the current-page card. With
                // any other value it falls through and the OTHER_CARD card is shown instead.
                if (LoggerFactory.stopFlag == 0) {
                    return;
                }
            }
            // Reached for every selection other than the current-page option.
            PageSelectionDialog.getCardLayout(this.dialog).show(PageSelectionDialog.getCardPanel(this.dialog), OTHER_CARD);
        }
    }

    // Decodes an obfuscated card name by XOR with a repeating five-value key.
    private static String unmask(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by index, so index 6 uses key 122.
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
