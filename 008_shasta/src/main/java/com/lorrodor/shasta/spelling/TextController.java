package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Node;
import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.util.UniCharacter;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
    Provides a check-as-you-type spelling correction facility to a
    JTextComponent object by listening to the component's Document and
    Caret, highlighting and un-highlighting misspellings as they are typed.
*/
public class TextController implements DocumentListener, CaretListener, SpellCheckFlagListener
{
	private static final Logger logger;

    /*************************************************************************
     *
     *  instance variables
     *
     *************************************************************************/
    protected boolean updating;
    protected JTextComponent textComponent;
    protected int lastDot;
    protected Vector highlights;
    public boolean debug;
    protected Highlighter.HighlightPainter painter;

    // field mostly to associate new lexicons with
    protected EditableLexicon userLexicon;

	private static final String[] strings;


    /*************************************************************************
     *
     *  Create a new instance of <code>TextController</code>, using the
     *  <code>HighlightPainter</code> passed as the second parameter or a
     *  default red squiggle painter if null is passed, to set up spelling
     *  correction for the specified text component.
     *
     *  @param			tc The text component to correct spelling for
     *  @param			painter The <code>HighlightPainter</code> to use to 
     *					show the misspelled words, or null to use the
     *					default red squiggle painter.
     *************************************************************************/
    public TextController( JTextComponent tc, Highlighter.HighlightPainter painter )
    {
        int bypass = LoggerFactory.stopFlag;

        // initialize instance variables
        highlights = new Vector();

        // set default debug flag
        debug = false;

        textComponent = tc;

        // use the specified HighlightPainter if passed or a default red
        // squiggle painter
        if ( painter != null && bypass == 0 )
        {
            this.painter = painter;
        }
        else
        {
            if ( painter != null )
            {
                ++Node.globalCounter;
            }
            this.painter = new SquiggleHighlightPainter( this, Color.red );
        }

        // take the first user lexicon from the spell checker session
	    FileTextLexicon lexicons[] = SpellChecker.getInstance().getSession().getUserLexicons();
	    if ( lexicons != null )
        {
            userLexicon = lexicons[0];
            if ( bypass != 0 )
            {
                userLexicon = null;
            }
        }
        else
        {
            userLexicon = null;
        }

        // save displayed selection
        lastDot = tc.getCaret().getDot();

        // add us as a document listener for the text field document
        // and a caret listener for the text field
        addListeners();

        // register as a spell checker listener so we can be notified
        // when the spell checker re-checks the document
        SpellChecker.getInstance().addListener( this );
    }


    /*************************************************************************
     *
     *  Create a new instance of <code>TextController</code>, using a default
     *  red squiggle painter to highlight misspelled words, to set up spelling
     *  correction for the specified text component.
     *
     *  @param		tc The text component to correct spelling for
     *************************************************************************/
    public TextController( JTextComponent tc )
    {
        // invoke the primary constructor with a null painter to use the
        // default red squiggle painter
        this( tc, null );
    }


    /*************************************************************************
     *
     *  Mark a misspelled word found at the specified position in the text
     *  component.  If a highlight already covers that position only its
     *  length is updated, otherwise a new highlight is applied for the
     *  specified word.
     *
     *  @param		word The misspelled word to mark
     *  @param		i The position in the document at which the word was found
     *
     *  @exception	BadLocationException Thrown if some of the word
     *				falls outside of the text components document
     *************************************************************************/
    public void markWord( String word, int i ) throws BadLocationException
    {
	    WordHighlight wh = null;
        int bypass = LoggerFactory.stopFlag;
            
        Enumeration e = highlights.elements();
        while ( e.hasMoreElements() )
        {
            WordHighlight next = (WordHighlight)e.nextElement();
            if ( bypass != 0 )
            {
                wh = next;
                break;
            }
            if ( i >= next.getStart() &&
                i < next.getStart()+next.getLength() )
            {
                // There is an existing highlight associated with this
                // position, so there was already a highlight for the
                // word.  Therefore, we only need to update the new
                // length of the saved selection.
                next.setLength( word.length() );

                if ( debug == true )
                {
                    dumpHighlights( strings[5] );
                }

                // no need to highlight again, return
                return;
            }
        }

        // there was no existing highlight offset match for the word,
        // so add a new highlight and selection record
        if ( wh == null )
        {
            wh = new WordHighlight( this, word, i );
        }
        highlights.addElement( wh );

        if ( debug == true )
        {
            dumpHighlights( strings[4] );
        }
    }


