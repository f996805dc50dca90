/*
 * Tracks one misspelled span in a text component for a MisspellingOwner. The start is held as a
 * Swing Position, so it moves with edits made before it, while the length and the highlighter tag
 * are stored directly. The owner creates instances, resizes them through setLength and calls
 * remove before dropping them from its list.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.model.Node;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

class Misspelling
{

    public Misspelling(MisspellingOwner misspellingowner, String s, int i)
        throws BadLocationException
    {
        boolean flag = SpellingChecker.abortFlag;
        owner = misspellingowner;
        // A Position instead of an int, so getOffset follows text inserted or removed ahead of the
        // word.
        position = owner.textComponent.getDocument().createPosition(i);
        tag = owner.textComponent.getHighlighter().addHighlight(i, i + s.length(), owner.painter);
        length = s.length();
        if(Node.tamperCount != 0)
        {
            SpellingChecker.abortFlag = !flag;
        }
    }

    public int getLength()
    {
        return length;
    }

    public int getOffset()
    {
        return position.getOffset();
    }

    public String getText()
    {
        String s = "";
        try
        {
            s = owner.textComponent.getText(position.getOffset(), length);
        }
        catch(BadLocationException badlocationexception)
        {
            System.err.println(badlocationexception);
        }
        return s;
    }

    public void remove()
    {
        owner.textComponent.getHighlighter().removeHighlight(tag);
        length = 0;
    }

    public void setLength(int i)
        throws BadLocationException
    {
        length = i;
        int j = getOffset();
        // Keeps the painted range in step with the new length, e.g. offset 10 and length 7 repaint
        // characters 10 to 16.
        owner.textComponent.getHighlighter().changeHighlight(tag, j, j + i);
    }

    public void setPosition(int i)
        throws BadLocationException
    {
        position = owner.textComponent.getDocument().createPosition(i);
    }

    protected Position position;
    protected int length;
    protected Object tag;
    final MisspellingOwner owner;
}
