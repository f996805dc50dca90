/*
 * Runs AlignManager.alignProject on each opened document that is a Document2, so links are paired
 * right after loading. Other event actions and document types are ignored. AlignManager registers
 * this listener at priority 250.
 */
package com.lorrodor.shasta.align;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.view.Document2;

class DocumentOpenListener implements DocumentEventListener {
    final AlignManager owner;

    DocumentOpenListener(AlignManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.OPENED) {
            DocumentItem doc = event.getDocument();
            if (doc instanceof Document2) {
                Document2 project = (Document2) doc;

                // Run through the whole project and fix all rules so that everything mirrors.
                owner.alignProject(project);
            }
        }
    }
}