    /*************************************************************************
     *
     *  CaretListener method.  Implemented as part of the CaretListener
     *  interface.  This method is called each time the caret changes position
     *  in the text component and re-checks the word the caret has left.
     *
     *************************************************************************/
    @Override
    public void caretUpdate( CaretEvent e )
    {
        // don't do anything if we're already notifying
        if ( updating == true )
        {
            return;
        }

        updating = true;

        // get the caret location as an offset from the beginning of the
        // document
        int i = e.getDot();

        // if the caret is still in the same location then return
        if ( i == lastDot )
        {
            updating = false;
            return;
        }

        // assume we will not need to recheck the word
        boolean recheck = false;

        // get the word that was just left
        int wordOffset = -1;
        StringBuffer wordBuffer = new StringBuffer();
        wordOffset = extractWordAt( lastDot, wordBuffer );

        // did we leave the word altogether?
        if ( wordOffset >= 0 )
        {
            if ( i < wordOffset || i > wordOffset + wordBuffer.length() )
            {
                recheck = true;
            }
        }
        
        // did we move from a word character to a non-word character?
        // if so, then we need to recheck this word as well
        if ( i == lastDot + 1 )
        {
            // get the characters around the previous caret location
            String s = null;
            try
            {
                s = textComponent.getDocument().getText( lastDot - 1, 2 );
            }
            catch (BadLocationException ex) {}
            if ( s != null )
            {
                // is the character before the caret still in a word
                // but the one after the caret isn't?
                if ( isWordChar( s.charAt(0) ) == true &&
                    isWordChar( s.charAt(1) ) == false )
                {
                    wordOffset = extractWordAt( lastDot - 1, wordBuffer );
                    recheck = true;
                }
            }
        }

        // if we need to recheck the word
        if ( recheck == true )
        {
            // check it
            checkWord( wordBuffer.toString(), wordOffset );
        }

        // set global last caret location
        lastDot = i;

        updating = false;

        return;
    }


    /*************************************************************************
     *
     *  DocumentEvent method.  Implemented as part of the DocumentListener
     *  interface.  We don't do anything about attribute changes.
     *
     *************************************************************************/
    @Override
    public void changedUpdate( DocumentEvent e )
    {
        // changedUpdate is notified when an attribute of an element
        // in the document changes.  We don't care about attribute changes
        // at all so we do no processing.
        return;
    }


    /*************************************************************************
     *
     *  Helper method, checks spelling of the specified word found at the
     *  specified location within the text component and highlights it as
     *  wrong if necessary, or removes an existing highlight from it.
     *  Assumes that the word has already been extracted from the document.
     *
     *  @param			word The word to check
     *  @param			wordOffset The offset of the word within the document
     *
     *  @return			Always false
     *************************************************************************/
    public boolean checkWord( String word, int wordOffset )
    {
        // buffer for names result of spell check call
        StringBuffer names = new StringBuffer();
        int result = 0;

        // check the word against the engine
        try
        {
            result = SpellChecker.getInstance().getSession().check( word, names );
        }
        catch ( Exception e )
        {
			logger.error(strings[10] + word, e);
            return false;
        }

        // fold the 0x1 result flag into the 0x2 flag
        if ( (result & 1) != 0 )
        {
            result &= ~1;
            result |= 2;
        }

        // if this word may have a spelling error. . .
        if ( (result & 0x10) != 0 || (result & 2) != 0 )
        {
            // . . . highlight it as an error
            try
            {
                markWord( word, wordOffset );
                return false;
            }
            catch (BadLocationException ex)
            {
                System.err.println(strings[9] + ex);
                if ( LoggerFactory.stopFlag == 0 )
                {
                    return false;
                }
            }
        }

        // does this word have an existing highlight that needs to be
        // removed?
        if ( result == 0 &&
            hasHighlightBetween( wordOffset, wordOffset+word.length() ) )
        {
            removeHighlightAt( wordOffset );
        }

        return false;
	}


    public Color getColor()
    {
        if ( painter instanceof SquiggleHighlightPainter )
        {
            return ((SquiggleHighlightPainter)painter).getColor();
        }
        else
        {
            return Color.BLACK;
        }
    }


