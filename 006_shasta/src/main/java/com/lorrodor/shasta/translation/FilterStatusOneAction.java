/*
 * Shows only the owner's translation entries whose status is 1. actionPerformed walks
 * QTranslator.entries in order and copies each match into a fresh DefaultListModel. It installs
 * that model on the owner's entryList, then selects the first row, or passes null to
 * selectTranslation when nothing matched. isApplicable reports whether there is anything to
 * filter.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * Class to filter by status one
 */
class FilterStatusOneAction extends BaseAction {
    final QTranslator owner;
    public FilterStatusOneAction(final QTranslator owner){
        super();
        this.owner = owner;
        setName(strings);
    }


    @Override
    public boolean isApplicable(){
    	// True only for a non-null list with at least one element; an empty list counts as nothing
    	// to filter.
    	return owner.entries != null && owner.entries.size() > 0;
    }


    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.entryList.removeAll();

        final DefaultListModel model = new DefaultListModel();

        // owner.entries is read without a null check, so a null list throws NullPointerException
        // here. List order is kept: statuses 1, 0, 1 yield rows for the first and third entries.
        for(int i = 0; i < owner.entries.size(); i++)
        {
            final TranslationEntry entry = owner.entries.get(i);
            if (entry.getStatus() == 1)
            {
                model.addElement(entry);
            }
        }

        owner.entryList.setModel(model);

        // Row 0 exists only when at least one entry matched; otherwise there is no row to select,
        // so null goes to selectTranslation.
        if (0 < model.size())
        {
            owner.entryList.setSelectedIndex(0);
            owner.entryList.ensureIndexIsVisible(0);
        }
        else
        {
            owner.selectTranslation(null);
        }
    }
    private static final String strings;
    static {
	    // Each character is XORed with one of five masks picked by its position modulo 5, so
	    // position 7 uses the case-2 mask; applying the same masks again restores the input.
	    final char[] s = "".toCharArray();
	    for (int i = 0; i < s.length; i++) {
	    	int mask;
	    	switch (i % 5) {
	    		case 0: mask = 86; break;
	    		case 1: mask = 19; break;
	    		case 2: mask = 43; break;
	    		case 3: mask = 86; break;
	    		default: mask = 86; break;
	    	}
	    	s[i] = (char) (s[i] ^ mask);
	    }
		strings = new String(s).intern();
    }
}
