/*
 * Converts between a Swing StyledDocument and a tag-based markup string, in both directions.
 * toMarkup walks the document's element tree and, for each paragraph element and each styled text
 * run, wraps entity-escaped text in markup that carries size, family, colour, style, alignment and
 * anchor indexes. renderMarkup reads alternating text and tags through XmlTagReader. Each tag
 * updates a running attribute set, and each piece of text is inserted with that set at an
 * advancing offset. Sizes pass through a paired table of markup sizes 1 to 7 and point sizes 8 to
 * 36 when size mapping is on. SlotPair anchors are added to the caller's collection in both
 * directions, and all tag names, tables and the logger come from the static initializer.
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
import com.lorrodor.shasta.exception.ExceptionHandler;

/**
 * Holds only static methods and tables. The tables are filled once in the static initializer, and
 * the methods shown only read them afterwards.
 */
public class RichTextCodec {
    /**
     * Assigned in the static initializer after the token table, because its name comes from the
     * same decoding helper. Used for anchor debug traces and for failures while reading, inserting
     * or line-splitting text.
     */
    private static Logger LOG;
    /**
     * Limits how far unescapeString scans after an ampersand. The scan can step up to
     * ENTITY_MAX_LEN + 1 characters past it before giving up.
     */
    private static final int ENTITY_MAX_LEN = 8;
    /**
     * Same value as the literal fallback that toHtmlSize returns for a non-positive size when
     * mapping is off.
     */
    private static final int DEFAULT_HTML_SIZE = 3;
    /**
     * Starting character and paragraph size in renderMarkup, and the same value as the literal
     * fallback used by getFontSize and getParagraphFontSize.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * These tag, attribute and alignment names are matched against incoming tags in renderMarkup
     * and written out by toMarkup. The final ones receive their values in the static initializer.
     */
    public static final String ALIGN_TAG;
    /**
     * Marks absent markup in renderMarkup and replaces a leaf's text when getText fails, so that
     * run produces no output.
     */
    public static final String BLANK_TEXT = "";
    public static final String BLANK_FAMILY = "";
    public static final String BREAK_TAG;
    public static final String ALIGN_CENTER;
    public static final String LIST_TAG;
    public static final String SUBSCRIPT_TAG;
    public static final String LINK_TAG;
    public static final String COLOR_KEY;
    public static final String FAMILY_KEY;
    public static final String SUPERSCRIPT_TAG;
    public static final String PARAGRAPH_TAG;
    public static final String SPAN_TAG;
    public static final String BLANK_LABEL = "";
    public static final String ALIGN_JUSTIFY;
    public static final String ALIGN_LEFT;
    public static final String HEADER_TAG;
    public static final String BLANK_KEY = "";
    public static final String TABLE_TAG;
    public static final String ALIGN_RIGHT;
    public static final String ROW_TAG;
    public static final String SIZE_KEY;
    /**
     * Appended after each attribute value in toMarkup, as the separator between attribute
     * fragments.
     */
    public static final String BLANK_ATTR = "";
    public static final String UNDERLINE_TAG;
    /**
     * Family reported for runs without a FontFamily attribute, and the starting family when
     * rendering.
     */
    private static final String DEFAULT_FAMILY;
    /**
     * Colour reported for runs without a Foreground attribute, and the starting colour when
     * rendering.
     */
    private static final Color DEFAULT_COLOR;
    /**
     * Returned by getAlignment when no alignment is set. The switch in toMarkup sends it to the
     * left-alignment branch, like any value other than 1, 2 or 3.
     */
    private static final int DEFAULT_NONE = 0;
    /**
     * Maps a one-character string to its entity text. escapeChar reads it by key, and lookupEntity
     * searches it by value to turn entity text back into the character.
     */
    private static HashMap ENTITY_TABLE;
    /**
     * Holds one extra mapping for a plain space. Only lookupEntity reads it, and only after
     * ENTITY_TABLE has no match.
     */
    private static HashMap REVERSE_ENTITY_TABLE;
    /**
     * Holds markup sizes 1 to 7, paired by index with HTML_SIZES. For example, index 2 pairs 3
     * with 12.
     */
    private static final int[] POINT_SIZES;
    /**
     * Holds point sizes 8 to 36, paired by index with POINT_SIZES.
     */
    private static final int[] HTML_SIZES;
    /**
     * Fragments indexed by number, with 28 entries. Some are written into markup, and indexes 3,
     * 4, 21 and 23 to 26 are log messages. Index 20 is the paragraph element name, and index 27 is
     * the anchor's attribute name.
     */
    private static final String[] MARKUP_TOKENS;

    /**
     * Serialises with sizes written unchanged, so a 14-point run is written as size 14.
     */
    public static String toMarkup(StyledDocument document, Collection idList) {
        return toMarkup(document, idList, false);
    }