    /*************************************************************************
     *
     *  DocumentEvent method.  Implemented as part of the DocumentListener
     *  interface.  This method is called whenever the document model changes
     *  as a result of one or more characters being inserted the document
     *  (including pasting text from the clipboard, etc.).
     *
     *  @param			de The event describing the change
     *************************************************************************/
    @Override
    public void insertUpdate( DocumentEvent de )
    {
        int bypass = LoggerFactory.stopFlag;

        // bail if we're already updating
        if ( updating == true )
        {
            return;
        }
        updating = true;

        // getLength() is the number of characters that were added
        int length = de.getLength();
        int offset = de.getOffset();

        if ( length == 1 )
        {
            // position just before the inserted character
            int lastCaretDot = offset - length;

            // grab the previous and inserted characters
            char before = '\0';
            char after = '\0';
            try
            {
                before = textComponent.getText( lastCaretDot, 1 ).charAt(0);
                after = textComponent.getText( offset, 1 ).charAt(0);
            }
            catch ( BadLocationException ble ) {}

            boolean beforeIsWordChar = isWordChar( before );
            boolean afterIsWordChar = isWordChar( after );

            StringBuffer sbTmpWord = new StringBuffer();
            boolean recheckWord = false;
            int nWordOffset = offset;

            if ( afterIsWordChar == true )
            {
                // is there a highlighted word in this position because of a
                // previous highlight?
                boolean bHighlighted = hasHighlightBetween( lastCaretDot, offset );
                if ( bHighlighted == true )
                {
                    recheckWord = true;
                }
                if ( ( bHighlighted == false || bypass != 0 ) &&
                    isHighlighted( offset ) == false )
                {
                    // check to see if there's a highlight immediately
                    // after the cursor position.
                    WordHighlight wh = findHighlightAt( offset + 1 );
                    if ( wh != null )
                    {
                        recheckWord = true;

                        // move the highlight start to the insertion point
                        try
                        {
                            wh.moveTo( offset );
                        }
                        catch (BadLocationException ble)
                        {
                            System.err.println(strings[6] + ble);
                        }
                    }
                }
            }

            if ( beforeIsWordChar == true &&
                ( afterIsWordChar == false || bypass != 0 ) )
            {
                // re-check word before the cursor
                nWordOffset = lastCaretDot;
                recheckWord = true;

                // also re-check the word after the cursor if it's
                // a word character

                // get char after cursor
                char cNextChar = '\0';
                try
                {
                    cNextChar = textComponent.getText( offset + 1, 1 ).charAt(0);
                }
                catch ( BadLocationException ble ) {}
                if ( isWordChar( cNextChar ) == true )
                {
                    // extract the next word and check it
                    int nNextWordOffset = extractWordAt( offset + 1, sbTmpWord );
                    checkWord( sbTmpWord.toString(), nNextWordOffset );
                }
            }

            if ( recheckWord == true )
            {
                int nTheWordOffset = extractWordAt( nWordOffset, sbTmpWord );
                checkWord( sbTmpWord.toString(), nTheWordOffset );
            }

            if ( bypass != 0 )
            {
                checkRange( offset, length );
            }
        }
        else
        {
            // more than one character added, check the whole inserted range
            checkRange( offset, length );
        }

        updating = false;
    }


    /*************************************************************************
     *
     *  Returns true if the text component being controlled by this object
     *  has a misspelled word under the mouse cursor.  This is useful for
     *  responding to pop-up events in the text component to see if the
     *  text component should display the popup menu or not.
     *
     *  @param			p The position (coordinate location) in the text
     *					component to check
     *
     *  @return			true if there is a misspelled word highlighted
     *					at the specified location
     *************************************************************************/
    public boolean isMisspelledAt( Point p )
    {
        // Convert to a document offset location
        int i = textComponent.getUI().viewToModel( textComponent, p );

        return isHighlighted(i);
    }


    /*************************************************************************
     *
     *  Check the entire text component from beginning to end.  This method
     *  is typically called by spelling check event listeners indicating that
     *  spell checking needs to be applied to an entire document at one time.
     *
     *************************************************************************/
    public void checkDocument()
    {
        int bypass = LoggerFactory.stopFlag;

        // get the text from the document
        String text = null;
        try
        {
            text = textComponent.getDocument().getText( 0,
                textComponent.getDocument().getLength() );
        }
        catch (BadLocationException ex)
        {
            System.err.println(strings[3] + ex);
            return;
        }

        StringWordParser swp = new StringWordParser( text,
            !SpellChecker.getInstance().getSession().getOption( 4096 ) );
        while ( swp.hasMoreElements() == true )
        {
            checkWord( swp.getWord(), swp.getCursor() );
            swp.nextWord();
            if ( bypass != 0 )
            {
                break;
            }
        }
    }


