/*
 * Converts between a Swing StyledDocument and an HTML-like markup string, in both directions.
 * toMarkup walks the document's element tree depth-first, writing a paragraph opening for each
 * named branch element it treats as a paragraph and a styled span for each leaf's escaped text; a
 * span carries size, family, color, italic, bold, underline and a SectionGroup link index.
 * fromMarkup reads the markup one tag at a time through MarkupParser and inserts the text between
 * tags with whitespace collapsed and entities decoded, while a single mutable attribute set tracks
 * the styles in force. Both directions share the entity tables and the size-to-level tables. Every
 * tag, attribute and message string comes from constants that the static initializer decodes when
 * the class loads.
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

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.view.SectionGroup;

/**
 * All members are static, so no state lives in an instance; the shared tables are filled once by
 * the static initializer, and the methods shown only read them after that.
 */
public final class RichTextCodec
{
    /**
     * Not final and given no initializer, because it is assigned in the static block from a name
     * that xorDecode produces; it therefore holds null until that block has run.
     */
    private static Logger LOG;

    /**
     * Bounds the read-ahead in unescape: after an ampersand at position p the scan stops once the
     * index passes p + 8, so at most nine characters, the terminating ';' included, are taken as
     * one entity.
     */
    private static final int ENTITY_MAX_LENGTH = 8;
    /**
     * Level that toHeadingLevel returns when preserveHeaders is false and the font size is zero or
     * negative.
     */
    private static final int DEFAULT_LEVEL = 3;
    /**
     * Point size used when a span or paragraph has no size attribute, when toFontSize gets a
     * non-positive size with preserveHeaders false, and as the starting size in fromMarkup.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    public static final String PARAGRAPH_TAG = "";
    /**
     * Fields declared without an initializer are blank finals, each assigned exactly once in the
     * static block at the end of the class; fromMarkup compares parsed tag names and reads
     * attributes through them.
     */
    public static final String LI_TAG;
    public static final String STYLE_TAG = "";

    public static final String BR_TAG;

    public static final String ID_ATTR;
    public static final String NAME_ATTR;

    /**
     * Family fallback for getFamily and the initial family in fromMarkup; it is assigned in the
     * static block like the other blank finals.
     */
    private static final String DEFAULT_FONT;
    /**
     * Foreground fallback for getForeground and the first color fromMarkup applies until a font
     * tag names another one.
     */
    private static final Color DEFAULT_COLOR = Color.black;
    /**
     * Alignment that getAlignment assumes when a paragraph has none; toMarkup writes it as
     * ALIGN_LEFT.
     */
    private static final int DEFAULT_ALIGN = StyleConstants.ALIGN_LEFT;
    public static final String DIV_TAG;
    public static final String TITLE_ATTR;
    public static final String ITALIC_TAG = "";
    public static final String FONT_TAG;
    public static final String COLOR_ATTR;
    public static final String FACE_ATTR;
    public static final String SIZE_ATTR;
    public static final String ALIGN_ATTR;
    public static final String ALIGN_LEFT;
    public static final String ALIGN_CENTER;
    public static final String ALIGN_RIGHT;
    public static final String ALIGN_JUSTIFY;
    public static final String BOLD_TAG = "";
    public static final String STRONG_TAG;
    public static final String UNDERLINE_TAG;
    public static final String SPAN_TAG;
    public static final String SOURCE_TAG = "";
    public static final String HREF_ATTR;
    /**
     * Parallel to FONT_SIZES: index i pairs heading level i + 1 with FONT_SIZES[i], for example
     * level 4 with 14 points and level 6 with 24. Both tables must keep the same length and order,
     * because toFontSize and toHeadingLevel index one table by the position found in the other.
     */
    private static final int[] HEADING_LEVELS   = {  1,  2,  3,  4,  5,  6,  7 };
    private static final int[] FONT_SIZES       = {  8, 10, 12, 14, 18, 24, 36 };

    /**
     * Maps a one-character string to its entity text. escapeChar looks up by key when writing;
     * lookupChar scans the values to recover the key when reading.
     */
    private static HashMap<String, String> CHAR_ENTITIES;
    /**
     * Consulted only by lookupChar, after CHAR_ENTITIES; its single entry is keyed by a space, so
     * that entity decodes to a space while escapeChar never writes a space as an entity.
     */
    private static HashMap<String, String> EXTRA_ENTITIES;

    /**
     * Markup fragments and log messages chosen by index, 0 through 27, in the methods below. Each
     * index gets its meaning from the order of the assignments in the static block, so changing
     * that order changes what toMarkup writes.
     */
    private static final String[] MARKUP_STRINGS;

    /**
     * Delegates with preserveHeaders false, so sizes are written as raw point sizes rather than
     * being mapped through the level tables.
     */
    public static String toMarkup(StyledDocument document, Collection<SectionGroup> sections)
    {
        return toMarkup(document, sections, false);
    }

