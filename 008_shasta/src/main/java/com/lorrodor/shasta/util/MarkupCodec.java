/*
 * Converts between Swing StyledDocument content and a tag-based markup string, in both directions.
 * toMarkup walks the element tree depth first. It writes a header for each matched paragraph
 * element, and for each leaf run it writes the escaped text wrapped in font, link, italic, bold
 * and underline tags taken from the run's attributes. insertMarkup reads text and tags in turn,
 * inserts each text run with one mutable attribute set, and lets each tag change that set or the
 * paragraph attributes. Both directions share the entity tables built in the static block and the
 * size and alignment mappings.
 */
package com.lorrodor.shasta.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.SectionGroup;

/**
 * Converts between a StyledDocument and its HTML-like markup.
 */
public class MarkupCodec
{
	/**
	 * The logger name is computed inline with xorToString instead of being taken from a constant.
	 * Static initializers run in textual order, so the constants assigned in the static block at
	 * the end of the class are still null when this line runs.
	 */
	private static Logger logger = LoggerFactory.getLogger( xorToString( toXorChars( "" ) ) );
	
    /**
     * Bounds how far unescapeEntities scans after an '&' looking for ';'. The scan reads at most
     * nine characters past the '&', so the longest name it can recognise is eight characters plus
     * its ';'.
     */
    private static final int MAX_ENTITY_LENGTH = 8;
    /**
     * The level that toHtmlLevel returns in direct, non-legacy mode when the size is zero or
     * negative, so a bad size still produces a usable level.
     */
    private static final int DEFAULT_LIST_LEVEL = 3;
    /**
     * The point size assumed whenever a run or paragraph has no size attribute. It is also the
     * paragraph font size that insertMarkup sets when a font tag closes.
     */
    private static final int DEFAULT_FONT_SIZE = 12;
    
    public static final String ALIGN_ATTR;
    
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_LABEL = "";
    
    public static final String LINE_BREAK_TAG;
    /**
     * toMarkup's alignment switch writes the four align strings, and insertMarkup's alignment
     * branch matches them. Both places pair each string with the same StyleConstants value.
     */
    public static final String alignLeftTag;
    public static final String ROOT_TAG;
    public static final String BOLD_TAG;
    public static final String UNDERLINE_TAG;
    public static final String COLOR_ATTR;
    public static final String FAMILY_ATTR;
    public static final String STYLE_ATTR;
    public static final String FONT_TAG;
    public static final String SPAN_TAG;
    public static final String EMPTY_KEY = "";
    public static final String alignRightTag;
    public static final String alignDefaultTag;
    public static final String ITALIC_TAG;
    public static final String EMPTY_TITLE = "";
    public static final String HEADING_TAG;
    public static final String alignCenterTag;
    public static final String LIST_TAG;
    public static final String SIZE_ATTR;
    public static final String EMPTY_NAME = "";
    public static final String BREAK_TAG;
    
    /**
     * The family that getFamily returns for runs without one. It is also insertMarkup's starting
     * family, which carries forward across font tags that leave out the family attribute.
     */
    private static final String DEFAULT_FAMILY;
    /**
     * The foreground that getForeground returns for runs without a color, and the running
     * foreground that insertMarkup starts with.
     */
    private static final Color DEFAULT_COLOR = Color.black;
    /**
     * 0 is StyleConstants.ALIGN_LEFT. It is used when a paragraph has no alignment attribute and
     * for any align value in markup that matches none of the align strings.
     */
    private static final int DEFAULT_ALIGNMENT = 0;
    
    /**
     * Maps one-character strings to their entity text. escapeChar looks entries up by key, and
     * lookupEntity searches the same map the other way, by value.
     */
    private static HashMap ENTITY_BY_CHAR;
    /**
     * Keyed by the character, like ENTITY_BY_CHAR, and holds only the space entry. lookupEntity
     * consults it after ENTITY_BY_CHAR, but escapeChar never does.
     */
    private static HashMap CHAR_BY_ENTITY;
    
    /**
     * Parallel to POINT_SIZES: HTML_LEVELS[i] and POINT_SIZES[i] are the same size in the legacy
     * mapping. For example, level 3 is 12 points and level 7 is 36 points.
     */
    private static final int[] HTML_LEVELS = new int[] { 1, 2, 3, 4, 5, 6, 7 };
    private static final int[] POINT_SIZES = new int[] { 8, 10, 12, 14, 18, 24, 36 };
    
    /**
     * Holds markup fragments and log messages by position. The static block fills it once, and
     * afterwards it is only read.
     */
    private static final String[] TAGS;
    
    /**
     * Uses the direct size mapping, which writes a run's point size as its level, instead of the
     * legacy table.
     */
    public static String toMarkup( StyledDocument document, Collection linkIdentifiers )
    {
        return toMarkup( document, linkIdentifiers, false );
    }
    
