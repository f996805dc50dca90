/*
 * Panel that keeps the entry listener behaviour of ListenerPanel; its removal override only calls
 * the base method.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.export.BaseNode;

final class DefaultListenerPanel extends ListenerPanel implements EntryListener {

    DefaultListenerPanel() {
        super();
    }

    @Override
    public void onEntryRemoved(final BaseNode entry) {
        super.onEntryRemoved(entry);
    }

}
