package com.lorrodor.shasta.ui4;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Focuses the editor of a rich text dialog and refreshes its tool bars when the dialog opens
 * (as 007 ui3.WindowOpenedListener does for its copy of the dialog).
 */
class EditorWindowAdapter extends WindowAdapter {

    final RichTextDialog owner;

    EditorWindowAdapter(RichTextDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        RichTextDialog.focusEditorFor(owner);
        new RefreshTask2(owner).run();
    }
}
