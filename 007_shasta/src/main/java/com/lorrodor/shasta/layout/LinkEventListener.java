/*
 * Handles document lifecycle events from the application controller for a PageLinker. When a
 * document is opened or created, it records the document's border page index and active item in
 * the linker and lays out the elements again. When a document is updated with a view node as data,
 * it passes that node to the linker's onUpdated.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.NodeSource;
import com.lorrodor.shasta.view.ViewNode;

class LinkEventListener implements SaveEventListener {

    final PageLinker owner;

    LinkEventListener(PageLinker owner) {
        this.owner = owner;
    }

    public void onSave(SaveEvent event) {

        if (event.getDocument() == null)
            return;

        if (!(event.getDocument().getType() instanceof NodeSource))
            return;

        // Ignores events whose source is the linker singleton, so the linker's own notifications
        // are not handled again.
        if (event.getSource() == PageLinker.getInstanceInternal())
            return;

        BasePage document = (BasePage) event.getDocument();

        if ((event.getState() == EventType.OPENED) || (event.getState() == EventType.CREATED)) {
            // Seeds the snapshot that refreshIndex later compares with, so children are only laid
            // out again when the border state changes.
            owner.pageIndex = document.getBorders().getPageIndex();
            owner.activeDocument = document.getBorders().getActiveItem();
            document.getElements().relayout();
            if (!SpacingRule.enabled)
                return;
        }

        if (event.getState() == EventType.UPDATED) {
            Object topic = event.getData();
            if (topic instanceof ViewNode)
                owner.onUpdated(document, topic);
        }
    }

}
