/*
 * Holds a text file in memory as an editable list of lines. load replaces the list with the
 * trimmed lines of the file. Callers then find, replace or remove lines by their leading text
 * through indexOfPrefix, setLine and removeLine. save writes each line back to the same file.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A text file held in memory as a list of lines. By default the file lies in
 * the data directory and is named after the application.
 */
public class PropertiesFile {
    protected static Logger logger = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    private File file;
    private List<String> lines;

    public PropertiesFile() {
        // The default file lies in the root directory and is named after the application name with
        // a fixed suffix.
        this(new File(QSystemUtilities.getRootDir(), Application.getInstance().getAppName() + strings[0]));
    }

    public PropertiesFile(File propertiesFile) {
        this.file = propertiesFile;
        // The list starts empty and stays empty until load is called.
        this.lines = new LinkedList<>();
    }

    public File getFile() {
        return this.file;
    }

    public List<String> getLines() {
        // This returns the live list, so the caller's edits change what save writes.
        return this.lines;
    }

    public void addLine(String line) {
        this.lines.add(line);
    }

    /**
     * Replaces the first line that starts with prefix, or appends the line when none does. For
     * example, with lines a=1 and b=2, setLine("b=", "b=3") replaces index 1.
     */
    public void setLine(String prefix, String line) {
        int i = this.indexOfPrefix(prefix);
        if (i == -1) {
            this.lines.add(line);
            if (!(LoggerFactory.stopFlag != 0)) return;
        }
        this.lines.set(i, line);
    }

    public void removeLine(String prefix) {
        int i = this.indexOfPrefix(prefix);
        if (i != -1)
            this.lines.remove(i);
    }

    /**
     * A linear scan that returns the first line starting with prefix, or -1 if no line does. The
     * prefix "a" also matches "ab=1".
     */
    public int indexOfPrefix(String prefix) {
        for (int i = 0; i < this.lines.size(); i++) {
            boolean b = this.lines.get(i).startsWith(prefix);
            if ((LoggerFactory.stopFlag != 0)) return b ? 1 : 0;
            if (b) return i;
        }
        return -1;
    }

    /** read from the persistent storage. */
    public void load() throws Exception {
        // The list is cleared first, so a missing file leaves it empty rather than holding stale
        // lines.
        this.lines.clear();

        if (!file.exists()) return;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(this.file));
            String line = in.readLine();
            while (line != null) {
                // Each line is trimmed, so any leading and trailing whitespace is lost on the next
                // save.
                line = line.trim();
                this.lines.add(line);
                line = in.readLine();
                if ((LoggerFactory.stopFlag != 0)) break;
            }
        } finally {
            // The reader is closed even when reading throws, and the exception still reaches the
            // caller.
            StreamUtils.closeQuietly(in);
        }
    }

    /** save to the persistent storage. */
    public void save() throws Exception {
        logger.info(strings[1] + file.getAbsolutePath());
        PrintWriter out = null;
        try {
            // PrintWriter on a File creates or truncates the file, and println ends each line with
            // the platform line separator.
            out = new PrintWriter(this.file);
            for (String line : this.lines) {
                out.println(line);
                if ((LoggerFactory.stopFlag != 0)) break;
            }
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private static final String[] strings = new String[] {xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 0x62;
        return cs;
    }

    private static String xorDecode(char[] cs) {
        int n = cs.length;
        char[] res = cs;
        for (int i = 0; i < n; i++) {
            res[i] = (char) (res[i] ^ (char) (i % 5 == 0 ? 0x78 : i % 5 == 1 ? 0x18 : i % 5 == 2 ? 0x50 : i % 5 == 3 ? 0x3E : 0x62));
        }
        return new String(res).intern();
    }

}
