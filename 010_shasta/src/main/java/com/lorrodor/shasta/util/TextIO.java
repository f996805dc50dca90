/*
 * Converts between a Swing StyledDocument and a compact tag-based markup string, in both
 * directions. documentToMarkup walks the document's element tree. It writes each paragraph element
 * as alignment and size tags, and each styled leaf run as font, slot pair, italic, bold and
 * underline tags around its escaped text. markupToDocument reads tags back through XmlParser and
 * inserts text at a running offset. One mutable attribute set carries the current character style
 * from tag to tag, and paragraph size and alignment are applied when their closing tags arrive.
 * Both directions share the point-size conversion, the character escape table built in the static
 * initializer, and a caller-supplied collection that receives slot pairs.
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

import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * This class provides low-level document I/O operations.
 */
public class TextIO {

    /**
     * Initialized before the string tables further down, but it is only used inside methods, so
     * the textual order of static initializers does not affect it.
     */
    private static Logger logger = LogConfig.getLogger(fromXorChars(toXorChars("")));

    /**
     * Write document text to supplied string using simplified markup tags.
     */
    public static String documentToMarkup(StyledDocument document, Collection slotpairList) {
        // Passes optimize as false, so sizes are written as raw point values rather than mapped
        // onto the 1 to 7 scale.
        return documentToMarkup(document, slotpairList, false);
    }

    /**
     * Write document text to supplied string using simplified markup tags.
     */
    public static String documentToMarkup(StyledDocument document, Collection slotpairList, boolean optimize) {
        // The iterator visits elements depth-first. Branch elements that are neither leaves nor
        // paragraph-named elements produce no output and are only stepped through.
        ElementIterator ei = new ElementIterator(document);
        Element       elem = null;

        StringBuffer  output = new StringBuffer();

        String        currFont;

        int           currSize;

        Color         currColor;

        // Only the first paragraph skips the closing sequence, because there is no earlier
        // paragraph to close.
        boolean       firstPara = true;

        SlotPair      currPair;

        // Stays true until a content or paragraph element has been written.
        boolean       docEndsHere = true;

        // Leaf end offsets can reach one past the document length, because Swing keeps an implied
        // trailing newline. They are clamped against this value before getText is called.
        int           docLength = document.getLength();

        while ((elem = ei.next()) != null) {

            // Offsets are read before the element kind is known, so both filters below apply to
            // leaves and paragraph elements alike.
            int start   = elem.getStartOffset();
            int end     = elem.getEndOffset();

            // Skip over this element, if it ends before the inspected area.
            if (end < 0) {
                continue;
            }

            // Skip elements starting past the end of the document.
            if (start > docLength) {
                continue;
            }

            // This section runs only if a content element encountered.
            if (elem instanceof AbstractDocument.LeafElement) {

                AttributeSet elemAttrib = elem.getAttributes();
                docEndsHere = false;

                // Clamping keeps getText inside the document. For example, in a 10-character
                // document a leaf spanning 8 to 11 is read as offset 8 with length 2.
                if (start < 0) {
                    start = 0;
                }

                if (end > docLength) {
                    end = docLength;
                }

                String elemText = "";

                try {
                    // If getText fails, the error is logged and elemText stays empty. Contents
                    // then stay empty, and the whole style wrapper for this leaf is skipped rather
                    // than written around nothing.
                    elemText = document.getText(start, end - start);
                } catch (BadLocationException ble) {
                    logger.error(MESSAGES[7] + start + MESSAGES[17] + end, ble);
                }

                // Escape special characters and join the lines of the
                // element text.
                StringBuffer contents = new StringBuffer();

                // Line terminators are dropped, not escaped. A run holding "ab", a newline and
                // "cd" becomes "abcd", so paragraph breaks survive only through the paragraph
                // elements themselves.
                appendLines(elemText, contents);

                // Wrap the escaped contents with the tags describing its
                // style.
                if (contents.length() > 0) {

                    // Each getter falls back to a default when the attribute is absent: 12 points,
                    // DEFAULT_FAMILY, black, and no slot pair.
                    currSize   = TextIO.getCharSize(elemAttrib);
                    currFont   = TextIO.getFamily(elemAttrib);
                    currColor  = TextIO.getForeground(elemAttrib);
                    currPair   = TextIO.getPairAttribute(elemAttrib);

                    boolean isItalic    = TextIO.isItalic(elemAttrib);
                    boolean isBold      = TextIO.isBold(elemAttrib);
                    boolean isUln       = TextIO.isUnderline(elemAttrib);
                    // With optimize on, 12 points becomes 3 and 16 points becomes 5. With it off,
                    // 12 stays 12.
                    int    htmlSize = toHtmlSize(currSize, optimize);

                    // Add font and other style elements to element contents.

                    output.append(MESSAGES[20]);
        
                    // The font opening is built as several appends: the size, then the family,
                    // then the color as hex text from XmlUtils, and then the terminator on the
                    // next lines.
                    output.append(MESSAGES[1] +
                            htmlSize + "");

                    output.append(MESSAGES[19] + currFont + "");

                    output.append(MESSAGES[4] + XmlUtils.colorToHex(currColor) + "");

                    output.append("");

                    // A leaf carrying a slot pair gets a pair tag holding the pair's index.
                    // MESSAGES[15] follows the index, the same entry that follows the alignment
                    // value in paragraph output.
                    if (currPair != null) {
                        output.append(MESSAGES[22] + currPair.getIndex() + MESSAGES[15]);
                        
                        if (slotpairList != null) {
                            // The same SlotPair object is added once for every leaf that carries
                            // it. A pair spanning several differently styled runs therefore
                            // appears several times in a list-backed collection.
                            slotpairList.add(currPair);
                        }
                    
                        logger.debug(MESSAGES[6] + contents);
                    }

                    // Open the style tags of the element.
                    if (isItalic) {
                        // Opening order is italic, bold, underline. The closing block below uses
                        // the reverse order, so the tags stay properly nested.
                        output.append(MESSAGES[13]);
                    }

                    if (isBold) {
                        output.append(MESSAGES[9]);
                    }

                    if (isUln) {
                        output.append(MESSAGES[12]);
                    }

                    // Place the element contents.
                    output.append(contents);

                    // Now undo the changes just made.
                    if (isUln) {
                        // Each close is written only when the matching open was written, because
                        // both test the same flag.
                        output.append(MESSAGES[5]);
                    }

                    if (isBold) {
                        output.append(MESSAGES[2]);
                    }

                    if (isItalic) {
                        output.append(MESSAGES[11]);
                    }

                    if (currPair != null) {
                        logger.debug(MESSAGES[14] + contents);

                        // The pair closes after the style tags and before the font terminator,
                        // which mirrors the order in which it was opened.
                        output.append(MESSAGES[16]);
                    }

                    // Terminate the font element.
                    output.append(MESSAGES[21]);
                }

            } else if (elem.getName().equals(MESSAGES[18])) {
                // Paragraph element: write its alignment and font size tags.
                docEndsHere = false;

                AttributeSet paraAttrib = elem.getAttributes();

                // Paragraph elements store size in the paragraph FontSize attribute, not the
                // character Size attribute. Without one, the default of 12 points is used.
                int paraSize = toHtmlSize(getParagraphFontSize(paraAttrib), 
                        optimize);
                int align = getAlignment(paraAttrib);

                // Every paragraph after the first begins by closing the previous one. The last
                // paragraph is closed after the loop instead.
                if (!firstPara) {
                    output.append(MESSAGES[3]);
                }

                // The paragraph opening is written as two parts, followed by the alignment value
                // chosen below.
                output.append(MESSAGES[23]);
                output.append(MESSAGES[10]);

                // Add paragraph alignment tags.
                switch (align) {
                    // StyleConstants alignment codes are mapped onto the ALIGN_ string constants,
                    // which markupToDocument compares against when it reads the markup back. Any
                    // code other than center, justified or right is written as left.
                    case StyleConstants.ALIGN_CENTER:
                        output.append(ALIGN_CENTER);
                        break;

                    case StyleConstants.ALIGN_JUSTIFIED:
                        output.append(ALIGN_JUSTIFY);
                        break;

                    case StyleConstants.ALIGN_RIGHT:
                        output.append(ALIGN_RIGHT);
                        break;

                    case StyleConstants.ALIGN_LEFT:
                    default:
                        output.append(ALIGN_LEFT);
                }

                // Add font tag for new paragraph.
                output.append(MESSAGES[15]);
                // The paragraph font tag carries only a size, with no family or color.
                output.append(MESSAGES[20]);
                output.append(MESSAGES[1] + paraSize + "");
                output.append("");

                // firstPara is cleared here, after the first paragraph has written its tags, so
                // the closing-sequence test above only sees false from the second paragraph on.
                if (!firstPara) {
                    output.append(MESSAGES[8]);
                } else {
                    firstPara = false;
                }

                // Terminate control sequence for paragraph.
                output.append(MESSAGES[21]);
            }
        }

        // Add completing tags to document.
        if (!docEndsHere) {
            // The same sequence that closes each earlier paragraph closes the final one. It is
            // written only if at least one leaf or paragraph element was reached, so a document
            // with neither yields an empty string.
            output.append(MESSAGES[3]);
        }

        return output.toString();
    }

