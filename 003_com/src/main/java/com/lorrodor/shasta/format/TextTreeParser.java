/*
 * Reads a tag-based text format into nested Hashtables and writes Hashtables back out as an
 * indented outline. parse opens a reader over the stream, reads the first token itself and passes
 * it to parseNode, which pulls further tokens from readToken and recurses once per nested open
 * tag. The reader field is shared by these methods and is set only for the duration of one parse
 * call. Tags become keys; quoted strings, numbers and bare words become values. A key repeated for
 * nested tables turns into a Vector of them.
 */
package com.lorrodor.shasta.format;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TextTreeParser {

    /**
     * Set in parse and reset to null in its finally block, so readToken and parseNode work only
     * while parse is running.
     */
    private Reader reader = null;
    /**
     * Printed once per nesting level in front of every line that writeValue emits.
     */
    private static final String indent = decode("");

    /**
     * The first token becomes the initial parent, so parseNode always has a previous token to
     * compare against; for <a><b>"x"</b></a> the result is {a={b=x}}.
     */
    public Hashtable parse(InputStream stream) throws IOException {
        Hashtable result = new Hashtable();

        try {
            reader = new InputStreamReader(stream);
            Token first = readToken();
            parseNode(first, result);
            reader.close();
        } finally {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }
        return result;
    }

    public void save(File file, Hashtable data) throws Exception {
        PrintStream writer = new PrintStream(new FileOutputStream(file));
        try {
            writeValue(writer, data, 0);
        } finally {
            writer.close();
        }
    }

    /**
     * A Hashtable prints each key on its own line at the current level and writes its value one
     * level deeper; Vector elements go one level deeper than the Vector itself. Key order follows
     * Hashtable enumeration, not insertion.
     */
    protected void writeValue(PrintStream writer, 
                            Object value, int indentLevel) {
        boolean v = XmlZipUtil.verbose;
        if (value instanceof Hashtable) {
            Hashtable hash = (Hashtable) value;
            for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
                Object key = keys.nextElement();
                if (v) return;
                for (int i = 0; i < indentLevel; i++) {
                    writer.print(indent);
                }
                writer.println(key);
                writeValue(writer, hash.get(key), indentLevel + 1);
            }
            if (!v) return;
        }
        if (value instanceof Vector) {
            for (Enumeration temp = ((Vector) value).elements();
                    temp.hasMoreElements(); ) {
                writeValue(writer, temp.nextElement(), indentLevel + 1);
                if (v) return;
            }
            if (!v) return;
        }
        for (int i = 0; i < indentLevel; i++) {
            writer.print(indent); 
            if (v) return;
        }
        writer.println(value);
    }

    /**
     * Keeps the previous token in parent: an open tag followed by an open tag starts a nested
     * table, a value is stored under the preceding token's text, and two close tags in a row end
     * this level. It returns the token that ended the level, or null at end of input.
     */
    protected Token parseNode(Token parent,
            Hashtable children) throws IOException {
        boolean v = XmlZipUtil.verbose;

        Token curr = readToken();
        while (curr != null) {
            if (v) return curr;
            if (curr.type == 0
                    && parent.type == 0) {
                Hashtable hashB = new Hashtable();
                // A repeated key keeps every table: the existing value moves into a new Vector and
                // later tables are appended, so two sibling <p> tables become a Vector of two
                // Hashtables.
                if (children.containsKey(parent.text)) {
                    Object obj = children.get(parent.text);
                    Vector values = null;
                    if (!(obj instanceof Vector)) {
                        values = new Vector();
                        values.add(obj);
                        children.put(parent.text, values);
                    } else {
                        values = (Vector) obj;
                    }
                    values.add(hashB);
                    if (v) {
                        children.put(parent.text, hashB);
                    }
                } else {
                    children.put(parent.text, hashB);
                }
                curr = parseNode(curr, hashB);
            } else if (curr.type == 2) {
                children.put(parent.text, curr.text);
            } else if (curr.type == 1
                    && parent.type == 1) {
                return curr;
            }
            // After a recursive call, the close tag it returned becomes parent, so a following
            // close tag also ends this level.
            parent = curr;
            curr = readToken();
            if (v) break;
        }

        return curr;
    }

    /**
     * Returns null at end of input; otherwise type 0 for an open tag, 1 for a close tag and 2 for
     * a value.
     */
    private Token readToken() throws IOException {
        boolean v = XmlZipUtil.verbose;
        Token token = new Token(null);
        token.type = 2;
        StringBuffer buffer = new StringBuffer(1024);
        int ch = reader.read();
        do {
            if (ch == ' ') {
                ch = reader.read();
            } else if (!v && (ch == '\n' || ch == '\r' || ch == '\t')) {
                ch = reader.read();
            } else {
                break;
            }
        } while (!v);
        switch (ch) {
        case -1: {
            return null;
        }
        // The text runs up to '>', which is consumed and dropped, so "</b>" yields type 1 with
        // text b.
        case '<': {
            // is it a slash?
            ch = reader.read();
            if (ch == '/') {
                token.type = 1;
                ch = reader.read();
                if (v) token.type = 0;
            } else {
                token.type = 0;
            }
            // reading until
            // '>' char
            while (ch != '>' && ch != -1) {
                buffer.append((char) ch);
                ch = reader.read();
                if (v) break;
            }
            token.text = buffer.toString();
            return token;
        }
        // Ends at the closing quote or at end of input; \n, \r, \" and \\ are translated, and any
        // other escape loses both the backslash and its character, so "a\qb" gives ab.
        case '"': {
            // quoted value with backslash escapes
            ch = reader.read();
            do {
                if (ch == '"' || ch == -1) {
                    token.text = buffer.toString();
                    return token;
                } else if (ch == '\\') {
                    ch = reader.read();
                    switch (ch) {
                    case 'n': {
                        buffer.append('\n');
                        break;
                    }
                    case 'r': {
                        buffer.append('\r');
                        break;
                    }
                    case '\"': {
                        buffer.append('\"');
                        break;
                    }
                    case '\\': {
                        buffer.append('\\');
                        break;
                    }
                    default: {
                        // unknown escapes are dropped
                        break;
                    }
                    }
                    if (v) buffer.append((char) ch);
                } else {
                    buffer.append((char) ch);
                }
                ch = reader.read();
                if (v) {
                    token.text = buffer.toString();
                    return token;
                }
            } while (true);
        }
        // Any run of '-', '.' and digits is accepted, so 1.2.3 is a value; the character that ends
        // the run is consumed here and never reaches the next call.
        case '-':
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case '.': {
            while (ch == '-' || ch == '.'
                    || (ch >= '0' && ch <= '9')) {
                buffer.append((char) ch);
                ch = reader.read();
                if (v) {
                    token.text = buffer.toString();
                    return token;
                }
            }
            token.text = buffer.toString();
            return token;
        }
        // Any other start reads a bare word up to whitespace or end of input.
        default: {
            while (ch != ' ' && ch != '\n'
                    && ch != '\r' && ch != '\t' && ch != -1) {
                buffer.append((char) ch);
                ch = reader.read();
                if (v) break;
            }
            token.text = buffer.toString();
            return token;
        }
        }
    }

    /**
     * XORs each character with one of five keys chosen by position modulo 5 and interns the
     * result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
