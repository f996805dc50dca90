/*
 * Writes a text report: the constructor opens the file and writes a header formatted with the
 * session name, writeEntry and writeLine append formatted records, and finish writes closing text
 * and closes the writer, so no write may follow it.
 */
package com.lorrodor.shasta.actions2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

final class ReportWriter {
    private static final String startFormat = "".intern();
    private static final String finishText = "".intern();
    private static final String entryFormat = "".intern();
    private static final String lineFormat = "".intern();

    private Writer out;

    public ReportWriter(String fileName, String sessionName) throws IOException {
        out = new FileWriter(fileName);
        out.write(MessageFormat.format(startFormat, sessionName));
    }

    public void finish() throws IOException {
        out.write(finishText);
        out.close();
    }

    public void writeEntry(String name, String key, int total, int percent) throws IOException {
        // Placeholders receive key, name, total and percent as arguments 0 to 3.
        out.write(MessageFormat.format(entryFormat, key, name, new Integer(total), new Integer(percent)));
    }

    public void writeLine(String key, String value) throws IOException {
        // The value fills placeholder 0 and the key placeholder 1, the reverse of the parameter
        // order.
        out.write(MessageFormat.format(lineFormat, value, key));
    }
}
