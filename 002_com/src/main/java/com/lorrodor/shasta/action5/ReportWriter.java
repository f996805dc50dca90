/*
 * Writes a text report to a file from four MessageFormat templates. The constructor writes the
 * header with the title, writeRow and writeEntry append formatted entries, and close writes the
 * footer and closes the file. Calls must follow that order, because a write after close fails with
 * an IOException from the closed writer. All templates are built once in the static block.
 */
package com.lorrodor.shasta.action5;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

class ReportWriter {

	public ReportWriter(String filename, String title) throws IOException {

		// FileWriter(String) replaces any existing file and writes in the platform default
		// charset.
		writer = new FileWriter(filename);

		writer.write(MessageFormat.format(headerTemplate, title));
	}

	public void close() throws IOException {
		
		writer.write(footerTemplate);

		writer.close();

	}

	public void writeRow(String name, String value, int label, int type)
			throws IOException {

		// Arguments map to {0}=value, {1}=name, {2}=label and {3}=type, so value comes before
		// name. The ints are boxed, so a plain {2} gets number formatting: in an English locale,
		// 1234 renders as 1,234.
		writer.write(MessageFormat.format(rowTemplate, value, name, new Integer(label), new Integer(type)));
		
	}

	public void writeEntry(String name, String value) throws IOException {
		
		// As in writeRow, the value fills {0} and the name fills {1}.
		writer.write(MessageFormat.format(entryTemplate, value, name));
		
	}

	private Writer writer;

	private static final String headerTemplate;

	private static final String footerTemplate;

	private static final String rowTemplate;

	private static final String entryTemplate;
	
	static {
		String header = null;
		String footer = null;
		String row = null;
		String entry = null;
		String string1 = "";
		int i1 = -1;
		// Assigns the templates in the order entry, header, row, footer as i1 moves through -1, 0,
		// 1 and 2. Each is XORed per character with a key selected by index modulo 5.
		for (;;) {
			String string2 = string1;
			char[] charArray1 = string2.toCharArray();
			int i2 = charArray1.length;
			char[] charArray2 = charArray1;
			for (int i3 = 0; i2 > i3; ++i3) {
				char[] charArray3 = charArray2;
				int i4 = i3;
				char c1 = charArray3[i4];
				char c2;
				switch (i3 % 5) {
				default:
					c2 = '\001';
					break;
				case 0:
					c2 = '}';
					break;
				case 1:
					c2 = '4';
					break;
				case 2:
					c2 = 'G';
					break;
				case 3:
					c2 = '|';
				}
				charArray3[i4] = (char)(c1 ^ c2);
			}
			string2 = new String(charArray2).intern();
			switch (i1) {
			default:
				entry = string2;
				string1 = "";
				i1 = 0;
				continue;
			case 0:
				header = string2;
				string1 = "";
				i1 = 1;
				continue;
			case 1:
				row = string2;
				string1 = "";
				i1 = 2;
				continue;
			case 2:
				footer = string2;
				break;
			}
			break;
		}
		headerTemplate = header;
		rowTemplate = row;
		footerTemplate = footer;
		entryTemplate = entry;
	}

}
