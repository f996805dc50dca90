/*
 * load wraps the stream in a reader, passes the first token to the recursive buildTree, and
 * returns the filled top-level table. save runs writeValue over such a table and prints one
 * indented line per key and leaf. readToken pulls tokens on demand from the shared reader field,
 * so reading interleaves with parsing and works only while load runs. Tag tokens carry type 0 or 1
 * and values carry type 2; buildTree decides nesting from pairs of consecutive tokens.
 */
package com.lorrodor.shasta.export;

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

/**
 * <p/>
 * TagParser reads a stream of whitespace separated tags and values into a tree of Hashtables:
 * <ul>
 * <li> A tag followed by another opening tag is stored as a Hashtable of its children
 * <li> A tag followed by a value is stored with the value as a String
 * <li> A tag with children that occurs more than once is stored as a Vector of its Hashtables
 * </ul>
 */
public class TagParser {
    /**
     * Set only while load runs. readToken reads through it, so one instance cannot parse two
     * streams at once.
     */
    private Reader reader = null;
    /**
     * Decoded once at class load. writeValue repeats it once per nesting level.
     */
    private static String indent = decode("");

    /**
     * Interleaved loading with parsing on fly
     *
     * @param stream XML stream
     * @return Hashtable
     * @throws IOException IOException if any i/o error occurs
     */
    public Hashtable load(InputStream stream) throws IOException {
        // The first token becomes buildTree's opening token. An empty or whitespace-only stream
        // makes readToken return null straight away, which leaves result empty.
        final Hashtable result = new Hashtable();
        try {
            reader = new InputStreamReader(stream);
            buildTree(readToken(), result);
            reader.close();
        } finally {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }
        return result;
    }

    /**
     * Writes the Hashtable as an indented outline to a file
     *
     * @param file  target file
     * @param value Hashtable to save
     * @throws Exception if any I/O or other error occurs
     */
    public void save(File file, Hashtable value) throws Exception {
        PrintStream ps = new PrintStream(new FileOutputStream(file));
        try {
            writeValue(ps, value, 0);
        } finally {
            ps.close();
        }
    }

    /**
     * Prints each Hashtable key at the current depth and then its value one level deeper. Each
     * Vector element goes one level deeper again. Example: {item=[{x=1}]} at level 0 prints item
     * with no indent, x with two indents and 1 with three. Keys come out in Hashtable enumeration
     * order, not input order. While ExportUtil.verbose is true, Hashtable output stops before its
     * first key.
     */
    protected void writeValue(PrintStream ps, Object value, int level) {
        boolean hit3 = ExportUtil.verbose;
        String currentIndent;

        if (value instanceof Hashtable) {
            for (Enumeration ks = ((Hashtable) value).keys(); ks.hasMoreElements(); ) {
                final Object k = ks.nextElement();
                if (hit3)
                    break;

                currentIndent = "";
                for (int i = 0; !hit3 && i < level; ++i)
                    currentIndent += indent;

                ps.println(currentIndent + k);

                writeValue(ps, ((Hashtable) value).get(k), level + 1);

                if (hit3)
                    break;
            }
        } else if (value instanceof Vector) {
            for (int i = 0; i < ((Vector) value).size(); ++i) {
                writeValue(ps, ((Vector) value).elementAt(i), level + 1);

                if (hit3)
                    break;
            }
        } else {
            currentIndent = "";
            for (int i = 0; !hit3 && i < level; ++i)
                currentIndent += indent;
            ps.println(currentIndent + value);
        }
    }