    /**
     * Builds the markup for the whole document. Each SectionGroup found on a run is added to
     * linkIdentifiers when that collection is non-null. The add happens once per run, so a List
     * receives repeats for a link that spans several runs, while a Set decides for itself how to
     * treat them.
     */
    public static String toMarkup( StyledDocument document, Collection linkIdentifiers,
            boolean preferLegacyFontSizes )
    {
    	// A copy of the shared LoggerFactory.stopFlag, taken once per call. At zero, every leaf
    	// ends at the continue below and the loop visits every element. Any other value ends the
    	// walk at the first element, before anything is written, so the result is an empty string.
    	int stop = LoggerFactory.stopFlag;
        
        // Becomes false as soon as any leaf or matching paragraph element is seen, even if its
        // text escapes to nothing. It decides whether the closing fragment is appended after the
        // loop.
        boolean isEmpty = true;
        // Cleared by the first matching paragraph element. Each later paragraph gets a separator
        // in front of its header and an extra fragment inside it.
        boolean isFirst = true;
        int paragraphStart = 0;
        // getLength excludes the implicit final newline that every Swing document keeps after its
        // content. The last leaf therefore ends at length + 1, which is why runEnd is clipped
        // below.
        int length = document.getLength();
        StringBuffer result = new StringBuffer();
        // ElementIterator walks depth first and returns a parent before its children. The root
        // comes first, and each paragraph header is written before the runs it contains.
        ElementIterator iterator = new ElementIterator( document );
        Element element = null;
        while ( ( element = iterator.next() ) != null )
        {
            int elementStart = element.getStartOffset();
            int elementEnd = element.getEndOffset();
            
            if ( elementEnd < paragraphStart )
            	continue;
            
            if ( stop != 0 )
                break;
            // Skips any element that starts beyond the content length, since it has no text to
            // read.
            if ( elementStart > length )
                continue;
            
            int runStart = elementStart;
            int runEnd = elementEnd;
            
            // Leaf elements carry the character runs. Every other element falls through to the
            // paragraph-name check further down.
            if ( element instanceof AbstractDocument.LeafElement )
            {
                AttributeSet attrs = element.getAttributes();
                isEmpty = false;
                
                if ( runStart < paragraphStart )
                    runStart = paragraphStart;
                // Example: for a document holding "Hi", the single leaf spans 0 to 3. Clipping
                // runEnd to 2 drops the implicit newline, so getText reads exactly "Hi".
                if ( runEnd > length )
                    runEnd = length;
                
                // Stays empty if the range is rejected, so a failed read emits nothing for this
                // run rather than stopping the walk.
                String text = "";
                try
                {
                    text = document.getText( runStart, runEnd - runStart );
                }
                catch ( BadLocationException e )
                {
                    // The message records the clipped range that could not be read.
                    logger.error
                        (
                        	TAGS[24] + runStart + TAGS[17] + runEnd,
                            e
                        );
                }
                
                StringBuffer buffer = new StringBuffer();
                // appendEscaped drops line terminators. A leaf holding only a paragraph's newline
                // therefore escapes to an empty buffer, and the length check below skips it,
                // writing no font tags around nothing.
                appendEscaped( text, buffer );
                if ( buffer.length() > 0 )
                {
                    // Each value comes from the leaf's own attribute set, with defaults for
                    // missing keys: not italic, not bold, not underlined, size 12, DEFAULT_FAMILY,
                    // black, no link.
                    boolean isItalic = isItalic( attrs );
                    boolean isBold = isBold( attrs );
                    boolean isUnderline = isUnderline( attrs );
                    // Turns the point size into a level. With legacy sizes, 18 points gives level
                    // 5, and 16 points gives (16 - 8) / 2 + 1 = 5. Otherwise the level is the
                    // point size itself.
                    int level = toHtmlLevel( getSize( attrs ), preferLegacyFontSizes );
                    String family = getFamily( attrs );
                    Color color = getForeground( attrs );
                    SectionGroup linkIdentifier = getLink( attrs );
                    
                    // The font fragment carries the level, family and color, followed by the
                    // optional link and style openers. The closers after the text come in reverse
                    // order of the openers, so the tags nest properly.
                    result.append( TAGS[6] );
                    result.append( TAGS[3] + level + "" );
                    result.append( TAGS[11] + family + "" );
                    // XmlUtils.colorToHex formats the color here; on input, insertMarkup reads
                    // color attributes back with XmlUtils.parseColor.
                    result.append( TAGS[22]
                        + XmlUtils.colorToHex( color ) + "" );
                    result.append( "" );
                    if ( linkIdentifier != null )
                    {
                        // The link's index is written into the opening link fragment. On input,
                        // applyLink reads an index attribute back with Integer.parseInt.
                        result.append( TAGS[8] + linkIdentifier.getIndex() + TAGS[10] );
                        
                        // Added once per leaf, so a link split across several runs is added
                        // several times.
                        if ( linkIdentifiers != null )
                            linkIdentifiers.add( linkIdentifier );
                        logger.debug( TAGS[15] + buffer );
                    }
                    
                    // Opened in the order italic, bold, underline and closed below in the opposite
                    // order: underline, bold, italic.
                    if ( isItalic )
                        result.append( TAGS[19] );
                    if ( isBold )
                        result.append( TAGS[18] );
                    if ( isUnderline )
                        result.append( TAGS[9] );
                    
                    result.append( buffer );
                    
                    if ( isUnderline )
                        result.append( TAGS[14] );
                    if ( isBold )
                        result.append( TAGS[20] );
                    if ( isItalic )
                        result.append( TAGS[21] );
                    // The link closer comes after the style closers and before the font closer,
                    // matching the order in which they were opened.
                    if ( linkIdentifier != null )
                    {
                        logger.debug( TAGS[2] + buffer );
                        result.append( TAGS[23] );
                    }
                    result.append( TAGS[12] );
                }
                
                // With the stop flag at zero, a leaf never reaches the paragraph check below.
                if ( stop == 0 )
                    continue;
            }
            
            // Only elements whose name equals TAGS[4] get a paragraph header. The root and any
            // other branch elements produce no output of their own.
            if ( element.getName().equals( TAGS[4] ) )
            {
                isEmpty = false;
                
                AttributeSet attrs = element.getAttributes();
                // The paragraph's level comes from its paragraph FontSize attribute, which
                // insertMarkup sets to DEFAULT_FONT_SIZE when a font tag closes. Without that
                // attribute the level is derived from 12: it is 12 in direct mode, or 3 with
                // legacy sizes.
                int level = toHtmlLevel( getParagraphFontSize( attrs ), preferLegacyFontSizes );
                int alignment = getAlignment( attrs );

                // Every paragraph after the first is preceded by the closing separator. Separators
                // therefore sit only between paragraphs, and the final one is appended after the
                // loop.
                if ( ! isFirst )
                {
                	result.append( TAGS[16] );
                }
                
                result.append( TAGS[13] );
                
                result.append( TAGS[5] );
                
                // Maps the alignment to one of the four align strings. insertMarkup matches the
                // same pairs in reverse. Any value not listed here, including ALIGN_LEFT, is
                // written as alignDefaultTag.
                switch ( alignment )
                {
            	case StyleConstants.ALIGN_CENTER:
            		result.append( alignLeftTag );
            		if ( stop == 0 )
            			break;
            	case StyleConstants.ALIGN_RIGHT:
                    result.append( alignCenterTag );
            		if ( stop == 0 )
            			break;
            	case StyleConstants.ALIGN_JUSTIFIED:
                    result.append( alignRightTag );
            		if ( stop == 0 )
            			break;
            	default:
                    result.append( alignDefaultTag );
                }
                
                result.append( TAGS[10] );                
                
                result.append( TAGS[6] );
                result.append( TAGS[3] + level + "" );
                result.append( "" ); 

                // The extra fragment goes only into headers after the first. The first header
                // instead clears isFirst through the else branch.
                if ( ! isFirst )
                {
                	result.append( TAGS[7] );
                    if ( stop != 0 )
                        isFirst = false;
                }
                else
                	isFirst = false;
                
                result.append( TAGS[12] );
                
            }
            
            if ( stop != 0 )
                break;
        }
        
        // One closing fragment ends the last paragraph. If no element was seen, the result stays
        // an empty string.
        if ( ! isEmpty )
        	result.append( TAGS[16] );
        
        return result.toString();
    }
    
