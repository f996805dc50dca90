/*
 * JPanel base for entry listeners: the add and remove hooks do nothing and removal is always
 * allowed, so subclasses override only what they need.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.export.BaseNode;

import javax.swing.JPanel;

class ListenerPanel extends JPanel implements EntryListener {
    public ListenerPanel() {
    }
    
    @Override
    public void onEntryAdded(final BaseNode entry) {
    }

    @Override
    public void onEntryRemoved(final BaseNode entry) {
    }

    @Override
    public boolean canRemoveEntry(final BaseNode entry) {
         return true;
     }


}
