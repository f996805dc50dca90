/*
 * Menu action tied to the shared UndoHistory. It registers as a listener so that each new edit
 * refreshes its state and name. When invoked it runs one undo, then refreshes both itself and
 * RedoAction.
 */
package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.UndoHistory;

public class UndoAction extends BaseAction implements UndoableEditListener
{
    /**
     * Not final, but assigned only by the static block.
     */
    public static UndoAction INSTANCE;
    private static final String[] strings;
    
    private UndoAction() {
        super(strings[2], strings[0]);
        this.setSmallIconFromPath(strings[1]);
        this.setDisabledIconFromPath(strings[3]);
        // Registration happens during class initialization, because the private constructor is
        // called only from the static block.
        UndoHistory.getInstance().addListener(this);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        this.logExecution();
        // Guarded so that a press with nothing to undo leaves the history untouched.
        if (UndoHistory.getInstance().canUndo()) {
            UndoHistory.getInstance().undo();
        }
        this.updateState();
        // Undoing makes a redo possible, so RedoAction's state is refreshed too.
        RedoAction.INSTANCE.updateState();
    }
    
    @Override
    public void undoableEditHappened(final UndoableEditEvent e) {
        this.updateState();
    }
    
    @Override
    public void updateState() {
        super.updateState();
        // The label follows the edit that would be undone next.
        this.setName(UndoHistory.getInstance().getUndoPresentationName());
    }
    
    @Override
    public boolean isApplicable() {
        // Applicable exactly when the history reports that it can undo.
        return UndoHistory.getInstance().canUndo();
    }
    
    static {
        // decode the XOR-obfuscated strings
        final String[] encoded = { "", "", "", "" };
        // Four strings: the constructor uses entry 2 as the name, entry 0 as the description, and
        // entries 1 and 3 as icon paths.
        final String[] array = new String[4];
        for (int slot = 0; slot < array.length; ++slot) {
            final char[] charArray = encoded[slot].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                char key;
                switch (i % 5) {
                    case 0: {
                        key = 'K';
                        break;
                    }
                    case 1: {
                        key = 'U';
                        break;
                    }
                    case 2: {
                        key = '%';
                        break;
                    }
                    case 3: {
                        key = 'e';
                        break;
                    }
                    default: {
                        key = '\t';
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            array[slot] = new String(charArray).intern();
        }
        strings = array;
        // Runs last, because the constructor reads all four strings.
        UndoAction.INSTANCE = new UndoAction();
    }
}
