/*
 * A panel that edits the free-text note of the Page enclosing the current selection. It listens to
 * StateBroadcaster for selection changes and to its own text area's document for edits. When the
 * selected Page changes, it loads that note into the text area under the updating flag and
 * switches between the editor card and a blank card. Each later edit writes the text back into the
 * Page and tells DocumentManager the Page was updated.
 */
package com.lorrodor.shasta.diagram;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.yodeler.component.QCardLayout;

public class NotePanel extends JPanel implements SelectionListener, DocumentListener {

    private static final String emptyCard = unmask("");

    private static final String editorCard = unmask("");

    private QCardLayout cardLayout;

    private JPanel editorPanel;
    private JTextArea textArea;
    private Page note;

    /**
     * True only while loadNoteText replaces the text, so the document events fired by setText are
     * not saved back as user edits.
     */
    private boolean updating = false;

    private static final String centerConstraint = unmask("");

    public NotePanel() {
        cardLayout = new QCardLayout();
        setLayout(cardLayout);

        // This call also assigns textArea, so it must run before the document listener is added
        // below.
        editorPanel = createEditorPanel();

        // blank card shown when no note is selected
        add(new JPanel(), emptyCard);
        add(editorPanel, editorCard);

        StateBroadcaster.getInstance().addListener(this);
        textArea.getDocument().addDocumentListener(this);
    }

    private JPanel createEditorPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        textArea = createTextArea();

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        panel.add(scrollPane, centerConstraint);

        return panel;
    }

    private JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }

    private void loadNoteText() {
        // With no note the old text stays in the area, but the blank card is shown instead of it.
        if (note == null) {
            return;
        }

        updating = true;
        textArea.setText(note.getNote());
        updating = false;
    }

    private void saveNoteText() {
        if (updating) {
            return;
        }

        if (note == null) {
            return;
        }

        String text = textArea.getText();

        // Saves only when the text really differs, so replacing the text with identical content
        // sends no update notification.
        if (text != null && !text.equals(note.getNote())
                || text == null && note.getNote() != null) {
            note.setNote(text);
            DocumentManager.getInstance().notifyUpdated(note);
        }
    }

    private void showCard() {
        if (note != null) {
            cardLayout.show(this, editorCard);
            if (!Page.quickMode) {
                return;
            }
        }
        cardLayout.show(this, emptyCard);
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        // Other event types are ignored.
        if (event.getType() == 0
                || event.getType() == 1) {
            Page noteSelection = currentNote();

            if (note == null && noteSelection == null) {
                return;
            }

            if (note != null && noteSelection != null) {
                // The same Page by identity means the selection only moved within it, so the text
                // area is not reset.
                if (note.getIdentity() == noteSelection.getIdentity()) {
                    return;
                }
            }

            // A null selection clears note, and saveNoteText then does nothing until a Page is
            // selected again.
            note = noteSelection;
            loadNoteText();
            showCard();
        }
    }

    private Page currentNote() {
        Object value = StateBroadcaster.getInstance().getValue();

        // A multi-selection arrives as a LinkedList and its first element decides the note. An
        // empty list stays a list, fails the Node test below and yields null.
        if (value instanceof LinkedList) {
            LinkedList list = (LinkedList) value;

            if (!list.isEmpty()) {
                value = list.getFirst();
            }
        }

        if (value instanceof Node) {
            // Walks up from the selected node to its enclosing Page.
            return (Page) ((Node) value).findAncestor(Page.class);
        }
        return null;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts, removals and attribute changes all save at once, so every keystroke updates the
        // note.
        saveNoteText();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        saveNoteText();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        saveNoteText();
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 3 gives key 73.
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
