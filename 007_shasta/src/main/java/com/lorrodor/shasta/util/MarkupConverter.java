/*
 * Converts between a Swing StyledDocument and a tag-based markup text, in both directions.
 * documentToMarkup walks the document's element tree. It writes a paragraph tag for each paragraph
 * element, and a font run for each leaf, with optional link, italic, bold and underline tags
 * around the leaf's escaped text. insertMarkup reads the markup one tag at a time through
 * XmlReader and inserts the text before each tag with insertTextRun. It then lets the tag change
 * one shared attribute set that formats every later run, or set paragraph attributes over an
 * offset range recorded at the matching start tag. Sizes pass through toSizeLevel and toPointSize,
 * and every tag, attribute and message string is built in the static initializer by decodeChars.
 */
package com.lorrodor.shasta.util;

import static com.lorrodor.shasta.util.Logging.DEBUG;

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
 * Utility functions for converting between a StyledDocument and a simple markup
 * representation.
 */
public final class MarkupConverter {

    /**
     * Assigned in the static initializer from a decoded logger name; used only on error and debug
     * paths.
     */
    private static Logger log;

    /**
     * Base point size for size levels outside the sizeLevels table. Level n maps to 8 + (n - 1) *
     * 2 points, so level 9 gives 24. In the other direction, points at or above 8 map to 1 +
     * (points - 8) / 2.
     */
    private static final int INDENT_BASE = 8;

    /**
     * Level written by toSizeLevel when levels are not used and the point size is zero or
     * negative.
     */
    private static final int UNUSED_LEVEL_DEFAULT = 3;

    /**
     * Fallback point size for runs and paragraphs that carry no size attribute. insertMarkup also
     * uses it as the starting run size, and as the paragraph font size that every font end tag
     * applies.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * Name of the attribute that insertMarkup reads from an alignment start tag.
     */
    public static final String alignAttr;

    public static final String italicTag = "";

    public static final String boldTag = "";

    /**
     * Tag name that insertMarkup turns into a newline inserted with the current run attributes.
     */
    public static final String brTag;

    /**
     * Written by documentToMarkup for StyleConstants.ALIGN_CENTER, and compared by insertMarkup to
     * choose alignment value 1. So reading and writing use the same string.
     */
    public static final String alignCenter;

    public static final String markupMarker;

    public static final String markupToken;

    public static final String markupTerm;

    /**
     * Attribute on a font start tag whose value is parsed by XmlUtils.parseColor.
     */
    public static final String colorAttr;

    /**
     * Attribute on a font start tag that gives the font family.
     */
    public static final String faceAttr;

    public static final String markupLabel;

    /**
     * Tag name of a font run. On read, a start tag sets size, family and color on the shared run
     * attributes, and an end tag applies paragraph attributes to the text inserted since that
     * start tag.
     */
    public static final String fontTag;

    public static final String markupSymbol;

    public static final String underlineTag = "";

    /**
     * Alignment value paired with StyleConstants.ALIGN_JUSTIFIED, which is value 3 on read.
     */
    public static final String alignJustify;

    /**
     * Alignment value that documentToMarkup writes for left alignment, and for any alignment
     * number it does not recognise.
     */
    public static final String alignLeft;

    public static final String markupKeyword;

    public static final String linkTag = "";

    public static final String markupWord;

    /**
     * Alignment value paired with StyleConstants.ALIGN_RIGHT, which is value 2 on read.
     */
    public static final String alignRight;

    public static final String markupEntry;

    /**
     * Attribute on a font start tag holding the size as an integer, read as points or as a level
     * depending on useLevels.
     */
    public static final String sizeAttr;

    public static final String alignTag = "";

    public static final String markupPhrase;

    /**
     * Family written for runs without a Family attribute, and the family insertMarkup starts with
     * before any font tag names one.
     */
    private static final String defaultFamily;

    /**
     * Foreground written for runs without a Foreground attribute, and the starting color in
     * insertMarkup.
     */
    private static final Color defaultColor = Color.black;

    private static final int DEFAULT_ALIGNMENT = 0;

    // maps a character to its entity representation
    private static HashMap<String, String> charToEntity;

    // entities that are only decoded, never written
    private static HashMap<String, String> decodeOnlyEntities;

    /**
     * Parallel to pointSizes: entry i of this array is the level for entry i of that one, so level
     * 3 pairs with 12 points and level 7 with 36. Both arrays must keep the same length and
     * matching order, or the two conversions stop mirroring each other.
     */
    private static final int[] sizeLevels = new int[] { 1, 2, 3, 4, 5, 6, 7 };

    /**
     * Point sizes looked up by toSizeLevel through indexOfValue. A point size not found here is
     * converted with the INDENT_BASE formula instead.
     */
    private static final int[] pointSizes = new int[] { 8, 10, 12, 14, 18, 24, 36 };

    /**
     * Markup fragments and log texts, used by fixed index throughout the class. The index of an
     * entry is its position in the static initializer, so inserting or removing an entry there
     * shifts every user after it.
     */
    private static final String[] messages;

    /**
     * Writes sizes as point values, because useLevels is false.
     */
    public static String documentToMarkup(StyledDocument document,
            Collection<SectionGroup> outLinkPages) {

    	return documentToMarkup(document, outLinkPages, false);
    }

