/*
 * Turns a whitespace-separated token stream into nested Hashtables and writes such tables back out
 * as plain lines. parse sets the shared reader field, pulls the root node with readNode, and hands
 * it to linkNodes, which keeps calling readNode and uses each pair of nodes to decide what to
 * store. Tags in angle brackets open or close a level, while quoted strings, numbers and bare
 * words become values. Both readers and writers check LoggerFactory.stopFlag once per call, and a
 * nonzero flag cuts their loops short. readNode and linkNodes depend on reader, which is set only
 * while parse runs.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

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
 * Simple parser for a tag structured text format.
 */
public final class TableFileParser {
    /**
     * Reader of the stream being parsed.
     */
    private Reader reader = null;

    /**
     * Printed once per nesting level before each line, so its content alone decides the
     * indentation of saved output; being empty, all lines start at column zero.
     */
    private static final String indent = "";

    /**
     * Parses specified stream and returns built Hashtable structure.
     *
     * @param inputStream Input stream to read.
     * @return Hashtable with read data.
     */
    public Hashtable<Object, Object> parse(InputStream inputStream) throws IOException {
        Hashtable<Object, Object> result = new Hashtable<Object, Object>();
        try {
            reader = new InputStreamReader(inputStream);
            // The first node becomes the parent of everything read next; on an empty or
            // all-whitespace stream readNode returns null here.
            TableNode root = readNode();
            // Fills result in place; the node it returns is not needed because parsing stops once
            // linkNodes reaches the end of the stream.
            linkNodes(root, result);
            reader.close();
        } finally {
            // Clearing the field makes a later parse start without a stale reader.
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } // try-finally
        return result;
    }

