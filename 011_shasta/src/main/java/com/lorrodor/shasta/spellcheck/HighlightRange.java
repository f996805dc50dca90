/*
 * Tracks one highlighted span in the SpellCheckHighlighter's text component. The start is a
 * document Position, so it follows inserts and deletes before it, while the length is a plain
 * stored int. The highlight tag returned by the component's Highlighter is kept in mark. setLength
 * moves the highlight's end, clearHighlight removes it, and getText reads the current span back
 * from the component.
 */
package com.lorrodor.shasta.spellcheck;


import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.Position;

class HighlightRange {

    protected int length;
    protected Position start;
    protected Object mark;
    final SpellCheckHighlighter manager;

    /**
     * Adds a highlight over pos to pos + text.length() using the manager's painter;
     * BadLocationException propagates if pos is outside the document.
     */
    public HighlightRange(SpellCheckHighlighter maWrapper, String text, int pos) throws BadLocationException {

        boolean fail = SpellChecker.reentryGuard;

        manager = maWrapper;
        Document document = maWrapper.textComponent.getDocument();
        start = document.createPosition(pos);
        mark = maWrapper.textComponent.getHighlighter().addHighlight(pos, pos + text.length(), maWrapper.painter);
        length = text.length();

        if (LoggerFactory.stopFlag != 0) {
            SpellChecker.reentryGuard = !fail;
        }
    }

    public int getLength() {
        return length;
    }

    /**
     * Read from the Position on each call, so the value reflects edits made since the range was
     * created.
     */
    public int getStart() {
        return start.getOffset();
    }

    /**
     * If the span no longer fits the document, the exception is printed to stderr and an empty
     * string is returned.
     */
    public String getText() {
        String string = "";
        try {
            string = manager.textComponent.getText(start.getOffset(), length);
        } catch (BadLocationException e) {
            System.err.println(e);
        }
        return string;
    }

    public void clearHighlight() {
        Highlighter highlighter = manager.textComponent.getHighlighter();
        highlighter.removeHighlight(mark);
        length = 0;
    }

    /**
     * Moves the highlight to start at the current start and end i characters later; start 10 and i
     * 4 give 10 to 14.
     */
    public void setLength(int i) throws BadLocationException {
        length = i;
        int j = getStart();
        Highlighter highlighter = manager.textComponent.getHighlighter();
        highlighter.changeHighlight(mark, j, j + i);
    }

    /**
     * Only replaces the Position; the painted highlight keeps its old bounds until the next
     * setLength.
     */
    public void setStart(int i) throws BadLocationException {
        start = manager.textComponent.getDocument().createPosition(i);
    }
}