    /**
     * Transforms a document into a markup representation.
     * 
     * @param document
     *            the document to transform
     * @param outLinkPages
     *            if non-null, the PageSetups of the links found in the
     *            document are added to this collection
     * @param useLevels
     * 			  Use levels for font sizes instead of pt
     * @return a markup representation of the formatted text in the document
     */
    public static String documentToMarkup(StyledDocument document,
            Collection<SectionGroup> outLinkPages, boolean useLevels) {

        // lastParagraph stays true until a leaf or paragraph element is seen, and decides whether
        // a final closing tag is written. firstParagraph suppresses the closing tag before the
        // first paragraph and the messages[0] fragment inside it.
        boolean lastParagraph = true, firstParagraph = true;
        int lastPosition = 0;
        // The document length used to clip leaf ranges. Swing documents end with an implicit
        // newline, so the last leaf can end one offset past getLength().
        int docLength = document.getLength();
        StringBuffer sb = new StringBuffer();
        // ElementIterator walks the element tree depth-first, parents before children. So each
        // paragraph element, and its tag, is reached before the leaves holding its text.
        ElementIterator ei = new ElementIterator(document);
        Element element;
        int start, end;

        while ((element = ei.next()) != null) {
            start = element.getStartOffset();
            end = element.getEndOffset();

            if (end < lastPosition) {
                continue;
            }
            if (DEBUG) {
                lastParagraph = start != 0;
                break;
            }

            // ignore phantom junk elements that appear after the end of the
            // document
            if (start > docLength) {
                continue;
            }

            // Leaf elements hold the text runs and their character attributes; paragraph elements
            // are handled further down.
            if (element instanceof AbstractDocument.LeafElement) {
                AttributeSet attrs = element.getAttributes();
                // Marks that output has started, so the closing tag after the loop is written.
                lastParagraph = false;

                // Check for elements that begin before the last position. We
                // must fix these up before
                // getting the text
                if (start < lastPosition) {
                    start = lastPosition;
                }
                // Clips the implicit trailing newline. With a document of length 5 and a last leaf
                // ending at 6, end becomes 5, and getText(start, end - start) stays in range.
                if (end > docLength) {
                    end = docLength;
                }

                String captureText;
                try {
                    // If the range is rejected, the text is treated as empty, so this leaf writes
                    // no run at all.
                    captureText = document.getText(start, end - start);
                } catch (BadLocationException e) {
                    captureText = "";
                    log.error(messages[10] + start
                            + messages[5] + end, e);
                }

                StringBuffer capture = new StringBuffer();
                // BufferedReader.readLine drops line terminators, so newlines in the leaf vanish
                // here. Line structure is carried only by the paragraph tags.
                escapeLinesInto(captureText, capture);

                // A leaf that is empty after escaping writes nothing. A leaf holding only a
                // paragraph's newline is one such leaf.
                if (capture.length() > 0) {
                    boolean italic = isItalic(attrs);
                    boolean bold = isBold(attrs);
                    boolean underline = isUnderline(attrs);
                    int fontPointSize = getFontSize(attrs);
                    // With useLevels, 14 points becomes level 4 and 16 points becomes level 5 by
                    // the INDENT_BASE formula; without it, 14 stays 14.
                    int fontSize = toSizeLevel(fontPointSize, useLevels);
                    String family = getFamily(attrs);
                    Color color = getColor(attrs);

                    // A non-null SectionGroup here is the object applyLinkTag stored under
                    // SectionGroup.instanceTag when the markup was read.
                    SectionGroup pageRefAttr = getLinkAttribute(attrs);

                    // Write the opening tag with size, family and color
                    sb.append(messages[6]);
                    sb.append(messages[21] + fontSize + "");
                    sb.append(messages[8] + family + "");
                    sb.append(messages[22] + XmlUtils.colorToHex(color) + "");
                    sb.append("");

                    // Write the link tag for out-link references
                    if (pageRefAttr != null) {
                        // The link tag carries only the SectionGroup's level, which applyLinkTag
                        // parses back into a new SectionGroup on read.
                        sb.append(messages[14] + pageRefAttr.getLevel()
                                + messages[13]);
                        if (outLinkPages != null) {
                            // Each linked run adds its SectionGroup, so a link split over several
                            // runs is added once per run, unless the collection rejects
                            // duplicates.
                            outLinkPages.add(pageRefAttr);
                        }
                        log.debug(messages[12] + capture);
                    }

                    // Write the formatting tags
                    if (italic) {
                        sb.append(messages[7]);
                    }
                    if (bold) {
                        sb.append(messages[16]);
                    }
                    if (underline) {
                        sb.append(messages[17]);
                    }

                    // Write the text
                    sb.append(capture);

                    // Undo the formatting tags
                    if (underline) {
                        sb.append(messages[19]);
                    }
                    if (bold) {
                        sb.append(messages[15]);
                    }
                    if (italic) {
                        sb.append(messages[9]);
                    }

                    // Write the end link tag for any internal link
                    if (pageRefAttr != null) {
                        log.debug(messages[4] + capture);
                        sb.append(messages[1]);
                    }

                    // close the run
                    sb.append(messages[3]);
                }

                continue;
            }

            // Elements whose name equals messages[2] are written as paragraphs. Other branch
            // elements, the root included, write nothing themselves.
            if (element.getName().equals(messages[2])) {
                lastParagraph = false;
                AttributeSet pAttrs = element.getAttributes();
                // A paragraph without a FontSize attribute is written with 12 points, converted
                // like run sizes.
                int paragraphPointSize = getParagraphFontSize(pAttrs);
                int paragraphFontSize = toSizeLevel(paragraphPointSize,
                        useLevels);
                // An absent alignment reads as ALIGN_LEFT.
                int alignment = getAlignment(pAttrs);

                // Close the last paragraph
                if (!firstParagraph) {
                    sb.append(messages[18]);
                }

                // Write the paragraph tag start
                sb.append(messages[11]);
                sb.append(messages[20]);
                // The default label falls into the left case, so any alignment number other than
                // center, right or justified writes alignLeft.
                switch (alignment) {
                case StyleConstants.ALIGN_CENTER:
                    sb.append(alignCenter);
                    break;
                case StyleConstants.ALIGN_RIGHT:
                    sb.append(alignRight);
                    break;
                case StyleConstants.ALIGN_JUSTIFIED:
                    sb.append(alignJustify);
                    break;
                default:
                case StyleConstants.ALIGN_LEFT:
                    sb.append(alignLeft);
                    break;
                }
                sb.append(messages[13]);
                sb.append(messages[6]);
                sb.append(messages[21] + paragraphFontSize + "");
                sb.append("");

                // Every paragraph except the first also gets messages[0] inside its tag.
                if (!firstParagraph) {
                    sb.append(messages[0]);
                } else {
                    firstParagraph = false;
                }

                sb.append(messages[3]);
            }
        }

        // Closes the last paragraph. It is skipped only when the walk met no leaf and no paragraph
        // element.
        if (!lastParagraph) {
            sb.append(messages[18]);
        }

        return sb.toString();
    }