    /**
     * Write text from supplied string into specified document.
     */
    public static void markupToDocument(StyledDocument doc, final String input,
            Collection slotpairList) {
        markupToDocument(doc, input, slotpairList, false, true);
    }

    /**
     * Write text from supplied string into specified document.
     */
    public static void markupToDocument(StyledDocument doc, final String input,
            Collection slotpairList, boolean optimize, boolean decode) {
        // Null or empty input leaves the document unchanged. Otherwise text is inserted at
        // increasing offsets from zero, ahead of any existing content.
        if (input == null || input.equals("")) {
            return;
        }

        StringReader in = new StringReader(input);

        XmlParser curTag = null;

        // This single set accumulates character style as tags are read. Every insertText call
        // passes it in its current state, so a style applies to all text inserted until a later
        // tag changes it.
        SimpleAttributeSet fontAttribs = new SimpleAttributeSet();

        // paraStart and alignStart record document offsets when the opening tags are seen. The
        // closing tags use them to bound the range that receives paragraph attributes.
        int paraStart = 0;
        int alignStart = 0;
        int pos = 0;

        String alignAttrib = null;

        // Color of the latest font tag and the color currently in effect.
        Color font = null;
        // Holds the color in effect. When a paragraph tag carries no usable color, it is reused
        // for font.
        Color fontColor = DEFAULT_COLOR;

        // The paragraph FontSize written at each paragraph close always comes from here, not from
        // the size attribute in the tag.
        int defaultSize = 12;
        int fontSize = defaultSize;

        String defaultFont = DEFAULT_FAMILY;
        String fontFamily = defaultFont;

        try {
            do {

                // Read text content between tags, and emulate tag style to
                // element.
                StringBuffer buffer = new StringBuffer();
                // The text before the tag is collected into buffer and inserted before the tag is
                // acted on. The loop ends on the first null tag, after any remaining text has been
                // inserted.
                curTag = XmlParser.readTag(buffer, in);

                // Place content of element into document.
                pos += insertText(doc, buffer.toString(), fontAttribs, pos, 
                        decode);

                if (curTag != null) {

                    // Tag names are compared in a fixed order. A name matching none of the
                    // constants is ignored, but text before it has already been inserted.
                    if (curTag.getTagName().equals(BREAK_TAG)) {
                        doc.insertString(pos, "\n", fontAttribs);
                        pos++;
                    } else if (curTag.getTagName().equals(ITALIC_TAG)) {
                        // Control sequences for italics, bold or underline
                        // start or terminate the specific attribute.
                        setItalic(!curTag.isClosing(), fontAttribs);
                    } else if (curTag.getTagName().equals(BOLD_TAG)) {
                        // An opening tag sets the attribute to true and a closing tag sets it to
                        // false. The attribute is never removed, so text after a close carries an
                        // explicit false.
                        setBold(!curTag.isClosing(), fontAttribs);
                    } else if (curTag.getTagName().equals(UNDERLINE_TAG)) {
                        setUnderline(!curTag.isClosing(), fontAttribs);
                    } else if (curTag.getTagName().equals(PAIR_TAG)) {
                        // Tag for slot pair location found; add attribute
                        // element for assignment to text element.
                        applyPair(curTag, slotpairList, fontAttribs);
                    } else if (curTag.getTagName().equals(PARAGRAPH_TAG)) {
                        // Start of paragraph attributes are tracked and
                        // assigned to paragraph when terminated.
                        if (!curTag.isClosing()) {
                            // Attributes missing from the tag keep their
                            // current values.
                            try {
                                // The size is converted with toPointSize: with optimize off, a
                                // size of 14 stays 14. A non-numeric size throws
                                // NumberFormatException, which skips the family and color updates
                                // that follow, but paraStart is still recorded.
                                String newSize = curTag.getAttribute(SIZE_ATTR);
                                if (newSize != null) {
                                    fontSize = toPointSize(Integer.parseInt(
                                            newSize), optimize);
                                }

                                String newFont = curTag.getAttribute(FAMILY_ATTR);
                                if (newFont != null) {
                                    fontFamily = newFont;
                                }

                                // font is only replaced when the tag has a color attribute.
                                // Otherwise it keeps the color from the previous paragraph tag.
                                if (curTag.getAttribute(COLOR_ATTR) != null) {
                                    font = XmlUtils.parseColor(curTag.getAttribute(COLOR_ATTR));
                                }

                                // If parsing yielded null, or no color was ever given, the color
                                // in effect is reused. A successful parse becomes the new color in
                                // effect.
                                if (font == null) {
                                    font = fontColor;
                                } else {
                                    fontColor = font;
                                }

                                // Now reset values to current.
                                if (fontSize != 0) {
                                    // These values go into the character attribute set, so they
                                    // style the text that follows rather than the paragraph
                                    // element.
                                    setSize(fontSize, fontAttribs);
                                }

                                if (fontFamily != null) {
                                    setFamily(fontFamily, fontAttribs);
                                }

                                if (font != null) {
                                    setForeground(font, fontAttribs);
                                }
                            } catch (NumberFormatException nfe) {
                            }

                            // Keep attributes starting at this location.
                            paraStart = pos;
                        } else {

                            // Reached end of paragraph of specific attributes,
                            // so create set of standard attributes that
                            // encompass this paragraph.
                            if ((pos - 1) >= paraStart) {
                                // Runs only when at least one character was inserted since the
                                // opening tag. The set carries only the default 12-point paragraph
                                // size.
                                SimpleAttributeSet paraAttrib = 
                                        new SimpleAttributeSet();
                                setParagraphFontSize(defaultSize, paraAttrib);

                                // Save attributes for specified set of characters
                                // in paragraph.
                                doc.setParagraphAttributes(paraStart, pos - 1,
                                        paraAttrib, false);
                            }
                        }
                    } else if (curTag.getTagName().equals(ALIGN_TAG)) {
                        // Alignment tag for current paragraph; act upon tag.
                        if (!curTag.isClosing()) {

                            try {
                                // A NumberFormatException cannot come from reading a string
                                // attribute here, so this catch covers nothing that the paragraph
                                // branch's parse covers.
                                alignAttrib = curTag.getAttribute(ALIGN_ATTR);
                            } catch (NumberFormatException nfe) {
                            }
                            // Starts one past the current offset. The closing tag later applies
                            // alignment from here up to the offset it sees.
                            alignStart = pos + 1;
                        } else {
                            // Place new paragraph alignment attribute into
                            // character range.
                            SimpleAttributeSet paraAttrib = new SimpleAttributeSet();

                            // Now apply correct alignment to set of paragraph
                            // characters.
                            if (alignAttrib != null) {

                                // The ALIGN_ constants written by documentToMarkup map back to
                                // StyleConstants codes. Any other value falls through to left
                                // alignment.
                                if (alignAttrib.equals(ALIGN_CENTER)) {
                                    setAlignment(new Integer(
                                            StyleConstants.ALIGN_CENTER), paraAttrib);
                                } else {
                                    if (alignAttrib.equals(ALIGN_RIGHT)) {
                                        setAlignment(new Integer(
                                                StyleConstants.ALIGN_RIGHT), paraAttrib);
                                    } else {
                                        if (alignAttrib.equals(ALIGN_JUSTIFY)) {
                                            setAlignment(new Integer(
                                                    StyleConstants.ALIGN_JUSTIFIED), 
                                                    paraAttrib);
                                        } else {
                                            // Unknown alignment strings become left, which matches
                                            // how documentToMarkup writes alignments it does not
                                            // recognise.
                                            setAlignment(new Integer(
                                                    StyleConstants.ALIGN_LEFT), 
                                                    paraAttrib);
                                        }
                                    }
                                }

                                // If a new attribute assigned to paragraph,
                                // assign now to all characters in paragraph.
                                doc.setParagraphAttributes(alignStart, pos,
                                        paraAttrib, false);
                            }
                        }
                    }
                }

            } while (curTag != null);
        } catch (IOException ioe) {
            // Either failure ends parsing at that point. Text and attributes already inserted stay
            // in the document, and nothing is thrown to the caller.
            ExceptionReporter.getInstance().report(ioe);
        } catch (javax.swing.text.BadLocationException ble) {
            ExceptionReporter.getInstance().report(ble);
        }
    }

