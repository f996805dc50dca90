/*
 * Converts between a Swing StyledDocument and a tag-based markup string, in both directions.
 * documentToMarkupScaled walks the document's element tree and writes a header for each paragraph
 * element and a wrapper for each non-empty character run, taking font, color, emphasis and anchor
 * data from the run's attributes and escaping characters listed in CHAR_TO_ENTITY.
 * appendMarkupScaled reads the markup tag by tag through XmlReaderUtils, keeps one mutable
 * attribute set that the tags switch on and off, and inserts the text between tags with whitespace
 * collapsed and entities optionally unescaped. Both directions share the mapping between point
 * sizes and the size levels in SIZE_LEVELS and SIZE_POINTS. Both also gather Settings2 anchors
 * into an optional caller-supplied Collection.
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
import com.lorrodor.shasta.view.Settings2;

/**
 * Holds only static methods; its shared state is the constant tables, MESSAGES and the two entity
 * maps, which are filled once when the class loads and only read afterwards.
 */
public class RichTextMarkup
{
    //
    // Static Methods
    //
	
    public static String documentToMarkup(StyledDocument document, Collection anchors)
    {
    	// Unscaled form: font sizes are written as raw point values rather than levels, so a 14 pt
    	// run is written with size 14.
    	return documentToMarkupScaled(document, anchors, false);
    }
    