    /********************************************************************
     * Save the rich text buffer to an HTML-encoded string.
     *******************************************************************/
    public static String toMarkup(StyledDocument document,
                                  Collection<SectionGroup> sections,
                                  boolean preserveHeaders)
    {
        // Never advanced, so the range checks below only compare element offsets against the
        // document start.
        int offset = 0;
        // Read once. Swing documents end with an implied newline, so the last element can end at
        // getLength() + 1; it is clamped to this value below.
        int documentLength = document.getLength();
        // Cleared by the first leaf or paragraph element in range; it decides whether the closing
        // fragment is written after the loop.
        boolean blankDocument = true;
        // The first paragraph gets no closing fragment before it and no MARKUP_STRINGS[27] part;
        // every later paragraph first closes the one before it.
        boolean firstParagraph = true;

        StringBuffer xml = new StringBuffer();
        // ElementIterator visits elements depth-first, a parent before its children, so each
        // paragraph element is handled before its leaves and its opening lands ahead of their
        // spans in the output.
        ElementIterator elements = new ElementIterator(document);
        Element element;

        while ((element = elements.next()) != null) {
            // Offsets are copied into locals, so the clamping below adjusts only these values and
            // never the element itself.
            int es = element.getStartOffset();
            int ee = element.getEndOffset();

            // Skip elements that lie outside the document text
            if (ee >= offset)
            {
                // An element that starts beyond the text length produces nothing, whether it is a
                // leaf or a paragraph.
                if (es > documentLength)
                {
                    continue;
                }

                // Check for leaf node
                if (element instanceof AbstractDocument.LeafElement)
                {
                    AttributeSet attrs = element.getAttributes();
                    blankDocument = false;

                    if (es < offset)
                    {
                        es = offset;
                    }

                    // Keeps getText inside the text: for "Hi" (length 2) the last leaf spans 0 to
                    // 3 because of the implied newline; clamping ee to 2 makes the read return
                    // "Hi" instead of failing.
                    if (ee > documentLength)
                    {
                        ee = documentLength;
                    }

                    // Get the text of the next point in the document
                    String text = "";
                    // On a bad range the error is logged and text stays empty, so the leaf adds no
                    // span, although blankDocument has already been cleared.
                    try
                    {
                        text = document.getText(es, ee - es);
                    }
                    catch (BadLocationException ble)
                    {
                        LOG.error(MARKUP_STRINGS[13]
                                + es + MARKUP_STRINGS[24] + ee, ble);
                    }

                    // Append the text to the XML string, escaping the data;
                    // line breaks are dropped.
                    StringBuffer dataStr = new StringBuffer();
                    // readLine strips the line breaks, so a leaf that holds only the paragraph's
                    // newline yields nothing and "a\nb" becomes "ab"; paragraph breaks appear in
                    // the output only through paragraph elements.
                    appendEscaped(text, dataStr);

                    // Only leaves that still have text after escaping produce a span.
                    if (dataStr.length() > 0)
                    {
                        // Each style comes from the leaf's attribute set, falling back to false,
                        // DEFAULT_FONT_SIZE, DEFAULT_FONT or DEFAULT_COLOR when it is absent.
                        boolean ita = isItalic(attrs);
                        boolean bld = isBold(attrs);
                        boolean uln = isUnderline(attrs);
                        // With preserveHeaders true the point size is mapped to a level, for
                        // example 18 points to 5 and 16 points to 5; with false the point size
                        // itself is written, so 11 stays 11.
                        int sz = toHeadingLevel(getSize(attrs), preserveHeaders);
                        String fam = getFamily(attrs);
                        Color clr = getForeground(attrs);
                        SectionGroup section = getLinkAttribute(attrs);
                        // The span opening appends size, family and color, each value directly
                        // after its attribute fragment, followed by STYLE_TAG and then an optional
                        // link opening.
                        xml.append(MARKUP_STRINGS[14]);
                        xml.append(MARKUP_STRINGS[26] + sz + "");
                        xml.append(MARKUP_STRINGS[15] + fam + "");
                        xml.append(MARKUP_STRINGS[6] + XmlAttributes.formatColor(clr) + "");
                        xml.append(STYLE_TAG);
                        if (section != null)
                        {
                            // The link opening carries the SectionGroup index between
                            // MARKUP_STRINGS[16] and [18].
                            xml.append(MARKUP_STRINGS[16] + section.getIndex() +
                                    MARKUP_STRINGS[18]);

                            if (sections != null)
                            {
                                // The section is added once for each leaf that carries it, so a
                                // link whose text is split over several leaves, for instance by a
                                // style change inside it, adds the same SectionGroup more than
                                // once unless the caller's collection drops duplicates.
                                sections.add(section);
                            }

                            LOG.debug(MARKUP_STRINGS[9] + dataStr);
                        }
                        // Italic, bold and underline open in that order and close in reverse order
                        // after the text, so italic bold text is written as italic wrapping bold
                        // wrapping the text and the tags nest.
                        if (ita)
                        {
                            xml.append(MARKUP_STRINGS[7]);
                        }
                        if (bld)
                        {
                            xml.append(MARKUP_STRINGS[19]);
                        }
                        if (uln)
                        {
                            xml.append(MARKUP_STRINGS[8]);
                        }

                        // dataStr already holds the CHAR_ENTITIES replacements made by
                        // appendEscaped.
                        xml.append(dataStr);

                        if (uln)
                        {
                            xml.append(MARKUP_STRINGS[25]);
                        }
                        if (bld)
                        {
                            xml.append(MARKUP_STRINGS[20]);
                        }
                        if (ita)
                        {
                            xml.append(MARKUP_STRINGS[21]);
                        }
                        // The link closes after the style tags and before the span's final
                        // fragment, the reverse of the order it was opened in.
                        if (section != null)
                        {
                            LOG.debug(MARKUP_STRINGS[12] + dataStr);
                            xml.append(MARKUP_STRINGS[11]);
                        }
                        xml.append(MARKUP_STRINGS[17]);
                    }
                }

                // Test to see if we hit a paragraph to append the paragraph info
                else if (element.getName().equals(MARKUP_STRINGS[10]))
                {
                    blankDocument = false;
                    AttributeSet attrs = element.getAttributes();
                    // The paragraph size defaults to DEFAULT_FONT_SIZE when unset, so with
                    // preserveHeaders true an unstyled paragraph is written as level 3, since 12
                    // points is FONT_SIZES[2].
                    int hdr = toHeadingLevel(getParagraphFontSize(attrs), preserveHeaders);
                    int align = getAlignment(attrs);
                    // Closes the previous paragraph; the last one is closed after the loop.
                    if (! firstParagraph)
                    {
                        xml.append(MARKUP_STRINGS[5]);
                    }
                    xml.append(MARKUP_STRINGS[23]);
                    xml.append(MARKUP_STRINGS[22]);
                    // Any alignment value outside the four StyleConstants cases is written as
                    // ALIGN_LEFT.
                    switch (align)
                    {
                        case StyleConstants.ALIGN_CENTER:
                            xml.append(ALIGN_CENTER);
                            break;
                        case StyleConstants.ALIGN_JUSTIFIED:
                            xml.append(ALIGN_JUSTIFY);
                            break;
                        case StyleConstants.ALIGN_RIGHT:
                            xml.append(ALIGN_RIGHT);
                            break;
                        case StyleConstants.ALIGN_LEFT:
                        default:
                            xml.append(ALIGN_LEFT);
                    }
                    xml.append(MARKUP_STRINGS[18]);
                    xml.append(MARKUP_STRINGS[14]);
                    xml.append(MARKUP_STRINGS[26] + hdr + "");
                    xml.append(STYLE_TAG);
                    // Paragraphs after the first get MARKUP_STRINGS[27]; the first instead clears
                    // firstParagraph here, so the flag changes exactly once.
                    if (! firstParagraph)
                    {
                        xml.append(MARKUP_STRINGS[27]);
                    }
                    else
                    {
                        firstParagraph = false;
                    }

                    xml.append(MARKUP_STRINGS[17]);
                }
            }
        }

        // Terminate if non-blank
        if (! blankDocument)
        {
            // Writes MARKUP_STRINGS[5] once more, matching the paragraph the loop left open;
            // nothing is appended here unless at least one leaf or paragraph element was within
            // range.
            xml.append(MARKUP_STRINGS[5]);
        }

        return xml.toString();
    }