    /**
     * Inserts supplied text into document, taking white space into
     * consideration.  White-space characters are written as spaces; leading
     * white space is dropped while the document already ends with a space.
     */
    private static int insertText(StyledDocument doc, final String textBuffer,
            AttributeSet attribs, int offset, boolean decode) {
        // The result is built separately, so the document is changed by one insertString call for
        // the whole text run.
        StringBuffer output = new StringBuffer();

        // Keep track of white space.
        boolean hadSpace = false;

        // Examine existing document for an ending space character.
        try {
            // hadSpace looks at the last character of the whole document, not the character before
            // offset. It only matches the insertion point when text is being appended at the end.
            if (doc.getLength() > 0) {

                if (doc.getText(doc.getLength() - 1, 1).equals(" ")) {
                    hadSpace = true;
                }
            }
        } catch (javax.swing.text.BadLocationException ble) {
            logger.error(MESSAGES[24], ble);
        }

        // Replace white space in input.
        for (int i = 0; i < textBuffer.length(); i++) {
            char ch = textBuffer.charAt(i);
            boolean isWhitespace = Character.isWhitespace(ch);

            // Every whitespace character, including newlines and tabs, becomes a single space,
            // unless the document ended with a space and no visible character has been written
            // yet. For example, with the document ending in a space, the buffer "  b  c" gives "b
            // c": the leading spaces are dropped and the inner pair is kept.
            if (isWhitespace) {
                if (!hadSpace) {
                    output.append(" ");
                }

            } else {
                output.append(ch);
                hadSpace = false;
            }
        }

        // Decoding happens after whitespace is replaced, so an escaped whitespace character
        // survives as itself instead of being turned into a space.
        String buf = decode ? unescapeText(output.toString()) : output.toString();

        // Enter text into element.
        try {
            doc.insertString(offset, buf, attribs);
        } catch (javax.swing.text.BadLocationException ble) {
            logger.error(MESSAGES[24], ble);
        }

        // The returned length is what markupToDocument adds to its running position, so it must
        // equal the number of characters actually inserted for later offsets to line up.
        return (buf == null) ? 0 : buf.length();
    }