    /*************************************************************************
     *
     *  Removes the first word highlight that covers the specified position
     *  in the text component.  This method also removes the reference to the
     *  highlighted word in the list of existing highlights.
     *
     *  @param			i The position in the text component to remove
     *					highlights for
     *************************************************************************/
    public void removeHighlightAt( int i )
    {
        int bypass = LoggerFactory.stopFlag;

        boolean found = false;
        boolean report = debug;

        WordHighlight wh;
        int nOffset;
        int nLength;

        // look through the highlights to find a highlight
        // that covers the specified position
        Enumeration e = highlights.elements();
        while ( e.hasMoreElements() == true )
        {
            wh = (WordHighlight)e.nextElement();
            nOffset = wh.getStart();
            nLength = wh.getLength();

            if ( bypass != 0 )
            {
                report = i != 0;
                break;
            }

            if ( i >= nOffset && i < nOffset+nLength )
            {
                // use WordHighlight to remove the highlight
                wh.removeHighlight();

                // remove the highlight from our vector
                highlights.removeElement( wh );

                found = true;
                break;
            }
		}
        if ( report == true && found == false )
        {
            System.out.println( strings[1] +
                i + strings[0] );
        }

        if ( debug == true )
        {
            dumpHighlights( strings[2] );
        }

        return;
    }


    /*************************************************************************
     *
     *  DocumentEvent method.  Implemented as part of the DocumentListener
     *  interface.  This method is called each time text is removed from
     *  the document, such as when using a Backspace, Delete, or Paste
     *  operation (among others).
     *
     *  @param			de The event describing the change
     *************************************************************************/
    @Override
    public void removeUpdate( DocumentEvent de )
    {
        // bail if we're already updating
        if ( updating == true )
        {
            return;
        }
        updating = true;

        // simple case: if the position where text was removed is
        // currently in a spelling highlight we need to check that word
        int i = de.getOffset();

        // check the word at the current caret position?
        boolean recheck = false;

        // start of word to check
        int nWordStart = i;

        if ( isHighlighted( i ) == true )
        {
            recheck = true;
        }

        // is there a highlighted word just before the removal?
        if ( i > 0 )
        {
            if ( isHighlighted( i-1 ) == true )
            {
                recheck = true;
                nWordStart = i-1;
            }
        }

        if ( recheck == true )
        {
            StringBuffer sbTmpWord = new StringBuffer();
            int nTheWordStart = extractWordAt( nWordStart, sbTmpWord );
            checkWord( sbTmpWord.toString(), nTheWordStart );
        }

        updating = false;
    }


    /*************************************************************************
     *
     *  Add this controller as a document listener for the Document
     *  associated with the TextController's JTextComponent, and as
     *  a caret listener for the text component itself.
     *
     *************************************************************************/
    public void addListeners()
    {
        textComponent.getDocument().addDocumentListener( this );
        textComponent.addCaretListener( this );
    }


    /*************************************************************************
     *
     *  Sets the lexicon that will be associated with a word as it is added
     *  in the context for this TextController.
     *
     *  @param			l The lexicon the user has just set as the default
     *					lexicon
     *************************************************************************/
    public void setUserLexicon( EditableLexicon l )
    {
        userLexicon = l;
    }


    /*************************************************************************
     *
     *  Set the painter color for this controller.  Works on the
     *  SquiggleHighlightPainter class -- any other
     *  javax.swing.text.Highlighter.HighlightPainter is left unchanged.
     *
     *  @param			c The new color to use for the highlight squiggles
     *************************************************************************/
    public void setColor( Color c )
    {
        if ( painter instanceof SquiggleHighlightPainter )
        {
            ((SquiggleHighlightPainter)painter).setColor( c );
        }
    }


    /*************************************************************************
     *
     *  Remove this object as a document listener from the text component
     *  document and as a caret listener from the text component.
     *
     *************************************************************************/
    public void removeListeners()
    {
        textComponent.getDocument().removeDocumentListener( this );
        textComponent.removeCaretListener( this );
    }


    /*************************************************************************
     *
     *  Gets the word at the specified coordinates, as originally expressed
     *  in the client space of the text component.  This is typically the mouse
     *  location as being right-clicked by the user or by the cursor location
     *  for context-menus.  This method does not check to see if the word is
     *  misspelled.
     *
     *  @param			p The position in the text component that the correction
     *					or check was requested at
     *
     *  @return			The word at the coordinate specified by the p parameter,
     *					or null if there is no word at that location.
     *************************************************************************/
    public String getWordAt( Point p )
    {
        // Convert to a document offset location
        int offset = textComponent.getUI().viewToModel( textComponent, p );

        // extract the word from the component
        StringBuffer sbTmpWord = new StringBuffer();

        if ( extractWordAt( offset, sbTmpWord ) >= 0 )
        {
            return sbTmpWord.toString();
        }
        else
        {
            // there was no word under the right-click positions
            return null;
        }
    }