    /**
     * Delegates with preserveHeaders false and entity decoding on, the same size handling as the
     * three-argument toMarkup.
     */
    public static void fromMarkup(StyledDocument document,
                                  String xml,
                                  Collection<SectionGroup> sectionTags)
    {
        fromMarkup(document, xml, sectionTags, false, true);
    }

    /********************************************************************
     * Load the rich text buffer from an HTML-encoded string.
     *******************************************************************/
    public static void fromMarkup(StyledDocument document,
                                  String xml,
                                  Collection<SectionGroup> sectionTags,
                                  boolean preserveHeaders,
                                  boolean convertEntityCodes)
    {
        // Null and empty strings are not processed
        if ((xml == null) || (xml.equals("")))
        {
            // Nothing is inserted and sectionTags is left untouched.
            return;
        }

        MarkupTag tag;
        // Insertion point in the document, advanced by every text insert and every line break. It
        // starts at 0, so loaded text goes in front of any content the document already holds.
        int offset = 0;
        // Offset at which the latest font start tag was seen; a font end tag applies paragraph
        // attributes starting here.
        int paraOffset = 0;
        // One past the offset at which the latest paragraph start tag was seen; the paragraph end
        // tag applies alignment starting here.
        int csr = 0;
        // Alignment attribute of the most recent paragraph start tag. An end tag does not clear
        // it; only the next start tag replaces it.
        String alignStr = null;

        // Instantiate a new simple attribute set
        SimpleAttributeSet attribs = new SimpleAttributeSet();

        // Set the default attributes
        int currentFontSize = DEFAULT_FONT_SIZE;
        // currentFontSize, currentFont and currentFGColor remember the last values any font tag
        // gave, so a later font tag that omits an attribute reuses the previous value rather than
        // the default; end tags do not restore earlier values.
        String currentFont = DEFAULT_FONT;
        Color currentFGColor = DEFAULT_COLOR;

        // Reader over the markup
        StringReader xmlReader = new StringReader(xml);

        // Each pass reads the text up to the next tag and then the tag itself. The text is
        // inserted with the attributes in force before that tag, so a tag affects only what
        // follows it.
        try
        {
            int charCount;
            do
            {
                StringBuffer output = new StringBuffer();
                // nextTag fills output with the characters before the tag and returns null once
                // the input is exhausted; the trailing text is still inserted on that last pass
                // before the loop ends.
                tag = MarkupParser.nextTag(output, xmlReader);

                // Insert text found to the document 
                charCount = insertText(document,
                        output.toString(), 
                        attribs,
                        offset,
                        convertEntityCodes);

                // charCount is the length after whitespace collapsing and entity decoding, not the
                // raw length, which keeps offset equal to the real document position.
                offset += charCount;

                if (tag != null)
                {
                    // done makes the name checks below exclusive: the first matching branch
                    // handles the tag and the later ones are skipped.
                    boolean done = false;

                    // A line break inserts a real newline with the current attributes; this is the
                    // only place that puts newlines into the document, because insertText turns
                    // them into spaces.
                    if (tag.getName().equals(BR_TAG))
                    {
                        document.insertString(offset, "\n", attribs);
                        offset += 1;
                        done = true;
                    }

                    if ((! done) && tag.getName().equals(ITALIC_TAG))
                    {
                        // A start tag switches italic on and its end tag switches it off. Nesting
                        // is not counted, so the first end tag turns italic off even inside a
                        // second italic start tag.
                        setItalic(!tag.isEndTag(), attribs);
                        done = true;
                    }

                    if ((! done) && tag.getName().equals(BOLD_TAG))
                    {
                        setBold(!tag.isEndTag(), attribs);
                        done = true;
                    }

                    // Underline is toggled by start and end tags the same way as italic and bold.
                    if ((! done) && (tag.getName().equals("")))
                    {
                        setUnderline(!tag.isEndTag(), attribs);
                        done = true;
                    }

                    // Link tags go to applyLinkTag, which adds or removes the SectionGroup
                    // attribute in the shared set.
                    if ((! done) && (tag.getName().equals("")))
                    {
                        applyLinkTag(tag, sectionTags, attribs);
                        done = true;
                    }

                    if ((! done) && (tag.getName().equals(FONT_TAG)))
                    {
                        // Never changed below, so the paragraph size applied on a font end tag is
                        // always DEFAULT_FONT_SIZE.
                        int paragraphFontSize = DEFAULT_FONT_SIZE;

                        if (! tag.isEndTag())
                        {
                            // Set the font size
                            try
                            {
                                // A non-numeric size throws before face and color are read, so
                                // that font tag changes nothing else; paraOffset is still recorded
                                // after the catch.
                                int fontSize;
                                String fontSizeStr = tag.getAttribute(SIZE_ATTR);
                                if (fontSizeStr != null)
                                {
                                    // toFontSize converts the value: with preserveHeaders true, 5
                                    // becomes 18 points and 9, which is off the table, becomes 24;
                                    // with false, 5 stays 5 points.
                                    fontSize = toFontSize(Integer.parseInt(fontSizeStr), preserveHeaders);
                                    currentFontSize = fontSize;
                                }
                                else
                                {
                                    fontSize = currentFontSize;
                                }

                                String fontFam = tag.getAttribute(FACE_ATTR);
                                if (fontFam == null)
                                {
                                    fontFam = currentFont;
                                }
                                else
                                {
                                    currentFont = fontFam;
                                }

                                // A null from parseColor is treated like a missing attribute and
                                // keeps the current color.
                                Color fontClr = null;
                                if (tag.getAttribute(COLOR_ATTR) != null)
                                {
                                    fontClr = XmlAttributes.parseColor(tag.getAttribute(COLOR_ATTR));
                                }

                                if (fontClr == null)
                                {
                                    fontClr = currentFGColor;
                                }
                                else
                                {
                                    currentFGColor = fontClr;
                                }

                                // Set the size for this character span
                                if (fontSize != 0)
                                {
                                    setSize(fontSize, attribs);
                                }

                                // Set the font family
                                if (fontFam != null)
                                {
                                    setFamily(fontFam, attribs);
                                }

                                // Set the font color
                                if (fontClr != null)
                                {
                                    setForeground(fontClr, attribs);
                                }
                            }
                            catch (NumberFormatException nfe)
                            {
                                // Ignore the exception
                            }

                            // Save the paragraph start offset
                            paraOffset = offset;
                        }
                        else
                        {
                            // Position of the last character inserted since the start tag,
                            // assuming text followed it.
                            int dbOffset = offset - 1;

                            // Applied only if text arrived after the start tag: a span opened at
                            // 10 and closed at 15 gives 14, which passes; a span opened and closed
                            // at 10 gives 9, so nothing is applied.
                            if (dbOffset >= paraOffset)
                            {
                                // setParagraphAttributes is called with replace false, which
                                // merges these attributes into the paragraphs' existing ones, so
                                // an alignment set by a paragraph tag is kept.
                                SimpleAttributeSet paraAttrs =
                                        new SimpleAttributeSet();

                                // Set the font size for the entire paragraph
                                setParagraphFontSize(paragraphFontSize, paraAttrs);

                                // Apply the style to the paragraph
                                document.setParagraphAttributes(paraOffset,
                                        dbOffset,
                                        paraAttrs,
                                        false);
                            }
                        }

                        done = true;
                    }

                    if ((! done) && (tag.getName().equals(PARAGRAPH_TAG)))
                    {
                        if (! tag.isEndTag())
                        {
                            try
                            {
                                // Only the alignment is read here; it is applied at the matching
                                // end tag, once the paragraph's text is in the document.
                                alignStr = tag.getAttribute(ALIGN_ATTR);
                            }
                            catch (NumberFormatException nfe)
                            {
                                // Ignore the exception to go with defaults
                            }

                            // For a paragraph opened at 20 and closed at 35, the end tag styles
                            // from 21 up to 35.
                            csr = offset + 1;
                        }
                        else
                        {
                            SimpleAttributeSet paraAttrs = new SimpleAttributeSet();
                            // The offset reached when the end tag arrives, after all of the
                            // paragraph's text has been inserted.
                            int effCsr = offset;

                            // A start tag without an alignment attribute leaves the paragraph with
                            // whatever alignment the document already gives it.
                            if (alignStr != null)
                            {
                                // Test alignment, and set default (left) if necessary
                                if (alignStr.equals(ALIGN_CENTER))
                                {
                                    setAlignment(new Integer(StyleConstants.ALIGN_CENTER),
                                            paraAttrs);
                                }
                                else if (alignStr.equals(ALIGN_RIGHT))
                                {
                                    setAlignment(new Integer(StyleConstants.ALIGN_RIGHT),
                                            paraAttrs);
                                }
                                else if (alignStr.equals(ALIGN_JUSTIFY))
                                {
                                    setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED),
                                            paraAttrs);
                                }
                                else
                                {
                                    setAlignment(new Integer(StyleConstants.ALIGN_LEFT), paraAttrs);
                                }

                                // Apply the style to the paragraph
                                document.setParagraphAttributes(csr,
                                        effCsr,
                                        paraAttrs,
                                        false);
                            }
                        }
                    }
                }
            }
            while (tag != null);
        }
        catch (IOException ioe)
        {
            // The IOException or BadLocationException goes to the application's ErrorReporter and
            // loading stops; text already inserted stays in the document. A NumberFormatException
            // from applyLinkTag is not caught here and propagates to the caller.
            ErrorReporter.getInstance().handleThrowable(ioe);
        }
        catch (BadLocationException ble)
        {
            ErrorReporter.getInstance().handleThrowable(ble);
        }
    }

    /********************************************************************
     * Insert a span of text to the document.
     *******************************************************************/
    private static int insertText(StyledDocument document,
                                  String text,
                                  AttributeSet attrs,
                                  int offset,
                                  boolean convertEntityCodes)
    {
        // Whitespace is handled before entities are decoded, so a tab that escapeChar wrote as an
        // entity comes back as a real tab, while a raw tab or newline in the markup becomes a
        // space.
        StringBuffer outStr = new StringBuffer();

        // Each whitespace character becomes a space; whitespace is dropped
        // while the document still ends in a space.
        boolean lastWasSpace = false;
        try
        {
            // Reads the document's final character, not the character just before offset.
            if (document.getLength() > 0)
            {
                if (document.getText(document.getLength() - 1, 1).equals(" "))
                {
                    lastWasSpace = true;
                }
            }
        }
        catch (BadLocationException ble)
        {
            LOG.error(MARKUP_STRINGS[4], ble);
        }

        // With the document ending in "x " and the text "\t ab\n", the tab and the space are
        // dropped, 'a' clears the flag and the newline becomes one space, giving "ab "; with the
        // document ending in "x", the same text gives "  ab ", because a space written here does
        // not set the flag.
        for (int i = 0; i < text.length(); ++i)
        {
            char tempChar = text.charAt(i);

            if (Character.isWhitespace(tempChar))
            {
                if (! lastWasSpace)
                {
                    outStr.append(" ");
                }
            }
            else
            {
                outStr.append(tempChar);
                lastWasSpace = false;
            }
        }

        // Entity decoding runs last, and the returned length counts the decoded characters that
        // actually go into the document.
        String sectionText = null;
        if (convertEntityCodes)
        {
            sectionText = unescape(outStr.toString());
        }
        else
        {
            sectionText = outStr.toString();
        }

        // A failed insert is logged and the full length is still returned, so the caller's offset
        // moves on as if the text had gone in.
        try
        {
            document.insertString(offset, sectionText, attrs);
        }
        catch (BadLocationException e)
        {
            LOG.error(MARKUP_STRINGS[4], e);
        }

        if (sectionText == null)
        {
            return 0;
        }
        else
        {
            return sectionText.length();
        }
    }

    /********************************************************************
     * Turn the italics attribute on or off for the given span of text.
     *******************************************************************/
    private static void setItalic(boolean isItal, SimpleAttributeSet attribs)
    {
        // Writes into the caller's mutable set; in fromMarkup that set serves every later insert,
        // so the value lasts until an end tag writes false.
        attribs.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(isItal));
    }

    /********************************************************************
     * Turn the bold attribute on or off for the given span of text.
     *******************************************************************/
    private static void setBold(boolean isBold, SimpleAttributeSet attribs)
    {
        attribs.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(isBold));
    }

    /********************************************************************
     * Turn the underline attribute on or off for the given span of text.
     *******************************************************************/
    private static void setUnderline(boolean isUndline, SimpleAttributeSet attribs)
    {
        attribs.addAttribute(StyleConstants.CharacterConstants.Underline,
                new Boolean(isUndline));
    }

    /********************************************************************
     * Changes the font size for the given span of text.
     *******************************************************************/
    private static void setSize(int fontSize, SimpleAttributeSet attribs)
    {
        // Character-level size, which getSize reads back when toMarkup writes each span.
        attribs.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(fontSize));
    }

    /********************************************************************
     * Changes the font size for the given paragraph.
     *******************************************************************/
    private static void setParagraphFontSize(int fontSize, SimpleAttributeSet attribs)
    {
        // Read back by getParagraphFontSize when toMarkup writes a paragraph's level.
        attribs.addAttribute(StyleConstants.ParagraphConstants.FontSize, new Integer(fontSize));
    }

    /********************************************************************
     * Changes the font family for the given span of text.
     *******************************************************************/
    private static void setFamily(String family, SimpleAttributeSet attribs)
    {
        attribs.addAttribute(StyleConstants.CharacterConstants.Family, family);
    }

    /********************************************************************
     * Changes the font color for the given span of text.
     *******************************************************************/
    private static void setForeground(Color color, SimpleAttributeSet attribs)
    {
        attribs.addAttribute(StyleConstants.ColorConstants.Foreground, color);
    }

    /********************************************************************
     * Changes the paragraph alignment.
     *******************************************************************/
    private static void setAlignment(Integer alignVal, SimpleAttributeSet attribs)
    {
        // Takes one of the StyleConstants alignment values; getAlignment reads it back when
        // toMarkup writes the paragraph.
        attribs.addAttribute(StyleConstants.ParagraphConstants.Alignment, alignVal);
    }

    /********************************************************************
     * Retrieve the SectionGroup from an attribute set.
     *******************************************************************/
    private static SectionGroup getLinkAttribute(AttributeSet attrs)
    {
        // Reads whatever is stored under SectionGroup.instanceTag; the cast throws
        // ClassCastException if another type is stored under that key.
        SectionGroup section = (SectionGroup) attrs.getAttribute(SectionGroup.instanceTag);

        if (section != null)
        {
            return section;
        }
        else
        {
            return null;
        }
    }

    /********************************************************************
     * Apply the link tag to the attributes.
     *******************************************************************/
    private static void applyLinkTag(MarkupTag linkTag,
                                     Collection<SectionGroup> accumulator,
                                     SimpleAttributeSet attribs)
    {
        // Stays false for end tags, which then remove the attribute below.
        boolean linkage = false;

        if (! linkTag.isEndTag())
        {
            LOG.debug(MARKUP_STRINGS[1]);
            // The attribute must be a decimal integer. Integer.parseInt throws
            // NumberFormatException for a missing or non-numeric value, and nothing here or in
            // fromMarkup catches it, so loading stops at this tag with the earlier text already
            // inserted.
            String actionName = linkTag.getAttribute(MARKUP_STRINGS[3]);
            int tagIndex = Integer.parseInt(actionName);

            // Create the section for this part of the document, adding
            // it to the collection of tags.
            SectionGroup section = new SectionGroup();
            // A new SectionGroup is made for each start tag, even when its index appeared before,
            // so the collection gets one object per link occurrence.
            section.setIndex(tagIndex);

            if (accumulator != null)
            {
                accumulator.add(section);
            }

            // Stored in the shared attribute set so every character inserted before the end tag
            // carries this section; getLinkAttribute finds it when the document is written back
            // out.
            attribs.addAttribute(SectionGroup.instanceTag, section);
            linkage = true;
        }

        // Remove the tag data from the attributes for a hanging end tag.
        if (! linkage)
        {
            LOG.debug(MARKUP_STRINGS[2]);
            // Clears the link from the shared set, so text after the end tag is no longer linked;
            // an end tag with no open link has nothing to remove.
            attribs.removeAttribute(SectionGroup.instanceTag);
        }
    }

    /********************************************************************
     * Append a version of the text that has been escaped for use in XML.
     * Line breaks in the text are dropped.
     *
     * @param input the input string to escape
     * @param output the output buffer to which to append escaped data
     *******************************************************************/
    private static void appendEscaped(String input, StringBuffer output)
    {
        // readLine splits on \n, \r or \r\n and strips them, so every line-break form is dropped
        // and the lines are joined with nothing between them: "one\r\ntwo" becomes "onetwo".
        StringReader inputReader = null;
        BufferedReader buffReader = null;

        try
        {
            inputReader = new StringReader(input);
            buffReader = new BufferedReader(inputReader);
            String line;

            while ((line = buffReader.readLine()) != null)
            {
                output.append(escape(line));
            }
        }
        catch (IOException ioe)
        {
            LOG.error(MARKUP_STRINGS[0], ioe);
        }
        finally
        {
            // Both readers are closed in the finally block whether reading succeeded or failed.
            StreamUtils.closeQuietly(buffReader);
            StreamUtils.closeQuietly(inputReader);
        }
    }

    /********************************************************************
     * Escape a character span for insertion into the XML document.
     *******************************************************************/
    private static String escape(String input)
    {
        // Each character goes through escapeChar on its own; characters without a table entry pass
        // through unchanged.
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < input.length(); ++i)
        {
            output.append(escapeChar(input.charAt(i)));
        }

        return output.toString();
    }

    /********************************************************************
     * Replace entity references with the characters they stand for.
     *******************************************************************/
    private static String unescape(String input)
    {
        // Characters other than '&' are copied unchanged; an ampersand either starts an entity
        // that is replaced by its character or is kept literally.
        StringBuffer outStr = new StringBuffer();
        for (int i = 0; i < input.length(); ++i)
        {
            char begChar = input.charAt(i);
            String appendStr = null;

            if (begChar == '&')
            {
                // Store the current position
                int xstCsr = i;

                // Read ahead until ';' or '<', for a limited number of characters
                StringBuffer exChars = new StringBuffer("");
                char currChar = begChar;

                // The scan stops at ';', at '<', after nine characters past the ampersand, or at
                // the last character of the input; only a stop at ';' is treated as an entity. For
                // "x&name;y" it collects "name;" and passes that to lookupChar.
                while ((currChar != ';') &&
                        (currChar != '<') &&
                        (i <= xstCsr + ENTITY_MAX_LENGTH) &&
                        (i < input.length() - 1))
                {
                    currChar = input.charAt(++i);
                    exChars.append(new Character(currChar).toString());
                }

                // Search for an entity code
                if (currChar == ';')
                {
                    // The entity name, with its ';', is in exChars.
                    appendStr = lookupChar(exChars.toString());
                }
                else
                {
                    // Back up and append the '&' itself
                    appendStr = new Character('&').toString();
                    // Resetting i to the ampersand's position lets the for loop's ++i resume just
                    // after it, so the scanned characters are processed again as ordinary text:
                    // "a&b c" comes out unchanged.
                    i = xstCsr;
                }
            }
            else
            {
                appendStr = new Character(begChar).toString();
            }

            outStr.append(appendStr);
        }

        return outStr.toString();
    }

    /********************************************************************
     * Lookup an escape sequence.
     *******************************************************************/
    private static String lookupChar(String escStr)
    {
        // Reverse lookup by linear scan: every call can walk the whole of CHAR_ENTITIES before
        // EXTRA_ENTITIES, so each decoded entity costs time in proportion to the table size, and a
        // value present in both tables resolves to its CHAR_ENTITIES key.
        Iterator i = CHAR_ENTITIES.keySet().iterator();

        while (i.hasNext())
        {
            String currKey = (String) i.next();
            String currVal = (String) CHAR_ENTITIES.get(currKey);

            if (currVal.equals(escStr))
            {
                return currKey;
            }
        }

        i = EXTRA_ENTITIES.keySet().iterator();
        while (i.hasNext())
        {
            String currKey = (String) i.next();
            if (EXTRA_ENTITIES.get(currKey).equals(escStr))
            {
                return currKey;
            }
        }

        // Reached when neither table holds the value.
        return null;
    }

    /********************************************************************
     * Escape an individual character.
     *******************************************************************/
    private static String escapeChar(char orig)
    {
        // The character is wrapped as a one-character string because the table is keyed by
        // strings. Only single UTF-16 units are looked up, so a character outside the Basic
        // Multilingual Plane passes through as two unmapped surrogates.
        String origStr = new Character(orig).toString();

        String encodedStr = (String) CHAR_ENTITIES.get(origStr);

        if (encodedStr == null)
        {
            return origStr;
        }
        else
        {
            return encodedStr;
        }
    }

    /********************************************************************
     * Whether the span of text is italic.
     *******************************************************************/
    private static boolean isItalic(AttributeSet attrs)
    {
        // An absent attribute means false; the cast expects a Boolean under this key, which is
        // what setItalic stores.
        Boolean oItalic = (Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Italic);

        if (oItalic != null)
        {
            return oItalic.booleanValue();
        }
        else
        {
            return false;
        }
    }

    /********************************************************************
     * Whether the span of text is bold.
     *******************************************************************/
    private static boolean isBold(AttributeSet attrs)
    {
        // Same rule as isItalic: a missing value counts as not bold.
        Boolean oBold = (Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Bold);

        if (oBold != null)
        {
            return oBold.booleanValue();
        }
        else
        {
            return false;
        }
    }

    /********************************************************************
     * Whether the span of text is underlined.
     *******************************************************************/
    private static boolean isUnderline(AttributeSet attrs)
    {
        // Same rule as isItalic: a missing value counts as not underlined.
        Boolean oUnderline = (Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Underline);

        if (oUnderline != null)
        {
            return oUnderline.booleanValue();
        }
        else
        {
            return false;
        }
    }

    /********************************************************************
     * Font size of the span of text, or the default size.
     *******************************************************************/
    private static int getSize(AttributeSet attrs)
    {
        // Falls back to 12 points, which toHeadingLevel turns into level 3 when preserveHeaders is
        // true and writes as 12 otherwise.
        Integer oSize = (Integer) attrs.getAttribute(StyleConstants.CharacterConstants.Size);

        if (oSize == null)
        {
            return DEFAULT_FONT_SIZE;
        }
        else
        {
            return oSize.intValue();
        }
    }

    /********************************************************************
     * Font size of the paragraph, or the default size.
     *******************************************************************/
    private static int getParagraphFontSize(AttributeSet attrs)
    {
        // Falls back to DEFAULT_FONT_SIZE, so paragraphs with no size set are all written with the
        // same level.
        Integer oSize = (Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.FontSize);

        if (oSize == null)
        {
            return DEFAULT_FONT_SIZE;
        }
        else
        {
            return oSize.intValue();
        }
    }

    /********************************************************************
     * Font family of the span of text, or the default font.
     *******************************************************************/
    private static String getFamily(AttributeSet attrs)
    {
        // A span with no family set is written with DEFAULT_FONT, so reading it back gives it an
        // explicit family.
        String oFont = (String) attrs.getAttribute(StyleConstants.CharacterConstants.Family);

        if (oFont == null)
        {
            return DEFAULT_FONT;
        }
        else
        {
            return oFont;
        }
    }

    /********************************************************************
     * Foreground color of the span of text, or the default color.
     *******************************************************************/
    private static Color getForeground(AttributeSet attrs)
    {
        // A span with no color set is written with DEFAULT_COLOR.
        Color oColor = (Color) attrs.getAttribute(StyleConstants.ColorConstants.Foreground);

        if (oColor == null)
        {
            return DEFAULT_COLOR;
        }
        else
        {
            return oColor;
        }
    }

    /********************************************************************
     * Alignment of the paragraph, or the default alignment.
     *******************************************************************/
    private static int getAlignment(AttributeSet attrs)
    {
        // The cast expects an Integer, matching what setAlignment stores; a missing value gives
        // left alignment.
        Integer oAlign = (Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.Alignment);

        if (oAlign == null)
        {
            return DEFAULT_ALIGN;
        }
        else
        {
            return oAlign.intValue();
        }
    }

    /********************************************************************
     * Map an HTML font size to a point size.
     *******************************************************************/
    private static int toFontSize(int headerSize, boolean smallIsDefault)
    {
        // With the flag set, levels 1 to 7 come from FONT_SIZES, so 3 gives 12 and 7 gives 36;
        // other positive levels use 2 points per step above 8, so 9 gives 24; zero or negative
        // gives 8. Without the flag a positive value is used as a point size and anything else
        // gives 12.
        if (smallIsDefault)
        {
            if ((headerSize <= 0) || (indexOf(HEADING_LEVELS, headerSize) < 0))
            {
                return (headerSize > 0) ? (headerSize - 1) * 2 + 8 : 8;
            }
            else
            {
                return FONT_SIZES[indexOf(HEADING_LEVELS, headerSize)];
            }
        }
        else
        {
            return (headerSize > 0) ? headerSize : DEFAULT_FONT_SIZE;
        }
    }

    /********************************************************************
     * Map a point size to an HTML font size.
     *******************************************************************/
    private static int toHeadingLevel(int fontSize, boolean smallIsDefault)
    {
        // The inverse mapping: a size in FONT_SIZES gives its level, so 14 gives 4; other sizes
        // from 8 up use (size - 8) / 2 + 1 with integer division, so 16 gives 5 and 11 gives 2;
        // sizes below 8 give 1. Only table sizes and even sizes above 36 survive a round trip: 16
        // goes to level 5, which toFontSize reads back as 18.
        if (smallIsDefault)
        {
            if ((fontSize < 8) || (indexOf(FONT_SIZES, fontSize) < 0))
            {
                return (fontSize >= 8) ? (fontSize - 8) / 2 + 1 : 1;
            }
            else
            {
                return HEADING_LEVELS[indexOf(FONT_SIZES, fontSize)];
            }
        }
        else
        {
            return (fontSize > 0) ? fontSize : DEFAULT_LEVEL;
        }
    }

    /********************************************************************
     * Find the index of the element in the array if present.
     *******************************************************************/
    private static int indexOf(int[] input, int value)
    {
        // Linear search returning the first matching position, or -1 when the array is null, empty
        // or lacks the value; toFontSize and toHeadingLevel each call it twice for a single
        // lookup.
        if ((input == null) || (input.length == 0))
        {
            return -1;
        }
        for (int i = 0; i < input.length; ++i)
        {
            if (input[i] == value)
            {
                return i;
            }
        }

        return -1;
    }

    /********************************************************************
     * First step of decoding a string constant; returns its characters.
     *******************************************************************/
    private static char[] toXorChars(String symmetric)
    {
        // toCharArray returns a new array, so the changes made here and in xorDecode never touch
        // the source string. A one-character array gets an extra XOR with 30 before xorDecode
        // applies its position-0 key.
        char[] input = symmetric.toCharArray();

        // A single character is XORed once more
        if (input.length == 1)
        {
            input[0] = (char) ((int) input[0] ^ (int) 30);
        }

        return input;
    }

    /********************************************************************
     * XOR decode a string constant.
     *******************************************************************/
    private static String xorDecode(char[] input)
    {
        // Each character is XORed with a key chosen by its position modulo 5, cycling through five
        // fixed values. XOR is its own inverse, so applying the same cycle twice gives back the
        // input.
        int v = 30;
        for (int t = 0, i = input.length; i > t; t++)
        {
            switch (t % 5)
            {
                case 0:
                    v = 46;
                    break;
                case 1:
                    v = 120;
                    break;
                case 2:
                    v = 116;
                    break;
                case 3:
                    v = 73;
                    break;
                default:
                    v = 30;
                    break;
            }

            input[t] =  (char)((int)input[t] ^ v);
        }

        // intern returns the pooled instance, so equal decoded constants share one String object.
        return new String(input).intern();
    }

    // Decode the string constants and build the character entity tables
    static
    {
        // Each blank final must be assigned exactly once before this block ends, or the class does
        // not compile; their order among themselves does not matter, because xorDecode depends
        // only on its argument.
        COLOR_ATTR = xorDecode(toXorChars(""));
        FACE_ATTR = xorDecode(toXorChars(""));
        FONT_TAG = xorDecode(toXorChars(""));
        SPAN_TAG = xorDecode(toXorChars(""));
        NAME_ATTR = xorDecode(toXorChars(""));
        ALIGN_CENTER = xorDecode(toXorChars(""));
        ID_ATTR = xorDecode(toXorChars(""));
        STRONG_TAG = xorDecode(toXorChars(""));
        ALIGN_RIGHT = xorDecode(toXorChars(""));
        LI_TAG = xorDecode(toXorChars(""));
        HREF_ATTR = xorDecode(toXorChars(""));
        TITLE_ATTR = xorDecode(toXorChars(""));
        UNDERLINE_TAG = xorDecode(toXorChars(""));
        ALIGN_LEFT = xorDecode(toXorChars(""));
        ALIGN_JUSTIFY = xorDecode(toXorChars(""));
        DEFAULT_FONT = xorDecode(toXorChars(""));
        SIZE_ATTR = xorDecode(toXorChars(""));
        ALIGN_ATTR = xorDecode(toXorChars(""));
        BR_TAG = xorDecode(toXorChars(""));
        DIV_TAG = xorDecode(toXorChars(""));

        // Sized 28 to hold indexes 0 through 27; the array is published in MARKUP_STRINGS only
        // after every slot is filled.
        String[] strings = new String[28];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        MARKUP_STRINGS = strings;

        // LOG is set only after the markup strings, so nothing in this block can log; methods that
        // log depend on class initialization having finished.
        LOG = LogFactory.getLog(xorDecode(toXorChars("")));

        // Keys are single characters given by code point: the range 0xA0 to 0xFF, then further
        // blocks from 0x0192 up, and later a few ASCII characters. A character with no key passes
        // through escapeChar unchanged.
        CHAR_ENTITIES = new HashMap<>();
        CHAR_ENTITIES.put(Character.toString((char) 0xA0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xA9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xAF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xB9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xBF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xC9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xCF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xD9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xDF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xE9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xEA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xEB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xEC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xED), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xEE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xEF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xF9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0xFF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0192), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0391), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0392), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0393), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0394), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0395), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0396), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0397), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0398), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0399), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039B), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039D), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x039F), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03A9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03B9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BB), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BD), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BE), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03BF), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C7), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C8), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03C9), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03D1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03D2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x03D6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2022), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2026), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2032), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2033), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x203E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2044), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2118), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2111), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x211C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2122), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2135), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2190), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2191), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2192), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2193), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2194), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21B5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21D0), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21D1), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21D2), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21D3), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x21D4), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2200), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2202), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2203), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2205), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2207), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2208), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2209), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x220B), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x220F), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2211), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2212), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2217), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x221A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x221D), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x221E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2220), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2227), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2228), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2229), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x222A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x222B), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2234), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x223C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2245), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2248), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2260), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2261), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2264), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2265), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2282), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2283), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2284), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2286), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2287), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2295), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2297), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x22A5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x22C5), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2308), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2309), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x230A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x230B), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2329), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x232A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x25CA), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2660), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2663), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2665), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2666), xorDecode(toXorChars("")));
        // Tab, double quote, ampersand, less-than and greater-than are escaped too. escapeChar
        // maps each character on its own, so the order of these puts has no effect on the output.
        CHAR_ENTITIES.put(Character.toString((char) 0x0009), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0022), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0026), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x003C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x003E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0152), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0153), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0160), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0161), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x0178), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x02C6), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x02DC), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2002), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2003), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2009), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x200C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x200D), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x200E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x200F), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2013), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2014), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2018), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2019), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x201A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x201C), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x201D), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x201E), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2020), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2021), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2030), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x2039), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x203A), xorDecode(toXorChars("")));
        CHAR_ENTITIES.put(Character.toString((char) 0x20AC), xorDecode(toXorChars("")));

        // Decode-only mappings: escapeChar never reads this table, so an entity listed here can be
        // read in but is never written out.
        EXTRA_ENTITIES = new HashMap<>();
        EXTRA_ENTITIES.put(" ", xorDecode(toXorChars("")));
    }
}