    /**
     * Add italic attribute.
     */
    private static void setItalic(boolean isItalic, SimpleAttributeSet sas) {
        // Overwrites any earlier italic value in the set. The same applies to the bold and
        // underline setters below.
        sas.addAttribute(StyleConstants.CharacterConstants.Italic,
                new Boolean(isItalic));
    }

    /**
     * Add bold attribute.
     */
    private static void setBold(boolean isBold, SimpleAttributeSet sas) {
        sas.addAttribute(StyleConstants.CharacterConstants.Bold,
                new Boolean(isBold));
    }

    /**
     * Add underline attribute.
     */
    private static void setUnderline(boolean isUnderline, SimpleAttributeSet sas) {
        sas.addAttribute(StyleConstants.CharacterConstants.Underline,
                new Boolean(isUnderline));
    }

    /**
     * Add point size attribute.
     */
    private static void setSize(int size, SimpleAttributeSet sas) {
        // Stores the character point size, which getCharSize reads back when writing markup.
        sas.addAttribute(StyleConstants.CharacterConstants.Size,
                new Integer(size));
    }

    /**
     * Add default paragraph font size attribute.
     */
    private static void setParagraphFontSize(int size, SimpleAttributeSet sas) {
        // Uses the paragraph FontSize key, which getParagraphFontSize reads. This is separate from
        // the character Size key used by setSize.
        sas.addAttribute(StyleConstants.ParagraphConstants.FontSize,
                new Integer(size));
    }

    /**
     * Add font family attribute.
     */
    private static void setFamily(String family, SimpleAttributeSet sas) {
        // The family string is stored as given, with no check that such a font exists.
        sas.addAttribute(StyleConstants.CharacterConstants.Family, family);
    }

    /**
     * Add color attribute.
     */
    private static void setForeground(Color fg, SimpleAttributeSet sas) {
        // Read back by getForeground, which falls back to black when the attribute is absent.
        sas.addAttribute(StyleConstants.ColorConstants.Foreground, fg);
    }