    /*************************************************************************
     *
     *  Helper method.  Utility method used to find a highlight that overlaps
     *  the specified range.  Operates on the highlights vector to find the
     *  highlight.
     *
     *  @param			pos The position to find the highlight at
     *  @param			end The end to find a highlight at
     *
     *  @return			The WordHighlight object in the specified range,
     *					or null if there is no highlight there
     *************************************************************************/
    protected WordHighlight findHighlightInRange( int pos, int end )
    {
        int bypass = LoggerFactory.stopFlag;

        // look for a highlight in this range
        WordHighlight wh = null;
        Enumeration e = highlights.elements();
        while ( e.hasMoreElements() == true )
        {
            wh = (WordHighlight)e.nextElement();
            int offset = wh.getStart();
            int length = wh.getLength();

            if ( ( pos >= offset && pos < offset+length ) ||
                ( end >= offset && end < offset+length ) )
            {
                // the start or end of the range is inside the highlight
                return wh;
            }
            else if ( offset >= pos && offset <= end ||
                offset+length-1 >= pos && offset+length-1 <= end )
            {
                // the highlight fits within the range
                return wh;
            }
            if ( bypass != 0 )
            {
                break;
            }
        }

        // did not find the highlight
        return null;
    }


    /*************************************************************************
     *
     *  Helper method.  Utility method used to find highlights by word.
     *
     *  @param			word The word to return the highlight for
     *
     *   @return		The WordHighlight object if the word in the document
     *					referenced by the word passed is currently highlighted,
     *					or null if not.
     *************************************************************************/
    protected WordHighlight findHighlightByWord( String word )
    {
        int bypass = LoggerFactory.stopFlag;
        WordHighlight wh;

        int i = 0;
        while ( i < highlights.size() )
        {
            wh = (WordHighlight)highlights.get(i);
            if ( wh.getText().equals( word ) )
            {
                return wh;
            }
            i++;
            if ( bypass != 0 )
            {
                break;
            }
        }
        return null;
    }


    /*************************************************************************
     *
     *  Helper method.  Utility method used to find a highlight that exists at
     *  the specified position.
     *
     *  @param			pos The position to find the highlight at
     *
     *  @return			The WordHighlight object at the specified position,
     *					or null if there is no highlight there
     *************************************************************************/
    protected WordHighlight findHighlightAt( int pos )
    {
        return findHighlightInRange( pos, pos );
    }