    /**
     * Translate a StyledDocument into a markup string.
     * 
     * @param document a StyledDocument to be translated
     * @param anchors an optional Collection to be filled with the anchors found in the document
     * @param scale font sizes will be converted to size levels, if true
     */
    public static String documentToMarkupScaled(StyledDocument document,
												Collection anchors, boolean scale)
    {
    	// Anchors are collected only when a Collection was passed, but the anchor tags are written
    	// into the markup either way.
    	final boolean haveAnchors = anchors != null;
		StringBuffer paragraphText;
		AttributeSet attributes;
		int index = 0;
		int startOffset;
		int endOffset;
		String text;
		String fontFamily;
		Color color;
		Settings2 anchor;
		boolean isItalic;
		boolean isBold;
		boolean isUnderline;
		int fontSize;
		// Controls paragraph separators: the first paragraph gets no leading MESSAGES[11] and no
		// MESSAGES[6], and every later paragraph gets both.
		boolean firstParagraph = true;

		// The length excludes the implicit trailing newline that every AbstractDocument keeps, so
		// the last leaf usually ends one past it; the clamp further down relies on this value.
		int documentLength = document.getLength();
		StringBuffer buffer = new StringBuffer();
		// ElementIterator walks the element tree depth-first with each parent before its children,
		// so a paragraph element is visited, and its header written, before the character runs it
		// contains.
		ElementIterator elementIterator = new ElementIterator(document);
		Element element;
		// Set as soon as a leaf or a paragraph element is handled; it decides whether the final
		// MESSAGES[11] is appended.
		boolean isDocumentBlank = true;
		// Iterate over all elements in the document one by one.
		while ((element = elementIterator.next()) != null)
		{
			startOffset = element.getStartOffset();
			endOffset = element.getEndOffset();
	
			// Check for strange start and end element boundaries
			if (endOffset < index) continue;
			// Elements starting past the length are skipped. For a document of length 10 whose
			// last leaf spans 10 to 11, start 10 passes this test, the end is clamped to 10, the
			// text is empty and the leaf writes nothing.
			if (startOffset <= documentLength)
			{
				// Leaf elements carry the character runs; each is handled inside this block, and
				// the continue at its end skips the paragraph test below.
				if (element instanceof AbstractDocument.LeafElement)
				{
					attributes = element.getAttributes();
					isDocumentBlank = false;
					if (startOffset < index) startOffset = index;
					// Cuts off the implicit trailing newline so that getText is never asked to
					// read past the document length.
					if (endOffset > documentLength) endOffset = documentLength;
					text = "";
					try
					{
						// If the read fails, the error is logged with both offsets, text stays
						// empty, and the leaf then produces no output.
						text = document.getText(startOffset, endOffset - startOffset);
					}
					catch (BadLocationException e)
					{
						log.error(MESSAGES[19] + startOffset + MESSAGES[8] + endOffset, e);
					}
					paragraphText = new StringBuffer();
					// readLine drops line terminators, so a leaf ending in a newline loses it and
					// a leaf made only of newlines yields an empty buffer; every remaining
					// character goes through escapeChar.
					appendEscapedLines(text, paragraphText);
					// Omit text element if it only contains one or more newlines!
					if (paragraphText.length() > 0)
					{
						isItalic = isItalic(attributes);
						isBold = isBold(attributes);
						isUnderline = isUnderline(attributes);
						fontSize = getSize(attributes);
						// With scale set, an 18 pt run becomes level 5 and a 16 pt run also
						// becomes level 5; without scale the point value passes through unchanged.
						fontSize = pointsToLevel(fontSize, scale);
						fontFamily = getFamily(attributes);
						// A run without a foreground reports DEFAULT_COLOR, so every run wrapper
						// carries an explicit color.
						color = getForeground(attributes);
						// Verify if we are dealing with an anchor
						anchor = getAnchor(attributes);
						// Opening run wrapper carrying size, family and color; getSize, getFamily
						// and getForeground supply defaults for any attribute the run lacks.
						buffer.append(MESSAGES[9]);
						buffer.append(MESSAGES[25] + fontSize + "");
						buffer.append(MESSAGES[22] + fontFamily + "");
						buffer.append(MESSAGES[10] + XmlValueConverter.colorToString(color) + "");
						buffer.append("");
						// The anchor tag wraps the emphasis tags. An anchor that spans several
						// leaves, for example because part of it is bold, is written once per leaf
						// and added to anchors once per leaf.
						if (anchor != null)
						{
							buffer.append(MESSAGES[18] + anchor.getIndex() + MESSAGES[12]);
							if (haveAnchors) anchors.add(anchor);
							log.debug(MESSAGES[17] + paragraphText);
						}
						// Emphasis opens in the order italic, bold, underline and closes below in
						// reverse order, so the tags stay properly nested.
						if (isItalic) buffer.append(MESSAGES[4]);
						if (isBold) buffer.append(MESSAGES[15]);
						if (isUnderline) buffer.append(MESSAGES[23]);
						// Add the text element
						buffer.append(paragraphText);
						if (isUnderline) buffer.append(MESSAGES[21]);
						if (isBold) buffer.append(MESSAGES[3]);
						if (isItalic) buffer.append(MESSAGES[14]);
						if (anchor != null)
						{
							log.debug(MESSAGES[16] + paragraphText);
							buffer.append(MESSAGES[20]);
						}
						// Closes the run wrapper opened with MESSAGES[9].
						buffer.append(MESSAGES[5]);
					}
					continue;
				}
				// Elements whose name equals MESSAGES[13] get a paragraph header carrying the
				// paragraph font size and alignment; other branch elements write nothing.
				if (element.getName().equals(MESSAGES[13]))
				{
					isDocumentBlank = false;
					attributes = element.getAttributes();
					fontSize = getParagraphFontSize(attributes);
					fontSize = pointsToLevel(fontSize, scale);
					// StyleConstants alignment code of the paragraph, or ALIGN_LEFT when the
					// attribute is unset.
					int alignment = getAlignment(attributes);
					// A separator goes before every paragraph except the first, so n paragraphs
					// get n-1 separators here, plus one more after the loop.
					if (!firstParagraph) buffer.append(MESSAGES[11]);
					buffer.append(MESSAGES[24]);
					buffer.append(MESSAGES[7]);
					// ALIGN_LEFT and any unknown code both fall through to ALIGN_NORMAL.
					switch (alignment)
					{
						case StyleConstants.ALIGN_CENTER:
							buffer.append(ALIGN_CENTER);
							break;
						case StyleConstants.ALIGN_RIGHT:
							buffer.append(ALIGN_RIGHT);
							break;
						case StyleConstants.ALIGN_JUSTIFIED:
							buffer.append(ALIGN_JUSTIFY);
							break;
						default:
							buffer.append(ALIGN_NORMAL);
					}
					buffer.append(MESSAGES[12]);
					buffer.append(MESSAGES[9]);
					buffer.append(MESSAGES[25] + fontSize + "");
					buffer.append("");
					// The first paragraph clears the flag instead of writing MESSAGES[6], so only
					// later paragraphs carry that fragment.
					if (!firstParagraph)
					{
						buffer.append(MESSAGES[6]);
					}
					else
					{
						firstParagraph = false;
					}
					buffer.append(MESSAGES[5]);
				}
			}
		}
		// Final closing separator. It is omitted when no leaf or paragraph element was handled,
		// and the result is then an empty string.
		if (!isDocumentBlank) buffer.append(MESSAGES[11]);
		return buffer.toString();
    }

    public static void appendMarkup(StyledDocument document, String markup, Collection anchors)
    {
    	// Unscaled insertion with entity unescaping switched on.
    	appendMarkupScaled(document, markup, anchors, false, true);
    }
    
