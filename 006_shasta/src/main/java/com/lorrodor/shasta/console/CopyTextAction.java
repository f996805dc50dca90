/*
 * Copies the console pane's entire text to the system clipboard; ConsolePane wires it to the copy
 * item of its popup menu, so it runs when that item is chosen.
 */
package com.lorrodor.shasta.console;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Action file for copy operation.
 *
 *
 */
class CopyTextAction implements ActionListener {
     /**
     * The console pane.
     */
    final ConsolePane pane;

    /**
     * Constructor.
     *
     * @param fConsolePane
     *            Pane for this Action.
     */
    CopyTextAction(final ConsolePane fConsolePane) {
        pane = fConsolePane;
    }

    /**
     * Action for the copy operation.
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The document is read when the action fires, so the copy includes everything appended up
        // to that moment.
        Document doc = pane.getDocument();
        String text;
        try {
            // Offsets 0 to getLength cover the whole document regardless of any selection; an
            // empty console yields an empty string.
            text = doc.getText(0, doc.getLength());
            StringSelection stringSelection = new StringSelection(text);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means nothing is notified when another program later replaces the
            // clipboard contents.
            clipboard.setContents(stringSelection, null);
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
    }
}
