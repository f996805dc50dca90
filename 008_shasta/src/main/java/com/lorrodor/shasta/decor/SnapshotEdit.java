package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.document.DocumentModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Target;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.log4j.Logger;

/**
 * An undoable edit that saves the state of a widget
 * before and after an action.
 */
public class SnapshotEdit extends ActionEdit {

    /**
     * Class logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(getLoggerName());

    /**
     * Decoded strings for this class.
     */
    private static final String[] strings = getActionStrings();

    /**
     * The document we are editing.
     */
    private Target document;

    /**
     * Document state prior to the edit.
     */
    private DocumentModel savedState;

    /**
     * Document state after the edit.
     */
    private DocumentModel currentState;

    /**
     * Public constructor.
     *
     * @param action The action that triggered this edit.
     * @param source The source widget.
     */
    public SnapshotEdit(final ShastaAction action, final Target source) {
        super(action);
        final boolean previousState = ShastaAction.undoSuppressed;
        document = source;
        savedState = new DocumentModel();
        try {
            LOG.debug(strings[0] + document);
            savedState.write(document);
        } catch (final Exception e) {
            throw new WrappedException(e);
        }
        if (Target.count != 0) {
            ShastaAction.undoSuppressed = !previousState;
        }
    }

    /**
     * After the operation, we need to check
     * if there is actually a change.
     */
    @Override
    public void postEdit() {
        if (document.getParent() == null) {
            return;
        }
        currentState = new DocumentModel();
        try {
            LOG.debug(strings[1] + document);
            currentState.write(document);
        } catch (final Exception e) {
            throw new WrappedException(e);
        }
        if (!savedState.equals(currentState)) {
            super.postEdit();
        }
    }

    /**
     * The user has undone the operation.
     *
     * @throws CannotUndoException If it fails to undo.
     */
    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        applyState(savedState);
    }

    /**
     * The user has redone the operation.
     *
     * @throws CannotRedoException If it fails to redo.
     */
    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        applyState(currentState);
    }

    /**
     * Restore the document to the state.
     *
     * @param state The saved project
     */
    protected void applyState(final Object state) {
        final DocumentModel p = (DocumentModel) state;
        document.removeAllChildren();
        try {
            p.readInto(document.getEditor(), document);
        } catch (final Exception e) {
            throw new WrappedException(e);
        }
        EventDispatcher.getInstance().setValue(this, document);
        DocumentManager.getInstance().notifyUpdated(document);
    }

    private static String getLoggerName() {
        final char[] chars = toScrambledChars("");
        return unscrambleToString(chars);
    }

    private static String[] getActionStrings() {
        @SuppressWarnings("UnusedAssignment")
        final String[] answers = new String[2];
        answers[0] = unscrambleToString(toScrambledChars(""));
        answers[1] = unscrambleToString(toScrambledChars(""));
        return answers;
    }

    /**
     * Prepare the encoded characters for decoding.
     */
    private static char[] toScrambledChars(final String text) {
        final char[] hold = text.toCharArray();
        if (hold.length == 1) {
            hold[0] = (char) (hold[0] ^ 37);
        }
        return hold;
    }

    /**
     * Decode the characters into an interned string.
     */
    private static String unscrambleToString(final char[] hold) {
        for (int k = 0, n = hold.length; k < n; k++) {
            int bias = 0;
            switch (k % 5) {
                case 0: {
                    bias = 97;
                    break;
                }
                case 1: {
                    bias = 91;
                    break;
                }
                case 2: {
                    bias = 27;
                    break;
                }
                case 3: {
                    bias = 87;
                    break;
                }
                default: {
                    bias = 37;
                    break;
                }
            }
            final char c = (char) (hold[k] ^ bias);
            hold[k] = c;
        }
        return new String(hold).intern();
    }
}
