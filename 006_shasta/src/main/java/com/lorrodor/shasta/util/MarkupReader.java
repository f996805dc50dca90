/*
 * Static helpers that walk a character stream of tag markup and hand each tag to MarkupTag once
 * its '<' has been found. readNextTag and readTextAndTag scan forward to the next '<', discarding
 * or collecting the text before it. skipToElement and skipElement move past tags by name, using
 * readNextTag. readUntilElement gathers raw text until a given tag ends the scan. End of input
 * shows up as the char 0xFFFF, which results from casting read()'s -1, and most of these methods
 * then return null.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

public class MarkupReader
{
    /**
     * Reader.read returns -1 at the end, and the cast to char turns it into U+FFFF; a literal
     * U+FFFF in the input looks the same.
     */
    private static final char END_OF_INPUT = '\uffff';
    
    private MarkupReader() {
    }
    
    /**
     * The reader must be at optional whitespace followed by '<'; anything else makes
     * readOpeningTag throw IOException.
     */
    public static MarkupTag readTag(final Reader reader) throws IOException {
        final MarkupTag markupTag = new MarkupTag();
        markupTag.readOpeningTag(reader);
        return markupTag;
    }
    
    // Reads tags until the closing tag of the named element, recursing over nested elements of the same name.
    public static void skipElement(final String s, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        MarkupTag markupTag = readNextTag(reader);
        boolean b = false;
        // The loop also ends, without an error, when the input runs out before the closing tag.
        while (markupTag != null && !b) {
            if (markupTag == null || !markupTag.getTagName().equals(s)) {
                markupTag = readNextTag(reader);
                if (includeVirtual) {
                    return;
                }
                continue;
            }
            else {
                // MarkupTag.isStartTag is true for a tag written as '</name', so reaching it ends
                // this level; an opening tag of the same name leads instead to the recursive call
                // below.
                if (markupTag.isStartTag()) {
                    b = true;
                    if (!includeVirtual) {
                        continue;
                    }
                }
                // Skips the nested element up to its own closing tag, so that closing tag is not
                // taken for the outer one.
                skipElement(s, reader);
                markupTag = readNextTag(reader);
                if (!includeVirtual) {
                    continue;
                }
                markupTag = readNextTag(reader);
                return;
            }
        }
    }
    
    /**
     * Consumes tags until one named s, opening or closing, has been read, or the input ends; the
     * matching tag is consumed and not returned.
     */
    public static void skipToElement(final String s, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        boolean b = false;
        while (!b) {
            final MarkupTag nextTag = readNextTag(reader);
            if (nextTag == null || nextTag.getTagName().equals(s)) {
                b = true;
                if (includeVirtual) {
                    return;
                }
                continue;
            }
        }
    }
    
    /**
     * Appends the text before the next tag to sb and returns the parsed tag. It returns null at
     * end of input, and sb then still holds the trailing text.
     */
    public static MarkupTag readTextAndTag(final StringBuffer sb, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        final MarkupTag markupTag = new MarkupTag();
        char c = (char)reader.read();
        while (c != '<' && c != END_OF_INPUT) {
            if (includeVirtual) {
                break;
            }
            sb.append(c);
            c = (char)reader.read();
        }
        if (c == END_OF_INPUT) {
            return null;
        }
        markupTag.readAfterChar(c, reader);
        return markupTag;
    }
    
    /**
     * Works like readTextAndTag but discards the text before the tag.
     */
    public static MarkupTag readNextTag(final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        final MarkupTag markupTag = new MarkupTag();
        char c = (char)reader.read();
        while (c != '<' && c != END_OF_INPUT) {
            if (includeVirtual) {
                break;
            }
            c = (char)reader.read();
        }
        if (c == END_OF_INPUT) {
            return null;
        }
        markupTag.readAfterChar(c, reader);
        return markupTag;
    }
    
    /**
     * Returns the text before the next tag, whose characters are consumed but not returned. At end
     * of input it returns null and the trailing text is lost.
     */
    public static String readText(final String s, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        char c = (char)reader.read();
        final StringBuffer sb = new StringBuffer();
        final MarkupTag markupTag = new MarkupTag();
        while (c != '<' && c != END_OF_INPUT) {
            if (includeVirtual) {
                break;
            }
            sb.append(c);
            c = (char)reader.read();
        }
        if (c == END_OF_INPUT) {
            return null;
        }
        markupTag.readAfterChar(c, reader);
        return sb.toString();
    }
    
    // Copies text and tags into sb until the closing tag of the named element, which is returned but not copied.
    public static MarkupTag readUntilElement(final String name, final StringBuffer sb, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        final MarkupTag markupTag = new MarkupTag();
        boolean b = false;
        while (!b) {
            char c = (char)reader.read();
            if (includeVirtual) {
                return markupTag;
            }
            // Clearing the tag makes getText return only the raw characters of the tag just read.
            markupTag.reset();
            while (c != '<' && c != END_OF_INPUT) {
                sb.append(c);
                c = (char)reader.read();
            }
            markupTag.readAfterChar(c, reader);
            if ((markupTag.isStartTag() && name.equals(markupTag.getTagName())) || c == END_OF_INPUT) {
                b = true;
            }
            else {
                // A tag that does not end the scan is copied in raw form, '<' through '>', so sb
                // reproduces the input up to the final tag.
                sb.append(markupTag.getText());
            }
        }
        return markupTag;
    }
}
