/*
 * Keeps preferences as a plain text file with one entry per line, using the inherited lines list
 * and file. load replaces the list with the file's trimmed lines, or leaves it empty when the file
 * is absent; save writes every entry back as its own line, replacing the file's content.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public final class TextPreferences extends LineListFile {
    private static final String[] strings = {
        decodeString(decodeChars("")),

        decodeString(decodeChars("")) };

    private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));

    /**
     * Creates the preference store and points to the default preference file.
     */
    public TextPreferences() {
        // The default file sits in the root directory, named from the application name joined to
        // strings[0].
        super(new File(QSystemUtilities.getRootDir(), BaseApplication.getInstance().getName() + strings[0]));
    }

    /**
     * Creates a preference store that points to the specified file.
     *
     * @param prefFile
     */
    public TextPreferences(File prefFile) {
        super(prefFile);
    }

    /**
     * Loads the preferences from the physical file, one entry per line.
     *
     * @throws Exception
     */
    @Override
    public void load() throws Exception {
        // Clearing first means a missing file yields an empty list rather than entries left from
        // an earlier load.
        lines.clear();

        if (!file.exists()) {
            return;
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));

            String line = in.readLine();
            while (line != null) {
                // Lines are trimmed, but blank ones are still added as empty entries, so save
                // writes them back as empty lines.
                line = line.trim();

                lines.add(line);

                line = in.readLine();
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Saves the preferences to the physical file.
     *
     * @throws Exception
     */
    @Override
    public void save() throws Exception {
        log.info(strings[1] + file.getAbsolutePath());

        // An existing read-only file is made writable first, since opening a PrintWriter on it
        // would otherwise fail with FileNotFoundException.
        if (file.exists() && !file.canWrite()) {
            file.setWritable(true);
        }

        PrintWriter out = null;
        try {
            out = new PrintWriter(file);
            for (String s : lines) {
                out.println(s);
            }
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private static char[] decodeChars(String str) {
        char[] carray = str.toCharArray();
        // this is only valid for single character values
        if (carray.length == 1) {
            carray[0] = (char)(carray[0] ^ '\t');
        }
        return carray;
    }

    private static String decodeString(char[] cArray) {
        int length = cArray.length;
        char[] carray = cArray;
        // Each char is XORed with one of five key chars chosen by its position modulo 5; the given
        // array is changed in place and the interned result returned.
        for (int i = 0; i < length; i++) {
            char c = carray[i];
            switch (i % 5) {
            case 0:
                c = (char)(c ^ 'M');
                break;
            case 1:
                c = (char)(c ^ 'w');
                break;
            case 2:
                c = (char)(c ^ '@');
                break;
            case 3:
                c = (char)(c ^ 'V');
                break;
            default:
                c = (char)(c ^ '\t');
            }

            carray[i] = c;
        }

        return new String(carray).intern();
    }
}