    /**
     * Inserts using the direct size mapping, with entity unescaping turned on.
     */
    public static void insertMarkup( StyledDocument document, String markup, 
            Collection linkIdentifiers )
    {
        insertMarkup( document, markup, linkIdentifiers, false, true );
    }
    
    /**
     * Inserts markup starting at document offset 0, so any existing text ends up after it. A
     * single attribute set, attrs, is edited as tags arrive and applied to each text run that
     * follows. An I/O or location error is reported and stops the insertion where it is. A
     * NumberFormatException from a link index is not caught here and reaches the caller.
     */
    public static void insertMarkup( StyledDocument document, String markup, 
            Collection linkIdentifiers, boolean preferLegacyFontSizes, boolean excaped )
    {
        // A copy of the stop flag. At zero, each tag branch ends with continue, so at most one
        // branch handles any tag.
        int stop = LoggerFactory.stopFlag;
        // Null or empty markup leaves the document unchanged.
        if ( markup == null || markup.equals( "" ) )
            return;
        
        // The document position where the next text goes. It advances by the inserted length of
        // each run and by one for each line break.
        int offset = 0;
        StringReader reader = new StringReader( markup );
        // The last color parsed from a font tag. It persists across font tags, so a later font tag
        // without a color attribute reuses it.
        Color color = null;
        // Accumulates style, font and link attributes. Each inserted run uses whatever state this
        // set holds at that moment.
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        // upStart is set when a font tag opens and is used with upEnd when one closes. alignStart
        // and alignEnd play the same role for alignment tags.
        int upStart = 0;
        int upEnd = 0;
        int alignStart = 0;
        int alignEnd = 0;
        // The align value from the most recent opening alignment tag. It is not reset after use,
        // so it stays set until another opening alignment tag replaces it.
        String align = null;
        // Running font state carried from one font tag to the next. A tag that leaves out size,
        // family or color keeps the current value; size starts at 12.
        int size = 12;
        String family = DEFAULT_FAMILY;
        Color foreground = DEFAULT_COLOR;
        try
        {
            while ( true )
            {
                // A fresh buffer on each pass, so every run holds only the text between two tags.
                StringBuffer buffer = new StringBuffer();
                // Fills buffer with the text before the next tag and returns that tag, or null at
                // the end of input. The text is inserted before the tag is acted on, so it takes
                // the attributes in force before that tag.
                XmlTag tag = XmlTagReader.readTextAndTag( buffer, reader );
                int runLength = insertRun( document, buffer.toString(), attrs, offset, 
                    excaped );
                offset += runLength;

                // End of input. Any trailing text was already inserted just above.
                if ( tag == null )
                    break;

                // Inserts a newline with the current attributes, whether the tag is an opening tag
                // or an end tag.
                if ( tag.getName().equals( LINE_BREAK_TAG ) )
                {
                    document.insertString( offset, "\n", attrs );
                    offset++;
                    if ( stop == 0 )
                    	continue;
                }

                // This branch and the next two turn a style on for an opening tag and off for an
                // end tag. The end tag stores false rather than removing the key.
                if ( tag.getName().equals( "" ) )
                {
                	setItalic( ! tag.isEndTag(), attrs );
                    if ( stop == 0 )
                    	continue;
                }

                if ( tag.getName().equals( "" ) )
                {
                	setBold( ! tag.isEndTag(), attrs );
                    if ( stop == 0 )
                    	continue;
                }

                if ( tag.getName().equals( "" ) )
                {
                	setUnderline( ! tag.isEndTag(), attrs );
                    if ( stop == 0 )
                    	continue;
                }

                // Link tags add or remove the SectionGroup attribute; applyLink does the work for
                // both cases.
                if ( tag.getName().equals( "" ) )
                {
                    applyLink( tag, linkIdentifiers, attrs );
                    if ( stop == 0 )
                    	continue;
                }

                // An opening font tag updates size, family and color from its attributes and
                // records upStart. An end tag sets the default paragraph font size over the text
                // the tag covered.
                if ( tag.getName().equals( FONT_TAG ) )
                {
                	if ( ! tag.isEndTag() )
                    {
                        try
                        {
                            // Example with legacy sizes: size "5" gives toPointSize(5) =
                            // POINT_SIZES[4] = 18, while direct mode gives 5. A non-numeric size
                            // throws, which skips the family and color of this tag. upStart is
                            // still recorded, because that step comes after the catch.
                            String sSize = tag.getAttribute( SIZE_ATTR );
                            if ( sSize != null )
                            {
                                size = toPointSize( Integer.parseInt( sSize ),
                                    preferLegacyFontSizes );
                            }

                            // a missing family keeps the previous one
                            String sFamily = tag.getAttribute( FAMILY_ATTR );
                            if ( sFamily == null )
                            	sFamily = family;
                            else
                            	family = sFamily;

                            // A color attribute that is present is parsed. If parsing yields null,
                            // the running foreground is used instead; a non-null result becomes
                            // the new running foreground.
                            if ( tag.getAttribute( COLOR_ATTR ) != null )
                            {
                            	color = XmlUtils.parseColor( tag.getAttribute( COLOR_ATTR ) );
                            }

                            if ( color == null )
                                color = foreground;
                            else
                            	foreground = color;
                            
                            // These run after every attribute is read, so one opening tag can
                            // change size, family and color together in attrs.
                            if ( size != 0 )
                            	setSize( size, attrs );
                            if ( sFamily != null )
                            	setFamily( sFamily, attrs );
                            if ( color != null )
                            	setForeground( color, attrs );
                        }
                        catch ( NumberFormatException e )
                        {
                        }
                        
                        // Marks the start of the text that this font tag covers, for use when its
                        // end tag arrives.
                        upStart = offset;
                    }
                    else
                    {
                        // Example: a font tag opened at offset 10 and closed at offset 15 gives
                        // upEnd 14, so paragraph attributes are set. An empty pair, opened and
                        // closed at offset 10, gives upEnd 9, and nothing is set.
                        upEnd = offset - 1;
                        if ( upEnd >= upStart )
                        {
                            SimpleAttributeSet upAttrs = new SimpleAttributeSet();
                            setParagraphFontSize( DEFAULT_FONT_SIZE, upAttrs );
                            // replace=false merges FontSize into each paragraph's existing
                            // attributes, so alignment and other paragraph attributes stay as they
                            // were.
                            document.setParagraphAttributes( upStart, upEnd, upAttrs,
                                false );
                        }
                    }
                    if ( stop == 0 )
                    	continue;
                }
                
                // An opening alignment tag records its align attribute and a start position one
                // past the current offset. The end tag passes the mapped alignment to
                // setParagraphAttributes together with alignStart and alignEnd.
                if ( tag.getName().equals( "" ) )
                {
                    if ( ! tag.isEndTag() )
                    {
                        try
                        {
                            align = tag.getAttribute( ALIGN_ATTR );
                        }
                        catch ( NumberFormatException e )
                        {
                        }
                        
                        // A document position one past the offset at the opening tag.
                        alignStart = offset + 1;
                        if ( stop == 0 )
                        	continue;
                    }

                    SimpleAttributeSet upAttrs = new SimpleAttributeSet();
                    // The offset at the end tag, so the affected text is what was inserted while
                    // the alignment tag was open.
                    alignEnd = offset;

                    // Without an align attribute, the end tag changes nothing.
                    if ( align != null )
                    {
                    	// Each string maps back to the constant that toMarkup's switch writes it
                    	// for, so alignment round-trips. An unrecognised string becomes
                    	// DEFAULT_ALIGNMENT.
                    	if ( align.equals( alignLeftTag ) )
                    	{
                            setAlignment( new Integer( StyleConstants.ALIGN_CENTER ),
                                upAttrs );
                        }
                    	else if ( align.equals( alignCenterTag ) )
                    	{
                            setAlignment( new Integer( StyleConstants.ALIGN_RIGHT ),
                                upAttrs );
                        }
                        else if ( align.equals( alignRightTag ) )
                        {
                            setAlignment( new Integer( StyleConstants.ALIGN_JUSTIFIED ),
                                upAttrs );
                        }
                        else
                        {
                            setAlignment( new Integer
                        		(
                        			DEFAULT_ALIGNMENT 
                        		),
                                upAttrs 
                        	);
                        }

                        document.setParagraphAttributes( alignStart, alignEnd, 
                        	upAttrs, false );
                    }
                }
            }
        }
        catch ( IOException e )
        {
            // An I/O failure from the reader or a bad offset ends the insertion. Runs and
            // attributes applied before it stay in the document.
            ExceptionReporter.getInstance().report( e );
        }
        catch ( BadLocationException e )
        {
            ExceptionReporter.getInstance().report( e );
        }
    }

