/*
 * Keeps a blank card and a text editor in one card layout, and shows the editor with the notes of
 * the page behind the current selection. It listens to SelectionModel for selection changes and to
 * the text area's document for edits. Selection changes load the page's notes into the editor and
 * pick the card to show. Edits are written back to the page, and DocumentManager is told about the
 * update. The updatingText flag separates these two paths, so loading a page's notes is never
 * taken for a user edit.
 */
package com.lorrodor.shasta.view;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.yodeler.component.QCardLayout;

/**
 * Panel that combines a card switcher with an editor for page notes.
 */
public final class NoteEditorPanel extends JPanel implements SelectionListener,
        DocumentListener {
    /**
     * Card names for the blank card and the editor card, plus the layout constraint for the scroll
     * pane; the static block below builds each of them.
     */
    private static final String ADD_CARD;
    private static final String TEXT_CARD;
    private static final String SCROLL_POSITION;
    static {
        // Each constant is built from a literal's characters, each XORed with one of five fixed
        // keys chosen by its position modulo 5, and the result is interned; the two later blocks
        // repeat the same steps.
        char[] array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 23;
                break;
            case 1:
                array[i] ^= 53;
                break;
            case 2:
                array[i] ^= 90;
                break;
            case 3:
                array[i] ^= 94;
                break;
            default:
                array[i] ^= 41;
                break;
            }
        }
        ADD_CARD = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 23;
                break;
            case 1:
                array[i] ^= 53;
                break;
            case 2:
                array[i] ^= 90;
                break;
            case 3:
                array[i] ^= 94;
                break;
            default:
                array[i] ^= 41;
                break;
            }
        }
        TEXT_CARD = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 23;
                break;
            case 1:
                array[i] ^= 53;
                break;
            case 2:
                array[i] ^= 90;
                break;
            case 3:
                array[i] ^= 94;
                break;
            default:
                array[i] ^= 41;
                break;
            }
        }
        SCROLL_POSITION = new String(array).intern();
    }
    private QCardLayout cardLayout;
    private JPanel textPanel;
    private JTextArea textArea;
    /**
     * The page whose notes are shown; null while the selection leads to no page.
     */
    private Page currentItem;
    /**
     * Set only while loadText replaces the editor contents, so the document events fired by that
     * replacement are not saved back to the page.
     */
    private boolean updatingText = false;

    /**
     * createTextPanel must run before the document listener is added, because it is the call that
     * assigns textArea.
     */
    public NoteEditorPanel() {
        super();
        cardLayout = new QCardLayout();
        setLayout(cardLayout);
        textPanel = createTextPanel();
        add(new JPanel(), ADD_CARD);
        add(textPanel, TEXT_CARD);
        SelectionModel.getInstance().addListener(this);
        // From here on, every change to the text reaches saveText, including the ones loadText
        // makes.
        textArea.getDocument().addDocumentListener(this);
    }

    private JPanel createTextPanel() {
        JPanel thePanel = new JPanel(new BorderLayout());
        // Assigns the field as a side effect; the constructor relies on this.
        textArea = createTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        // The vertical bar is shown even when the text fits.
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        thePanel.add(scrollPane, SCROLL_POSITION);
        return thePanel;
    }

    private JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        // Lines wrap at word boundaries instead of running past the visible width.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }

    /**
     * Does nothing when no page is selected, so the previous text stays in the area while the
     * blank card is shown.
     */
    private void loadText() {
        if (currentItem != null) {
            updatingText = true;
            textArea.setText(currentItem.getNotes());
            updatingText = false;
        }
    }

    private void saveText() {
        if (updatingText) {
            return;
        }
        if (currentItem != null) {
            String newText = textArea.getText();
            // This condition copes with null on either side without calling equals on null.
            if ((newText != null && !newText.equals(currentItem.getNotes()))
                    || (newText == null && currentItem.getNotes() != null)) {
                currentItem.setNotes(newText);
                DocumentManager.getInstance().notifyUpdated(
                        currentItem);
            }
        }
    }

    /**
     * The editor card is shown for a selected page, and the blank card when there is none.
     */
    private void showActiveCard() {
        if (currentItem != null) {
            cardLayout.show(this, TEXT_CARD);
            if (!Node.stopFlag) {
                return;
            }
        }
        cardLayout.show(this, ADD_CARD);
    }

    @Override
    public void selectionChanged(ValueEvent event) {
        // Only these two event kinds are handled. The early returns skip reloading when the page
        // has not changed, meaning both are null or both have the same node id, so the text and
        // caret are left as they are.
        if (event.getKind() == 0
                || event.getKind() == 1) {
            Page newItem = findSelectedItem();
            if (currentItem == null && newItem == null) {
                return;
            }
            if (currentItem != null && newItem != null
                    && currentItem.getNodeId() == newItem.getNodeId()) {
                return;
            }
            // currentItem must be set before the next two calls, since both of them read it.
            currentItem = newItem;
            loadText();
            showActiveCard();
        }
    }

    /**
     * Turns the selection into a page. A LinkedList selection is reduced to its first element,
     * then a Node is mapped to its Page ancestor with findAncestor. An empty list or any selection
     * that is not a Node gives null.
     */
    private Page findSelectedItem() {
        Object selected = SelectionModel.getInstance().getSelection();
        if (selected instanceof LinkedList) {
            LinkedList<?> list = (LinkedList<?>) selected;
            if (!list.isEmpty()) {
                selected = list.getFirst();
            }
        }
        if (selected instanceof Node) {
            return (Page) ((Node) selected).findAncestor(Page.class);
        } else {
            return null;
        }
    }

    /**
     * All three document callbacks go to saveText, so insertions, removals and attribute changes
     * are all treated alike.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        saveText();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        saveText();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        saveText();
    }

}
