package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.diagram.Node;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * This is a class used to represent the highlighted spell errors.
 * Implements a smart way to handle changes of the position in the text using
 * a position object that the document updates automatically. Also it handles the change
 * of the length of the highlight by offering suitable method when changing the range
 * in the document
  */
class WordHighlight {
    
    final PopupManager owner;
    protected int length;
    protected Position start;
    protected Object tag;

    /**
     * Create a new WordHighlight in the owner Popup manager which starts
     * at textIndex in the document.
     * @param word The word the highlight represents (used as default length).
     * @param textIndex The text location (index) of the document at which the word is located
     */

    public WordHighlight(PopupManager owner_, String word, int textIndex) throws BadLocationException {
        
        boolean suppressed = SpellChecker.suppressed;
        
        owner = owner_;
        start = owner.textComponent.getDocument().createPosition(textIndex);
        tag = owner.textComponent.getHighlighter().addHighlight(textIndex, textIndex + word.length(), owner.painter);
        length = word.length();
        if( Node.controlFlag ) SpellChecker.suppressed = !suppressed;
    }

    /**
     * Returns the length (number of chacters) of the highlight
     */

    public int getLength() {
        return length;
    }

    /**
     * Returns the start location (index) of the highlighter
     */
    public int getStart() {
        return start.getOffset();
    }

    /**
     * Retrieves the text string of the highlight that is located at the given index in the document
     * @return The text string highlighted if found in the document, empty string otherwise
     */
    public String getText() {
        
        String wordText = "";
        
        try{
            wordText = owner.textComponent.getText(start.getOffset(),length) ;
        }
        catch( BadLocationException e ){System.err.println(e);}
        
        return wordText;
    }

    /**
     * Remove the highlight from the associated component
     */

    public void remove() {
        owner.textComponent.getHighlighter().removeHighlight(tag);
        length = 0;
    }

    /**
     * Sets the length of the highlight
     * @param length The text length of the end of the highlight
     */

    public void setLength(int length) throws BadLocationException {
        this.length = length;
        int nStart = getStart();
        owner.textComponent.getHighlighter().changeHighlight(tag, nStart, nStart + length);
    }

    /**
     * Set the start location (textIndex) of the highlight.
     * @param textIndex The position location (index) of the document where the highlight must begins
     */

    public void setStart(int textIndex) throws BadLocationException {
        start = owner.textComponent.getDocument().createPosition(textIndex);
    }

}
