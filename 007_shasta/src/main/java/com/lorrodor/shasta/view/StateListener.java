/*
 * Handles save events for documents whose type is a NodeSource by calling the owning
 * ProjectIntegrityChecker's static helpers. Events sent by the checker's own singleton are
 * ignored, so its own changes do not set off more checks. OPENED runs four repair passes, UPDATED
 * refreshes the end time of one Page found inside the changed node, and SAVED shows the missing
 * report before the page cache is cleared.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;

class StateListener implements SaveEventListener {

    final ProjectIntegrityChecker owner;

    StateListener(ProjectIntegrityChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onSave(SaveEvent event) {
        if (event.getDocument() != null && event.getDocument().getType() instanceof NodeSource && event.getSource() != ProjectIntegrityChecker.getSingleton()) {
            // The cast relies on the NodeSource test, since NodeSource.createDocument returns a
            // Document2.
            Document2 page = (Document2) event.getDocument();

            if (event.getState() == EventType.OPENED) {
                // On opening, the passes run in this order: end times, case fixes, duplicate
                // collection, then answer links.
                ProjectIntegrityChecker.assignEndTimesOf(owner, page);
                ProjectIntegrityChecker.applyCaseFixesOf(owner, page);
                ProjectIntegrityChecker.collectDuplicatesOf(owner, page);
                ProjectIntegrityChecker.fixAnswerLinksOf(owner, page);
                if (!Node.stopFlag) return;
            }

            if (event.getState() == EventType.UPDATED) {
                Object data = event.getData();
                // Only plain Nodes count; an ItemGroup is skipped, and a node with no Page child
                // leaves nothing to update.
                if (data != null && data instanceof Node && !(data instanceof ItemGroup)) {
                    Page view = (Page) ((Node) data).findChild(Page.class);
                    if (view != null) {
                        ProjectIntegrityChecker.assignEndTimeOf(owner, page, view);
                    }
                }
                if (!Node.stopFlag) return;
            }

            if (event.getState() == EventType.SAVED) {
                ProjectIntegrityChecker.showMissingReportOf(owner, page);
                // The cache is cleared only after the missing report has run.
                page.clearCache();
            }
        }
    }

}
