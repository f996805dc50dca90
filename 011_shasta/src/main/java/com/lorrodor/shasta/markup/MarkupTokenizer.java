/*
 * Splits a byte stream into tokens for a simple markup format: start tags, end tags, quoted or
 * bare text, and end of input. The tokenizer keeps one byte of lookahead in current, read first by
 * the constructor, so each advance call begins on the first unconsumed byte and leaves current on
 * the byte after the token. Callers call advance, then read getTokenType and getText; the text
 * buffer is reused and cleared for every token.
 */
package com.lorrodor.shasta.markup;

import java.io.IOException;
import java.io.InputStream;

public class MarkupTokenizer {
    public static final int TOKEN_EOF = 1;

    public static final int TOKEN_TEXT = 2;

    public static final int TOKEN_START_TAG = 3;

    public static final int TOKEN_END_TAG = 4;

    /**
     * One-byte lookahead; it holds -1 once the stream is exhausted.
     */
    int current;

    int tokenType;

    /**
     * When true, bare text ends at whitespace instead of at the next '<', so words come out one
     * per token.
     */
    boolean skipAttributes;

    InputStream reader;

    StringBuffer text;

    private static String expected;

    /**
     * Delegates with skipAttributes off, so bare text runs up to the next tag.
     */
    public MarkupTokenizer(InputStream is) throws IOException {
        this(is, false);
    }

    public MarkupTokenizer(InputStream is, boolean skip) throws IOException {
        reader = is;
        text = new StringBuffer(1024);
        skipAttributes = skip;
        // Primes the lookahead, which is why the constructor can throw IOException.
        current = reader.read();
    }

    public final int getTokenType() {
        return tokenType;
    }

    public final String getText() {
        return text.toString();
    }

    /**
     * Every parse exception is swallowed, so text such as "12a" yields 0.
     */
    public final int getTextAsInt() {
        int val = 0;
        try {
            val = Integer.parseInt(getText());
        } catch (Exception ignored) {
        }
        return val;
    }

    public final boolean textMatches() {
        return getText().equals(expected);
    }

    public final void advance() throws IOException {

        // Defaults to text; the branches below override it for end of input and tags.
        tokenType = TOKEN_TEXT;

        // Skip whitespace
        text.setLength(0);
        while (current == ' ' || current == '\n'
                || current == '\r' || current == '\t') {
            current = reader.read();
        }

        // -1 is InputStream's end-of-stream marker.
        if (current == -1) {
            tokenType = TOKEN_EOF;
        } else if (current == '<') {
            // Look for opening or closing of tags
            current = reader.read();
            // For "</b>" the slash is consumed so the text is just "b"; for "<b x=1>" the text is
            // "b x=1", with attributes left unparsed.
            if (current == '/') {
                tokenType = TOKEN_END_TAG;
                current = reader.read();
            } else {
                tokenType = TOKEN_START_TAG;
            }

            // Stops at '>' or end of input, so an unterminated tag takes the rest of the stream as
            // its text.
            while (current != '>' && current != -1) {
                text.append((char) current);
                current = reader.read();
            }

            // Skips the '>' so the next call starts after the tag.
            current = reader.read();
        } else if (current == '"') {
            current = reader.read();
            while (current != '"' && current != -1) {
                // The escapes \n, \r, \" and \\ map to their characters; any other escaped
                // character is dropped together with its backslash.
                if (current == '\\') {
                    current = reader.read();
                    switch (current) {
                        case 'n':
                            text.append('\n');
                            break;
                        case 'r':
                            text.append('\r');
                            break;
                        case '"':
                            text.append('\"');
                            break;
                        case '\\':
                            text.append('\\');
                            break;
                        default:
                            // invalid escape
                            break;
                    }
                } else {
                    text.append((char) current);
                }
                current = reader.read();
            }

            // Consumes the closing quote; a quoted string is reported as TOKEN_TEXT, the same type
            // as bare text.
            current = reader.read();
        } else if (skipAttributes) {
            // Read up to the next whitespace
            while (current != ' ' && current != '\t'
                    && current != '\n' && current != '\r' && current != -1) {
                text.append((char) current);
                current = reader.read();
            }
        } else {
            // Read up to the next tag
            while (current != '<' && current != -1) {
                text.append((char) current);
                current = reader.read();
            }
        }

        // Trim right side of string
        for (int i = text.length() - 1; i >= 0; i--) {
            char ch = text.charAt(i);
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                text.setLength(i + 1);
                return;
            }
        }
    }

    static {
        char[] x = "".toCharArray();
        for (int i = 0,len = x.length; i < len; i++)
            x[i] = (char)(x[i] ^ (char)((i%5)==4?1:((i%5)==3?73:((i%5)==2?93:((i%5)==1?83:((i%5)==0?45:1))))));
        expected = new String(x).intern();

    }
}
