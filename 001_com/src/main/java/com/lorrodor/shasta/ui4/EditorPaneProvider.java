/*
 * Adapts TextPaneAction to a RichTextDialog by returning that dialog's editor pane, looked up on
 * every call rather than stored.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action2.TextPaneAction;

import javax.swing.JTextPane;

final class EditorPaneProvider extends TextPaneAction {
    final RichTextDialog dialog;
    
    private EditorPaneProvider(RichTextDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public JTextPane getTextPane() {
        return RichTextDialog.getEditor(dialog);
    }

    /**
     * The accessor argument is ignored; it only makes this package-visible constructor reachable.
     */
    EditorPaneProvider(RichTextDialog dialog, DialogAccessor accessor) {
        this(dialog);
    }
}
