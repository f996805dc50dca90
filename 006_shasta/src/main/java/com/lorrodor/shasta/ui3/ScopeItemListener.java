package com.lorrodor.shasta.ui3;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScopeItemListener implements ItemListener {

    ScopeItemListener(PageRangePanel pageRangePanel) {
        owner = pageRangePanel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        CardLayout cardLayout = PageRangePanel.getCardLayout(owner);
        
        if (cardLayout == null) {
            // No card layout to switch yet.
            return;
        }

        if (e.getStateChange() == ItemEvent.SELECTED) {
            String item = (String)e.getItem();
            
            if (item.equals(PageRangePanel.getDefaultScopeLabel()))

                ((CardLayout)PageRangePanel.getCardLayout(owner)).show(PageRangePanel.getCardPanel(owner),
                                PageRangePanel.getDefaultScopeLabel());
            else
                ((CardLayout)PageRangePanel.getCardLayout(owner)).show(PageRangePanel.getCardPanel(owner),
                                otherCard);
        }
    }

  

    final PageRangePanel owner;
    private static final String otherCard;

    static {
        char[] array = "".toCharArray();

        for (int index = 0, nPtr = array.length; nPtr > index; ) {
            array[index] = (char)(array[index]
                                  ^ ((index % 5 != 0) ? ((index % 5 != 1) ? ((index % 5 != 2) ? ((index % 5
                                                                                                  != 3)
                                                                                                ? ('~') : (':'))
                                              : ('t')) : ('^')) : ('\u0007')));
            ++index;
            nPtr = array.length;
        }

        otherCard = new String(array).intern();
    }

}