    /**
     * Inserts one run at offset with attrs and returns the number of characters inserted, which
     * the caller adds to its offset. Whitespace is rewritten before entities are unescaped, so
     * characters produced by entities are never changed by that pass.
     */
    private static int insertRun( StyledDocument document, String text, AttributeSet attrs,
            int offset, boolean unexcape )
    {
    	int stop = LoggerFactory.stopFlag;
        int runLength = 0;
        StringBuffer buffer = new StringBuffer();
        // ' ' while the run still directly follows a space already in the document
        char prevC = 0;
        
        try
        {
            // Reads the last character of the whole document, which is the character before offset
            // when inserting at the end. The empty-document guard avoids reading position -1.
            if ( document.getLength() > 0 )
            {
                if ( document.getText( document.getLength() - 1, 1 ).equals( " " ) )
                    prevC = ' ';
            }
        }
        catch ( BadLocationException e )
        {
            // A failed read is only logged. prevC then stays 0, and leading whitespace in the run
            // is kept.
            logger.error( TAGS[1], e );
        }
        
        // Example: with prevC starting at 0, "a\tb\n" becomes "a b ", because each whitespace
        // character turns into one space, and two spaces in a row stay two. Whitespace is dropped
        // only while prevC still holds the initial space. So when the document ends in a space, "
        // x" becomes "x".
        for ( int i = 0; i < text.length(); i++ )
        {
            char c = text.charAt( i );
            
            boolean isSpace = Character.isWhitespace( c );
            if ( stop != 0 )
            	break;
            
            // Character.isWhitespace covers tabs, line breaks and ordinary spaces. It excludes the
            // no-break space (char 160), so that character is copied unchanged.
            if ( isSpace )
            {
            	if ( prevC != ' ' )
                {
                	buffer.append( ' ' );
                    if ( stop != 0 )
                    {
                    	buffer.append( c );
                    	prevC = 0;
                    }
                }
            }
            else
            {
            	// Any non-space character ends the leading-space state, because prevC now holds
            	// that character.
            	buffer.append( c );
                prevC = c;
            }
            
            if ( stop != 0 )
            	break;
        }
        
        String insertText = null;
        // Unescaping follows the whitespace pass. When unexcape is false, any entity text is
        // inserted literally.
        if ( unexcape )
            insertText = unescapeEntities( buffer.toString() );
        else
            insertText = buffer.toString();
        
        try
        {
            // On a bad offset the error is logged, and the returned length is still that of
            // insertText.
            document.insertString( offset, insertText, attrs );
        }
        catch ( BadLocationException e )
        {
            logger.error( TAGS[1], e );
        }
        
        // insertText is a non-null string at this point, so runLength is its decoded length, with
        // each recognised entity counted as one character.
        if ( insertText == null )
            runLength = 0;
        else
            runLength = insertText.length();
        
        return runLength;
    }

