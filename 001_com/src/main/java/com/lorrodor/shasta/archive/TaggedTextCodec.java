/*
 * Converts between a tagged-text format and nested Hashtables. read wraps the stream in a reader
 * kept in a field, takes the first token and hands it to parseNode, which pulls further tokens
 * through readToken and recurses once per nested tag. write walks a table with writeValue,
 * printing each key on its own line, indented by depth, and recursing into its value. The reader
 * field is shared state, so one instance must not read two streams at once.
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

public final class TaggedTextCodec {
	private Reader reader = null;
	/**
	 * Indent unit printed once per depth level by writeValue. It is built once at class load by
	 * XORing each character of a literal with a key that repeats every five positions.
	 */
	private static final String indent;
	static {
		final String ttc = "";
		char[] ttcCh = ttc.toCharArray();
		final int len = ttcCh.length;
		for (int i = 0; i < len; i++) {
			final int remain = i % 5;
			char add;
			switch (remain) {
				case 0:
					add = '}';
					break;

				case 1:
					add = '\t';
					break;

				case 2:
					add = 'F';
					break;

				case 3:
					add = 5;
					break;

				default:
					add = '[';
					break;
			}
			ttcCh[i] = (char) (ttcCh[i] ^ add);
		}
		indent = new String(ttcCh).intern();
	}

	/**
	 * Parse a tagged-text stream into nested tables.
	 * 
	 * @param inp
	 *            Input stream
	 */
	public Hashtable<Object, Object> read(final InputStream inp) throws IOException {
		Hashtable<Object, Object> out = new Hashtable<Object, Object>();
		try {
			// Kept in a field because readToken reads from it instead of taking a parameter; the
			// finally block clears it so a later read starts fresh.
			reader = new InputStreamReader(inp);
			// This first token becomes tt1 in parseNode, so it names the first key of the root
			// table; on an empty stream it is null and the result stays empty.
			final Token start = readToken();
			parseNode(start, out);
			reader.close();
		} finally {
			if (reader != null) {
				reader.close();
				reader = null;
			}
		}
		return out;
	}

	/**
	 * Save a definition tree in tagged-text format.
	 * 
	 * @param file
	 *            Output file
	 * @param root
	 *            Definition table (will save all keys recursively)
	 */
	public void write(final File file, final Hashtable<?, ?> root) throws Exception {
		final PrintStream prn = new PrintStream(new FileOutputStream(file));
		try {
			writeValue(prn, root, 0);
		} finally {
			prn.close();
		}
	}

	/**
	 * With the stop flag at zero, a Hashtable prints each key after ident copies of indent and
	 * recurses at ident+1, a Vector recurses into each element at ident+1, and any other value is
	 * printed through toString after indenting. For example, {a={b="x"}} writes "a", then
	 * indent+"b", then two indents+"x". Keys come out in Hashtable enumeration order, not
	 * insertion order.
	 */
	protected void writeValue(final PrintStream prn, final Object value, final int ident) {
		int s = LoggerFactory.stopFlag;
		if (value instanceof Hashtable<?, ?>) {
			final Hashtable<?, ?> t = (Hashtable<?, ?>) value;
			final Enumeration<?> e = t.keys();
			while (e.hasMoreElements()) {
				final Object c = e.nextElement();
				if (s != 0) { return; }
				for (int i = 0; i < ident; i++) {
					prn.print(indent);
				}
				prn.println(c);
				writeValue(prn, t.get(c), ident + 1);
			}
			if (s == 0) { return; }
		}
		if (value instanceof Vector<?>) {
			final Vector<?> v = (Vector<?>) value;
			for (int i = 0; i < v.size(); i++) {
				writeValue(prn, v.elementAt(i), ident + 1);
				if (s != 0) { return; }
				if (s != 0) { break; }
			}
			if (s == 0) { return; }
		}
		for (int i = 0; i < ident; i++) {
			prn.print(indent);
			if (s != 0) {
				return;
			}
		}
		prn.println(value);
	}

	/**
	 * Fills definition from the token stream, tracking the previous token tt1 and the current one
	 * tt2, and returns the token where it stopped so the caller resumes there. Kind 0 is an
	 * opening tag, 1 a closing tag and 2 a value. For "<a> <b> 5 </b> </a>", two opening tags make
	 * a child for "a", the recursive call stores "5" under "b" and returns at the second of two
	 * closing tags, giving {a={b="5"}}.
	 */
	protected Token parseNode(final Token current, final Hashtable<Object, Object> definition)
			throws IOException {
		int s = LoggerFactory.stopFlag;
		Token tt1 = current;
		Token tt2 = readToken();
		while (tt2 != null) {
			if (s != 0) { return tt2; }
			if ((tt2.kind == 0) && (tt1.kind == 0)) {
				final Hashtable<Object, Object> child = new Hashtable<Object, Object>();
				// A repeated tag name turns the entry into a Vector: the first table is moved into
				// a new Vector and each later child is appended, so two <p> tags yield a Vector of
				// two tables.
				if (definition.containsKey(tt1.text)) {
					Vector<Object> v;
					final Object value = definition.get(tt1.text);
					if (value instanceof Vector<?>) {
						v = (Vector<Object>) value;
					} else {
						v = new Vector<Object>();
						v.add(value);
						definition.put(tt1.text, v);
					}
					v.add(child);
					if (s != 0) {
						definition.put(tt1.text, child);
					}
				} else {
					definition.put(tt1.text, child);
				}
				// The recursive call consumes the child's tokens; the token it returns becomes tt1
				// below, and the next token is read after it.
				tt2 = parseNode(tt2, child);
			} else if ((tt2.kind == 2)) {
				// The value is stored under the previous token's text whatever that token's kind,
				// and it overwrites an earlier value for the same key.
				definition.put(tt1.text, tt2.text);
			} else if ((tt2.kind == 1) && (tt1.kind == 1)) {
				return tt2;
			}
			tt1 = tt2;
			tt2 = readToken();
			if (s != 0) { break; }
		}
		return tt2;
	}

	/**
	 * Returns kind 0 for <name>, kind 1 for </name> and kind 2 for numbers, quoted strings and
	 * bare words, with text holding the name or content. It returns null at end of stream. Spaces,
	 * tabs, CR and LF are skipped first.
	 */
	private Token readToken() throws IOException {
		int s = LoggerFactory.stopFlag;
		final Token out = new Token(null);
		out.kind = 2;
		final StringBuffer word = new StringBuffer(1024);
		int inp = reader.read();
		// Skip leading whitespace
		do {
			if (inp != ' ') {
				if (s != 0) {

				} else if (inp == 10 || inp == 13 || inp == 9) {
					inp = reader.read();
				} else {
					break;
				}
			} else {
				inp = reader.read();
			}
			if (s != 0) { break; }
		} while (true);
		switch (inp) {
			case -1:
				return null;

			case 45:// minus
				// 0-9, . and -
			case 46:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				// Collects digits, '-' and '.' in any order, so "-1.5" and "1-2" each become one
				// token; the first other character ends it.
				do {
					if (inp < 48 || inp > 57) {
						if (inp == 45 || inp == '.') {

						} else {
							break;
						}
					}
					word.append((char) inp);
					inp = reader.read();
					if (s != 0) { break; }
				} while (true);
				out.text = word.toString();
				return out;

			case 34:// quote
				inp = reader.read();
				// Reads up to the closing quote or end of stream; the quotes themselves are not
				// kept in text.
				do {
					if (inp == 34 || inp == -1) {// quote or end of stream
						out.text = word.toString();
						break;
					}
					if (s != 0) { break; }
					if (inp == '\\') {
						inp = reader.read();
						// \n, \r, \" and \\ are escapes; any other escaped character is dropped
						switch (inp) {
							case 110:// n
								word.append('\n');
								break;
							case 114:// r
								word.append('\r');
								break;
							case 34:
								word.append('"');
								break;
							case 92:
								word.append('\\');
								break;
							default:
								break;
						}
						if (s != 0) {
							word.append((char) inp);
						}
					} else {
						word.append((char) inp);
					}
					inp = reader.read();
					if (s != 0) {
						out.text = word.toString();
					}
				} while (true);
				return out;

			case 60:// <
				inp = reader.read();
				// A slash right after '<' marks a closing tag. The name then runs to '>' or end of
				// stream, so "</b>" gives kind 1 with text "b".
				if (inp == '/') {
					out.kind = 1;
					inp = reader.read();
					if (s != 0) {
						out.kind = 0;
					}
				} else {
					out.kind = 0;
				}
				do {
					if (inp == '>' || inp == -1) {
						out.text = word.toString();
						break;
					}
					word.append((char) inp);
					inp = reader.read();
					if (s != 0) { break; }
				} while (true);
				return out;
		}
		// Any other first character starts a bare word that runs to the next whitespace or end of
		// stream and keeps kind 2.
		do {
			if (inp == 32 || inp == 10 || inp == 13 || inp == 9 || inp == -1) {
				break;
			}
			word.append((char) inp);
			inp = reader.read();
			if (s != 0) { break; }
		} while (true);
		out.text = word.toString();
		return out;
	}
}