    /**
     * Inserts markup into a document, starting at offset 0, with character
     * entities decoded.
     * 
     * @param document
     *            The document to insert into
     * @param markupText
     *            A simple markup representation of the text to insert
     * @see #insertMarkup(StyledDocument, String, Collection, boolean, boolean)
     */
    public static void appendMarkup(StyledDocument document, String markupText,
            Collection<SectionGroup> inLinkPages) {

    	// Reads sizes as points and decodes entities. Insertion begins at offset 0, so the text
    	// lands before any content the document already has.
    	insertMarkup(document, markupText, inLinkPages, false, true);
    }

    /**
     * Inserts markup into a document, starting at offset 0. The Markup may also
     * contain links to be added to a collection. These may be unused by passing
     * a null parameter.
     * 
     * @param document
     *            The document to insert into
     * @param markupText
     *            A simple markup representation of the text to insert
     * @param inLinkPages
     *            If non-null this collection is loaded with SectionGroup objects
     *            for each in-link returned within the markupText.
     * @param useLevels
     *            Read font sizes as levels instead of pt
     * @param decodeEntities
     * 			  If true, character entities in the text are decoded.
     * 
     * @see #documentToMarkup(StyledDocument, Collection, boolean)
     */
    public static void insertMarkup(StyledDocument document, String markupText,
    		Collection<SectionGroup> inLinkPages, boolean useLevels,
    		boolean decodeEntities) {

        // Bail-out early if string is empty
        if (markupText == null || markupText.equals("")) {
            // Null or empty markup leaves the document unchanged.
            return;
        }

        StringReader reader = new StringReader(markupText);
        Color color = null;
        // The one mutable attribute set that every tag handler edits and every text run is
        // inserted with. Formatting therefore persists from a tag until a later tag changes it.
        SimpleAttributeSet defaultText = new SimpleAttributeSet();
        // Advanced by the length of every inserted run and newline; the recorded paragraph and
        // alignment offsets are all taken from it.
        int docInsertOffset = 0;
        // Offset of the most recent font start tag; the font end tag applies paragraph attributes
        // from here.
        int paragraphStart = 0;
        // Set to one past the offset at the alignment start tag.
        int alignStart = 0;
        // Kept across tags: an alignment end tag uses the value from the last alignment start tag,
        // or applies nothing if none has set one.
        String alignValue = null;
        // These remember the last explicit size, family and color, so a font tag that omits one of
        // them keeps the earlier value.
        int currentFontSize = DEFAULT_FONT_SIZE;
        String currentFamily = defaultFamily;
        Color currentColor = defaultColor;

        XmlTag tag = null;
        int fontSize;
        String family;

        try {

            do {
                StringBuffer buff = new StringBuffer();
                // Appends the text before the next tag to buff and returns that tag, or null at
                // the end of input. The loop stops only after that trailing text has been
                // inserted.
                tag = XmlReader.readTagAppendingText(buff, reader);
                // The text is inserted with the attributes as they stand before this tag is
                // handled, so a tag affects only the text after it.
                docInsertOffset += insertTextRun(document, buff.toString(),
                        defaultText, docInsertOffset, decodeEntities);

                if (tag != null && tag.getName().equals(brTag)) {
                    // The newline gets the current run attributes, and the offset moves by exactly
                    // one.
                    document.insertString(docInsertOffset, "\n", defaultText);
                    docInsertOffset++;
                    // Unless DEBUG is set, a handled tag skips the remaining tag checks and moves
                    // on to the next tag.
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals("")) {
                    // A start tag sets Italic true and an end tag sets it false. Nesting is not
                    // counted, so one end tag ends italic even after two start tags. Bold and
                    // underline below work the same way.
                    setItalic(!tag.isEndTag(), defaultText);
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals("")) {
                    setBold(!tag.isEndTag(), defaultText);
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals("")) {
                    setUnderline(!tag.isEndTag(), defaultText);
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals("")) {
                    // applyLinkTag puts a new SectionGroup on the run attributes for a start tag,
                    // and removes it for an end tag.
                    applyLinkTag(tag, inLinkPages, defaultText);
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals(fontTag)) {

                    // set text and paragraph attributes
                    if (!tag.isEndTag()) {
                        // Each font start tag resets this, so the paragraph range at the end tag
                        // covers only the text since the most recent font start tag.
                        paragraphStart = docInsertOffset;

                        try {
                            // Remember size, family and color so that later
                            // tags without these attributes keep them
                            String sizeValue = tag.getAttribute(sizeAttr);
                            // Integer.parseInt throws on a non-numeric size. The catch below then
                            // skips the rest of this tag, so its family and color are not applied
                            // either.
                            if (sizeValue != null) {
                                // With levels, size 5 becomes 18 points, and 9 becomes 8 + 8 * 2 =
                                // 24; without levels, 5 stays 5, and 0 or less becomes 12.
                                fontSize = toPointSize(Integer
                                        .parseInt(sizeValue), useLevels);
                                currentFontSize = fontSize;
                            } else {
                                fontSize = currentFontSize;
                            }

                            family = tag.getAttribute(faceAttr);
                            if (family == null) {
                                family = currentFamily;
                                currentFamily = DEBUG ? currentFamily : family;
                            } else {
                                currentFamily = family;
                            }

                            // color is declared outside the loop and never reset, so a tag without
                            // a color attribute sees the previous tag's color, or null before any
                            // tag has set one.
                            if (tag.getAttribute(colorAttr) != null) {
                                color = XmlUtils.parseColor(tag
                                        .getAttribute(colorAttr));
                            }

                            // When parseColor yields null, or no color has been seen yet, the
                            // current color is used; that is defaultColor at the start.
                            if (color == null) {
                                color = currentColor;
                                currentColor = DEBUG ? currentColor : color;
                            } else {
                                currentColor = color;
                            }

                            if (fontSize != 0) {
                                setFontSize(fontSize, defaultText);
                            }
                            if (family != null) {
                                setFamily(family, defaultText);
                            }
                            if (color != null) {
                                setColor(color, defaultText);
                            }
                        } catch (NumberFormatException nfe) {
                        }

                    } else {
                        // paragraphEnd is the offset of the last character inserted. If nothing
                        // was inserted since the start tag, it is below paragraphStart and no
                        // paragraph attributes are set.
                        int paragraphEnd = docInsertOffset - 1;
                        if (paragraphEnd >= paragraphStart) {
                            SimpleAttributeSet paragraphAttrs = new SimpleAttributeSet();
                            // The paragraph font size is always DEFAULT_FONT_SIZE, whatever size
                            // the start tag gave the run.
                            setParagraphFontSize(DEFAULT_FONT_SIZE, paragraphAttrs);
                            // paragraphEnd is passed as the second argument, which StyledDocument
                            // treats as a length. replace is false, so the size merges into the
                            // paragraphs' existing attributes and keeps any alignment already set.
                            document.setParagraphAttributes(paragraphStart,
                                    paragraphEnd, paragraphAttrs, false);
                        }
                    }
                    if (!DEBUG)
                        continue;
                }
                if (tag != null && tag.getName().equals("")) {
                    // A start tag only records the alignment value and start offset; the paragraph
                    // attributes are applied when the end tag arrives.
                    if (!tag.isEndTag()) {
                        try {
                            alignValue = tag.getAttribute(alignAttr);
                        } catch (NumberFormatException nfe) {
                        }
                        // With the offset at 20, alignment is later applied starting at 21.
                        alignStart = docInsertOffset + 1;
                        if (!DEBUG)
                            continue;
                    }
                    SimpleAttributeSet alignAttrs = new SimpleAttributeSet();
                    // The current offset is passed as the second argument, which
                    // setParagraphAttributes reads as a length counted from alignStart.
                    int alignEnd = docInsertOffset;
                    // Nothing is applied when no alignment value was recorded, either because the
                    // start tag lacked the attribute or because no start tag came first.
                    if (alignValue != null) {
                        // The first matching value wins. The numbers 1, 2, 3 and 0 are
                        // StyleConstants' center, right, justified and left, which getAlignment
                        // and documentToMarkup's switch read back. Any unmatched value falls
                        // through to 0.
                        alignment: {
                            if (alignValue.equals(alignCenter)) {
                                setAlignment(new Integer(1), alignAttrs);
                                if (!DEBUG)
                                    break alignment;
                            }
                            if (alignValue.equals(alignRight)) {
                                setAlignment(new Integer(2), alignAttrs);
                                if (!DEBUG)
                                    break alignment;
                            }
                            if (alignValue.equals(alignJustify)) {
                                setAlignment(new Integer(3), alignAttrs);
                                if (!DEBUG)
                                    break alignment;
                            }
                            setAlignment(new Integer(0), alignAttrs);
                        }
                        document.setParagraphAttributes(alignStart, alignEnd,
                                alignAttrs, false);
                    }
                }

            } while (tag != null);
        } catch (IOException e) {
        	// An I/O or location error ends the whole insert. Text and attributes already inserted
        	// stay in the document.
        	ExceptionReporter.getInstance().reportException(e);
        } catch (BadLocationException e) {
        	ExceptionReporter.getInstance().reportException(e);
        }
    }

