/*
 * Records one flagged word for a HighlightContext: a document Position for its start, a stored
 * length, and the highlighter tag of its painted span. The Position moves with edits made before
 * it, while length changes only through setLength, which also repaints the span from the current
 * start. remove takes the span off the highlighter and sets the length to zero.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.view.ComponentNode;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

class WordHighlight {
    protected int length;
    protected Position position;
    protected Object highlightTag;

    final HighlightContext owner;
    
    public WordHighlight(HighlightContext context, String word, int position)
            throws BadLocationException {
        int guard = SpellChecker.guard;
        owner = context;
        this.position = context.textComponent.getDocument().createPosition(position);
        // Paints the span at once with the owner's painter, from position to position + word
        // length.
        highlightTag = context.textComponent.getHighlighter().addHighlight(position, position + word.length(), context.painter);
        length = word.length();
        if (ComponentNode.globalCounter != 0) {
            guard++;
            SpellChecker.guard = guard;
        }
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return position.getOffset();
    }

    public String getWord() {
        String wordAt = "";
        try {
            wordAt = owner.textComponent.getText(position.getOffset(), length);
        }
        catch (BadLocationException badlocationexception) {
            System.err.println(badlocationexception);
        }
        return wordAt;
    }

    public void remove() {
        owner.textComponent.getHighlighter().removeHighlight(highlightTag);
        length = 0;
    }

    public void setLength(int l)
            throws BadLocationException {
        length = l;
        int initialOffset = getOffset();
        // Repaints from the tracked current offset, so any earlier shift of the text is taken into
        // account.
        owner.textComponent.getHighlighter().changeHighlight(highlightTag, initialOffset, initialOffset + l);
    }

    public void setPosition(int offset)
            throws BadLocationException {
        // Only the tracked start changes here; the painted span stays where it was until setLength
        // is called.
        position = owner.textComponent.getDocument().createPosition(offset);
    }

}