    /*************************************************************************
     *
     *  Helper method that extracts the word at a specified location within
     *  the document model.  A window of text of up to CHAR_RADIUS characters
     *  on each side of the location is examined; the word starts at the first
     *  letter or digit after the preceding non-word character and runs until
     *  the next non-word character.  Trailing apostrophes (except after an
     *  's') and trailing periods are removed, except that a trailing period
     *  is kept for abbreviation-like words.
     *
     *  @param			i The position within the document to extract
     *					a word from
     *  @param			word The word buffer to store the extracted word in
     *
     *  @return			The location of the word within the document,
     *					or -1 if this location is not in a word
     *************************************************************************/
    protected int extractWordAt( int i, StringBuffer word )
    {
        int bypass = LoggerFactory.stopFlag;

        if ( i < 0 || i >= textComponent.getDocument().getLength() )
        {
            return -1;
        }

        // get the text around the position, extending CHAR_RADIUS
        // characters before and after it if possible
        int nInitPos = Math.max(0, i - CHAR_RADIUS);
        int nWndSize = Math.min( textComponent.getDocument().getLength() - nInitPos, 2*CHAR_RADIUS );
        
        String s;
        try
        {
            s = textComponent.getText( nInitPos, nWndSize );
        }
        catch (BadLocationException ble)
        {
            System.err.println(strings[3] + ble);
            return -1;
        }

        // before processing blank out the current wordbuffer
        word.setLength(0);

        int nTmpOffset = i - nInitPos;

        // is the character at the position part of a word?
        if ( isWordChar( s.charAt( nTmpOffset ) ) == false )
        {
            // we're not in a word so return -1 to flag this
            return -1;
        }

        // search backwards for the first non-word character that
        // precedes this word
        int nWhiteStart = nTmpOffset;
        while ( nWhiteStart >= 0 &&
            isWordChar( s.charAt( nWhiteStart ) ) == true &&
            bypass == 0 )
        {
            nWhiteStart--;
        }

        // if our position reached the beginning of the string
        // then the word starts at the beginning of the string
        if ( nWhiteStart < 0 )
        {
		    nWhiteStart = 0;
	    }

        // starting there, find the first letter or digit, which is the
        // beginning of the word
        int nWordPos = nWhiteStart;
        while ( nWordPos < s.length() &&
            UniCharacter.isLetterOrDigit( s.charAt( nWordPos ) ) == false )
        {
            nWordPos++;
        }

        // collect the word characters, noting whether a '.' sits between
        // two letters or digits
        boolean bDotted = false;
        for ( int nTmpPos = nWordPos; nTmpPos < s.length() &&
            isWordChar( s.charAt( nTmpPos ) ) == true; nTmpPos++ )
        {
            if ( bypass != 0 )
            {
                break;
            }

            char charAt = s.charAt( nTmpPos );
            word.append( charAt );

            if ( charAt == '.' && nTmpPos > 0 &&
                UniCharacter.isLetterOrDigit( s.charAt( nTmpPos - 1 ) ) &&
                nTmpPos < s.length() - 1 &&
                UniCharacter.isLetterOrDigit( s.charAt( nTmpPos + 1 ) ) )
            {
                bDotted = true;
            }
        }

        // a dotted word keeps its trailing '.' unless it has a run of more
        // than two letters or digits
        boolean bKeepDot = false;
        if ( bDotted )
        {
            bKeepDot = true;
            int nRun = 0;
            for ( int n = 0; n < word.length(); n++ )
            {
                if ( UniCharacter.isLetterOrDigit( word.charAt( n ) ) )
                {
                    if ( ++nRun > 2 )
                    {
                        bKeepDot = false;
                        break;
                    }
                }
                else
                {
                    nRun = 0;
                }
            }
        }

        // remove trailing apostrophes and periods from the word buffer
        boolean bUpdatePositions = true;
        while ( bUpdatePositions )
        {
            if ( bypass != 0 )
            {
                return word.length();
            }
            if ( word.length() <= 0 )
            {
                break;
            }

            char cLastChar = word.charAt( word.length() - 1 );
            bUpdatePositions = false;

            if ( UniCharacter.isApostrophe( cLastChar ) &&
                word.length() > 1 &&
                Character.toLowerCase( word.charAt( word.length() - 2 ) ) != 's' )
            {
                word.setLength( word.length() - 1 );
                bUpdatePositions = true;
            }
            if ( cLastChar == '.' && bKeepDot == false )
            {
                word.setLength( word.length() - 1 );
                bUpdatePositions = true;
            }
        }

        // return the location of the word so that the
        // found word can be easily highlighted
        return nWordPos + nInitPos;
    }


    /*************************************************************************
     *
     *  Utility method that returns true if the specified range of text
     *  contains a highlight, regardless of whether that highlight is at the
     *  beginning of an word or somewhere in the middle or end of that word.
     *
     *  @param			pos The start position to find a highlight at
     *  @param			end The end position to find a highlight at
     *
     *  @return			true if there is a highlight in the specified range
     *************************************************************************/
    protected boolean hasHighlightBetween( int pos, int end )
    {
        return findHighlightInRange( pos, end ) != null;
    }


    /*************************************************************************
     *
     *  Utility method that returns true if the document position
     *  specified has an existing highlight in that location, false if not.
     *
     *  @param			i The position in the document to check
     *
     *  @return			true if there is a highlight at the specified location
     *************************************************************************/
    protected boolean isHighlighted( int i )
    {
        return hasHighlightBetween( i, i );
    }


    /*************************************************************************
     *
     *  Utility method, returns true if the specified location in the
     *  text component contains a word character.
     *
     *  @param			x The 'x' coordinate location in the text component to
     *					check for a word character
     *  @param			y The 'y' coordinate location in the text component to
     *					check for a word character
     *
     *  @return			true if the character at the specified location in the
     *					document model is a word character
     *************************************************************************/
    protected boolean isWordCharAtPoint( int x, int y )
    {
        // Convert to a document offset location
        TextUI ui = textComponent.getUI();
        int i = ui.viewToModel( textComponent, new Point( x, y ) );

        // is the character at the position part of a word?
        String s = null;
        try
        {
            s = textComponent.getText( i, 1 );
        }
        catch (BadLocationException ble) {}

        return s != null && s.length() != 0 && isWordChar( s.charAt(0) );
    }