    /**
     * Insert a markup string into a StyledDocument, starting at its beginning, optionally scaling font sizes.
     * 
     * @param document the StyledDocument to be filled
     * @param markup the markup to be translated
     * @param anchors if not null, every anchor object found will be added to this Collection
     * @param scale font sizes will be scaled, if true
     * @param unescape if true, entities in the text are replaced by the characters they stand for
     */
    public static void appendMarkupScaled(StyledDocument document, String markup, Collection anchors,
										  boolean scale, boolean unescape)
    {
    	// Null or empty markup leaves the document untouched.
    	if (markup == null || markup.equals("")) return;
		StringReader reader = new StringReader(markup);
		// One mutable set holds the current character style. Tags change it, and each text chunk
		// is inserted with its state at that moment, so a style lasts until its end tag or until a
		// later paragraph tag changes it.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		XmlTagParser tag;
		int fontSize = DEFAULT_FONT_SIZE;
		String fontFamily = DEFAULT_FAMILY;
		// color carries over between paragraphs: once a paragraph sets it, later paragraphs
		// without a color attribute keep using it, through lastColor.
		Color color = null;
		Color lastColor = DEFAULT_COLOR;
		String paragraphAlignment = null;
		int alignStart = DEFAULT_ZERO;
		int paragraphStart = DEFAULT_ZERO;
		int paragraphSize = DEFAULT_FONT_SIZE;
		// Insertion position. It starts at 0, so new content goes in front of any existing text,
		// and it advances by what each insert actually added.
		int offset = 0;
		try
		{
			do
			{
				// Insert all the characters in the reader's buffer
		        StringBuffer buffer = new StringBuffer();
				// Text up to the next tag is collected into buffer. A null tag means the markup is
				// used up, and the loop ends after this trailing text is inserted.
				tag = XmlReaderUtils.readTextUntilTag(buffer, reader);
				// insertText returns the length after whitespace collapsing and unescaping, which
				// keeps offset in step with the document rather than with the markup.
				offset += insertText(document, buffer.toString(), attributes, offset, unescape);
				if (tag == null) continue;
				// Reader has encountered a tag. Now depending on the tag's contents
				// the reader reacts in different manners:
				if (tag.getText().equals(NEWLINE_TAG))
				{
					// Line breaks in the document come only from this tag, because insertText
					// turns raw newlines in the text into spaces.
					document.insertString(offset, "\n", attributes);
					++offset;
					continue;
				}
				if (tag.getText().equals(""))
				{
					// An opening tag switches the style on and its end tag switches it off; bold
					// and underline below follow the same pattern.
					setItalic(!tag.isEndTag(), attributes);
					continue;
				}
				if (tag.getText().equals(""))
				{
					setBold(!tag.isEndTag(), attributes);
					continue;
				}
				if (tag.getText().equals(""))
				{
					setUnderline(!tag.isEndTag(), attributes);
					continue;
				}
				if (tag.getText().equals(""))
				{
					// applyAnchor adds the anchor attribute on an opening tag and removes it on
					// the end tag.
					applyAnchor(tag, anchors, attributes);
					continue;
				}
				if (tag.getText().equals(PARAGRAPH_TAG))
				{
					String value;
					if (!tag.isEndTag())
					{
						try
						{
							// A non-numeric size throws NumberFormatException, which skips the
							// family, color and attribute updates that follow for this tag;
							// paragraphStart is still recorded.
							value = tag.getAttribute(SIZE_ATTR);
							if (value != null)
							{
								fontSize = Integer.parseInt(value);
								// With scale set, level 3 becomes 12 pt; without it the number is
								// already taken as points.
								fontSize = levelToPoints(fontSize, scale);
							}
							value = tag.getAttribute(FAMILY_ATTR);
							if (value != null) fontFamily = value;
	
							if (tag.getAttribute(COLOR_ATTR) != null) color = XmlValueConverter.parseColor(tag.getAttribute(COLOR_ATTR));
							// Fall back to the last valid color
							if (color == null) color = lastColor;
							else lastColor = color;

							// A size of 0 is not applied; family and color are applied whenever
							// they are non-null.
							if (fontSize != DEFAULT_ZERO) setSize(fontSize, attributes);
							if (fontFamily != null) setFamily(fontFamily, attributes);
							if (color != null) setForeground(color, attributes);
						}
						catch (NumberFormatException e)
						{
							// Don't care.
						}
						// Records where this paragraph's text begins, for the paragraph attributes
						// applied at its end tag.
						paragraphStart = offset;
					}
					else
					{
						// An end tag directly after its start tag leaves paragraphEnd below
						// paragraphStart and nothing is applied; for example, a start at 5 with
						// nothing inserted gives an end of 4.
						int paragraphEnd = offset - 1;
						if (paragraphEnd >= paragraphStart)
						{
							SimpleAttributeSet paragraphAttributes = new SimpleAttributeSet();
							// paragraphSize keeps its initial DEFAULT_FONT_SIZE, so every closed
							// paragraph receives the same FontSize attribute; passing false merges
							// it with the existing paragraph attributes instead of replacing them.
							setParagraphFontSize(paragraphSize, paragraphAttributes);
							document.setParagraphAttributes(paragraphStart, paragraphEnd, paragraphAttributes, false);
						}
					}
					continue;
				}
				if (tag.getText().equals(""))
				{
					String value;
					if (!tag.isEndTag())
					{
						try
						{
							// A missing alignment attribute sets paragraphAlignment to null, so
							// the matching end tag applies no alignment at all.
							value = tag.getAttribute(ALIGN_ATTR);
							paragraphAlignment = value;
						}
						catch (NumberFormatException e)
						{
							// Don't care.
						}
						// The alignment range starts one character past the current offset.
						alignStart = offset + 1;
						continue;
					}
					// On the end tag the stored value is compared with the ALIGN_* constants, and
					// any value that matches none of them maps to ALIGN_LEFT.
					int alignEnd = offset;
					SimpleAttributeSet paragraphAttributes = new SimpleAttributeSet();
					if (paragraphAlignment != null)
					{
						if (paragraphAlignment.equals(ALIGN_CENTER))
						{
							setAlignment(new Integer(StyleConstants.ALIGN_CENTER), paragraphAttributes);
						}
						else if (paragraphAlignment.equals(ALIGN_RIGHT))
						{
							setAlignment(new Integer(StyleConstants.ALIGN_RIGHT), paragraphAttributes);
						}
						else if (paragraphAlignment.equals(ALIGN_JUSTIFY))
						{
							setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED), paragraphAttributes);
						}
						else
						{
							setAlignment(new Integer(StyleConstants.ALIGN_LEFT), paragraphAttributes);
						}
						document.setParagraphAttributes(alignStart, alignEnd, paragraphAttributes, false);
					}
				}
			}
			while (tag != null);
		}
		catch (IOException e)
		{
			// I/O and location errors stop processing and go to ExceptionReporter; any text
			// already inserted stays in the document.
			ExceptionReporter.getInstance().report(e);
		}
		catch (BadLocationException e)
		{
			ExceptionReporter.getInstance().report(e);
		}
    }
    
    /**
     * Insert a string into a StyledDocument at a specified offset using the specified attributes.
     * Whitespace characters are replaced by spaces. If the last argument indicates that entities
     * should be unescaped, every encoded entity is replaced by its "native" form first.
     * 
     * @param document a StyledDocument into which the string will be inserted.
     * @param text the plain text string which will be inserted.
     * @param attributes the AttributeSet associated with inserted text.
     * @param offset the position of the inserted string within the StyledDocument.
     * @param escape a flag indicating whether or not entities in the input string should be unescaped.
     * @return the number of characters inserted.
     */
    private static int insertText(StyledDocument document, String text, AttributeSet attributes,
								  int offset, boolean escape)
    {
    	char character;
    	boolean isWhitespace;
    	// Starts true when the document already ends with a space, so leading whitespace in text
    	// then adds nothing.
    	boolean isSpaceInGist = false;
		StringBuffer gist = new StringBuffer();
		String gistString = null;
		try
		{
			// An empty document has no last character to inspect, and the flag stays false.
			if (document.getLength() > 0)
			{
				gistString = document.getText(document.getLength() - 1, 1);
				if (gistString.equals(" ")) isSpaceInGist = true;
			}
    	}
		catch (BadLocationException e)
		{
			log.error(MESSAGES[26], e);
		}
		// Each whitespace character becomes one space. It is dropped only while no non-whitespace
		// character has been added yet and the document ended with a space. Example: if the
		// document ends in a space, the text ' a<tab>b' gives 'a b'.
		for (int index = 0; index < text.length(); ++index)
		{
			character = text.charAt(index);
			isWhitespace = Character.isWhitespace(character);
			if (!isWhitespace)
			{
				gist.append(character);
				isSpaceInGist = false;
			}
			else if (!isSpaceInGist)
			{
				gist.append(" ");
			}
		}
		// Unescaping runs after the whitespace pass, so an entity-encoded tab comes back as a real
		// tab instead of being turned into a space.
		if (escape) gistString = unescape(gist.toString());
		else gistString = gist.toString();
		try
		{
			document.insertString(offset, gistString, attributes);
		}
		catch (BadLocationException e)
		{
			log.error(MESSAGES[26], e);
		}
		// Returns the length of the string handed to insertString, which the caller adds to its
		// offset.
		return gistString == null ? DEFAULT_ZERO : gistString.length();
    }

    private static void setItalic(boolean italic, SimpleAttributeSet attributes)
    {
		// The setters overwrite the key in the caller's mutable set. A false value is stored
		// explicitly rather than the key being removed, so the end of an emphasis tag records
		// plain text.
		attributes.addAttribute(StyleConstants.Italic, new Boolean(italic));
    }

    private static void setBold(boolean bold, SimpleAttributeSet attributes)
    {
		attributes.addAttribute(StyleConstants.Bold, new Boolean(bold));
    }
    
    private static void setUnderline(boolean underline, SimpleAttributeSet attributes)
    {
		attributes.addAttribute(StyleConstants.Underline, new Boolean(underline));
    }
    
    private static void setSize(int size, SimpleAttributeSet attributes)
    {
		// Character-level size used for the inserted runs; getSize reads the same key back when
		// writing markup.
		attributes.addAttribute(StyleConstants.Size, new Integer(size));
    }
    
    private static void setParagraphFontSize(int size, SimpleAttributeSet attributes)
    {
		// Paragraph-level size is stored under StyleConstants.FontSize and read back by
		// getParagraphFontSize.
		attributes.addAttribute(StyleConstants.FontSize, new Integer(size));
    }
    
    private static void setFamily(String family, SimpleAttributeSet attributes)
    {
		attributes.addAttribute(StyleConstants.Family, family);
    }
    
    private static void setForeground(Color color, SimpleAttributeSet attributes)
    {
		attributes.addAttribute(StyleConstants.Foreground, color);
    }
    
    private static void setAlignment(Integer alignment, SimpleAttributeSet attributes)
    {
		attributes.addAttribute(StyleConstants.Alignment, alignment);
    }
    
    /**
     * Extract an anchor from a set of attributes if it's present.
     * 
     * @param attributes an AttributeSet that may or may not contain an anchor attribute.
     * @return a Settings2 anchor if one was present in the AttributeSet; otherwise, null.
     */
    private static Settings2 getAnchor(AttributeSet attributes)
    {
		// Returns the object stored under Settings2.typeKey, or null when the run carries no
		// anchor.
		Settings2 anchor = (Settings2)attributes.getAttribute(Settings2.typeKey);
		return anchor != null ? anchor : null;
    }
    
    private static void applyAnchor(XmlTagParser tag, Collection anchors, SimpleAttributeSet attributes)
    {
    	Settings2 anchor;
		// An opening tag builds a new Settings2 holding the numeric index attribute, records it in
		// anchors when a collection is given, and puts it into the current attributes so that the
		// text that follows carries it. A missing or non-numeric index throws
		// NumberFormatException, and appendMarkupScaled does not catch it. A second opening tag
		// before an end tag replaces the first anchor in the attributes.
		if (!tag.isEndTag())
		{
			log.debug(MESSAGES[2]);
			String indexString = tag.getAttribute(MESSAGES[1]);
			int index = Integer.parseInt(indexString);
			anchor = new Settings2();
			anchor.setIndex(index);
	    	if (anchors != null) anchors.add(anchor);
	    	attributes.addAttribute(Settings2.typeKey, anchor);
	    	return;
		}
		log.debug(MESSAGES[0]);
    	// The end tag removes the anchor, so text after it is no longer linked to that anchor.
    	attributes.removeAttribute(Settings2.typeKey);
    }
    
    /**
     * Escapes each line of text and joins the lines with no separator, because readLine strips the
     * terminators: a, newline, b becomes ab.
     */
    private static void appendEscapedLines(String text, StringBuffer buffer)
    {
		StringReader stringReader = null;
		String line;
		BufferedReader bufferedReader = null;
        try
        {
        	try
        	{
				stringReader = new StringReader(text);
				bufferedReader = new BufferedReader(stringReader);
				while ((line = bufferedReader.readLine()) != null)
				{
					buffer.append(escapeLine(line));
				}
        	}
        	catch (IOException e)
        	{
        		log.error(MESSAGES[27], e);
        	}
        }
        finally
        {
	        // Both readers are closed in finally, whether or not reading failed.
	        StreamUtils.closeQuietly(bufferedReader);
	        StreamUtils.closeQuietly(stringReader);
        }
    }
	
	/**
	 * Builds the escaped line one character at a time through escapeChar.
	 */
	private static String escapeLine(String text)
	{
		StringBuffer buffer = new StringBuffer();
		for (int charIndex = 0; charIndex < text.length(); ++charIndex)
		{
			buffer.append(escapeChar(text.charAt(charIndex)));
		}
		return buffer.toString();
	}
	
    /**
     * Copies text and replaces each '&' sequence that ends in ';' with the string reverseEntity
     * finds for it. The entity buffer holds the characters after the '&', including the ';', and
     * this is what reverseEntity compares.
     */
    private static String unescape(String text)
    {
    	char character;
    	String encoded;
    	String gist = text;
		StringBuffer output = new StringBuffer();
		for (int index = 0; index < gist.length(); ++index)
		{
			character = gist.charAt(index);
			if (character == '&')
			{
				StringBuffer entity = new StringBuffer("");
				int start = index;
				// The entity name is searched for at most 8 characters past the '&';
				// a '<' or the end of the text also ends the search.
				while (character != ';' && character != '<' && index <= start + 8 && index + 1 < gist.length())
				{
					++index;
					character = gist.charAt(index);
					entity.append(new Character(character).toString());
				}
				// Only a sequence ended by ';' is looked up. In 'AT&T' the scan reaches the end of
				// the text at the final T without meeting a ';', so the '&' is kept.
				if (character == ';')
				{
					encoded = reverseEntity(entity.toString());
				}
				else
				{
					// If no entity could be found, keep the '&' and
					// continue with the character following it.
					encoded = new Character('&').toString();
					// Resetting the index to the '&' makes the outer loop reprocess every
					// character scanned after it as ordinary text.
					index = start;
				}
			}
			else encoded = new Character(character).toString();
			output.append(encoded);
		}
		return output.toString();
    }
    
	/**
	 * Reverse lookup that returns the key whose CHAR_TO_ENTITY value equals text, then tries
	 * ENTITY_TO_CHAR the same way, and returns null when neither map matches. Each call scans the
	 * whole map, so the cost grows with the map's size.
	 */
	private static String reverseEntity(String text)
	{
		String entity;
		Iterator iterator = CHAR_TO_ENTITY.keySet().iterator();
		while (iterator.hasNext())
		{
			entity = (String)iterator.next();
			if (CHAR_TO_ENTITY.get(entity).equals(text)) return entity;
		}
		iterator = ENTITY_TO_CHAR.keySet().iterator();
		while (iterator.hasNext())
		{
			entity = (String)iterator.next();
			if (ENTITY_TO_CHAR.get(entity).equals(text)) return entity;
		}
		return null;
	}
	
    /**
     * A character with a CHAR_TO_ENTITY entry becomes its mapped string; every other character
     * passes through unchanged.
     */
    private static String escapeChar(char c)
    {
    	String character = new Character(c).toString();
		String escapedCharacter = (String)CHAR_TO_ENTITY.get(character);
		return escapedCharacter != null ? escapedCharacter : character;
    }

    private static boolean isItalic(AttributeSet attributes)
    {
		// A missing emphasis attribute reads as false; the bold and underline readers below behave
		// the same way.
		Boolean italic = (Boolean)attributes.getAttribute(StyleConstants.Italic);
		return italic != null ? italic.booleanValue() : false;
    }

    private static boolean isBold(AttributeSet attributes)
    {
		Boolean bold = (Boolean)attributes.getAttribute(StyleConstants.Bold);
		return bold != null ? bold.booleanValue() : false;
    }
    
    private static boolean isUnderline(AttributeSet attributes)
    {
		Boolean underline = (Boolean)attributes.getAttribute(StyleConstants.Underline);
		return underline != null ? underline.booleanValue() : false;
    }
    
    private static int getSize(AttributeSet attributes)
    {
		Integer size = (Integer)attributes.getAttribute(StyleConstants.Size);
		// An unset size falls back to DEFAULT_FONT_SIZE, 12.
		return size == null ? DEFAULT_FONT_SIZE : size.intValue();
    }
    
	private static int getParagraphFontSize(AttributeSet attributes)
	{
		Integer size = (Integer)attributes.getAttribute(StyleConstants.FontSize);
		// Same fallback as getSize, read from the paragraph's FontSize attribute.
		return size == null ? DEFAULT_FONT_SIZE : size.intValue();
	}

    private static String getFamily(AttributeSet attributes)
    {
		String family = (String)attributes.getAttribute(StyleConstants.Family);
		// An unset family falls back to DEFAULT_FAMILY, so the run wrapper always names a family.
		return family == null ? DEFAULT_FAMILY : family;
    }
    
    private static Color getForeground(AttributeSet attributes)
    {
		Color color = (Color)attributes.getAttribute(StyleConstants.Foreground);
		// An unset foreground falls back to DEFAULT_COLOR, black.
		return color == null ? DEFAULT_COLOR : color;
    }
    
    private static int getAlignment(AttributeSet attributes)
    {
		Integer alignment = (Integer)attributes.getAttribute(StyleConstants.Alignment);
		return alignment == null ? StyleConstants.ALIGN_LEFT : alignment.intValue();
    }
    
    /**
     * With scale, a level from 1 to 7 maps through the tables, so 5 gives 18. A higher level is
     * extended at 2 pt per level, so 9 gives 8 + 8 * 2 = 24, and zero or below gives
     * MIN_FONT_SIZE. Without scale the value is already in points, and a value that is not
     * positive becomes DEFAULT_FONT_SIZE.
     */
    private static int levelToPoints(int level, boolean scale)
    {
    	if (scale)
    	{
    		if (level > 0 && indexOf(SIZE_LEVELS, level) >= 0)
    		{
    			return SIZE_POINTS[indexOf(SIZE_LEVELS, level)];
    		}
    		return level > 0 ? 8 + (level - 1) * 2 : MIN_FONT_SIZE;
    	}
    	return level > 0 ? level : DEFAULT_FONT_SIZE;
    }
    
    /**
     * With scale, a table size maps to its level (24 gives 6), another size of at least 8 pt uses
     * 1 + (points - 8) / 2 with integer division (16 gives 5, 11 gives 2), and a smaller size
     * gives 1. Without scale the points pass through, and a value that is not positive becomes
     * DEFAULT_SIZE_INDEX. The two mappings do not always round-trip: level 9 becomes 24 pt, which
     * reads back as level 6.
     */
    private static int pointsToLevel(int points, boolean scale)
    {
    	if (scale)
    	{
    		if (points >= MIN_FONT_SIZE && indexOf(SIZE_POINTS, points) >= 0)
    		{
    			return SIZE_LEVELS[indexOf(SIZE_POINTS, points)];
    		}
    		return points >= MIN_FONT_SIZE ? 1 + (points - MIN_FONT_SIZE) / 2 : 1;
    	}
    	return points > 0 ? points : DEFAULT_SIZE_INDEX;
    }
    
    /**
     * Linear search that returns the first matching position, or -1 for a null, empty or
     * non-matching array.
     */
    private static int indexOf(int[] values, int value)
    {
    	if (values == null || values.length == 0) return -1;
    	for (int index = 0; index < values.length; ++index)
    	{
    		if (values[index] == value) return index;
    	}
    	return -1;
    }

	// Decoding of the scrambled string constants
	private static char[] charsOf(String text)
	{
		// Only one-character input is altered here, by XOR with 9; stringOf then changes the same
		// array in place.
		char[] chars = text.toCharArray();
		if (chars.length == 1) chars[0] ^= 9;
		return chars;
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, cycling through 44, 37,
	 * 78, 50 and 9; position 7 uses 7 % 5 = 2, key 78. The result is interned, so equal constants
	 * share one String instance.
	 */
	private static String stringOf(char[] chars)
	{
		for (int index = 0; index < chars.length; ++index)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 44;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 9;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Fragments used by position throughout the class: some are written into the markup or
	 * compared with element names, others are log text, so the entries must keep their order.
	 */
	private static final String[] MESSAGES =
	{
	  	stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
		stringOf(charsOf("")),
	};
	
    private static Logger log = LoggerFactory.getLogger(stringOf(charsOf("")));
	
	/**
	 * Smallest point size in the scaled mapping, equal to the point value of level 1.
	 */
	private static final int MIN_FONT_SIZE = 8;
	/**
	 * Level written in unscaled mode when a size is not positive.
	 */
	private static final int DEFAULT_SIZE_INDEX = 3;
	/**
	 * Point size used when a run or paragraph has no size, or when unscaled markup gives one that
	 * is not positive.
	 */
	private static final int DEFAULT_FONT_SIZE = 12;
	public static final String ALIGN_ATTR = stringOf(charsOf(""));
	public static final String BLANK_VALUE_A = "";
	public static final String BLANK_VALUE_B = "";
	public static final String NEWLINE_TAG = stringOf(charsOf(""));
	public static final String ALIGN_CENTER = stringOf(charsOf(""));
	public static final String TAG_PARAGRAPH_ALT = stringOf(charsOf(""));
	public static final String TAG_SPAN_ALT = stringOf(charsOf(""));
	public static final String TAG_LINE_ALT = stringOf(charsOf(""));
	public static final String COLOR_ATTR = stringOf(charsOf(""));
	public static final String FAMILY_ATTR = stringOf(charsOf(""));
	public static final String TAG_FONT_ALT = stringOf(charsOf(""));
	public static final String PARAGRAPH_TAG = stringOf(charsOf(""));
	public static final String TAG_BREAK_ALT = stringOf(charsOf(""));
	public static final String BLANK_VALUE_C = "";
	public static final String ALIGN_JUSTIFY = stringOf(charsOf(""));
	public static final String ALIGN_NORMAL  = stringOf(charsOf(""));
	public static final String TAG_ITEM_ALT = stringOf(charsOf(""));
	public static final String BLANK_VALUE_D = "";
	public static final String TAG_BODY_ALT = stringOf(charsOf(""));
	public static final String ALIGN_RIGHT = stringOf(charsOf(""));
	public static final String TAG_HEAD_ALT = stringOf(charsOf(""));
	public static final String SIZE_ATTR = stringOf(charsOf(""));
	public static final String BLANK_VALUE_E = "";
	public static final String TAG_CELL_ALT = stringOf(charsOf(""));
	
    /**
     * Family written for runs that have none set.
     */
    private static final String DEFAULT_FAMILY = stringOf(charsOf(""));
    /**
     * Color written for runs without a foreground, and the first fallback when markup gives no
     * color.
     */
    private static final Color DEFAULT_COLOR = Color.black;
    /**
     * Zero used for the initial offsets, for the size test before setSize and as the length
     * returned for a null string.
     */
    private static final int DEFAULT_ZERO = 0;
    /**
     * Parallel tables: SIZE_LEVELS[i] corresponds to SIZE_POINTS[i], so level 4 is 14 pt. Both
     * must keep the same length and order, because indexOf on one array indexes the other.
     */
    private static final int[] SIZE_LEVELS = {1, 2, 3, 4, 5, 6, 7};
    private static final int[] SIZE_POINTS = {8, 10, 12, 14, 18, 24, 36};
	
    /**
     * Keyed by single-character strings; escapeChar looks values up by character, and
     * reverseEntity searches the values.
     */
    private static HashMap CHAR_TO_ENTITY = new HashMap();
    /**
     * Keyed by the resulting string, like CHAR_TO_ENTITY, so reverseEntity returns the key when a
     * value matches.
     */
    private static HashMap ENTITY_TO_CHAR;
	
	/**
	 * Map containing a list of characters and the entities representing them.
	 */
	static
	{
		// Each listed character is a key and its entity string the value. The entries cover U+00A0
		// to U+00FF, then Greek letters, arrows, mathematical and typographic symbols.
		CHAR_TO_ENTITY.put(Character.toString('\u00A0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00A9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00AF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00B9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00BF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00C9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00CF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00D9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00DF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00E9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00EA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00EB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00EC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00ED'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00EE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00EF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00F9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u00FF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0192'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0391'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0392'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0393'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0394'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0395'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0396'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0397'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0398'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0399'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039B'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039C'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039D'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039E'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u039F'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03A9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03B9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BB'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BD'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BE'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03BF'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C7'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C8'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03C9'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03D1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03D2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u03D6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2022'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2026'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2032'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2033'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u203E'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2044'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2118'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2111'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u211C'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2122'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2135'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2190'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2191'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2192'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2193'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2194'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21B5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21D0'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21D1'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21D2'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21D3'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u21D4'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2200'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2202'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2203'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2205'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2207'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2208'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2209'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u220B'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u220F'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2211'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2212'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2217'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u221A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u221D'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u221E'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2220'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2227'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2228'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2229'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u222A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u222B'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2234'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u223C'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2245'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2248'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2260'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2261'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2264'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2265'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2282'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2283'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2284'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2286'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2287'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2295'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2297'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u22A5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u22C5'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2308'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2309'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u230A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u230B'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2329'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u232A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u25CA'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2660'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2663'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2665'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2666'), stringOf(charsOf("")));
		// Tab, double quote, ampersand and both angle brackets also have entries, so on output
		// each of them is replaced by its mapped string.
		CHAR_TO_ENTITY.put(Character.toString('\t'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('"'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('&'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('<'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('>'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0152'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0153'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0160'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0161'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u0178'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u02C6'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u02DC'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2002'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2003'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2009'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u200C'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u200D'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u200E'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u200F'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2013'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2014'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2018'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2019'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u201A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u201C'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u201D'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u201E'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2020'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2021'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2030'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u2039'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u203A'), stringOf(charsOf("")));
		CHAR_TO_ENTITY.put(Character.toString('\u20AC'), stringOf(charsOf("")));
		
		//
		// Additional map, consulted after CHAR_TO_ENTITY when resolving entities
		//
		
		ENTITY_TO_CHAR = new HashMap();
		
		// The single key is a space; reverseEntity returns that space when the text after an '&'
		// matches this value.
		ENTITY_TO_CHAR.put(" ", stringOf(charsOf("")));
	}
}