    /**
     * Returns the markup for the whole document. When idList is not null, every anchored run's
     * SlotPair is appended to it in document order, duplicates included.
     */
    public static String toMarkup(StyledDocument document, Collection idList, boolean useSizeMapping) {
        boolean isDocEmpty = true;
        boolean isFirstPara = true;

        // The window covers the whole document. Leaves are clamped to it below, because the last
        // element of a Swing document ends one past getLength() to cover the implied final
        // newline.
        int firstOffset = 0;
        int lastOffset = document.getLength();
        // Placeholders only; each paragraph element overwrites both before they are written.
        int paraFontSize = -1;
        int alignment = -1;
        int elemStartOffset;
        int elemEndOffset;
        Element elem;
        AttributeSet attribs;
        String elemText;
        StringBuffer markupBuf;
        String fontFamily;
        ElementIterator e;
        Color colorObj;
        markupBuf = new StringBuffer();
        fontFamily = null;
        colorObj = null;
        // ElementIterator visits depth first, so each paragraph element comes before its own
        // leaves. The paragraph's opening markup therefore precedes its text.
        e = new ElementIterator(document);

        elem = null;

        while ((elem = e.next()) != null) {
            elemStartOffset = elem.getStartOffset();
            elemEndOffset = elem.getEndOffset();

            // These two checks skip elements entirely outside the offset window. They only matter
            // if the window is narrowed from the whole document.
            if (elemEndOffset < firstOffset) {
                continue;
            }

            if (elemStartOffset > lastOffset) {
                continue;
            }

            // A leaf is a run of text sharing one attribute set. Every other element is checked
            // against the paragraph name below.
            if (elem instanceof AbstractDocument.LeafElement) {
                attribs = elem.getAttributes();
                isDocEmpty = false;
                // Clamps the run to the window. For a document holding "ab", the last leaf spans 0
                // to 3 and is read as getText(0, 2).
                elemStartOffset = elemStartOffset < firstOffset ? firstOffset : elemStartOffset;
                elemEndOffset = elemEndOffset > lastOffset ? lastOffset : elemEndOffset;

                boolean isItalic;
                boolean isBold;
                boolean isUnderline;
                int fontSize;
                SlotPair anchorAttr;
                try {
                    elemText = document.getText(elemStartOffset, elemEndOffset - elemStartOffset);
                } catch (BadLocationException ex6) {
                    elemText = BLANK_TEXT;
                    LOG.error(MARKUP_TOKENS[3] + elemStartOffset + MARKUP_TOKENS[18] + elemEndOffset, ex6);
                }

                StringBuffer elemBuf = new StringBuffer();
                // Line terminators are dropped during escaping. A leaf holding only the
                // paragraph's newline gives an empty buffer and is skipped.
                appendEscapedLines(elemText, elemBuf);

                if (elemBuf.length() > 0) {
                    isItalic = isItalic(attribs);
                    isBold = isBold(attribs);
                    isUnderline = isUnderline(attribs);
                    // Size is converted through toHtmlSize, so with mapping a 14-point run is
                    // written as 4. Without mapping it stays 14.
                    fontSize = toHtmlSize(getFontSize(attribs), useSizeMapping);
                    fontFamily = getFontFamily(attribs);
                    colorObj = getColor(attribs);
                    anchorAttr = getAnchorAttribute(attribs);

                    // Opens the run wrapper with size, family and hex colour attributes. A missing
                    // family or colour falls back to the defaults from the getters.
                    markupBuf.append(MARKUP_TOKENS[10]);
                    markupBuf.append(MARKUP_TOKENS[1] + fontSize + BLANK_ATTR);
                    markupBuf.append(MARKUP_TOKENS[13] + fontFamily + BLANK_ATTR);
                    markupBuf.append(MARKUP_TOKENS[8] + XmlUtils.colorToHex(colorObj) + BLANK_ATTR);
                    markupBuf.append(BLANK_ATTR);

                    // An anchored run writes its SlotPair index into the markup and records the
                    // same SlotPair for the caller.
                    if (anchorAttr != null) {
                        markupBuf.append(MARKUP_TOKENS[22] + anchorAttr.getIndex() + MARKUP_TOKENS[15]);
                        if (idList != null) {
                            idList.add(anchorAttr);
                        }

                        LOG.debug(MARKUP_TOKENS[4] + elemBuf);
                    }

                    // Style tags open in italic, bold, underline order and close in the reverse
                    // order, so they nest correctly around the escaped text.
                    if (isItalic) {
                        markupBuf.append(MARKUP_TOKENS[5]);
                    }
                    if (isBold) {
                        markupBuf.append(MARKUP_TOKENS[9]);
                    }
                    if (isUnderline) {
                        markupBuf.append(MARKUP_TOKENS[2]);
                    }
                    markupBuf.append(elemBuf);
                    if (isUnderline) {
                        markupBuf.append(MARKUP_TOKENS[19]);
                    }
                    if (isBold) {
                        markupBuf.append(MARKUP_TOKENS[16]);
                    }
                    if (isItalic) {
                        markupBuf.append(MARKUP_TOKENS[17]);
                    }

                    // The anchor wrapper closes inside the run wrapper, mirroring the order in
                    // which both were opened.
                    if (anchorAttr != null) {
                        LOG.debug(MARKUP_TOKENS[21] + elemBuf);
                        markupBuf.append(MARKUP_TOKENS[14]);
                    }

                    markupBuf.append(MARKUP_TOKENS[6]);
                }
            } else if (elem.getName().equals(MARKUP_TOKENS[20])) {
                isDocEmpty = false;
                attribs = elem.getAttributes();
                // Uses the paragraph-level FontSize key, not the character one. When it is absent
                // this is 12, written as 3 with mapping.
                paraFontSize = toHtmlSize(getParagraphFontSize(attribs), useSizeMapping);
                alignment = getAlignment(attribs);

                // Token 0 is written before every paragraph except the first and once more at the
                // end. Each paragraph's content is therefore closed exactly once.
                if (!isFirstPara) {
                    markupBuf.append(MARKUP_TOKENS[0]);
                }
                markupBuf.append(MARKUP_TOKENS[12]);
                markupBuf.append(MARKUP_TOKENS[7]);

                // Values 1, 2 and 3 match StyleConstants ALIGN_CENTER, ALIGN_RIGHT and
                // ALIGN_JUSTIFIED. Anything else, including 0, is written as left.
                switch (alignment) {
                    default:
                        markupBuf.append(ALIGN_LEFT);
                        break;

                    case 1:
                        markupBuf.append(ALIGN_CENTER);
                        break;

                    case 2:
                        markupBuf.append(ALIGN_RIGHT);
                        break;

                    case 3:
                        markupBuf.append(ALIGN_JUSTIFY);
                        break;
                }
                markupBuf.append(MARKUP_TOKENS[15]);
                markupBuf.append(MARKUP_TOKENS[10]);
                markupBuf.append(MARKUP_TOKENS[1] + paraFontSize + BLANK_ATTR);
                markupBuf.append(BLANK_ATTR);
                // Token 11 is added only for paragraphs after the first, and the first paragraph
                // clears the flag here.
                if (!isFirstPara) {
                    markupBuf.append(MARKUP_TOKENS[11]);
                } else {
                    isFirstPara = false;
                }
                markupBuf.append(MARKUP_TOKENS[6]);
            }
        }

        // Nothing is appended if neither branch ran, so a document with no matched elements yields
        // an empty string.
        if (!isDocEmpty) {
            markupBuf.append(MARKUP_TOKENS[0]);
        }

        return markupBuf.toString();
    }

