package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;

/**
 * Passes open and update events of content documents on to the editor.
 */
final class DocumentListener2
        implements DocumentEventListener {
    final ProjectRegistry editor;

    DocumentListener2(ProjectRegistry editor) {
        this.editor = editor;
    }

    /**
     * Handles events for content documents that do not come from the
     * shared registry instance.
     */
    @Override
    public void onEvent(final DocumentEvent2 e) {
        if (e.getDocument() == null
                || !(e.getDocument().getDescriptor() instanceof ContentPanel)
                || e.getSource() == ProjectRegistry.getSharedInstance()) {
            return;
        }
        DrawingDocument document = (DrawingDocument) e.getDocument();
        if (e.getAction() == EventType.OPENED) {
            ProjectRegistry.syncProjectLinksFrom(this.editor, document);
            document.getPageSetup().update();
        }
        if (e.getAction() == EventType.UPDATED) {
            ProjectRegistry.syncElementFrom(this.editor, document, e.getValue());
        }
    }
}