    /**
     * Add paragraph alignment attribute.
     */
    private static void setAlignment(Integer alignment, SimpleAttributeSet sas) {
        // Callers pass the StyleConstants ALIGN_ codes, and getAlignment returns them as int.
        sas.addAttribute(StyleConstants.ParagraphConstants.Alignment, alignment);
    }

    /**
     * Extract and return slotpair location from attribute element, if it
     * exists.
     */
    private static SlotPair getPairAttribute(AttributeSet as) {
        // Both branches return the stored attribute, so the result is the pair itself or null when
        // the attribute is absent.
        SlotPair pair = (SlotPair) as.getAttribute(SlotPair.NAME_REF);

        if (pair != null) {
            return pair;
        }

        return null;
    }

    /**
     * Extract slot pair index from current tag, and add as attribute to text
     * elements contained in element.
     */
    private static void applyPair(XmlParser tag, Collection slotpairList, 
            SimpleAttributeSet attribList) {
        // Start of location tracking; create a new slot pair attribute and add
        // it to the attribute list.
        if (!tag.isClosing()) {
            // Opening tags create a new pair and closing tags remove the current one. Nested pair
            // tags are not restored: a close removes the attribute entirely, even if an outer pair
            // is still open.
            logger.debug(MESSAGES[27]);

            // Generate a new pair instance.
            String indexStr = tag.getAttribute(MESSAGES[26]);

            // A missing or non-numeric index throws NumberFormatException. markupToDocument does
            // not catch it, so the exception reaches its caller and stops parsing.
            int index = Integer.parseInt(indexStr);
            // A fresh SlotPair is created for each opening tag, even when the index repeats, so
            // equal indices give distinct objects.
            SlotPair pair = new SlotPair();
            pair.setIndex(index);

            if (slotpairList != null) {
                slotpairList.add(pair);
            }

            // Add to attribute group, to be assigned to ranges of characters.
            attribList.addAttribute(SlotPair.NAME_REF, pair);
        } else {
            // Tag terminating location attribute; remove attribute from
            // attribute list, if it exists.
            logger.debug(MESSAGES[25]);
            // After removal, text inserted later carries no pair until the next opening pair tag.
            attribList.removeAttribute(SlotPair.NAME_REF);
        }
    }

