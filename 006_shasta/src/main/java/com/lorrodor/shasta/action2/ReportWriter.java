/*
 * Writes a text report to a file using four MessageFormat patterns built in the static
 * initializer. The constructor opens the file and writes the header. Each writeRow or writeEntry
 * appends one formatted piece. close writes the footer and closes the file, so it must come after
 * all other writes.
 */
package com.lorrodor.shasta.action2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

class ReportWriter {

	private static final String headerFormat;

	private static final String footer;

	private static final String rowFormat;

	private static final String entryFormat;

	private Writer writer;

	public ReportWriter(String f_, String n_) throws IOException {
		writer = new FileWriter(f_);
		writer.write(MessageFormat.format(headerFormat, n_));
	}

	public void close() throws IOException {
		writer.write(footer);
		writer.close();
	}

	public void writeRow(String value_, String n_, int r_, int c_) throws IOException {
		// Arguments map to {0} name, {1} value, {2} row and {3} column. MessageFormat renders the
		// integers with locale grouping, so 1234 may come out as 1,234.
		writer.write(MessageFormat.format(rowFormat, n_, value_, new Integer(r_), new Integer(c_)));
	}

	public void writeEntry(String value_, String n_) throws IOException {
		writer.write(MessageFormat.format(entryFormat, n_, value_));
	}

	// Decodes the XOR-obfuscated format strings.
	static {
		String header = null;
		String foot = null;
		String row = null;
		String entry = null;
		String enc = "";
		int ofs = -1;
		while (true) {
			String res;
			char[] result = enc.toCharArray();
			for (int i = 0, i_e = result.length; i < i_e; i++) {
				char c = result[i];
				switch (i % 5) {
				case 0:
					result[i] = (char) (c ^ 0x2e);
					break;
				case 1:
					result[i] = (char) (c ^ 0x50);
					break;
				case 2:
					result[i] = (char) (c ^ 0x10);
					break;
				case 3:
					result[i] = (char) (c ^ 0x5b);
					break;
				default:
					result[i] = (char) (c ^ 0x21);
					break;
				}
			}
			res = new String(result).intern();
			// Passes with ofs -1, 0, 1 and 2 assign entry, row, header and footer in that order.
			// The footer pass ends the loop.
			switch (ofs) {
			case 0:
				row = res;
				enc = "";
				ofs++;
				continue;
			case 1:
				header = res;
				enc = "";
				ofs++;
				continue;
			case 2:
				foot = res;
				break;
			default:
				entry = res;
				enc = "";
				ofs++;
				continue;
			}
			break;
		}
		headerFormat = header;
		footer = foot;
		rowFormat = row;
		entryFormat = entry;
	}

}
