/*
 * Shows a text editor for the note text of the ControlFlags item found from the current selection,
 * and writes edits back to that item. Selection events arrive through onSettingsChanged, which
 * picks the new item, loads its text into the area and switches between an empty card and the
 * editor card. Typing fires DocumentListener callbacks that all go to pushText, which copies the
 * text to the item and hands the item to DocumentManager. The updatingText flag keeps loading an
 * item's text from being taken as an edit.
 */
package com.lorrodor.shasta.model;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.app.SettingsListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.yodeler.component.QCardLayout;

/**
 * A panel that edits the note text of the item owning the current
 * selection.
 */
public class NotePanel extends JPanel implements SettingsListener, 
        DocumentListener {

    /*
     * cards
     */
    private QCardLayout cardLayout;
    private static final String EDITOR_CARD,
        ACTIONS_CARD;

    /*
     * controls
     */
    private JPanel editorPanel;
    private JTextArea textArea;

    /*
     * data
     */
    private ControlFlags currentItem;
    /**
     * True only while refreshText is replacing the area's content; pushText returns early while it
     * is set.
     */
    private boolean updatingText = false;

    private static final String SCROLL_CONSTRAINT;

    static {
        SCROLL_CONSTRAINT = decode("");
        ACTIONS_CARD = decode("");
        EDITOR_CARD = decode("");
    }


    public NotePanel() {
        setLayout(cardLayout = new QCardLayout());
        
        JPanel empty = editorPanel = createEditorPanel();
        // The plain empty panel is registered under EDITOR_CARD and the editor under ACTIONS_CARD;
        // showCard relies on this pairing.
        add(new JPanel(), EDITOR_CARD);
        add(empty, ACTIONS_CARD);
        
        // textArea is assigned inside createEditorPanel above, so the document listener can only
        // be attached after that call.
        SelectionManager.getInstance().addListener(this);
        textArea.getDocument().addDocumentListener(this);
    }

    
    private JPanel createEditorPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        textArea = createTextArea();
        JScrollPane textScroller = new JScrollPane(textArea);
        textScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        panel.add(textScroller, SCROLL_CONSTRAINT);
        return panel;
    }
    
    private JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }
    

    private void refreshText() {
        // When currentItem is null nothing is loaded, so the area keeps the previous note's text
        // while the empty card is shown.
        if (currentItem != null) {
            // JTextArea.setText removes and inserts content, firing document events that would
            // otherwise reach pushText and write the same text back.
            updatingText = true;
            textArea.setText(currentItem.getNoteText());
            updatingText = false;
        }
    }
    
    private void pushText() {
        if (updatingText) {
            return;
        }
        if (currentItem != null) {
            String newText = textArea.getText();
            // Writes only when the text really differs, so attribute-only changedUpdate events and
            // unchanged text do not touch the item or DocumentManager.
            if ((newText != null && !newText.equals(currentItem.getNoteText()))
                    || (newText == null && currentItem.getNoteText() != null)) {
                currentItem.setNoteText(newText);
                DocumentManager.getInstance().setDocument(currentItem);
            }
        }
    }

    private void showCard() {
        if (currentItem != null) {
            // an item is selected, show the text editor
            cardLayout.show(this, ACTIONS_CARD);
        } else {
            // no item, show the empty panel
            cardLayout.show(this, EDITOR_CARD);
        }
    }

    /**
     * @param event
     * @see com.lorrodor.shasta.app.SettingsListener#onSettingsChanged(com.lorrodor.shasta.app.SelectionEvent)
     */
    @Override
    public void onSettingsChanged(SelectionEvent event) {
        // Only event types 0 and 1 lead to a fresh look at the selection; every other type is
        // ignored.
        if (event.getType() != 0
            && event.getType() != 1) {
            // ignore
        } else {
            ControlFlags newItem = findSelectedItem();
            // Nothing happens when both the old and new item are null, or when both exist with the
            // same id, so reselecting within one item leaves the text area untouched.
            if (currentItem != null || newItem != null) {
                if (currentItem == null || newItem == null || 
                        currentItem.getId() != newItem.getId()) {
                    currentItem = newItem;
                    refreshText();
                    showCard();
                } else {
                    // same item, ignore
                }
            }
        }
    }

    /**
     * Returns the item owning the first selected shape; null if none
     */
    private ControlFlags findSelectedItem() {
        // The selection may be a LinkedList, whose first element is used, or a single object; an
        // empty list stays a list and so yields null.
        Object selection = SelectionManager.getInstance().getSelection();
        if (selection instanceof LinkedList) {
            LinkedList selList = (LinkedList) selection;
            if (!selList.isEmpty()) {
                selection = selList.getFirst();
            }
        }
        if (selection instanceof Shape) {
            return (ControlFlags) ((Shape) selection)
                .findAncestor(ControlFlags.class);
        }
        return null;
    }
    
    /**
     * @param event
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        pushText();
    }

    /**
     * @param event
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent event) {
        pushText();
    }

    /**
     * @param event
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent event) {
        pushText();
    }

    // XOR-decodes an obfuscated constant
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index mod 5, and the
        // interned result is returned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 61;
                break;
            case 1:
                key = 101;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 122;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