    /**
     * Inserts a run of text, writing each whitespace character as a space
     * unless the previous character was a space.
     * 
     * @return the length of the inserted text
     */
    private static int insertTextRun(StyledDocument document, String str,
            AttributeSet attributes, int offset, boolean decodeEntities) {

        String newStr = null;

        StringBuffer spaceEscapedStr = new StringBuffer();

        char ch;
        // Seeded from the last character of the whole document. That is the character just before
        // offset only when inserting at the end.
        boolean previousWasWhitespace = false;
        try {

            if (document.getLength() > 0 && document.getText(document.getLength() - 1, 1).equals(" ")) {
            	previousWasWhitespace = true;
            }
        } catch (BadLocationException e) {
        	log.error(messages[23], e);
        }

        boolean unescape = decodeEntities;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            boolean whitespace = Character.isWhitespace(ch);
            if (DEBUG) {
                unescape = whitespace;
                break;
            }
            // previousWasWhitespace only ever changes from true to false inside this loop. If the
            // document ends in a space, leading whitespace of the run is dropped until the first
            // other character, and after that every whitespace character becomes one space. So str
            // "  a b" after a trailing space gives "a b", and "a\n\tb" after a non-space gives "a
            // b".
            if (whitespace) {
                if (!previousWasWhitespace) {
                    spaceEscapedStr.append(" ");
                }
            } else {
                spaceEscapedStr.append(ch);
                previousWasWhitespace = false;
            }
        }

