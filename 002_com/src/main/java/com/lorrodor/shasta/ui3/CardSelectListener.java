/*
 * Switches the search options dialog's card panel to match the selected combo item. Selecting the
 * dialog's default value shows the card of that name, and any other string shows the fallbackCard
 * card.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSelectListener implements ItemListener {

    final SearchOptionsDialog owner;

    private static final String fallbackCard;

    // XOR-decodes an obfuscated string constant
    private static String decodeChars(char[] a) {
        for (int i = 0, n = a.length; i < n; ++i)
            a[i] ^= (i % 5 == 0) ? (char) 0x1F :
                    (i % 5 == 1) ? (char) 0x53 :
                            (i % 5 == 2) ? (char) 0x61 :
                                    (i % 5 == 3) ? (char) 0x28 : (char) 0x2B;
        return new String(a).intern();
    }

    static {

        fallbackCard = decodeChars(
                "".toCharArray());

    }

    CardSelectListener(SearchOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Only SELECTED events act, so the DESELECTED event for the outgoing item is ignored.
        // Nothing happens before the dialog has a card layout, and each item must be a String.
        if (SearchOptionsDialog.getPanelLayout(owner) != null &&
                event.getStateChange() == ItemEvent.SELECTED) {
            if (((String) event.getItem()).equals(SearchOptionsDialog.getDefaultValue()))
                SearchOptionsDialog.getPanelLayout(owner).show(SearchOptionsDialog.getScopePanel(owner), SearchOptionsDialog.getDefaultValue());
            else
                SearchOptionsDialog.getPanelLayout(owner).show(SearchOptionsDialog.getScopePanel(owner), fallbackCard);
        }
    }

}