    /**
     * Substitute escape sequences for characters, line by line, and append
     * the result to the supplied buffer.
     */
    private static void appendLines(String inText, StringBuffer outBuff) {
        // Output is appended to the caller's buffer, so several calls can accumulate into one
        // result.
        StringReader in = null;
        BufferedReader reader = null;

        try {
            in = new StringReader(inText);
            reader = new BufferedReader(in);

            String line;

            // readLine splits on newline, carriage return or both, and strips them, so the escaped
            // lines are joined with no separator.
            while ((line = reader.readLine()) != null) {
                outBuff.append(escapeLine(line));
            }
        } catch (IOException ioe) {
            logger.error(MESSAGES[0], ioe);
        } finally {
            // Explicitly close stream.
            StreamUtils.closeQuietly(reader);
            // Both readers are closed in finally, whether or not reading failed.
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Returns escaped text of supplied line buffer.
     */
    private static String escapeLine(String inText) {
        // Escapes one character at a time, so multi-character sequences are never matched.
        StringBuffer output = new StringBuffer();

        for (int i = 0; i < inText.length(); i++) {
            output.append(escapeChar(inText.charAt(i)));
        }

        return output.toString();
    }

    /**
     * Returns escape decoded text of supplied text.
     */
    private static String unescapeText(String output) {
        // Decode escaped entities within code and place within buffer.
        StringBuffer result = new StringBuffer();
        // Copies characters one by one, replacing each recognised escape that starts with '&' by
        // the character it stands for.
        int offset = 0;

        while (offset < output.length()) {
            char nextChar = output.charAt(offset);
            String subChar;

            // Collection stops at ';', at '<', or after nine characters following the '&'. Names
            // of up to eight characters before the ';' can therefore match.
            if (nextChar == '&') {
                // Collect the entity up to its ';' terminator; stop at '<' or
                // after at most 8 further characters.
                StringBuffer entity = new StringBuffer("");
                int offsetStart = offset;
                char nextsym;

                do {
                    // The name collected excludes the leading '&' but includes the closing ';',
                    // and lookupEntity compares against it in that form.
                    nextsym = output.charAt(++offset);
                    entity.append((new Character(nextsym)).toString());
                    
                    if (nextsym == ';') {
                        break;
                    }

                } while ((nextsym != '<') && 
                        (offset - offsetStart <= 8) && 
                        (offset < output.length()));

                // A terminated entity is looked up; otherwise the '&' is
                // kept as it is.
                if (nextsym == ';') {
                    // On a match, offset rests on the ';', and the increment below moves past it.
                    subChar = lookupEntity(entity.toString());
                } else {
                    subChar = new Character('&').toString();
                    offset = offsetStart + 1;
                }
            } else {
                // Any character other than '&' is copied unchanged, including a '<' left in the
                // text.
                subChar = new Character(nextChar).toString();
            }

            result.append(subChar);
            offset++;
        }

        return result.toString();
    }

    /**
     * Finds the character that corresponds to the supplied escape sequence.
     */
    private static String lookupEntity(String entity) {
        // Performs a reverse lookup, from escape text back to character, by scanning map values
        // linearly. If two keys shared a value, HashMap iteration order would decide which one is
        // returned.
        String result = null;

        // Iterate through entities and return the character of the one that
        // matches the escape.
        for (Iterator iter = ENTITY_NAMES.keySet().iterator();
                iter.hasNext();) {
            String code = (String) iter.next();

            // ENTITY_NAMES is searched first, so its entries take precedence over
            // EXTRA_ENTITY_NAMES for the same escape text.
            if (ENTITY_NAMES.get(code).equals(entity)) {
                result = code;

                break;
            }
        }

        // If no match found, check the extra entities.
        if (result == null) {

            // EXTRA_ENTITY_NAMES is consulted only here, for decoding. escapeChar never uses it,
            // so its entries are accepted on input but never produced on output.
            for (Iterator iter = EXTRA_ENTITY_NAMES.keySet().iterator();
                    iter.hasNext();) {
                String code = (String) iter.next();

                if (EXTRA_ENTITY_NAMES.get(code).equals(entity)) {
                    result = code;

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Return escaped form of supplied character.
     */
    private static String escapeChar(char ch) {
        // Each character is looked up as a one-character string key. Characters without an entry
        // are returned as they are.
        String out = (new Character(ch)).toString();
        String result = (String) ENTITY_NAMES.get(out);

        if (result == null) {
            return out;
        }

        return result;
    }

    /**
     * Return true if attribute set has italic attribute set.
     */
    private static boolean isItalic(AttributeSet a) {
        // A missing attribute counts as false. The same rule holds for the bold and underline
        // getters.
        Boolean italic = (Boolean) a.getAttribute(StyleConstants.CharacterConstants.Italic);

        if (italic != null) {
            return italic.booleanValue();
        }

        return false;
    }

    /**
     * Return true if attribute set has bold attribute set.
     */
    private static boolean isBold(AttributeSet a) {
        Boolean bold = (Boolean) a.getAttribute(StyleConstants.CharacterConstants.Bold);

        if (bold != null) {
            return bold.booleanValue();
        }

        return false;
    }

    /**
     * Return true if attribute set has underline attribute set.
     */
    private static boolean isUnderline(AttributeSet a) {
        Boolean uln = (Boolean) a.getAttribute(StyleConstants.CharacterConstants.Underline);

        if (uln != null) {
            return uln.booleanValue();
        }

        return false;
    }

    /**
     * Return attribute value for character size in point value.
     */
    private static int getCharSize(AttributeSet a) {
        // Returns DEFAULT_FONT_SIZE, 12, when the run has no explicit size.
        Integer size = (Integer) a.getAttribute(StyleConstants.CharacterConstants.Size);

        if (size == null) {
            return DEFAULT_FONT_SIZE;
        }

        return size.intValue();
    }

    /**
     * Return default paragraph point value.
     */
    private static int getParagraphFontSize(AttributeSet a) {
        // Reads the paragraph-level size that setParagraphFontSize stores, and defaults to 12
        // points.
        Integer size = (Integer) a.getAttribute(StyleConstants.ParagraphConstants.FontSize);

        if (size == null) {
            return DEFAULT_FONT_SIZE;
        }

        return size.intValue();
    }

    /**
     * Return attribute value for font family.
     */
    private static String getFamily(AttributeSet a) {
        // Falls back to DEFAULT_FAMILY, so documentToMarkup always writes some family value.
        String font = (String) a.getAttribute(StyleConstants.CharacterConstants.Family);

        if (font == null) {
            return DEFAULT_FAMILY;
        }

        return font;
    }

    /**
     * Return attribute value for foreground color.
     */
    private static Color getForeground(AttributeSet a) {
        // Falls back to black, so XmlUtils.colorToHex always receives a non-null color.
        Color c = (Color) a.getAttribute(StyleConstants.ColorConstants.Foreground);

        if (c == null) {
            return DEFAULT_COLOR;
        }

        return c;
    }

    /**
     * Return attribute value for paragraph alignment, aligned left by default.
     */
    private static int getAlignment(AttributeSet a) {
        // A missing alignment is treated as left, which the markup switch also writes as left.
        Integer alignment =
                (Integer) a.getAttribute(StyleConstants.ParagraphConstants.Alignment);

        if (alignment == null) {
            return StyleConstants.ALIGN_LEFT;
        }

        return alignment.intValue();
    }

    /**
     * Convert html size to equivalent point value.
     */
    private static int toPointSize(int htmlSize, boolean optimize) {
        // Inverse of toHtmlSize. With optimize on, table values map exactly, so 3 gives 12 points.
        if (optimize) {

            if ((htmlSize > 0) && (indexOf(HTML_SIZES, htmlSize) >= 0)) {
                return POINT_SIZES[indexOf(HTML_SIZES, htmlSize)];
            } 
            
            if (htmlSize > 0) {
                // Values outside the table follow 8 + 2 × (size − 1): 8 gives 22 points. This does
                // not round-trip, since 16 points becomes 5 and 5 becomes 18.
                return 2 * (htmlSize - 1) + MIN_FONT_SIZE;
            } 
            
            // Zero and negative sizes clamp to the minimum of 8 points when optimize is on.
            return MIN_FONT_SIZE;

        } else if (htmlSize > 0) {
            // With optimize off, the value is taken as a point size directly, which matches what
            // toHtmlSize writes when optimize is off.
            return htmlSize;

        }

        // Reached only when optimize is off and the size is not positive. It gives 12 points, the
        // same default the getters use.
        return DEFAULT_FONT_SIZE;

    }

    /**
     * Convert point size to equivalent html value.
     */
    private static int toHtmlSize(int pointSize, boolean optimize) {
        // With optimize on, point sizes are mapped onto 1 to 7 through the parallel tables. 8, 10,
        // 12, 14, 18, 24 and 36 give 1 to 7.
        if (optimize) {

            if ((pointSize >= MIN_FONT_SIZE) && 
                    (indexOf(POINT_SIZES, pointSize) >= 0)) {
                return HTML_SIZES[indexOf(POINT_SIZES, pointSize)];
            } 
            
            if (pointSize >= MIN_FONT_SIZE) {
                // Sizes not in the table use integer division: 16 gives (16 − 8) / 2 + 1 = 5, and
                // 9 gives 1. Large sizes can exceed 7, for example 40 gives 17.
                return (pointSize - MIN_FONT_SIZE) / 2 + 1;
            } 
            
            // Sizes below 8 points map to 1 when optimize is on.
            return 1;
        }

        if (pointSize > 0) {
            return pointSize;
        }

        // A non-positive point size becomes 3 when optimize is off. Read back through toPointSize
        // with optimize off, that is taken as 3 points, not the 12-point default.
        return 3;
    }

    /**
     * Find index of specified value in supplied int array.
     */
    private static int indexOf(int[] array, int searchElem) {
        // Return invalid index for invalid input or no match found.
        if ((array == null) || (array.length == 0)) {
            // Returns -1 for null, empty or no match, and callers test for a non-negative result
            // before indexing.
            return -1;
        }

        // Search for element until found.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == searchElem) {
                return i;
            }
        }

        return -1;
    }

    /**
     * First step of decoding a stored string constant.
     */
    private static char[] toXorChars(String s) {
        // Only one-character strings are changed, by XOR with 0x4b on their single character.
        // Longer strings pass through unchanged, and fromXorChars then processes them.
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }

        return chars;
    }

    /**
     * Second step of decoding a stored string constant: XOR with a
     * repeating five-value key.
     */
    private static String fromXorChars(char[] chars) {
        // XORs each character in place with a key chosen by its position modulo 5. Position 7, for
        // example, uses the key for remainder 2. Because XOR is its own inverse, running the same
        // array through twice restores it.
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 75;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal decoded constants the same instance. The class still compares tag
        // and attribute names with equals.
        return new String(chars).intern();
    }

    // Member variables.
    public static final String BREAK_TAG = fromXorChars(toXorChars(""));
    /**
     * Tag names that markupToDocument compares against XmlParser tag names. documentToMarkup
     * writes its tags from the MESSAGES table, so the two must stay consistent for markup to
     * round-trip.
     */
    public static final String PARAGRAPH_TAG = fromXorChars(toXorChars(""));
    public static final String ALIGN_TAG = "";
    public static final String BOLD_TAG = "";
    public static final String ITALIC_TAG = "";
    public static final String PAIR_TAG = "";
    public static final String UNDERLINE_TAG = "";
    /**
     * Public constants not read anywhere in this class. Other classes can refer to them.
     */
    public static final String MARKUP_KEYWORD_FIRST = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_SECOND = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_THIRD = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_FOURTH = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_FIFTH = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_SIXTH = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_SEVENTH = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_EIGHTH = fromXorChars(toXorChars(""));
    public static final String MARKUP_KEYWORD_NINTH = fromXorChars(toXorChars(""));
    /**
     * Attribute and value names shared by both directions. The ALIGN_ values are written into
     * paragraph markup and compared against when reading it back.
     */
    public static final String ALIGN_ATTR = fromXorChars(toXorChars(""));
    public static final String ALIGN_CENTER = fromXorChars(toXorChars(""));
    public static final String ALIGN_JUSTIFY = fromXorChars(toXorChars(""));
    public static final String ALIGN_LEFT = fromXorChars(toXorChars(""));
    public static final String ALIGN_RIGHT = fromXorChars(toXorChars(""));
    public static final String COLOR_ATTR = fromXorChars(toXorChars(""));
    
    public static final String FAMILY_ATTR = fromXorChars(toXorChars(""));
    public static final String SIZE_ATTR = fromXorChars(toXorChars(""));

    /**
     * Default family used both when a run lacks a family and as the starting family when parsing.
     */
    private static final String DEFAULT_FAMILY = fromXorChars(toXorChars(""));
    
    /**
     * Used both as the missing-foreground default and as the starting color in markupToDocument.
     */
    private static final Color DEFAULT_COLOR = Color.black;

    /**
     * Equal to StyleConstants.ALIGN_LEFT, the same code getAlignment returns when no alignment is
     * set.
     */
    private static final int NO_ALIGNMENT = StyleConstants.ALIGN_LEFT;

    /**
     * Returned by getCharSize, by getParagraphFontSize, and by toPointSize for non-positive sizes
     * when optimize is off.
     */
    private static final int DEFAULT_FONT_SIZE = 12;
    /**
     * Same value as the fallback toHtmlSize returns for non-positive sizes when optimize is off.
     */
    private static final int DEFAULT_HTML_SIZE = 3;
    /**
     * Lower bound for the optimized conversions and the first entry of POINT_SIZES. Changing it
     * shifts the whole point table and both out-of-table formulas.
     */
    private static final int MIN_FONT_SIZE = 8;

    /**
     * Maps a one-character string to its escape text. It is filled in the static block at the end,
     * which must stay after these declarations because static initializers run in textual order.
     */
    private static HashMap ENTITY_NAMES = new HashMap();
    private static HashMap EXTRA_ENTITY_NAMES = new HashMap();

    /**
     * Parallel to POINT_SIZES: the value at each index corresponds to the point size at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final int[] HTML_SIZES =
            {
                1, 2, 3, 4, 5, 6, 7
            };
    /**
     * Evaluates to 8, 10, 12, 14, 18, 24 and 36. The steps widen, which is why sizes in the gaps
     * fall back to the linear formulas.
     */
    private static final int[] POINT_SIZES =
            {
                MIN_FONT_SIZE,
                MIN_FONT_SIZE + 2,
                MIN_FONT_SIZE + 4,
                MIN_FONT_SIZE + 6,
                MIN_FONT_SIZE + 10,
                MIN_FONT_SIZE + 16,
                MIN_FONT_SIZE + 28
            };

    /**
     * Accessed by position throughout the class, so reordering entries changes both markup output
     * and log messages. Some entries serve more than one role: index 3 closes each earlier
     * paragraph and also the last one, and index 15 follows both a pair index and an alignment
     * value.
     */
    private static final String[] MESSAGES =
            {
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
            };

    static {

        // Entries from char 160 to 255 give each of these characters its own escape text.
        // escapeChar substitutes that text when writing, and lookupEntity maps it back when
        // reading.
        ENTITY_NAMES.put(Character.toString((char) 160), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 161), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 162), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 163), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 164), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 165), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 166), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 167), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 168), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 169), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 170), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 171), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 172), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 173), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 174), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 175), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 176), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 177), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 178), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 179), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 180), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 181), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 182), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 183), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 184), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 185), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 186), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 187), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 188), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 189), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 190), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 191), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 192), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 193), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 194), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 195), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 196), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 197), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 198), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 199), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 200), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 201), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 202), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 203), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 204), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 205), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 206), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 207), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 208), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 209), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 210), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 211), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 212), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 213), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 214), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 215), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 216), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 217), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 218), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 219), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 220), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 221), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 222), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 223), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 224), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 225), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 226), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 227), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 228), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 229), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 230), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 231), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 232), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 233), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 234), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 235), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 236), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 237), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 238), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 239), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 240), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 241), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 242), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char) 243), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)244), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)245), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)246), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)247), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)248), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)249), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)250), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)251), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)252), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)253), 
                fromXorChars(toXorChars("")));        
        ENTITY_NAMES.put(Character.toString((char)254), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)255), 
                fromXorChars(toXorChars("")));

        // Entries for characters above 255, Greek letters among them, keyed the same way as the
        // block above.
        ENTITY_NAMES.put(Character.toString((char)402), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)913), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)914), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)915), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)916), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)917), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)918), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)919), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)920), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)921), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)922), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)923), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)924), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)925), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)926), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)927), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)928), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)929), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)931), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)932), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)933), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)934), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)935), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)936), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)937), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)945), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)946), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)947), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)948), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)949), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)950), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)951), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)952), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)953), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)954), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)955), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)956), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)957), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)958), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)959), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)960), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)961), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)962), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)963), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)964), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)965), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)966), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)967), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)968), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)969), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)977), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)978), 
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)982), 
                fromXorChars(toXorChars("")));
        // Entries for punctuation, arrows and mathematical symbols in the 8000 and 9000 ranges.
        ENTITY_NAMES.put(Character.toString((char)8226),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8230),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8242),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8243),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8254),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8260),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8472),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8465),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8476),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8482),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8501),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8592),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8593),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8594),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8595),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8596),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8629),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8656),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8657),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8658),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8659),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8660),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8704),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8706),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8707),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8709),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8711),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8712),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8713),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8715),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8719),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8721),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8722),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8727),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8730),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8733),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8734),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8736),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8743),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8744),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8745),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8746),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8747),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8756),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8764),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8773),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8776),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8800),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8801),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8804),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8805),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8834),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8835),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8836),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8838),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8839),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8853),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8855),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8869),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8901),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8968),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8969),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8970),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8971),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9001),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9002),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9674),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9824),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9827),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9829),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)9830),
                fromXorChars(toXorChars("")));
        // Char 9 (tab), 34, 38, 60 and 62 are the tab, double quote, ampersand, less-than and
        // greater-than characters. Escaping them keeps a literal '&' or '<' in text from being
        // read as the start of an escape or a tag.
        ENTITY_NAMES.put(Character.toString((char)9),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)34),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)38),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)60),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)62),
                fromXorChars(toXorChars("")));
        // Further Latin letters, spacing modifiers, space and joiner characters, dashes, quotation
        // marks, daggers and similar marks.
        ENTITY_NAMES.put(Character.toString((char)338),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)339),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)352),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)353),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)376),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)710),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)732),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8194),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8195),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8201),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8204),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8205),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8206),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8207),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8211),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8212),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8216),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8217),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8218),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8220),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8221),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8222),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8224),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8225),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8240),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8249),
                fromXorChars(toXorChars("")));
        ENTITY_NAMES.put(Character.toString((char)8250),
                fromXorChars(toXorChars("")));
        // Last entry of the escaping table. Every entry above applies both when writing and when
        // reading.
        ENTITY_NAMES.put(Character.toString((char)8364),
                fromXorChars(toXorChars("")));

        // Stored only in the decode-only table: its escape text is read back as a plain space, but
        // a space is never escaped on output.
        EXTRA_ENTITY_NAMES.put(" ", 
                fromXorChars(toXorChars("")));
    }

}