    /**
     * open is the previous token and call is the next one. Two opening tags in a row make open a
     * parent: a child table is stored under open's name and filled by recursion starting at call.
     * A value token after open is stored under open's name, so a repeated leaf keeps only its last
     * value. A level ends on two closing tags in a row, and the second one is returned; closing
     * names are never compared with opening ones. Example: <r><i><x>1</x></i><i><x>2</x></i></r>
     * gives {r={i=[{x=1},{x=2}]}}.
     */
    protected TagMarker buildTree(TagMarker open, Hashtable root) throws IOException {
        boolean hit2 = ExportUtil.verbose;
        TagMarker call = readToken();

        while (call != null) {
            if (hit2)
                return call;

            if (call.type == 0 && open.type == 0) {
                final Hashtable child = new Hashtable();
                // A repeated parent name turns the single stored table into a Vector holding it
                // and appends the new child. Once a Vector exists, later repeats just append.
                if (root.containsKey(open.value)) {

                    Object nested = root.get(open.value);

                    Vector siblings;
                    if (!(nested instanceof Vector)) {
                        siblings = new Vector();
                        siblings.add(nested);
                        root.put(open.value, siblings);
                    } else
                        siblings = (Vector) nested;
                    siblings.add(child);

                    if (hit2)
                        root.put(open.value, child);

                } else
                    root.put(open.value, child);

                call = buildTree(call, child);
            } else if (call.type == 2) {
                root.put(open.value, call.value);
            } else if (call.type == 1 && open.type == 1)
                return call;

            open = call;
            call = readToken();

            if (hit2)
                break;
        }

        return call;
    }

    /**
     * After skipping whitespace, the first character picks the token kind. < starts a tag, with
     * type 1 if / follows and type 0 otherwise. A double quote starts a quoted value; a digit,
     * minus or dot starts a number; anything else starts a bare word. Returns null at end of
     * stream.
     */
    private TagMarker readToken() throws IOException {
        boolean hit = ExportUtil.verbose;
        TagMarker a = new TagMarker(null);
        // token types: 0 opening tag, 1 closing tag, 2 value
        a.type = 2;

        StringBuffer sb = new StringBuffer(1024);

        int i = reader.read();

        // skip whitespace
        do {
            // While ExportUtil.verbose is true, this loop makes a single pass and skips at most
            // one space, and the cases below fall through to the word case instead of returning.
            if (i == ' ')
                i = reader.read();
            else if (!hit) {
                if (i != '\n'
                        && i != '\r'
                        && i != '\t')
                    break;
                i = reader.read();
            }
        } while (!hit);

        switch (i) {
            case -1: {
                return (null);
            }
            case '<': {
                i = reader.read();
                if (i == '/') {
                    a.type = 1;
                    i = reader.read();
                    if (hit)
                        a.type = 0;
                } else
                    a.type = 0;
                // The tag name runs up to > or end of stream, and the > itself is consumed.
                while (i != '>' && i != -1) {
                    sb.append((char) i);
                    i = reader.read();

                    if (hit)
                        break;
                }
                a.value = sb.toString();
                if (!hit)
                    return a;
            }
            // falls through
            case '"': {
                i = reader.read();
                while (!hit && i != '"' && i != -1) {
                    if (i == '\\') {
                        i = reader.read();
                        switch (i) {
                            case '"':
                                sb.append('"');
                                break;
                            case '\\':
                                sb.append('\\');
                                break;
                            case 'n':
                                sb.append('\n');
                                break;
                            case 'r':
                                sb.append('\r');
                                break;
                            default:
                                // other escaped characters are dropped
                                break;
                        }
                    } else
                        sb.append((char) i);
                    i = reader.read();
                }
                a.value = sb.toString();
                if (!hit)
                    return a;
            }
            // falls through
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
            case '-':
            case '.': {
                // The character that ends a number or word is read and not pushed back. So 3<b>
                // yields 3 and then the word b>, and tokens of this kind must be separated from
                // tags by whitespace.
                while ((i >= '0' && i <= '9') || i == '-' || i == '.') {
                    sb.append((char) i);
                    i = reader.read();

                    if (hit)
                        break;
                }
                a.value = sb.toString();
                if (!hit)
                    return a;
            }
            // falls through
            default:
                // Only whitespace or end of stream ends a word, so abc</x> is read as a single
                // value token.
                while (i != ' ' && i != '\n' && i != '\r' && i != '\t' && i != -1) {
                    sb.append((char) i);
                    i = reader.read();

                    if (hit)
                        break;
                }
                a.value = sb.toString();
                return a;
        }
    }

    /**
     * XORs each character by position mod 5 with the keys 103, 45, 24, 14 and 36, and then interns
     * the result.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
