/*
 * Copy action that puts the pane's entire document text, not just the current selection, on the
 * system clipboard as a StringSelection.
 */
package com.lorrodor.shasta.console;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

final class CopyActionListener implements ActionListener {
    final ConsolePane console;

    CopyActionListener(ConsolePane console) {
        this.console = console;
    }

    public void actionPerformed(ActionEvent e) {
        Document consoleDoc = console.getDocument();
        try {
            String text = consoleDoc.getText(0, consoleDoc.getLength());
            StringSelection stsel = new StringSelection(text);
            // A null owner means no callback is made when another application takes the clipboard.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, null);
        }
        catch (BadLocationException be) {
            // The error is printed and the clipboard is left unchanged.
            be.printStackTrace();
        }
    }
}
