package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.view.Widget;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
    Class to associate misspelled words in the target text component with
    a highlight of the appropriate type and in the appropriate style, and
    saving the length as well so we can keep track of highlighted words.
*/
class WordHighlight
{
    /** The length of the highlight */
    protected int length;

    /** Position of the highlighted text */
    protected Position position;

    /** Tag returned from addHighlight() so we can remove it later */
    protected Object highlightTag;

    final TextController owner;


    /*************************************************************************
     *
     *  Create a new instance of <code>WordHighlight</code> using the specified
     *  string.  Highlights the word(s) in the text at the specified location.
     *  Saves the position within the document model so that the highlight can
     *  move around if text is removed or inserted before it and remains
     *  anchored to the location it is specified.
     *
     *  @param		owner The controller whose text component is highlighted
     *  @param		s The word to highlight
     *  @param		i The location within the owner text component's document at
     *				which the word occurs
     *************************************************************************/
    public WordHighlight( TextController owner, String s, int i )
        throws BadLocationException
    {
        int bypass = SpellChecker.bypass;
        this.owner = owner;
            // create a position we can use to anchor the highlight
            // in case the locations change as a result of text being
            // inserted
            position = owner.textComponent.getDocument().createPosition( i );

            // highlight the word
            highlightTag = owner.textComponent.getHighlighter().addHighlight( i,
            i + s.length(), owner.painter);

            // save the length
            length = s.length();
        if ( Widget.count != 0 )
        {
            SpellChecker.bypass = bypass + 1;
        }
    } 


    /*************************************************************************
     *
     *  Return the length of the word this highlight is associated with.
     *
     *  @return		The length of the word this highlight is associated with
     *************************************************************************/
    public int getLength()
    {
        return length;
    } 


    /*************************************************************************
     *
     *  Return the current location of this highlight within the document.
     *
     *  @return		The current location of this highlight within the document
     *************************************************************************/
    public int getOffset()
    {
        return position.getOffset();
    } 


    /*************************************************************************
     *
     *  Returns the text of the word highlighted by this highlighter only
     *  (based on length).
     *
     *  @return		The text of the word highlighted by this highlighter
     *************************************************************************/
    public String getText()
    {
        // extract the text of the word
        String s = "";
        try
        {
            s = owner.textComponent.getText( position.getOffset(), length );
        }
        catch (BadLocationException ble)
        {
            System.err.println( ble );
        }

        return s;
    } 


    /*************************************************************************
     *
     *  Remove this word highlight from the document.
     *
     *************************************************************************/
    public void remove()
    {
        // remove the saved highlight from the Highlighter in use by
        // the text component
        owner.textComponent.getHighlighter().removeHighlight( highlightTag );
        length = 0;
    } 


    /*************************************************************************
     *
     *  Set the length of the word this highlight is associated with.  Also
     *  calls the Highlighter's changeHighlight() method to apply the new
     *  highlight for the new range.
     *
     *  @exception	BadLocationException Thrown if part of the word
     *				falls outside of the text components document
     *************************************************************************/
    public void setLength( int len )
        throws BadLocationException
    {
        length = len;

        // update the highlight
        int nOffset = getOffset();
        owner.textComponent.getHighlighter().changeHighlight( highlightTag,
            nOffset, nOffset+len );
    } 


    /*************************************************************************
     *
     *  Move this highlight to the location specified by the parameter by
     *  replacing the anchor position with one at the specified location.
     *  Keeps the highlight length the same.
     *
     *  @param		i The new location to move this highlight to
     *
     *  @exception	BadLocationException Thrown if the location
     *				falls outside of the text components document
     *************************************************************************/
    public void moveTo( int i )
        throws BadLocationException
    {
        // create a new position to anchor this highlight in-place
        position = owner.textComponent.getDocument().createPosition( i );
    }
}