    /**
     * Saves a given Hashtable into a file.
     *
     * @param output    a file to save into.
     * @param hashtable a table to save.
     */
    public void save(File output, Hashtable<?, ?> hashtable) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(output));
        try {
            writeValue(out, hashtable, 0);
        } finally {
            out.close();
        }
    }

    /**
     * Writes a given value to output.
     *
     * @param out   an output stream to write into.
     * @param value a value to save.
     * @param level indentation level.
     */
    protected void writeValue(PrintStream out, Object value, int level) {
        // Read once, so a flag set while this call runs is only seen by deeper recursive calls.
        final boolean interrupted = (LoggerFactory.stopFlag != 0);
        if (value instanceof Hashtable<?, ?>) {
            Hashtable<?, ?> hashtable = (Hashtable<?, ?>) value;
            for (Enumeration<?> enum1 = hashtable.keys(); enum1.hasMoreElements(); ) {
                Object key = enum1.nextElement();
                if (interrupted)
                    break;
                for (int i = 0; i < level; i++) {
                    out.print(indent);
                    if (interrupted)
                        break;
                }
                // Keys are printed bare, without the angle brackets that parse expects.
                out.println(key);
                writeValue(out, hashtable.get(key), level + 1);
                if (interrupted)
                    break;
            } // for
            return;
        } else if (value instanceof Vector<?>) {
            // Elements here come from repeated keys in linkNodes; each is written one level deeper
            // than the key that holds them.
            Vector<?> vector = (Vector<?>) value;
            for (int i = 0; i < vector.size(); i++) {
                writeValue(out, vector.elementAt(i), level + 1);
                if (interrupted)
                    break;
            } // for
            return;
        }
        // Scalar case: any non-table, non-vector value is printed with its toString on its own
        // line.
        for (int i = 0; i < level; i++) {
            out.print(indent);
            if (interrupted)
                break;
        }
        out.println(value);
    }

    /**
     * Links read nodes into Hashtable structure.
     * Node types: 0 = opening tag, 1 = closing tag, 2 = value.
     *
     * @param current  current TableNode.
     * @param hashtable current state of hashtable.
     * @return next TableNode to verify.
     */
    protected TableNode linkNodes(TableNode current, Hashtable<Object, Object> hashtable) throws IOException {
        final boolean interrupted = (LoggerFactory.stopFlag != 0);
        // current is the node read just before next, so each pass looks at one adjacent pair of
        // nodes.
        TableNode next = readNode();
        for (; next != null; ) {
            TableNode node = next;
            if (interrupted)
                return node;

            // Two opening tags in a row mean current names a nested table, for example "<a><b>"
            // makes a a key whose value is a new table.
            if (node.type == 0 && current.type == 0) {
                Hashtable<Object, Object> child = new Hashtable<Object, Object>();
                // A repeated key is not overwritten: the first value is wrapped in a Vector and
                // each later child table is appended to it.
                if (hashtable.containsKey(current.text)) {
                    Object elem = hashtable.get(current.text);
                    Vector<Object> vector = null;
                    if (!(elem instanceof Vector<?>)) {
                        vector = new Vector<Object>();
                        vector.add(elem);
                        hashtable.put(current.text, vector);
                    } else {
                        vector = (Vector<Object>) elem;
                    }
                    vector.add(child);
                    if (interrupted)
                        hashtable.put(current.text, child);
                } else
                    hashtable.put(current.text, child);
                // The recursion fills child and returns the node after the matching close, so
                // "<a><b>"x"</b></a>" yields {a={b=x}}: the inner call stores b=x and returns on
                // the adjacent closes "</b></a>".
                next = linkNodes(next, child);
            } else if (next.type == 2)
                hashtable.put(current.text, next.text);
            else if (next.type == 1 && current.type == 1)
                return next;

            // Advancing by one node keeps the pair window sliding; when both nodes in the window
            // are closing tags, the current level has ended and the method returns.
            current = next;
            next = readNode();
            if (interrupted)
                break;
        }

        // Null here means the stream ended inside this level.
        TableNode node = next;
        return node;
    }

    /**
     * Reads next table node from stream.
     *
     * @return TableNode read. Returns null, if EOF.
     * @throws IOException if read error occurs.
     */
    private TableNode readNode() throws IOException {
        final boolean interrupted = (LoggerFactory.stopFlag != 0);
        TableNode node = new TableNode();
        // Value is the default type; only the '<' branch changes it.
        node.type = 2;
        int ch = 0;

        StringBuffer sb = new StringBuffer(1024);
        // Skips leading spaces, tabs and line breaks so every token starts at its first visible
        // character.
        for (ch = reader.read(); ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t'; ) {
            ch = reader.read();
            if (interrupted)
                break;
        }

        switch (ch) {
            // End of stream is reported as null, which ends the loops in linkNodes.
            case -1:
                return null;
            case '<': {
                ch = reader.read();
                // A slash right after '<' marks a closing tag and is left out of the tag text.
                if (ch == '/') {
                    node.type = 1;
                    ch = reader.read();
                    if (interrupted)
                        node.type = 0;
                } else
                    node.type = 0;

                // The closing '>' is consumed but not stored; a tag cut off by end of stream keeps
                // what was read.
                for (; ch != '>' && ch != -1; ) {
                    sb.append((char) ch);
                    ch = reader.read();
                    if (interrupted)
                        break;
                }
                node.text = sb.toString();
                return node;
            }
            // Quoted value: the quotes are dropped, and backslash escapes for n, r, backslash and
            // quote become the matching character.
            case '"': {
                ch = reader.read();
                for (; ch != '"' && ch != -1; ) {
                    if (!interrupted) {
                        if (ch == '\\') {
                            ch = reader.read();
                            switch (ch) {
                                case 'n':
                                    sb.append('\n');
                                    if (!interrupted)
                                        break;
                                case 'r':
                                    sb.append('\r');
                                    break;
                                case '\\':
                                    sb.append('\\');
                                    if (!interrupted)
                                        break;
                                case '"':
                                    sb.append('"');
                                    break;
                                // An unknown escape adds nothing, so "\x" in the input drops both
                                // characters.
                                default:
                                    break;
                            } // case
                            if (interrupted)
                                sb.append((char) ch);
                        } else
                            sb.append((char) ch);
                        // Reads past the escaped or plain character before the loop tests for the
                        // closing quote.
                        ch = reader.read();
                    }
                    if (interrupted) {
                        node.text = sb.toString();
                        break;
                    }
                }

                node.text = sb.toString();
                return node;
            }
            case '-':
            case '.':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': {
                // Runs while characters are digits, '-' or '.', so "-1.5" is one token; the first
                // other character is read but not stored.
                for (; (ch >= '0' && ch <= '9') || ch == '-' || ch == '.'; ) {
                    sb.append((char) ch);
                    ch = reader.read();
                    if (interrupted)
                        break;
                }
                node.text = sb.toString();
                return node;
            }
            default:
                break;
        }

        // a bare token ends at whitespace or at the end of the stream
        for (; ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t' && ch != -1; ) {
            sb.append((char) ch);
            ch = reader.read();
            if (interrupted)
                break;
        }

        node.text = sb.toString();
        return node;
    }
}