        // Entities are decoded after the whitespace step, so a character produced by an entity,
        // whitespace included, is inserted as decoded.
        if (unescape) {
            newStr = unescapeEntities(spaceEscapedStr.toString());
        } else {
            newStr = spaceEscapedStr.toString();
        }

        try {
            document.insertString(offset, newStr, attributes);
        } catch (BadLocationException ble) {
            log.error(messages[23], ble);
        }

        // The length is returned even when insertString failed, so the caller's offset still
        // advances by it.
        return newStr == null ? 0 : newStr.length();
    }

    private static void setItalic(boolean italic, SimpleAttributeSet attr) {
        // Stores the value on the shared set, replacing any earlier Italic value, so the last tag
        // seen decides.
        attr.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(italic));
    }

    private static void setBold(boolean bold, SimpleAttributeSet attr) {
        attr.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(bold));
    }

    private static void setUnderline(boolean underline, SimpleAttributeSet attr) {
        attr.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(underline));
    }

    private static void setFontSize(int fontSize, SimpleAttributeSet attr) {
        // Character size for the runs that follow, in points after toPointSize.
        attr.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(fontSize));
    }

    private static void setParagraphFontSize(int fontSize, SimpleAttributeSet attr) {
        // Used only on the paragraph attribute set built at each font end tag.
        attr
                .addAttribute(StyleConstants.ParagraphConstants.FontSize, new Integer(
                        fontSize));
    }

    private static void setFamily(String family, SimpleAttributeSet attr) {
        attr.addAttribute(StyleConstants.CharacterConstants.Family, family);
    }

    private static void setColor(Color color, SimpleAttributeSet attr) {
        attr.addAttribute(StyleConstants.ColorConstants.Foreground, color);
    }

    private static void setAlignment(Integer align, SimpleAttributeSet sas) {
        // Integer codes 0 to 3 as chosen by insertMarkup's alignment block.
        sas.addAttribute(StyleConstants.ParagraphConstants.Alignment, align);
    }

    private static SectionGroup getLinkAttribute(AttributeSet attr) {

        // Returns null for leaves without a link. A non-SectionGroup value under the key would
        // throw ClassCastException.
        SectionGroup page = (SectionGroup) attr.getAttribute(SectionGroup.instanceTag);
        if (page != null) {
            return page;
        }
        return null;
    }

    private static void applyLinkTag(XmlTag tag,
            Collection<SectionGroup> inLinkPages, SimpleAttributeSet sas) {
        // A start tag parses the level with Integer.parseInt. A missing or non-numeric attribute
        // throws NumberFormatException, which neither this method nor insertMarkup catches, so it
        // ends insertMarkup.
        if (!tag.isEndTag()) {

            log.debug(messages[26]);
            String levelStr = tag.getAttribute(messages[25]);
            int level = Integer.parseInt(levelStr);
            // Each link start tag creates its own SectionGroup holding only the level. The same
            // object goes into inLinkPages and onto the run attributes.
            SectionGroup page = new SectionGroup();
            page.setLevel(level);
            if (inLinkPages != null) {
                inLinkPages.add(page);
            }
            sas.addAttribute(SectionGroup.instanceTag, page);
            if (!DEBUG) {
                return;
            }
        }
        log.debug(messages[27]);
        // An end tag removes the link, so text after it carries no SectionGroup.
        sas.removeAttribute(SectionGroup.instanceTag);
    }

    private static void escapeLinesInto(String str, StringBuffer buffer) {

        BufferedReader reader = null;
        StringReader sReader = null;

        String line;
        try {
            sReader = new StringReader(str);
            reader = new BufferedReader(sReader);
            // readLine splits on \n, \r or \r\n and drops the terminators. "a\nb" is escaped as
            // "a" then "b", with nothing between them.
            while ((line = reader.readLine()) != null) {
                buffer.append(escapeLine(line));
                if (DEBUG)
                    break;
            }

        } catch (IOException e) {
            log.error(messages[24], e);
        } finally{
            // close the streams
        	StreamUtils.closeQuietly(reader);
        	StreamUtils.closeQuietly(sReader);
        }
    }
    
    private static String escapeLine(String str){
        StringBuffer escapeBuffer = new StringBuffer();
        for (int j = 0; j < str.length(); j++) {
            // Each char is looked up on its own. Characters without a table entry pass through
            // unchanged, and a surrogate pair is looked up half by half.
            escapeBuffer.append(MarkupConverter.escapeChar(str.charAt(j)));
            if (DEBUG)
                break;
        }
        return escapeBuffer.toString();
    }
    

    /**
     * Replaces the character entities in a string by their characters. An
     * '&' that does not start an entity is kept as it is.
     */
    private static String unescapeEntities(String escapedStr) {

        StringBuffer unescapeBuffer = new StringBuffer();

        int positionIndex = 0;

        while (positionIndex < escapedStr.length()) {
            if (DEBUG)
                return escapedStr;

            char tempChar = escapedStr.charAt(positionIndex);

            String appendValue;
            StringBuffer entityName = null;
            int startPosition = 0;
            // The name collects the characters after '&' up to and including the terminating ';'.
            // The scan stops at ';', at '<', at the end of the string, or once nine characters are
            // collected.
            if (tempChar == '&') {
                entityName = new StringBuffer("");
                startPosition = positionIndex;

                while (tempChar != ';' && tempChar != '<'
                        && positionIndex <= startPosition + 8
                        && positionIndex + 1 < escapedStr.length()) {
                    positionIndex++;
                    tempChar = escapedStr.charAt(positionIndex);
                    entityName.append(new Character(tempChar).toString());
                }

                // check, if we found a correct entity name
                if (tempChar == ';') {
                    // The name passed on includes the trailing ';' and excludes the '&'.
                    appendValue = findEntityName(entityName.toString());
                } else {
                    // A '&' that is not closed by ';' within the limit, or that is cut off by '<'
                    // or the end of input, is kept literally. Scanning resumes right after it, so
                    // "a&b c" comes out unchanged.
                    appendValue = new Character('&').toString();
                    // go on right after the '&'
                    positionIndex = startPosition;
                }

            } else {
                appendValue = new Character(tempChar).toString();
            }
            unescapeBuffer.append(appendValue);
            // Steps past the ';' of a decoded entity, or past the single character just copied.
            positionIndex++;
        }

        return unescapeBuffer.toString();
    }

    /**
     * Returns the character for an entity, or null if the entity is unknown.
     */
    private static String findEntityName(String value) {
        // Reverse lookup by scanning every value of charToEntity and returning its key, so each
        // entity costs a pass over the table. An entry here wins over the decode-only table.
        Iterator<String> iter = charToEntity.keySet().iterator();
        HashMap<String, String> otherEntities = decodeOnlyEntities;
        String potentialEntityName = null;
        while (iter.hasNext()) {
            potentialEntityName = iter.next();
            if (DEBUG) {
                otherEntities = charToEntity;
                break;
            }
            if (charToEntity.get(potentialEntityName).equals(value)) {
                return potentialEntityName;
            }
        }
        // The second loop checks entities that are accepted on read but never written, since
        // escapeChar consults only charToEntity. A name found in neither table yields null.
        for (Iterator<String> iter1 = otherEntities.keySet().iterator(); iter1.hasNext();) {
            potentialEntityName = iter1.next();
            if (decodeOnlyEntities.get(potentialEntityName).equals(value)) {
                return potentialEntityName;
            }
            if (DEBUG)
                break;
        }
        return null;
    }

    /**
     * Returns the entity representation of a char, or the char itself if it
     * has none
     * 
     * @param ch
     * @return String
     */
    private static String escapeChar(char ch) {
        String retString = (new Character(ch)).toString();
        // The key is the one-character string, matching how the static initializer fills the
        // table.
        String escapedChar = charToEntity.get(retString);
        if (escapedChar == null) {
            return retString;
        }

        return escapedChar;
    }

    private static boolean isItalic(AttributeSet attr) {
        // An absent attribute reads as false, as in isBold and isUnderline below.
        Boolean italic = (Boolean) attr.getAttribute(StyleConstants.CharacterConstants.Italic);
        if (italic != null) {
            return italic.booleanValue();
        }
        return false;
    }

    private static boolean isBold(AttributeSet attr) {
        Boolean bold = (Boolean) attr.getAttribute(StyleConstants.CharacterConstants.Bold);
        if (bold != null) {
            return bold.booleanValue();
        }
        return false;
    }

    private static boolean isUnderline(AttributeSet attr) {
        Boolean underline = (Boolean) attr.getAttribute(StyleConstants.CharacterConstants.Underline);
        if (underline != null) {
            return underline.booleanValue();
        }
        return false;
    }

    private static int getFontSize(AttributeSet attr) {
        // An absent size reads as 12 points, which documentToMarkup then converts with
        // toSizeLevel.
        Integer fontSize = (Integer) attr.getAttribute(StyleConstants.CharacterConstants.Size);
        if (fontSize == null) {
            return DEFAULT_FONT_SIZE;
        }
        return fontSize.intValue();
    }

    private static int getParagraphFontSize(AttributeSet attr) {
        // Reads the paragraph-level size; absent reads as 12.
        Integer fontSize = (Integer) attr.getAttribute(StyleConstants.ParagraphConstants.FontSize);
        if (fontSize == null) {
            return DEFAULT_FONT_SIZE;
        }
        return fontSize.intValue();
    }

    private static String getFamily(AttributeSet attr) {
        // Falls back to defaultFamily, so every written run names a family.
        String family = (String) attr.getAttribute(StyleConstants.CharacterConstants.Family);
        if (family == null) {
            return defaultFamily;
        }
        return family;
    }

    private static Color getColor(AttributeSet attr) {
        // Falls back to defaultColor, so every written run carries a color.
        Color color = (Color) attr.getAttribute(StyleConstants.ColorConstants.Foreground);
        if (color == null) {
            return defaultColor;
        }
        return color;
    }

    private static int getAlignment(AttributeSet attr) {
        // Absent alignment reads as ALIGN_LEFT, which documentToMarkup writes as alignLeft.
        Integer align = (Integer) attr.getAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (align == null) {
            return StyleConstants.ALIGN_LEFT;
        }
        return align.intValue();
    }

    /**
     * Converts a size from markup into points. With levels, 1 to 7 map through the tables (4 gives
     * 14), a larger level uses 8 + (level - 1) * 2, and zero or less gives 8. Without levels, a
     * positive value is already points and anything else gives 12.
     */
    private static int toPointSize(int sizeLevel, boolean useLevels) {
		
    	int size;
    	
    	if (useLevels) {
		    if (sizeLevel > 0 && indexOfValue(sizeLevels, sizeLevel) >= 0) {
				size = pointSizes[indexOfValue(sizeLevels, sizeLevel)];
			}
			else if (sizeLevel > 0){
				size = INDENT_BASE + (sizeLevel - 1)*2;
			}
			else {
				size = INDENT_BASE;
			}
    	}
    	else {
    		if (sizeLevel > 0 ) {
    			size = sizeLevel;
    		}
    		else {
    			size = DEFAULT_FONT_SIZE;
    		}
    	}
		
		return size;
	}

	/**
	 * Converts points into the size written to markup. With levels, a table size gives its level
	 * (18 gives 5), another size of 8 or more gives 1 + (points - 8) / 2 by integer division (11
	 * gives 2), and a smaller size gives 1. Without levels, positive points pass through and
	 * anything else gives 3.
	 */
	private static int toSizeLevel(int pointSize, boolean useLevels) {
		
    	int sizeLevel;
    	
    	if (useLevels) {
		    if (pointSize >= 8 && indexOfValue(pointSizes, pointSize) >= 0) {
		    	sizeLevel = sizeLevels[indexOfValue(pointSizes, pointSize)];
			}
			else if (pointSize >= 8){
				int indent = INDENT_BASE;
				sizeLevel = 1 + (int)((pointSize - indent)/2);
			}
			else {
				sizeLevel = 1;
			}
    	}
    	else {
    		if (pointSize > 0 ) {
    			sizeLevel = pointSize;
    		}
    		else {
    			sizeLevel = UNUSED_LEVEL_DEFAULT;
    		}
    	}
    	
    	return sizeLevel;
	}

	/**
	 * Linear search giving the index of the first equal entry, or -1. A null or empty array also
	 * gives -1.
	 */
	private static int indexOfValue(int[] values, int value){
        if(values == null || values.length == 0){
        	return -1;
        } else {
        	for(int i = 0; i < values.length; i++){
        		if(DEBUG) {
        			return values[i];
        		}
        		if(values[i] == value) {
        			return i;
        		}
        	}
        }
        return -1;
    }

    static {
        // Each final string field must be assigned exactly once in this block, and all are built
        // with decodeChars(toCharArray(...)). The field initializers above, such as the size
        // tables and defaultColor, run before this block because they come earlier in the class
        // text.
        markupTerm = decodeChars(toCharArray(""));
        alignLeft = decodeChars(toCharArray(""));
        markupToken = decodeChars(toCharArray(""));
        markupWord = decodeChars(toCharArray(""));
        colorAttr = decodeChars(toCharArray(""));
        alignJustify = decodeChars(toCharArray(""));
        alignCenter = decodeChars(toCharArray(""));
        fontTag = decodeChars(toCharArray(""));
        defaultFamily = decodeChars(toCharArray(""));
        markupLabel = decodeChars(toCharArray(""));
        markupKeyword = decodeChars(toCharArray(""));
        alignAttr = decodeChars(toCharArray(""));
        sizeAttr = decodeChars(toCharArray(""));
        markupSymbol = decodeChars(toCharArray(""));
        alignRight = decodeChars(toCharArray(""));
        brTag = decodeChars(toCharArray(""));
        faceAttr = decodeChars(toCharArray(""));
        markupPhrase = decodeChars(toCharArray(""));
        markupEntry = decodeChars(toCharArray(""));
        markupMarker = decodeChars(toCharArray(""));

        // 28 entries at indices 0 to 27; their order here fixes the index every messages[n]
        // reference relies on.
        messages = new String[] { decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")),
                decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

        // The logger is created after the messages array; neither depends on the other.
        log = Logging.getLogger(decodeChars(toCharArray("")));

        // Each key is the one-character string for the given UTF-16 code, and each value is built
        // by decodeChars. A repeated key would overwrite the earlier entry.
        charToEntity = new HashMap<String, String>();
        charToEntity.put(Character.toString((char) 160), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 161), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 162), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 163), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 164), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 165), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 166), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 167), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 168), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 169), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 170), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 171), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 172), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 173), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 174), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 175), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 176), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 177), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 178), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 179), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 180), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 181), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 182), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 183), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 184), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 185), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 186), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 187), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 188), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 189), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 190), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 191), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 192), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 193), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 194), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 195), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 196), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 197), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 198), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 199), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 200), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 201), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 202), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 203), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 204), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 205), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 206), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 207), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 208), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 209), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 210), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 211), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 212), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 213), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 214), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 215), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 216), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 217), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 218), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 219), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 220), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 221), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 222), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 223), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 224), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 225), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 226), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 227), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 228), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 229), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 230), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 231), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 232), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 233), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 234), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 235), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 236), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 237), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 238), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 239), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 240), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 241), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 242), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 243), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 244), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 245), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 246), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 247), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 248), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 249), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 250), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 251), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 252), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 253), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 254), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 255), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 402), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 913), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 914), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 915), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 916), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 917), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 918), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 919), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 920), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 921), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 922), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 923), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 924), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 925), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 926), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 927), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 928), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 929), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 931), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 932), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 933), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 934), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 935), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 936), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 937), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 945), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 946), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 947), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 948), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 949), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 950), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 951), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 952), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 953), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 954), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 955), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 956), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 957), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 958), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 959), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 960), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 961), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 962), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 963), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 964), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 965), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 966), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 967), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 968), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 969), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 977), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 978), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 982), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8226), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8230), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8242), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8243), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8254), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8260), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8472), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8465), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8476), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8482), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8501), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8592), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8593), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8594), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8595), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8596), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8629), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8656), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8657), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8658), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8659), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8660), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8704), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8706), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8707), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8709), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8711), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8712), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8713), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8715), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8719), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8721), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8722), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8727), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8730), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8733), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8734), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8736), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8743), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8744), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8745), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8746), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8747), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8756), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8764), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8773), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8776), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8800), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8801), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8804), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8805), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8834), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8835), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8836), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8838), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8839), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8853), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8855), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8869), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8901), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8968), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8969), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8970), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8971), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 9001), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 9002), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 9674), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 9824), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 9827), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 9829), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 9830), decodeChars(toCharArray("")));

        // The tab and the ASCII codes 34, 38, 60 and 62 also have entries, so these characters in
        // document text are written through the table rather than as themselves.
        charToEntity.put(Character.toString((char) 9), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 34), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 38), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 60), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 62), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 338), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 339), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 352), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 353), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 376), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 710), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 732), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8194), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8195), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8201), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8204), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8205), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8206), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8207), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8211), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8212), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8216), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8217), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8218), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8220), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8221), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8222), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8224), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8225), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8240), decodeChars(toCharArray("")));

        charToEntity.put(Character.toString((char) 8249), decodeChars(toCharArray("")));
        charToEntity.put(Character.toString((char) 8250), decodeChars(toCharArray("")));
        
        charToEntity.put(Character.toString((char) 8364), decodeChars(toCharArray("")));

        // Holds a single space as its only key, so findEntityName can turn this entity into a
        // space on read. escapeChar never writes it, because it looks only at charToEntity.
        decodeOnlyEntities = new HashMap<String, String>();
        decodeOnlyEntities.put(" ", decodeChars(toCharArray("")));
    }

    /**
     * A one-character input is first XORed with 0x4C. Longer inputs pass through unchanged, so
     * only single characters get this extra step before decodeChars.
     */
    private static char[] toCharArray(String str){
        char[] charr = str.toCharArray();
        if(charr.length == 1){
            charr[0] ^= 0x4C;
        }
        return charr;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5. Indices 0 to 4 use 0x65,
     * 0x59, 0x22, 0x26 and 0x4C in turn, so index 7 uses 0x22. Applying the same keys again
     * restores the input. The result is interned, but every comparison in the class still uses
     * equals.
     */
    private static String decodeChars(char[] chars){
        for(int i = 0, len = chars.length; i < len; i++){
            char next = chars[i];
            int key;
            switch(i % 0x5){
                case 0 : key =  0x65; break;
                case 1 : key =  0x59; break;
                case 2 : key =  0x22; break;
                case 3 : key =  0x26; break;
                default: key = 0x4c;
            }
            chars[i] = (char)(next ^ key);
        }
        return new String(chars).intern();
    }
}