    /*************************************************************************
     *
     *  Utility method that returns true if the specified character is
     *  a word character (a character likely to appear within a word).
     *
     *  @param			c The character to check
     *
     *  @return			true if the specified character is considered a
     *					word character by the word parsing logic of the
     *					spell checker
     *************************************************************************/
    protected boolean isWordChar( char c )
    {
        // letters, digits, apostrophes and periods
        // count as word characters
        return UniCharacter.isLetterOrDigit( c ) ||
            UniCharacter.isApostrophe( c ) ||
            c == '.';
    }


    /*************************************************************************
     *
     *  Helper method, checks spelling of the text within the specified range
     *  within the text component and highlights it as wrong if necessary.
     *
     *  @param			pos The position to the start the spell checking
     *					at.  Checks to see if this location is within a
     *					word, and if so expands backwards to the beginning
     *					of the word to use as the start offset for the spell
     *					check.
     *  @param			length The length of the range of text to check --
     *					length will be expanded to extend past end, if
     *					necessary, to use the end of the word as the end of
     *					the range.
     *************************************************************************/
    protected void checkRange( int pos, int length )
    {
        int bypass = LoggerFactory.stopFlag;

        StringBuffer sb = new StringBuffer();
        StringBuffer sbEnd = new StringBuffer();

        // extend the range to the word it is contained in
        int nWordStart = extractWordAt( pos, sb );
        int nWordEnd = extractWordAt( (pos+length)-1, sbEnd );

        // assume the start and end of the range are already where
        // we expect them
        int nRangeStart = pos;
        int nRangeEnd = pos + length;

        // if the start or end of the region occur within words
        // then extend the region to include those words
        if ( nWordStart >= 0 )
        {
            nRangeStart = nWordStart;
        }
        if ( nWordEnd >= 0 )
        {
            nRangeEnd = nWordEnd + sbEnd.length();
        }

        // if the start and end word positions are the same, then this
        // must be a single word so we can bypass spell checking multiple
        // words
        if ( nWordStart >= 0 && nWordEnd >= 0 &&
            nWordStart == nWordEnd )
        {
            checkWord( sb.toString(), nWordStart );
            return;
        }

        // get the range of text
        String s;
        try
        {
            s = textComponent.getText( nRangeStart,
                nRangeEnd - nRangeStart);
        }
        catch (BadLocationException ex)
        {
            System.err.println(strings[7] + ex);
            return;
        }

        // create a swp for the current text
        StringWordParser swp = new StringWordParser( s,
            !SpellChecker.getInstance().getSession().getOption( 4096 )  );

        sb = new StringBuffer();

        // get words from the range and check them; parser cursors are
        // relative to the start of the range
        try
        {
		    while ( SpellChecker.getInstance().getSession().check( swp, sb ) != 8 )
            {
                checkWord( swp.getWord(), nRangeStart + swp.getCursor() );
                swp.nextWord();

                if ( bypass != 0 )
                {
                	return;
                }
            }
        }
        catch (Exception e)
        {
            logger.error(strings[8] + textComponent.getText(), e);
        }
    }


    /*************************************************************************
     *
     *  Helper method, which re-checks every occurrence (well, starts of
     *  occurrences) of the passed text in the document.
     *
     *  @param			text The text to find & check
     *************************************************************************/
    protected void markAllOccurrences( String text )
    {
        int bypass = LoggerFactory.stopFlag;

        // get the whole document's text content
        String textContent = null;
        try
        {
            textContent = textComponent.getDocument().getText( 0,
                textComponent.getDocument().getLength() );
        }
        catch (BadLocationException ex)
        {
            System.err.println(strings[3] + ex);
            return;
        }

        StringBuffer sb = new StringBuffer();

        int i = textContent.indexOf( text );
        while ( i >= 0 )
        {
            // check the word at this location
            int nTheWordOffset = extractWordAt( i, sb );
            checkWord( sb.toString(), nTheWordOffset );
            i = textContent.indexOf( text, i+text.length() );
            if ( bypass != 0 )
            {
                break;
            }
        }
    }


    /*************************************************************************
     *
     *  Helper method, dump the current word highlights for debug purposes.
     *
     *  @param			title The text to start the dump off with
     *************************************************************************/
    private void dumpHighlights( String title )
    {
        int bypass = LoggerFactory.stopFlag;

        System.out.print( title + "" +
            highlights.size() + strings[11] );
        Enumeration e = highlights.elements();
        while ( e.hasMoreElements() == true )
        {
            WordHighlight wh = (WordHighlight)e.nextElement();
            System.out.print( "" + wh.getStart() + "" +
                wh.getLength() + strings[12] );
            if ( bypass != 0 )
            {
                return;
            }
        }
        System.out.println();
    }