    /**
     * Renders with sizes used unchanged and entities turned back into characters.
     */
    public static void renderMarkup(StyledDocument document, String markup, Collection elemData) {
        renderMarkup(document, markup, elemData, false, true);
    }

    /**
     * Inserts at the start of the document, moving any existing content after the new text. Null
     * or empty markup returns with the document untouched.
     */
    public static void renderMarkup(StyledDocument document, String markup, Collection elemData, boolean useSizeMapping, boolean isUnescape) {
        if (markup == null || markup.equals(BLANK_TEXT)) {
            return;
        }
        StringReader stringReader = new StringReader(markup);
        Color colorValue = null;
        // This one attribute set is changed by each tag and passed to every insertion. A style
        // therefore stays on until its end tag clears it.
        SimpleAttributeSet charAttrs = new SimpleAttributeSet();
        // These remember the last size, family and colour seen on a paragraph tag. A later tag
        // without that attribute reuses them.
        int fontSizeMod = DEFAULT_FONT_SIZE;
        String fontFamilyMod = DEFAULT_FAMILY;
        Color colorMod = DEFAULT_COLOR;

        int paraFontSize = DEFAULT_FONT_SIZE;
        // The insertion point, advanced by exactly the length inserted each time.
        int docOffset = 0;

        int currParaStart = 0;
        int alignParaStart = 0;
        int currParaOffset;
        String currParaAlign = null;
        int currTextLen;
        int tagExitVal;
        XmlTag xmlTag;
        try {
            do {
                StringBuffer textBuf = new StringBuffer();
                // Fills textBuf with the text before the next tag and returns that tag, or null at
                // the end. Trailing text after the last tag is still inserted before the loop
                // stops.
                xmlTag = XmlTagReader.readTextAndTag(textBuf, stringReader);

                currTextLen = insertText(document, textBuf.toString(), charAttrs, docOffset, isUnescape);
                docOffset += currTextLen;

                if (xmlTag != null) {
                    if (xmlTag.getName().equals(BREAK_TAG)) {
                        // A break becomes a newline carrying the current character attributes and
                        // advances the offset by one.
                        document.insertString(docOffset, "\n", charAttrs);
                        docOffset++;
                    } else if (xmlTag.getName().equals("")) {
                        // These three branches turn italic, bold and underline on for a start tag
                        // and off for its end tag.
                        setItalic(xmlTag.isEndTag() ? false : true, charAttrs);
                    } else if (xmlTag.getName().equals("")) {
                        setBold(xmlTag.isEndTag() ? false : true, charAttrs);
                    } else if (xmlTag.getName().equals("")) {
                        setUnderline(xmlTag.isEndTag() ? false : true, charAttrs);
                    } else if (xmlTag.getName().equals("")) {
                        // Anchor tags attach or remove a SlotPair on the running attributes. See
                        // applyIdAttribute.
                        applyIdAttribute(xmlTag, elemData, charAttrs);
                    } else if (xmlTag.getName().equals(PARAGRAPH_TAG)) {
                        // At a paragraph end tag, the paragraph size applies only when at least
                        // one character was inserted since the start tag. For example, a start at
                        // offset 5 followed by "hi" gives docOffset 7 and currParaOffset 6, so the
                        // size is applied.
                        if (xmlTag.isEndTag()) {
                            currParaOffset = docOffset - 1;
                            if (currParaOffset >= currParaStart) {
                                SimpleAttributeSet attrSet = new SimpleAttributeSet();
                                setParagraphFontSize(paraFontSize, attrSet);
                                // currParaOffset is passed as the length argument, and existing
                                // paragraph attributes are merged rather than replaced.
                                document.setParagraphAttributes(currParaStart, currParaOffset, attrSet, false);
                            }
                        } else {
                            try {
                                String sizeAttr = xmlTag.getAttribute(SIZE_KEY);
                                if (sizeAttr != null) {
                                    // With mapping, a size of 3 becomes 12 points; without it, 3
                                    // stays 3. A non-numeric size jumps to the catch below and
                                    // skips family and colour for this tag.
                                    tagExitVal = toPointSize(Integer.parseInt(sizeAttr), useSizeMapping);
                                    fontSizeMod = tagExitVal;
                                } else {
                                    tagExitVal = fontSizeMod;
                                }
                                String familyVal = xmlTag.getAttribute(FAMILY_KEY);
                                if (familyVal == null) {
                                    familyVal = fontFamilyMod;
                                } else {
                                    fontFamilyMod = familyVal;
                                }
                                // colorValue lives outside the loop. A tag without a colour
                                // attribute keeps the previously parsed value, and a null parse
                                // result falls back to the last remembered colour.
                                if (xmlTag.getAttribute(COLOR_KEY) != null) {
                                    colorValue = XmlUtils.parseColor(xmlTag.getAttribute(COLOR_KEY));
                                }
                                if (colorValue == null) {
                                    colorValue = colorMod;
                                } else {
                                    colorMod = colorValue;
                                }
                                // A zero size is not applied, leaving the current character size
                                // in place.
                                if (tagExitVal != 0) {
                                    setFontSize(tagExitVal, charAttrs);
                                }
                                if (familyVal != null) {
                                    setFontFamily(familyVal, charAttrs);
                                }
                                if (colorValue != null) {
                                    setColor(colorValue, charAttrs);
                                }
                            } catch (NumberFormatException ex15) {
                            }

                            // Runs even after a bad number, so the next paragraph end measures
                            // from this point.
                            currParaStart = docOffset;
                        }
                    } else if (xmlTag.getName().equals("")) {
                        if (!xmlTag.isEndTag()) {
                            try {
                                currParaAlign = xmlTag.getAttribute(ALIGN_TAG);
                            } catch (NumberFormatException ex9) {
                            }

                            // The range starts one past the current offset, and at the end tag
                            // docOffset is passed as the length argument.
                            alignParaStart = docOffset + 1;
                        } else {
                            SimpleAttributeSet attrSet = new SimpleAttributeSet();
                            currParaOffset = docOffset;

                            if (currParaAlign != null) {
                                // Center, right and justify names map to their StyleConstants
                                // values. Any other present value is treated as left.
                                if (currParaAlign.equals(ALIGN_CENTER)) {
                                    setAlignment(new Integer(StyleConstants.ALIGN_CENTER), attrSet);
                                } else {
                                    if (currParaAlign.equals(ALIGN_RIGHT)) {
                                        setAlignment(new Integer(StyleConstants.ALIGN_RIGHT), attrSet);
                                    } else {
                                        if (currParaAlign.equals(ALIGN_JUSTIFY)) {
                                            setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED), attrSet);
                                        } else {
                                            setAlignment(new Integer(StyleConstants.ALIGN_LEFT), attrSet);
                                        }
                                    }
                                }
                                document.setParagraphAttributes(alignParaStart, currParaOffset, attrSet, false);
                            }
                        }
                    }
                }
            }
            while (xmlTag != null);
        } catch (IOException ex11) {
            ExceptionHandler.getInstance().reportException(ex11);
        } catch (BadLocationException ex12) {
            ExceptionHandler.getInstance().reportException(ex12);
        }
    }

    /**
     * Collapses whitespace, optionally turns entities back into characters, inserts the result and
     * returns its length so the caller can advance its offset.
     */
    private static int insertText(StyledDocument document, String text, AttributeSet attr, int docOffset, boolean isUnescape) {
        String insertedText;
        StringBuffer formattedText;

        formattedText = new StringBuffer();

        // every whitespace character becomes a space, unless the document already ends with one
        boolean prevSpace = false;
        try {
            // Only the document's last character is examined, not the character before docOffset.
            // A failed read is logged and treated as no space.
            if (document.getLength() > 0 && document.getText(document.getLength() - 1, 1).equals(" ")) {
                prevSpace = true;
            }
        } catch (BadLocationException ex) {
            LOG.error(MARKUP_TOKENS[24], ex);
        }

        for (int idx = 0; idx < text.length(); ++idx) {
            char ch = text.charAt(idx);
            // Each whitespace character becomes one space while prevSpace is false. prevSpace is
            // cleared by any other character. For example, after a document ending "a ", the text
            // "  b c" inserts "b c". After a document ending "a", "  b" inserts "  b".
            if (Character.isWhitespace(ch)) {
                if (!prevSpace) {
                    formattedText.append(" ");
                }
            } else {
                formattedText.append(ch);
                prevSpace = false;
            }
        }

        if (isUnescape) {
            // Unescaping runs after collapsing, so characters produced from entities, such as an
            // escaped tab, are not turned into spaces.
            insertedText = unescapeString(formattedText.toString());
        } else {
            insertedText = formattedText.toString();
        }

        try {
            // A failed insert is only logged. The full length is still returned, so the caller's
            // offset advances anyway.
            document.insertString(docOffset, insertedText, attr);
        } catch (BadLocationException ex) {
            LOG.error(MARKUP_TOKENS[24], ex);
        }

        return insertedText == null ? 0 : insertedText.length();
    }

    /**
     * These setters store plain values under the StyleConstants keys that the matching getters
     * read back.
     */
    private static void setItalic(boolean bool, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.Italic, new Boolean(bool));
    }

    private static void setBold(boolean bool, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.Bold, new Boolean(bool));
    }

    private static void setUnderline(boolean bool, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.Underline, new Boolean(bool));
    }

    private static void setFontSize(int size, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.FontSize, new Integer(size));
    }

    /**
     * Uses the paragraph-level key that getParagraphFontSize reads, kept separate from the
     * character FontSize.
     */
    private static void setParagraphFontSize(int size, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.ParagraphConstants.FontSize, new Integer(size));
    }

    private static void setFontFamily(String family, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.FontFamily, family);
    }

    private static void setColor(Color color, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.Foreground, color);
    }

    private static void setAlignment(Integer align, SimpleAttributeSet attrSet) {
        attrSet.addAttribute(StyleConstants.Alignment, align);
    }

    /**
     * Returns the SlotPair stored under SlotPair.NAME_REF, or null. Any other object stored under
     * that key would fail the cast.
     */
    private static SlotPair getAnchorAttribute(AttributeSet attrSet) {
        SlotPair elemData = (SlotPair) attrSet.getAttribute(SlotPair.NAME_REF);
        if (elemData != null) {
            return elemData;
        }
        return null;
    }

    /**
     * A start tag parses the index from attribute token 27. A missing or non-numeric value throws
     * NumberFormatException out of renderMarkup, since only IOException and BadLocationException
     * are caught there.
     */
    private static void applyIdAttribute(XmlTag xmlTag, Collection idList, SimpleAttributeSet attrSet) {
        if (!xmlTag.isEndTag()) {
            LOG.debug(MARKUP_TOKENS[26]);
            int elemDataId = Integer.parseInt(xmlTag.getAttribute(MARKUP_TOKENS[27]));

            // Each start tag creates a new SlotPair with only its index set. That same object is
            // recorded for the caller and carried by the following text.
            SlotPair elemData = new SlotPair();
            elemData.setIndex(elemDataId);
            if (idList != null) {
                idList.add(elemData);
            }
            attrSet.addAttribute(SlotPair.NAME_REF, elemData);

        } else {
            LOG.debug(MARKUP_TOKENS[25]);
            // An end tag removes the anchor outright, so with nested anchors the inner end tag
            // also ends the outer one.
            attrSet.removeAttribute(SlotPair.NAME_REF);
        }
    }

    /**
     * Escapes each line and joins them with no separator, because readLine drops the terminators.
     * For example, "a\nb" becomes "ab".
     */
    private static void appendEscapedLines(String text, StringBuffer buf) {
        StringReader stringReader;
        BufferedReader bufferedReader;

        stringReader = null;
        bufferedReader = null;

        try {
            stringReader = new StringReader(text);
            bufferedReader = new BufferedReader(stringReader);

            String nextLine = null;
            while ((nextLine = bufferedReader.readLine()) != null) {
                String escapedLine = escapeString(nextLine);
                buf.append(escapedLine);
            }
        } catch (IOException ex0) {
            // An IOException from reading is logged, and whatever was escaped before it stays in
            // the buffer.
            LOG.error(MARKUP_TOKENS[23], ex0);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(stringReader);
        }

        return;
    }

    /**
     * Escapes character by character. Characters without a table entry are copied unchanged.
     */
    private static String escapeString(String text) {
        StringBuffer buf = new StringBuffer();
        for (int idx = 0; idx < text.length(); ++idx) {
            buf.append(escapeChar(text.charAt(idx)));
        }
        return buf.toString();
    }

    /**
     * Scans left to right, copying characters and replacing recognised entities with the character
     * they stand for.
     */
    private static String unescapeString(String txt) {
        StringBuffer buffer = new StringBuffer();
        int pos = 0;
        while (pos < txt.length()) {
            char ch = txt.charAt(pos);
            String piece;

            if (ch == '&') {
                int entityStart = pos;
                StringBuffer strBuf = new StringBuffer("");

                // collect the entity up to ';', a tag start or the length limit
                while (ch != ';' && ch != '<' && pos <= ENTITY_MAX_LEN + entityStart && pos < txt.length() - 1) {
                    ch = txt.charAt(++pos);
                    strBuf.append(new Character(ch).toString());
                }

                // Only text ending in ';' is looked up. For example, "&x;" looks up "x;", and pos
                // then rests on the ';' so the increment below moves past it.
                piece = ch == ';' ? lookupEntity(strBuf.toString()) : null;
                // For an unmatched case, such as "a & b", the scan stops on 'b' without ';'. The
                // ampersand is copied alone, and the scanned characters are processed again as
                // ordinary text.
                if (piece == null) {
                    // not an entity: keep the '&' and continue right after it
                    piece = new Character('&').toString();
                    pos = entityStart;
                }
            } else {
                piece = new Character(ch).toString();
            }
            buffer.append(piece);
            ++pos;
        }
        return buffer.toString();
    }

    /**
     * Searches table values linearly and returns the first key whose value matches exactly. If two
     * keys shared a value, HashMap iteration order would decide which one is returned.
     */
    private static String lookupEntity(String txt) {
        Iterator keys = ENTITY_TABLE.keySet().iterator();
        String key;
        while (keys.hasNext()) {
            key = (String) keys.next();
            if (ENTITY_TABLE.get(key).equals(txt)) {
                return key;
            }
        }
        // The space mapping is consulted only when no main entry matches.
        keys = REVERSE_ENTITY_TABLE.keySet().iterator();
        while (keys.hasNext()) {
            key = (String) keys.next();
            if (REVERSE_ENTITY_TABLE.get(key).equals(txt)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Looks up the character as a one-character string. Characters outside the table, such as
     * ASCII letters, are returned as they are.
     */
    private static String escapeChar(char val) {
        String strVal = new Character(val).toString();
        String entity = (String) ENTITY_TABLE.get(strVal);
        if (entity != null) {
            return entity;
        }
        return strVal;
    }

    /**
     * A missing style attribute counts as false, so unstyled runs write no style tags.
     */
    private static boolean isItalic(AttributeSet attrSet) {
        Boolean boolObj = (Boolean) attrSet.getAttribute(StyleConstants.Italic);
        if (boolObj != null) {
            return boolObj.booleanValue();
        }
        return false;
    }

    private static boolean isBold(AttributeSet attrSet) {
        Boolean boolObj = (Boolean) attrSet.getAttribute(StyleConstants.Bold);
        if (boolObj != null) {
            return boolObj.booleanValue();
        }
        return false;
    }

    private static boolean isUnderline(AttributeSet attrSet) {
        Boolean boolObj = (Boolean) attrSet.getAttribute(StyleConstants.Underline);
        if (boolObj != null) {
            return boolObj.booleanValue();
        }
        return false;
    }

    /**
     * A missing size counts as 12 points, matching the size renderMarkup starts with.
     */
    private static int getFontSize(AttributeSet attrSet) {
        Integer intObj = (Integer) attrSet.getAttribute(StyleConstants.FontSize);
        if (intObj == null) {
            return 12;
        }
        return intObj.intValue();
    }

    private static int getParagraphFontSize(AttributeSet attrSet) {
        Integer intObj = (Integer) attrSet.getAttribute(StyleConstants.ParagraphConstants.FontSize);
        if (intObj == null) {
            return 12;
        }
        return intObj.intValue();
    }

    private static String getFontFamily(AttributeSet attrSet) {
        String value = (String) attrSet.getAttribute(StyleConstants.FontFamily);
        if (value == null) {
            return DEFAULT_FAMILY;
        }
        return value;
    }

    /**
     * A missing colour counts as the default colour, so every run written by toMarkup carries a
     * colour attribute.
     */
    private static Color getColor(AttributeSet attrSet) {
        Color colorObj = (Color) attrSet.getAttribute(StyleConstants.Foreground);
        if (colorObj == null) {
            return DEFAULT_COLOR;
        }
        return colorObj;
    }

    private static int getAlignment(AttributeSet attrSet) {
        Integer intObj = (Integer) attrSet.getAttribute(StyleConstants.Alignment);
        if (intObj == null) {
            return DEFAULT_NONE;
        }
        return intObj.intValue();
    }

    /**
     * Converts a markup size to points. With mapping, 1 to 7 use the table, giving 8, 10, 12, 14,
     * 18, 24 or 36. Other positive values use (n - 1) * 2 + 8, so 9 gives 24, and non-positive
     * values give 8. Without mapping, positive values pass through and the rest give 12.
     */
    private static int toPointSize(int htmlSize, boolean isSizeMapping) {
        if (isSizeMapping) {
            if (htmlSize > 0 && indexOf(POINT_SIZES, htmlSize) >= 0) {
                return HTML_SIZES[indexOf(POINT_SIZES, htmlSize)];
            }
            if (htmlSize > 0) {
                return (htmlSize - 1) * 2 + 8;
            }
            return 8;
        }
        if (htmlSize > 0) {
            return htmlSize;
        }
        return 12;
    }

    /**
     * Converts points to a markup size. With mapping, sizes found in the table map back by index.
     * Other sizes of 8 or more use 1 + (p - 8) / 2 with integer division, so 16 gives 5, which
     * toPointSize turns into 18; sizes below 8 give 1. Without mapping, positive values pass
     * through and the rest give 3.
     */
    private static int toHtmlSize(int ptSize, boolean isSizeMapping) {
        if (isSizeMapping) {
            if (ptSize >= 8 && indexOf(HTML_SIZES, ptSize) >= 0) {
                return POINT_SIZES[indexOf(HTML_SIZES, ptSize)];
            }
            if (ptSize >= 8) {
                return 1 + (ptSize - 8) / 2;
            }
            return 1;
        }
        if (ptSize > 0) {
            return ptSize;
        }
        return 3;
    }

    /**
     * Returns the first index holding intVal, or -1 for a null array, an empty array or no match.
     */
    private static int indexOf(int[] array, int intVal) {
        if (array == null || array.length == 0) {
            return -1;
        }
        int position = 0;
        while (position < array.length) {
            if (array[position] == intVal) {
                return position;
            }
            ++position;
        }
        return -1;
    }

    /**
     * Changes only the first character, XOR-ing it with 3 for a one-character key and with 0
     * otherwise. An empty key is returned unchanged.
     */
    private static char[] encodeKey(String keyString) {
        char[] keyArray = keyString.toCharArray();
        if (keyArray.length > 0) keyArray[0] = (char) (keyArray[0] ^ (char) (keyArray.length >= 2 ? 0 : 3));
        return keyArray;
    }

    // reverses the XOR scrambling of the string constants
    private static String decodeKey(char[] chars) {
        // Each character is XOR-ed with a mask chosen by its position modulo 5, so the mask
        // pattern repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interned, so equal results share one instance. Comparisons in this code still use
        // equals.
        return new String(chars).intern();
    }

    static {
        TABLE_TAG = decodeKey(encodeKey(""));
        ALIGN_JUSTIFY = decodeKey(encodeKey(""));
        PARAGRAPH_TAG = decodeKey(encodeKey(""));
        UNDERLINE_TAG = decodeKey(encodeKey(""));
        SUBSCRIPT_TAG = decodeKey(encodeKey(""));
        ALIGN_RIGHT = decodeKey(encodeKey(""));
        HEADER_TAG = decodeKey(encodeKey(""));
        SUPERSCRIPT_TAG = decodeKey(encodeKey(""));
        ALIGN_LEFT = decodeKey(encodeKey(""));
        ALIGN_TAG = decodeKey(encodeKey(""));
        SPAN_TAG = decodeKey(encodeKey(""));
        DEFAULT_FAMILY = decodeKey(encodeKey(""));
        LIST_TAG = decodeKey(encodeKey(""));
        ROW_TAG = decodeKey(encodeKey(""));
        SIZE_KEY = decodeKey(encodeKey(""));
        FAMILY_KEY = decodeKey(encodeKey(""));
        BREAK_TAG = decodeKey(encodeKey(""));
        COLOR_KEY = decodeKey(encodeKey(""));
        ALIGN_CENTER = decodeKey(encodeKey(""));
        LINK_TAG = decodeKey(encodeKey(""));

        // Filled in index order to match the fixed indexes used throughout toMarkup, renderMarkup
        // and the helpers.
        String[] tokens = new String[28];
        tokens[0] = decodeKey(encodeKey(""));
        tokens[1] = decodeKey(encodeKey(""));
        tokens[2] = decodeKey(encodeKey(""));
        tokens[3] = decodeKey(encodeKey(""));
        tokens[4] = decodeKey(encodeKey(""));
        tokens[5] = decodeKey(encodeKey(""));
        tokens[6] = decodeKey(encodeKey(""));
        tokens[7] = decodeKey(encodeKey(""));
        tokens[8] = decodeKey(encodeKey(""));
        tokens[9] = decodeKey(encodeKey(""));
        tokens[10] = decodeKey(encodeKey(""));
        tokens[11] = decodeKey(encodeKey(""));
        tokens[12] = decodeKey(encodeKey(""));
        tokens[13] = decodeKey(encodeKey(""));
        tokens[14] = decodeKey(encodeKey(""));
        tokens[15] = decodeKey(encodeKey(""));
        tokens[16] = decodeKey(encodeKey(""));
        tokens[17] = decodeKey(encodeKey(""));
        tokens[18] = decodeKey(encodeKey(""));
        tokens[19] = decodeKey(encodeKey(""));
        tokens[20] = decodeKey(encodeKey(""));
        tokens[21] = decodeKey(encodeKey(""));
        tokens[22] = decodeKey(encodeKey(""));
        tokens[23] = decodeKey(encodeKey(""));
        tokens[24] = decodeKey(encodeKey(""));
        tokens[25] = decodeKey(encodeKey(""));
        tokens[26] = decodeKey(encodeKey(""));
        tokens[27] = decodeKey(encodeKey(""));
        MARKUP_TOKENS = tokens;

        // Created after the tokens and before the tables are filled.
        LOG = DebugLog.getLogger(decodeKey(encodeKey("")));
        DEFAULT_COLOR = Color.black;
        // Index-paired, so a change to one array needs the same change at the same index in the
        // other. Otherwise toPointSize and toHtmlSize stop mirroring each other.
        POINT_SIZES = new int[]{1, 2, 3, 4, 5, 6, 7};
        HTML_SIZES = new int[]{8, 10, 12, 14, 18, 24, 36};

        // Keys are single characters: the Latin-1 range from no-break space upward, Greek letters,
        // arrows and mathematical symbols, tab, quote, ampersand, angle brackets, and typographic
        // punctuation.
        ENTITY_TABLE = new HashMap();
        ENTITY_TABLE.put(Character.toString('\u00a0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00a9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00aa'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ab'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ac'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ad'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ae'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00af'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00b9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ba'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00bb'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00bc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00bd'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00be'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00bf'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00c9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ca'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00cb'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00cc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00cd'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ce'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00cf'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00d9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00da'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00db'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00dc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00dd'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00de'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00df'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00e9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ea'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00eb'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ec'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ed'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ee'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ef'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00f9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00fa'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00fb'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00fc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00fd'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00fe'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u00ff'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0192'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0391'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0392'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0393'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0394'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0395'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0396'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0397'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0398'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0399'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039b'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039c'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039d'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039e'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u039f'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03a9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03b9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03ba'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03bb'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03bc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03bd'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03be'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03bf'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c7'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c8'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03c9'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03d1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03d2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u03d6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2022'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2026'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2032'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2033'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u203e'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2044'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2118'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2111'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u211c'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2122'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2135'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2190'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2191'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2192'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2193'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2194'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21b5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21d0'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21d1'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21d2'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21d3'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u21d4'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2200'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2202'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2203'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2205'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2207'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2208'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2209'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u220b'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u220f'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2211'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2212'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2217'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u221a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u221d'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u221e'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2220'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2227'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2228'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2229'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u222a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u222b'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2234'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u223c'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2245'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2248'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2260'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2261'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2264'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2265'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2282'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2283'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2284'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2286'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2287'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2295'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2297'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u22a5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u22c5'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2308'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2309'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u230a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u230b'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2329'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u232a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u25ca'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2660'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2663'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2665'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2666'), decodeKey(encodeKey("")));
        // Because tab has an entry, a tab in the document survives the round trip. It is escaped
        // on output and restored only after insertText has collapsed whitespace.
        ENTITY_TABLE.put(Character.toString('\t'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('"'), decodeKey(encodeKey("")));
        // Escaping the ampersand lets a literal '&' in document text come back as itself instead
        // of starting a false entity when unescaped.
        ENTITY_TABLE.put(Character.toString('&'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('<'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('>'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0152'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0153'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0160'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0161'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u0178'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u02c6'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u02dc'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2002'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2003'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2009'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u200c'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u200d'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u200e'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u200f'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2013'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2014'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2018'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2019'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u201a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u201c'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u201d'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u201e'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2020'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2021'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2030'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u2039'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u203a'), decodeKey(encodeKey("")));
        ENTITY_TABLE.put(Character.toString('\u20ac'), decodeKey(encodeKey("")));

        REVERSE_ENTITY_TABLE = new HashMap();
        // The only entry here. It lets lookupEntity turn its entity text into a plain space when
        // no main-table value matches.
        REVERSE_ENTITY_TABLE.put(" ", decodeKey(encodeKey("")));
    }

}