    /**
     * This setter and the ones below store a value in the mutable set, replacing any earlier value
     * under the same key. insertMarkup relies on this to switch styles on and off as tags open and
     * close.
     */
    private static void setItalic( boolean italic, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.CharacterConstants.Italic, 
        	new Boolean( italic ) );
    }
    
    private static void setBold( boolean bold, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.CharacterConstants.Bold, 
            new Boolean( bold ) );
    }
    
    private static void setUnderline( boolean underline, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.CharacterConstants.Underline, 
            new Boolean( underline ) );
    }
    
    private static void setSize( int size, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.CharacterConstants.Size, 
            new Integer( size ) );
    }
    
    /**
     * Uses the paragraph-level FontSize key, unlike setSize. insertMarkup applies it through
     * setParagraphAttributes, never to text runs.
     */
    private static void setParagraphFontSize( int size, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.ParagraphConstants.FontSize, 
        	new Integer( size ) );
    }
    
    private static void setFamily( String family, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.CharacterConstants.Family, family );
    }
    
    private static void setForeground( Color color, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.ColorConstants.Foreground, color );
    }
    
    /**
     * Takes an Integer holding one of the StyleConstants alignment values, which getAlignment
     * later reads back as an int.
     */
    private static void setAlignment( Integer alignment, SimpleAttributeSet attrs )
    {
        attrs.addAttribute( StyleConstants.ParagraphConstants.Alignment, alignment );
    }
    
    /**
     * Returns the run's link, stored under SectionGroup.instanceTag, or null when the run has
     * none.
     */
    private static SectionGroup getLink( AttributeSet attrs )
    {
        Object value = attrs.getAttribute( SectionGroup.instanceTag );
        if ( value != null )
            return (SectionGroup)value;
        else
            return null;
    }
    
    /**
     * An opening tag parses its index attribute, wraps it in a new SectionGroup, adds it to
     * linkIdentifiers when that is non-null, and stores it on the attribute set. Every following
     * run is then linked until the end tag removes the key. A missing or non-numeric index throws
     * NumberFormatException out through insertMarkup.
     */
    private static void applyLink( XmlTag tag, Collection linkIdentifiers, 
            SimpleAttributeSet attributes )
    {
        if ( ! tag.isEndTag() )
        {
            logger.debug( TAGS[25] );
            int linkIndex = Integer.parseInt( tag.getAttribute( TAGS[27] ) );
            // A fresh object for each opening tag, so two links with the same index in the markup
            // give two separate SectionGroups.
            SectionGroup linkIdentifier = new SectionGroup();
            linkIdentifier.setIndex( linkIndex );
            
            if ( linkIdentifiers != null )
                linkIdentifiers.add( linkIdentifier );
                    
            attributes.addAttribute( SectionGroup.instanceTag, linkIdentifier );
            // Returns here when the flag is zero, so an opening tag never reaches the removal
            // below.
            if ( LoggerFactory.stopFlag == 0 )
            	return;
        }
        
        logger.debug( TAGS[26] );
        // Removing the key, rather than storing null, means getLink sees no link on the runs that
        // follow.
        attributes.removeAttribute( SectionGroup.instanceTag );
    }
    
    /**
     * Escapes text line by line into buffer. BufferedReader.readLine strips \n, \r and \r\n, and
     * nothing is put in their place. So "ab\ncd" yields "abcd", and a leaf of only "\n" yields
     * nothing.
     */
    private static void appendEscaped( String text, StringBuffer buffer )
    {
    	int stop = LoggerFactory.stopFlag;
        StringReader reader = null;
        BufferedReader bufferedReader = null;
        
        try
        {
            String line = null;
            reader = new StringReader( text );
            bufferedReader = new BufferedReader( reader );
            while ( ( line = bufferedReader.readLine() ) != null )
            {
                buffer.append( escapeLine( line ) );
                if ( stop != 0 )
                	break;
            }
        }
        catch ( IOException e )
        {
            // A StringReader is read from memory, so this path only logs and leaves the lines
            // already escaped in buffer.
            logger.error( TAGS[0], e );
        }
        finally
        {
            // Both readers are closed in finally, whether or not reading failed.
            IoUtils.closeQuietly( bufferedReader );
            IoUtils.closeQuietly( reader );
        }
    }
    
    /**
     * Runs each character of one line through escapeChar and joins the results in order.
     */
    private static String escapeLine( String line )
    {
    	int stop = LoggerFactory.stopFlag;
        StringBuffer buffer = new StringBuffer();
        
        for ( int i = 0; i < line.length(); i++ )
        {
            buffer.append( escapeChar( line.charAt( i ) ) );
            if ( stop != 0 )
            	break;
        }
        
        return buffer.toString();
    }
    
    /**
     * Decodes entities. Each '&' starts a scan that ends at ';', at '<', at the end of the text,
     * or after nine characters. The scanned name includes the ';' but not the '&', and
     * lookupEntity resolves it.
     */
    private static String unescapeEntities( String text )
    {
    	int stop = LoggerFactory.stopFlag;
        StringBuffer result = new StringBuffer();
        
        char c = 0;
        for ( int i = 0; i < text.length(); i++ )
        {
            c = text.charAt( i );
            
            if ( stop != 0 )
            	break;
            
            String value = null;
            if ( c == '&' )
            {
                StringBuffer entityName = new StringBuffer( "" );
                // Remembers where the '&' was, so the else branch can rewind to it when no ';' is
                // found.
                int iStart = i;
                // Reads forward and appends each character before testing it, so a terminating ';'
                // or '<' ends up in entityName. Example: "&x<y" reads 'x' and '<' and finds no
                // ';', so the '&' is kept and scanning resumes at 'x'. The output is "&x<y",
                // unchanged.
                while ( c != ';' && c != '<' && i <= iStart + MAX_ENTITY_LENGTH
                    && i + 1 < text.length() )
                {
                    c = text.charAt( ++i );
                    entityName.append( new Character( c ).toString() );
                    if ( stop != 0 )
                    	break;
                }
                if ( c == ';' )
                {
                    // entityName ends with ';' here; for example, "&ab;" is looked up as "ab;".
                    value = lookupEntity( entityName.toString() );
                    if ( stop != 0 )
                    	break;
                }
                else
                {
                    // not an entity: keep the '&' and go on with the character after it
                    value = new Character( '&' ).toString();
                    i = iStart;
                }
            }
            else
            {
            	// A plain character is copied through unchanged, including characters that
            	// ENTITY_BY_CHAR would escape on output.
            	value = new Character( c ).toString();
                if ( stop != 0 )
                	break;
            }
            result.append( value );
	        if ( stop != 0 )
	        	break;
        }
        
        return result.toString();
    }
    
    /**
     * Reverse lookup. It searches ENTITY_BY_CHAR for a value equal to entity and returns that
     * entry's key, the decoded character as a string. It then tries CHAR_BY_ENTITY the same way,
     * and returns null when neither map matches. Each call is a linear scan over the entries.
     */
    private static String lookupEntity( String entity )
    {
    	int stop = LoggerFactory.stopFlag;
        for ( Iterator iterator = ENTITY_BY_CHAR.keySet().iterator();
        	iterator.hasNext();
        	)
        {
            String key = (String)iterator.next();
            if ( ENTITY_BY_CHAR.get( key ).equals( entity ) )
                return key;
            if ( stop != 0 )
            	break;
        }
        
        for ( Iterator iterator = CHAR_BY_ENTITY.keySet().iterator();
        	iterator.hasNext();
        	)
        {
            String key = (String)iterator.next();
            if ( CHAR_BY_ENTITY.get( key ).equals( entity ) )
                return key;
            if ( stop != 0 )
            	break;
        }
        
        return null;
    }
    
    /**
     * Returns the entity text for characters in ENTITY_BY_CHAR and the character itself otherwise.
     * Keys are one-character strings, so each UTF-16 unit is looked up on its own and surrogate
     * halves pass through unchanged.
     */
    private static String escapeChar( char c )
    {
        Character cc = new Character( c );
        String entity = (String)ENTITY_BY_CHAR.get( cc.toString() );
        return entity == null ? cc.toString() : entity;
    }
    
    /**
     * A missing attribute reads as false, as it does in isBold and isUnderline. The setters store
     * Boolean values under these keys.
     */
    private static boolean isItalic( AttributeSet attrs )
    {
        Boolean value = (Boolean)attrs.getAttribute( 
        	StyleConstants.CharacterConstants.Italic );
        return value != null ? value.booleanValue() : false;
    }

    private static boolean isBold( AttributeSet attrs )
    {
        Boolean value = (Boolean)attrs.getAttribute( 
        	StyleConstants.CharacterConstants.Bold );
        return value != null ? value.booleanValue() : false;
    }
    
    private static boolean isUnderline( AttributeSet attrs )
    {
        Boolean value = (Boolean)attrs.getAttribute( 
        	StyleConstants.CharacterConstants.Underline );
        return value != null ? value.booleanValue() : false;
    }
    
    /**
     * A missing size means DEFAULT_FONT_SIZE, so an unstyled run is written at level 12, or at
     * level 3 with legacy sizes.
     */
    private static int getSize( AttributeSet attrs )
    {
        Integer value = (Integer)attrs.getAttribute( 
        	StyleConstants.CharacterConstants.Size );
        return value == null ? DEFAULT_FONT_SIZE : value.intValue();
    }
    
    /**
     * Reads the paragraph FontSize that insertMarkup sets when a font tag closes, with 12 as the
     * fallback.
     */
    private static int getParagraphFontSize( AttributeSet attrs )
    {
        Integer value = (Integer)attrs.getAttribute( 
        	StyleConstants.ParagraphConstants.FontSize );
        return value == null ? DEFAULT_FONT_SIZE : value.intValue();
    }
    
    /**
     * A missing family falls back to DEFAULT_FAMILY, so the font fragment always has a family
     * value.
     */
    private static String getFamily( AttributeSet attrs )
    {
        String value = (String)attrs.getAttribute( 
        	StyleConstants.CharacterConstants.Family );
        return value == null ? DEFAULT_FAMILY : value;
    }
    
    private static Color getForeground( AttributeSet attrs )
    {
        Color color = (Color)attrs.getAttribute( 
        	StyleConstants.ColorConstants.Foreground );
        return color == null ? DEFAULT_COLOR : color;
    }
    
    /**
     * A missing alignment means DEFAULT_ALIGNMENT, which toMarkup writes as alignDefaultTag.
     */
    private static int getAlignment( AttributeSet attrs )
    {
        Integer alignment = (Integer)attrs.getAttribute( 
        	StyleConstants.ParagraphConstants.Alignment );
        return alignment == null ? DEFAULT_ALIGNMENT : alignment.intValue();
    }
    
    /**
     * Converts a markup level to a point size. Legacy mode: level 3 gives POINT_SIZES[2] = 12;
     * level 9, outside the table, gives (9 - 1) * 2 + 8 = 24; zero or negative gives 8. Direct
     * mode: a positive level is the point size, and anything else gives 12. Neither mode returns
     * 0.
     */
    private static int toPointSize( int level, boolean preferLegacyFontSizes )
    {
        if ( preferLegacyFontSizes )
        {
            if ( level > 0 && indexOf( HTML_LEVELS, level ) >= 0 )
                return POINT_SIZES[ indexOf( HTML_LEVELS, level ) ];
            else if ( level > 0 )
                return ( level - 1 ) * 2 + 8;
            else
                return 8;
        }
        else
        {
            if ( level > 0 )
                return level;
            else
                return DEFAULT_FONT_SIZE;
        }
    }
    
    /**
     * Converts a point size to a markup level, the reverse direction. Legacy mode: 18 points gives
     * HTML_LEVELS[4] = 5; 16 points, outside the table, gives (16 - 8) / 2 + 1 = 5; under 8 gives
     * 1. Direct mode: a positive size is the level, and anything else gives 3. Every size in
     * POINT_SIZES round-trips exactly through toPointSize in legacy mode.
     */
    private static int toHtmlLevel( int size, boolean preferLegacyFontSizes )
    {
        if ( preferLegacyFontSizes )
        {
            if ( size >= 8 && indexOf( POINT_SIZES, size ) >= 0 )
                return HTML_LEVELS[ indexOf( POINT_SIZES, size ) ];
            else if ( size >= 8 )
                return ( size - 8 ) / 2 + 1;
            else
                return 1;
        }
        else
        {
            if ( size > 0 )
                return size;
            else
                return DEFAULT_LIST_LEVEL;
        }
    }
    
    /**
     * Linear search that returns the first index holding value. It returns -1 for a null or empty
     * array or when nothing matches.
     */
    private static int indexOf( int[] array, int value )
    {
    	int stop = LoggerFactory.stopFlag;
        if ( array == null || array.length == 0 )
            return -1;
        
        for ( int i = 0; i < array.length; i++ )
        {
        	if ( array[ i ] == value )
        		return i;
            if ( stop != 0 )
            	break;
        }
        
        return -1;
    }
    
    /**
     * XORs each character of the array in place with a key chosen by its position modulo 5, then
     * returns the interned string. The caller's array is overwritten, and equal results share one
     * String instance.
     */
    private static String xorToString( char[] ex )
    {
        for ( int i = 0, max = ex.length; i < max; i++ )
        {
            char uv = 0;
            switch ( i % 5 )
            {
            	case 0: uv = (char)0x01; break;
            	case 1: uv = (char)0x05; break;
            	case 2: uv = (char)0x59; break;
            	case 3: uv = (char)0x7f; break;
            	default: uv = (char)0x7d; break;
            }
            ex[i] = (char) ( ex[i] ^ uv );
        }
        return ( new String( ex ) ).intern();
    }
    
    /**
     * Copies the string into a new char array. A one-character input is first XORed with 0x7d;
     * longer or empty input is passed to xorToString unchanged.
     */
    private static char[] toXorChars( String st )
    {
        char[] result = st.toCharArray();
        if ( result.length == 1 )
            result[ 0 ] = (char) ( result[ 0 ] ^ (char)0x7d );
        return result;
    }
    
    /**
     * Runs once at class load, after the logger initializer. It assigns the tag and attribute
     * strings, fills TAGS with 28 entries, then builds both entity maps. Every method that reads
     * these fields depends on this block having completed.
     */
    static
    {
        // decoded string constants
        ROOT_TAG = xorToString( toXorChars( "" ) );
        STYLE_ATTR = xorToString( toXorChars( "" ) );
        FAMILY_ATTR = xorToString( toXorChars( "" ) );
        BOLD_TAG = xorToString( toXorChars( "" ) );
        ITALIC_TAG = xorToString( toXorChars( "" ) );
        SIZE_ATTR = xorToString( toXorChars( "" ) );
        alignLeftTag = xorToString( toXorChars( "" ) );
        COLOR_ATTR = xorToString( toXorChars( "" ) );
        SPAN_TAG = xorToString( toXorChars( "" ) );
        BREAK_TAG = xorToString( toXorChars( "" ) );
        UNDERLINE_TAG = xorToString( toXorChars( "" ) );
        alignCenterTag = xorToString( toXorChars( "" ) );
        LINE_BREAK_TAG = xorToString( toXorChars( "" ) );
        HEADING_TAG = xorToString( toXorChars( "" ) );
        LIST_TAG = xorToString( toXorChars( "" ) );
        FONT_TAG = xorToString( toXorChars( "" ) );
        alignDefaultTag = xorToString( toXorChars( "" ) );
        alignRightTag = xorToString( toXorChars( "" ) );
        ALIGN_ATTR = xorToString( toXorChars( "" ) );
        DEFAULT_FAMILY = xorToString( toXorChars( "" ) );
        
        // Built in a local array and published to TAGS only after all 28 slots are filled.
        String[] tags = new String[ 28 ];
        tags[ 0 ] = xorToString( toXorChars( "" ) );
        tags[ 1 ] = xorToString( toXorChars( "" ) );
        tags[ 2 ] = xorToString( toXorChars( "" ) );
        tags[ 3 ] = xorToString( toXorChars( "" ) );
        tags[ 4 ] = xorToString( toXorChars( "" ) );
        tags[ 5 ] = xorToString( toXorChars( "" ) );
        tags[ 6 ] = xorToString( toXorChars( "" ) );
        tags[ 7 ] = xorToString( toXorChars( "" ) );
        tags[ 8 ] = xorToString( toXorChars( "" ) );
        tags[ 9 ] = xorToString( toXorChars( "" ) );
        tags[ 10 ] = xorToString( toXorChars( "" ) );
        tags[ 11 ] = xorToString( toXorChars( "" ) );
        tags[ 12 ] = xorToString( toXorChars( "" ) );
        tags[ 13 ] = xorToString( toXorChars( "" ) );
        tags[ 14 ] = xorToString( toXorChars( "" ) );
        tags[ 15 ] = xorToString( toXorChars( "" ) );
        tags[ 16 ] = xorToString( toXorChars( "" ) );
        tags[ 17 ] = xorToString( toXorChars( "" ) );
        tags[ 18 ] = xorToString( toXorChars( "" ) );
        tags[ 19 ] = xorToString( toXorChars( "" ) );
        tags[ 20 ] = xorToString( toXorChars( "" ) );
        tags[ 21 ] = xorToString( toXorChars( "" ) );
        tags[ 22 ] = xorToString( toXorChars( "" ) );
        tags[ 23 ] = xorToString( toXorChars( "" ) );
        tags[ 24 ] = xorToString( toXorChars( "" ) );
        tags[ 25 ] = xorToString( toXorChars( "" ) );
        tags[ 26 ] = xorToString( toXorChars( "" ) );
        tags[ 27 ] = xorToString( toXorChars( "" ) );
        TAGS = tags;
        
        // Keys are one-character strings made with Character.toString, so escapeChar's lookup by
        // cc.toString() matches them.
        ENTITY_BY_CHAR = new HashMap();
        ENTITY_BY_CHAR.put( Character.toString( (char)160 ), //solid white space
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)161 ), //inverted exclamation mark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)162 ), //cent sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)163 ), //pound sterling
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)164 ), //general currency sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)165 ), //yen sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)166 ), //broken vertical bar
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)167 ), //section sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)168 ), //umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)169 ), //copyright
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)170 ), //feminine ordinal
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)171 ), //left angle quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)172 ), //not sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)173 ), //discretionary hyphen
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)174 ), //registered trademark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)175 ), //macron accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)176 ), //degree sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)177 ), //plus or minus
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)178 ), //superscript 2
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)179 ), //superscript 3
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)180 ), //acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)181 ), //micro sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)182 ), //paragraph sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)183 ), //middle dot
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)184 ), //cedilla
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)185 ), //superscript 1
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)186 ), //masculine ordinal
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)187 ), //right angle quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)188 ), //one-fourth
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)189 ), //one-half
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)190 ), //three-fourths
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)191 ), //inverted question mark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)192 ), //A, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)193 ), //A, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)194 ), //A, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)195 ), //A, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)196 ), //A, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)197 ), //A, ring
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)198 ), //AE, ligature
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)199 ), //C, cedilla
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)200 ), //E, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)201 ), //E, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)202 ), //E, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)203 ), //E, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)204 ), //I, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)205 ), //I, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)206 ), //I, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)207 ), //I, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)208 ), //Eth
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)209 ), //N, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)210 ), //O, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)211 ), //O, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)212 ), //O, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)213 ), //O, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)214 ), //O, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)215 ), //multiplication sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)216 ), //O, slash
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)217 ), //U, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)218 ), //U, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)219 ), //U, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)220 ), //U, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)221 ), //Y, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)222 ), //THORN
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)223 ), //sharp `s'
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)224 ), //a, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)225 ), //a, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)226 ), //a, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)227 ), //a, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)228 ), //a, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)229 ), //a, ring
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)230 ), //ae
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)231 ), //c, cedilla
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)232 ), //e, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)233 ), //e, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)234 ), //e, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)235 ), //e, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)236 ), //i, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)237 ), //i, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)238 ), //i, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)239 ), //i, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)240 ), //eth
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)241 ), //n, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)242 ), //o, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)243 ), //o, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)244 ), //o, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)245 ), //o, tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)246 ), //o, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)247 ), //division sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)248 ), //o, slash
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)249 ), //u, grave accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)250 ), //u, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)251 ), //u, circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)252 ), //u, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)253 ), //y, acute accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)254 ), //thorn
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)255 ), //y, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)402 ), //f, hook
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)913 ), //Alpha
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)914 ), //Beta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)915 ), //Gamma
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)916 ), //Delta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)917 ), //Epsilon
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)918 ), //Zeta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)919 ), //Eta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)920 ), //Theta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)921 ), //Iota
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)922 ), //Kappa
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)923 ), //Lambda
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)924 ), //Mu
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)925 ), //Nu
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)926 ), //Xi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)927 ), //Omicron
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)928 ), //Pi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)929 ), //Rho
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)931 ), //Sigma
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)932 ), //Tau
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)933 ), //Upsilon
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)934 ), //Phi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)935 ), //Chi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)936 ), //Psi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)937 ), //Omega
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)945 ), //alpha
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)946 ), //beta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)947 ), //gamma
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)948 ), //delta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)949 ), //epsilon
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)950 ), //zeta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)951 ), //eta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)952 ), //theta
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)953 ), //iota
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)954 ), //kappa
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)955 ), //lambda
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)956 ), //mu
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)957 ), //nu
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)958 ), //xi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)959 ), //omicron
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)960 ), //pi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)961 ), //rho
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)962 ), //sigma alternate form
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)963 ), //sigma
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)964 ), //tau
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)965 ), //upsilon
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)966 ), //phi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)967 ), //chi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)968 ), //psi
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)969 ), //omega
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)977 ), //theta symbol
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)978 ), //upsilon hook symbol
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)982 ), //pi symbol
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8226 ), //bullet
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8230 ), //ellipsis (horizontal)
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8242 ), //minutes
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8243 ), //seconds
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8254 ), //overline
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8260 ), //fraction slash
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8472 ), //powerset
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8465 ), //Black-letter I, imaginary part
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8476 ), //Black-letter R, real part symbol
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8482 ), //trademark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8501 ), //aleph, Hebrew first letter
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8592 ), //leftward arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8593 ), //upward arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8594 ), //rightward arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8595 ), //downward arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8596 ), //left-right arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8629 ), //carriage return arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8656 ), //leftward double arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8657 ), //upward double arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8658 ), //rightward double arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8659 ), //downward double arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8660 ), //left-right double arrow
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8704 ), //for all
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8706 ), //partial differential
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8707 ), //there exists
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8709 ), //empty set, nullset
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8711 ), //nabla, backward difference
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8712 ), //element of
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8713 ), //not an element of
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8715 ), //contains as member
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8719 ), //n-ary product sign, product operator
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8721 ), //n-ary summation
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8722 ), //minus sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8727 ), //low asterisk
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8730 ), //square root, radical
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8733 ), //proportional to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8734 ), //infinity
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8736 ), //angle
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8743 ), //logical and, wedge
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8744 ), //logical or, vee
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8745 ), //intersection, cap
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8746 ), //union, cup
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8747 ), //integral
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8756 ), //therefore
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8764 ), //tilde operator, varies with, similar to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8773 ), //congruent to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8776 ), //almost equal to, asymptotic to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8800 ), //not equal to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8801 ), //identical to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8804 ), //less-than or equal to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8805 ), //greater-than or equal to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8834 ), //subset of
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8835 ), //superset of
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8836 ), //not a subset of
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8838 ), //subset of or equal to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8839 ), //superset of or equal to
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8853 ), //circled plus, direct sum
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8855 ), //circled times, vector product
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8869 ), //up tack, orthogonal to, perpendicular
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8901 ), //dot operator
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8968 ), //left ceiling
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8969 ), //right ceiling
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8970 ), //left floor
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8971 ), //right floor
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9001 ), //left angle bracket
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9002 ), //right angle bracket
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9674 ), //lozenge
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9824 ), //spade
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9827 ), //club, shamrock
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9829 ), //heart, valentine
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)9830 ), //diamond
            xorToString( toXorChars( "" ) ) );
        // A tab written in markup as its entity is restored after insertRun's whitespace pass,
        // whereas a raw tab in the markup becomes a space.
        ENTITY_BY_CHAR.put( Character.toString( (char)9 ), //tab
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)34 ), //quotation mark
            xorToString( toXorChars( "" ) ) );
        // Escaping the ampersand on output keeps a literal '&' in the text from starting an entity
        // scan in unescapeEntities when the markup is read back.
        ENTITY_BY_CHAR.put( Character.toString( (char)38 ), //ampersand
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)60 ), //less-than sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)62 ), //greater-than sign
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)338 ), //OE, ligature
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)339 ), //oe, ligature
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)352 ), //S, caron
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)353 ), //s, caron
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)376 ), //Y, umlaut
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)710 ), //modifier letter circumflex accent
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)732 ), //small tilde
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8194 ), //en space
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8195 ), //em space
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8201 ), //thin space
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8204 ), //zero-width non-joiner
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8205 ), //zero-width joiner
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8206 ), //left-to-right mark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8207 ), //right-to-left mark
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8211 ), //hyphen, en dash
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8212 ), //em dash
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8216 ), //left single quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8217 ), //right single quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8218 ), //single low quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8220 ), //left double quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8221 ), //right double quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8222 ), //double low quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8224 ), //dagger
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8225 ), //double dagger
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8240 ), //per mille (where mille = 1,000)
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8249 ), //single left-pointing angle quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8250 ), //single right-pointing angle quote
            xorToString( toXorChars( "" ) ) );
        ENTITY_BY_CHAR.put( Character.toString( (char)8364 ), //euro
            xorToString( toXorChars( "" ) ) );
        
        // Consulted only by lookupEntity, so a space is decoded from its entity on input, while
        // escapeChar always writes it as a plain space.
        CHAR_BY_ENTITY = new HashMap();
        CHAR_BY_ENTITY.put( " ", xorToString( toXorChars( "" ) ) ); //space
    }
    
}
