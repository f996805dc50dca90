package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.document2.BookmarksStrings;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for editing the lines of a {@link BookmarksStrings} item, one line of the text area
 * per line of the item (the 011 counterpart of 010 dialog4.DocumentNotesDialog, which the
 * 010 PropertyEditAction opens for its text note in the same place).
 */
@SuppressWarnings("serial")
public class TreeDialog extends AbstractOptionsDialog {
    private JTextArea linesArea;
    private boolean readOnly;

    public TreeDialog(Dialog parent) {
        super(parent, BookmarksStrings.LABEL, true);
    }

    public TreeDialog(Frame parent) {
        super(parent, BookmarksStrings.LABEL, true);
    }

    /** A read-only item shows its lines without letting them be changed. */
    @Override
    public void onVisibilityChanged(boolean readOnly) {
        this.readOnly = readOnly;
        linesArea.setEditable(!readOnly);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.NORTHWEST;
        linesArea = new JTextArea();
        linesArea.setMargin(new Insets(1, 5, 1, 5));
        JScrollPane pane = new JScrollPane(linesArea);
        pane.getViewport().setPreferredSize(new Dimension(250, 100));
        panel.add(pane, gc);
        return panel;
    }

    @Override
    public void updateModeVisibility(BaseItem item) {
        StringBuffer buffer = new StringBuffer();
        for (Iterator it = ((BookmarksStrings) item).getLines().iterator(); it.hasNext();) {
            buffer.append(it.next());
            buffer.append('\n');
        }
        linesArea.setText(buffer.toString());
        linesArea.setCaretPosition(0);
        super.updateModeVisibility(item);
    }

    @Override
    public void onModeChanged(BaseItem item) {
        super.onModeChanged(item);
        if (readOnly) {
            return;
        }
        LinkedList lines = new LinkedList();
        StringTokenizer tokenizer = new StringTokenizer(linesArea.getText(), "\n", false);
        while (tokenizer.hasMoreTokens()) {
            lines.add(tokenizer.nextToken());
        }
        ((BookmarksStrings) item).setLines(lines);
    }
}
