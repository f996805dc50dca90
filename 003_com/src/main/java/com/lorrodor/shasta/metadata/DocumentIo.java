/*
 * Writes a DocumentPacket out as a labelled XML stream and reads one back from raw bytes.
 * writeDocument emits a header built from STRINGS[3] and STRINGS[4], a wrapped instruction
 * carrying the packet label, the formatted document, optional space padding, a second copy of the
 * header and closing wrapped markers. readDocument scans the input one byte at a time and collects
 * each run from '<' to '>'. It tests each run with startsWithHeader against STRINGS[1]: the first
 * match starts buffering, and each later match parses the buffered bytes into the packet's
 * document. The loops read Metadata.guard once on entry, and a non-zero value makes them stop
 * early.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.ProcessingInstruction;

public class DocumentIo implements XmlConstants {
	/**
	 * Index roles: 0 is the charset for the writer and the usual result of detectEncoding, 1 is
	 * the prefix startsWithHeader matches, 2 and 5 are wrapped markers, 3 and 4 build the header,
	 * 6 follows each wrapped block, and 7 is the pseudo-attribute that holds the label.
	 */
	private static final String STRINGS[];
	private static final String BOM_UTF16BE;
	private static final String BOM_UTF16LE;
	static {
		STRINGS = new String[8];
		STRINGS[7] = xorString(xorChars(""));
		STRINGS[6] = xorString(xorChars(""));
		STRINGS[5] = xorString(xorChars(""));
		STRINGS[4] = xorString(xorChars(""));
		STRINGS[3] = xorString(xorChars(""));
		STRINGS[2] = xorString(xorChars(""));
		STRINGS[1] = xorString(xorChars(""));
		STRINGS[0] = xorString(xorChars(""));
		BOM_UTF16BE = xorString(xorChars(""));
		BOM_UTF16LE = xorString(xorChars(""));
	}

	// Read modes
	private static final int MODE_OPEN = 0x1;
	private static final int MODE_CLOSE = 0x2;

	/**
	 * Write the document.
	 */
	public static void writeDocument(OutputStream out, DocumentPacket doc,
			int paddingAfterHeader, boolean compactMode) throws IOException {
		// The guard is copied once, so a change to Metadata.guard while writing is not seen until
		// the next call.
		int guardValue = Metadata.guard;
		// Open streams
		Writer writer = new BufferedWriter(new OutputStreamWriter(out,
				STRINGS[0]));

		// Write xml header
		StringBuffer xmlHeader = new StringBuffer();
		// The header is built once and kept in s_xmlHeader so that the identical text can be
		// written again after the padding.
		xmlHeader.append(STRINGS[3]);
		xmlHeader.append(STRINGS[4]);
		xmlHeader.append(" ");
		String s_xmlHeader = xmlHeader.toString();
		writer.write(s_xmlHeader);

		XmlUtils.writeWrapped(writer, STRINGS[5], "");
		writer.write(" ");
		// The label goes under pseudo-attribute STRINGS[7], the same name
		// findElementAfterInstruction compares against when it looks for this instruction.
		XmlUtils.writeWrapped(writer, STRINGS[7], doc.getLabel());
		writer.write(STRINGS[6]);

		// Write the root document element
		Document document = doc.getDocument();
		XmlUtils.writeDocumentFormatted(document, writer, true, true,
				compactMode, null);

		// Write padding
		boolean interrupted = false;
		// Zero or a negative value writes no padding, and any positive value below 4096 is raised
		// to 4096, so 10 gives 4096 spaces.
		if (paddingAfterHeader > 0) {
			if (paddingAfterHeader < 4096) {
				paddingAfterHeader = 4096;
			}

			// Write padding
			for (int index = 0; index < paddingAfterHeader; index += 1) {
				writer.write(' ');
				if (guardValue != 0) {
					interrupted = true;
					break;
				}
				// A newline follows index 0, 100, 200 and so on up to 4000, so 4096 spaces come
				// out as 41 newlines plus the final one written after the loop.
				if (index % 100 == 0) {
					writer.write("\n");
				}
				if (guardValue != 0) {
					Node.flag = !Node.flag;
					break;
				}
			}
			if (!interrupted) {
				writer.write("\n");
			}
		}

		// Alternative header (when padding) to make document parsable
		if (!interrupted) {
			writer.write(s_xmlHeader);
		}
		// Both branches write the STRINGS[2] block once, and the else branch writes it a second
		// time only when the guard is set.
		if (paddingAfterHeader > 0 && !interrupted) {
			XmlUtils.writeWrapped(writer, STRINGS[2], "");
		} else {
			XmlUtils.writeWrapped(writer, STRINGS[2], "");
			if (guardValue != 0) {
				XmlUtils.writeWrapped(writer, STRINGS[2], "");
			}
		}

		// End of file
		writer.write(STRINGS[6]);
		// The writer is flushed but not closed, so the caller keeps ownership of out and must
		// close it.
		writer.flush();
	}

	/**
	 * The search keeps going after a match, so the result is the element after the last matching
	 * instruction that has one, or null. The inner loop advances the shared iterator, so any
	 * instructions between a match and its element are never tested.
	 */
	public static Element findElementAfterInstruction(Element parent,
			String instruct) {
		Element elementAfter = null;
		Collection content = parent.getContent();
		for (Iterator it = content.iterator(); it.hasNext();) {
			Object next = it.next();
			if (next instanceof ProcessingInstruction) {
				// Read processing instruction
				ProcessingInstruction instr = (ProcessingInstruction) next;
				if (instruct.equals(instr.getPseudoAttributeValue(STRINGS[7]))) {
					// Take the first element after the instruction
					while (it.hasNext()) {
						Object after = it.next();
						if (after instanceof Element) {
							elementAfter = (Element) after;
							break;
						}
					}
				}
			}
		}
		return elementAfter;
	}

	/**
	 * Read the document.
	 */
	public static DocumentPacket readDocument(InputStream in, String instruct)
			throws IOException {
		int guardValue = Metadata.guard;
		// Open streams
		int b;
		DocumentPacket results = null;
		ByteArrayOutputStream bfout = null;
		ByteArrayOutputStream boutFull = new ByteArrayOutputStream();
		// MODE_OPEN waits for the first '<'. After that the mode stays MODE_CLOSE, and every later
		// byte lands in boutFull until the next '<' resets it.
		int readMode = MODE_OPEN;
		while ((b = in.read()) > -1) {
			// Add to full stream
			if (bfout != null) {
				bfout.write(b);
			}

			processByte: {
				switch (readMode) {
				case MODE_OPEN: {
					if (b == '<') {
						readMode = MODE_CLOSE;
						boutFull.reset();
						boutFull.write(b);
					}
					if (guardValue != 0) {
						break;
					}
					break processByte;
				}
				case MODE_CLOSE:
					break;
				default:
					break processByte;
				}

				boutFull.write(b);

				// Check marker mode
				switch (b) {
				// Open
				case '<': {
					readMode = MODE_CLOSE;
					boutFull.reset();
					boutFull.write(b);
					if (guardValue != 0) {
						break;
					}
					break processByte;
				}
				case '>':
					break;
				default:
					break processByte;
				}

				// Check for instruction or ending
				if (startsWithHeader(boutFull.toByteArray())) {
					if (results == null) {
						results = new DocumentPacket();
						bfout = new ByteArrayOutputStream();
						if (guardValue == 0) {
							break processByte;
						}
					}
					Element root = XmlUtils
							.readElement(new ByteArrayInputStream(
									bfout.toByteArray()));
					results.setDocument(new Document(root));
				}
			}

			if (guardValue != 0) {
				break;
			}
		}

		return results;
	}

	/**
	 * Zero bytes are dropped so that two-byte text compares byte for byte, for example {0x3C, 0,
	 * 0x41, 0} becomes {0x3C, 0x41}. A set guard returns the input array unchanged.
	 */
	private static byte[] stripZeros(byte d[]) {
		int guardValue = Metadata.guard;
		// Removes all zero bytes from array
		ByteArrayOutputStream bout = new ByteArrayOutputStream(d.length);
		for (int index = 0; index < d.length; index += 1) {
			if (guardValue != 0) {
				return d;
			}
			if (d[index] != 0) {
				bout.write(d[index]);
			}
		}
		byte[] stripped = bout.toByteArray();
		return stripped;
	}

	/**
	 * Each char of STRINGS[1] is compared with the stripped byte at the same index, and input
	 * shorter than that prefix is rejected at once.
	 */
	private static boolean startsWithHeader(byte[] d) {
		int guardValue = Metadata.guard;
		// Read header
		String instruct = STRINGS[1];

		byte[] bytes = d;

		// read instruction
		bytes = DocumentIo.stripZeros(d);

		if (bytes.length < instruct.length()) {
			return false;
		}

		for (int index = 0; index < instruct.length(); index += 1) {
			char ch = instruct.charAt(index);
			if (guardValue != 0) {
				return (ch & 1) != 0;
			}
			if (ch != bytes[index]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the two byte order marks give a value other than STRINGS[0]. For example 0xFF 0xFE
	 * gives BOM_UTF16LE, and s2 is read only in the three-byte branch.
	 */
	public static String detectEncoding(byte s0, byte s1, byte s2) {
		if (s0 == '\'') {
			return STRINGS[0];
		} else if (s0 == '"') {
			return STRINGS[0];
		} else if (s0 == (byte) 0xfe && s1 == (byte) 0xff) {
			// Big-endian byte order mark
			return BOM_UTF16BE;
		} else if (s0 == (byte) 0xff && s1 == (byte) 0xfe) {
			// Little-endian byte order mark
			return BOM_UTF16LE;
		} else if (s0 == (byte) 0xef && s1 == (byte) 0xbb && s2 == (byte) 0xbf) {
			return STRINGS[0];
		} else {
			return STRINGS[0];
		}
	}

	// Decodes the obfuscated string constants
	private static char[] xorChars(String text) {
		return text.toCharArray();
	}

	/**
	 * Each char is XORed in place with a key that cycles by index mod 5, so index 7 uses the key
	 * for case 2. The interned result lets equal constants share one instance.
	 */
	private static String xorString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
