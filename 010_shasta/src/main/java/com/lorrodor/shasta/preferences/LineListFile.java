/*
 * Holds a text file's lines in memory, with each line's starting text acting as its key. load
 * replaces the list with the file's trimmed lines. setLine and removeLine find the first line that
 * begins with a given prefix through indexOfPrefix. save writes the list back one line at a time.
 * The no-argument constructor points at a file in the home directory named after the application.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LineListFile {

    protected static Logger log = LogConfig.getLogger(decode(""));

    private File file;
    private List<String> lines;

    public LineListFile() {

        this(new File(QSystemUtilities.getHomeDir(), Application.getInstance().getAppName() + decode("")));

    }

    public LineListFile(File file) {

        this.file = file;
        this.lines = new LinkedList<String>();

    }

    public File getFile() {

        return this.file;

    }

    /**
     * Returns the live list, so changes made through it are exactly what save writes.
     */
    public List<String> getLines() {

        return this.lines;

    }

    public void addLine(String line) {

        this.lines.add(line);

    }

    /**
     * Replaces the first line starting with prefix, or appends line at the end when none does; for
     * example, setting "a=2" with prefix "a=" over ["a=1","b=1"] gives ["a=2","b=1"].
     */
    public void setLine(String prefix, String line) {

        int index = indexOfPrefix(prefix);

        if (index == -1) {

            this.lines.add(line);

        } else {

            this.lines.set(index, line);

        }

    }

    public void removeLine(String prefix) {

        int index = indexOfPrefix(prefix);

        if (index != -1) {

            this.lines.remove(index);

        }

    }

    /**
     * Scans in list order and returns the first matching index, or -1 when no line starts with
     * prefix.
     */
    public int indexOfPrefix(String prefix) {

        for (int i = 0; i < this.lines.size(); i++) {

            if (this.lines.get(i).startsWith(prefix))

                return i;

        }

        return -1;

    }

    public void load() throws Exception {

        // Clearing first means a missing file leaves an empty list rather than stale lines.
        this.lines.clear();

        if (!this.file.exists()) {

            return;

        }

        BufferedReader reader = null;

        try {

            reader = new BufferedReader(new FileReader(this.file));

            String line = reader.readLine();

            while (line != null) {

                // Leading and trailing whitespace is dropped, so prefixes are matched against
                // trimmed text.
                line = line.trim();

                this.lines.add(line);

                line = reader.readLine();

            }

        } finally {

            // Runs even when reading throws; the exception still propagates and the list keeps the
            // lines read so far.
            StreamUtils.close(reader);

        }

    }

    public void save() throws Exception {

        log.info(decode("") + this.file.getAbsolutePath());

        PrintWriter writer = null;

        try {

            // Creates or truncates the file, so its previous contents are replaced entirely.
            writer = new PrintWriter(this.file);

            for (String line : this.lines) {

                writer.println(line);

            }

        } finally {

            StreamUtils.close(writer);

        }

    }

    // Decodes an encoded string constant.
    private static String decode(String encoded) {
        // A one-character input gets an extra XOR in toXorChars before decodeXor applies five keys
        // by index modulo 5; the result is interned.
        return decodeXor(toXorChars(encoded));
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] ^= key;
        }

        return new String(chars).intern();
    }

}