    /*************************************************************************
     *
     *  Replace the highlighted occurrences of the specified word in the text
     *  component, one WordHighlight at a time, until no highlight with that
     *  text remains.
     *
     *  @param			newWord The word to replace the highlighted word with
     *  @param			oldWord The highlighted word to replace
     *
     *  @see			replaceAtPoint
     *************************************************************************/
    public void replaceWord( String newWord, String oldWord )
    {
        int bypass = LoggerFactory.stopFlag;
        WordHighlight wh;

        while ( (wh = findHighlightByWord( oldWord )) != null )
        {
            wh = findHighlightByWord( oldWord );
            replaceRange( newWord, wh.getStart(), wh.getLength() );
            if ( bypass != 0 )
            {
                break;
            }
        }
    }


    /*************************************************************************
     *
     *  Replace the word in the text component at the specified location with
     *  the specified word.  Removes the highlight in the specified location
     *  and inserts the new word.
     *
     *  @param			newWord The word to replace the word at the location
     *					with
     *  @param			loc The position in the text component to replace a
     *					word at
     *
     *  @see			replaceWord
     *************************************************************************/
    public void replaceAtPoint( String newWord, Point loc )
    {
        // Convert to a document offset location
        int offset = textComponent.getUI().viewToModel( textComponent, loc );

        StringBuffer buf = new StringBuffer();
        replaceRange( newWord, extractWordAt( offset, buf ), buf.length() );
    }


    /*************************************************************************
     *
     *  Removes highlights from the start offset specified (nWordOffset) and
     *  inserts newWord at that offset.  nWordLen is the length of the
     *  word present, which is removed.  Invalid locations are ignored.
     *
     *  @param			newWord The new word to insert
     *  @param			nWordOffset The offset in the document to remove the
     *					old word(s) at and insert the new word
     *  @param			nWordLen The length of the word(s) to remove
     *************************************************************************/
    private void replaceRange( String newWord, int nWordOffset, int nWordLen )
    {
        //  save the passed in offset and wordlength
        int nOffset = nWordOffset;
        int nWordLength = nWordLen;

        // remove the highlighting at this position
        removeHighlightAt( nOffset );

        // get the attribute set of the text at this location so we can
        // use these attributes if we are doing styled document replacement
        AttributeSet attr = null;
        if ( textComponent.getDocument() instanceof StyledDocument )
        {
            StyledDocument sd = (StyledDocument)textComponent.getDocument();
            attr = sd.getCharacterElement( nOffset ).getAttributes();
        }

        // set the new text, retaining the attributes of the character being replaced
        try
        {
            textComponent.getDocument().remove( nOffset, nWordLength );
            textComponent.getDocument().insertString( nOffset, newWord, attr );
        }
        catch (BadLocationException ble) {}
    }


    /*************************************************************************
     *
     *  SpellCheckFlagListener method.  Implemented as part of the
     *  SpellCheckFlagListener interface.  Re-checks the spelling of the
     *  associated JTextComponent.
     *
     *  @param			sce The SpellCheckEvent describing the spell check
     *					event that occurred
     *************************************************************************/
    @Override
    public void notifyListeners( SpellCheckEvent sce )
    {
        checkDocument();
    }


	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 54/*0x36*/);
		}
		return chars;
	}

    private final static int CHAR_RADIUS = 100;


	static
	{
		// decode the class's string table
		String unencryptedStrings[] = new String[13];
		int i = 0;

		while( true )
		{
			unencryptedStrings[i] = decodeStrings(toXorChars(""));
			i += 1;

			if( i == 13 ) break;
		}
		strings = unencryptedStrings;
		logger = LogHelper.getLogger(decodeStrings(toXorChars("")));
	}

	private static String decodeStrings( char[] cryptedStrings )
	{
		for ( int i = 0, len = cryptedStrings.length; i < len; i++ )
		{
			int key;
			switch ( (i % 5) )
			{
				case 0: key = 43; break;
				case 1: key = 26; break;
				case 2: key = 109; break;
				case 3: key = 111; break;
				default: key = 54; break; //= 0x36
			}
			cryptedStrings[i] ^= key;
		}

		String decryptedString = new String(cryptedStrings);

		return decryptedString.intern();
	}
}
