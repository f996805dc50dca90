/*
 * Command-line tool that reports or removes properties keys that no scanned file mentions. main
 * loads the properties file named by the first argument and blanks every value. It then reads each
 * file that collectJavaFiles gathers under the directory named by the second argument, and marks
 * keys found in that file's text by storing a non-empty value. Keys still empty afterwards are
 * sorted and either printed or, when the third argument equals strings[7], deleted from a fresh
 * copy of the file, which is then saved. readFile supplies each file's text as one string.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class TranslationPruner {
    private static final String[] strings;

    // Decodes the XOR-masked message strings.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    /**
     * At least two arguments are required: the properties file and the root directory to scan.
     */
    public static void main(String[] args) throws Exception {
        int depth = QTranslator.passCount;
        File file = new File(args[0]);
        System.out.println(strings[3] + file);
        if (!file.exists()) {
            System.out.println(strings[13]);
            System.exit(-1);
            return;
        }
        File file2 = new File(args[1]);
        System.out.println(strings[9] + file2);
        if (!file2.exists()) {
            System.out.println(strings[13]);
            System.exit(-1);
            return;
        }
        // Deletion is opt-in; without the matching third argument the unused keys are only listed.
        boolean bDelete = args.length > 2 && args[2].equals(strings[7]);
        Properties p = PropertyFiles.loadFile(file);
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Blanking every value turns p into a used/unused map, where an empty value means no
            // file has mentioned the key yet.
            p.put(key, "");
            if (depth != 0) {
                break;
            }
        }
        LinkedList files = new LinkedList();
        collectJavaFiles(file2, files);
        // Length of the root's absolute path, cut from each file's path so that progress lines
        // show the path relative to the root.
        int iStrip = file2.getAbsolutePath().length();
        Iterator iter = files.iterator();
        // Keys found in a source file get a non-empty value; those left empty are unused.
        scanFiles:
        while (true) {
            int hasNext = iter.hasNext() ? 1 : 0;
            nextFile:
            while (hasNext != 0) {
                File file3 = (File) iter.next();
                String path = file3.getAbsolutePath().substring(iStrip);
                System.out.println(strings[1] + path + "" + file3.getName());
                String source = readFile(file3);
                Enumeration keys2 = p.keys();
                while (keys2.hasMoreElements()) {
                    String key = (String) keys2.nextElement();
                    String key2 = null;
                    // 46 is the character code of '.'. For key "menu.file.open" the prefix key2 is
                    // "menu.file"; for a key with no dot, key2 stays null.
                    int iDot = key.lastIndexOf(46);
                    hasNext = iDot;
                    if (depth != 0) {
                        continue nextFile;
                    }
                    if (iDot != -1) {
                        key2 = key.substring(0, iDot);
                    }
                    if (p.getProperty(key).length() == 0) {
                        // A plain substring search, so key "ok" also counts as used in text
                        // containing "token". Once a key is marked, later files skip it because
                        // its value is no longer empty.
                        if (source.indexOf("" + key + "") != -1) {
                            p.put(key, key);
                        }
                        // A dotted key also counts as used when its prefix before the last dot
                        // appears, either alone or followed by strings[4]. The stored value is
                        // then the prefix, and the match is printed.
                        if (key2 != null && ((source.indexOf("" + key2 + "") != -1 || source.indexOf("" + key2 + strings[4]) != -1))) {
                            p.put(key, key2);
                            System.out.println(strings[12] + key2);
                        }
                    }
                    if (depth != 0) {
                        break;
                    }
                }
                if (depth == 0) {
                    continue scanFiles;
                }
                break;
            }
            break;
        }
        // Collects the keys still empty after every file was scanned, then sorts them in natural,
        // case-sensitive String order so the output order is stable.
        Vector empties = new Vector();
        Enumeration keys3 = p.keys();
        int depth2;
        while (true) {
            if (keys3.hasMoreElements()) {
                String key3 = (String) keys3.nextElement();
                depth2 = p.getProperty(key3).length();
                if (depth != 0) {
                    break;
                }
                if (depth2 == 0) {
                    empties.add(key3);
                }
                if (depth == 0) {
                    continue;
                }
            }
            Collections.sort(empties);
            depth2 = bDelete ? 1 : 0;
            break;
        }
        if (depth2 != 0) {
            System.out.println(strings[2]);
            System.out.println(strings[8]);
            System.out.println(strings[2]);
            // Reloaded from disk because p now holds markers in place of the real values, and
            // saving p would overwrite every translation.
            Properties props = PropertyFiles.loadFile(file);
            int iIndex = 0;
            while (iIndex < empties.size()) {
                String key4 = (String) empties.get(iIndex);
                System.out.println(strings[11] + key4);
                props.remove(key4);
                iIndex++;
                if (depth != 0) {
                    return;
                }
                if (depth != 0) {
                    break;
                }
            }
            PropertyFiles.saveProperties(props, file);
            return;
        }
        System.out.println(strings[2]);
        System.out.println(strings[5]);
        System.out.println(strings[2]);
        int iIndex2 = 0;
        // Report-only mode prints each unused key on its own line and leaves the file untouched.
        while (iIndex2 < empties.size()) {
            String key5 = (String) empties.get(iIndex2);
            System.out.println(key5);
            iIndex2++;
            if (depth != 0) {
                return;
            }
        }
    }

    /**
     * Adds regular files whose extension matches strings[0], ignoring case, and then recurses into
     * subdirectories, so a directory's own files come before those of its subfolders. listFiles
     * returns null for a non-directory or on an I/O error, and then nothing is added.
     */
    private static void collectJavaFiles(File file, LinkedList files) {
        int depth = QTranslator.passCount;
        File[] entries = file.listFiles();
        if (entries != null) {
            int i = 0;
            int isFile;
            while (true) {
                if (i < entries.length) {
                    File entry = entries[i];
                    isFile = entry.isFile() ? 1 : 0;
                    if (depth != 0) {
                        break;
                    }
                    if (isFile != 0) {
                        String extension = FileUtils.getExtension(entry.getName());
                        if (extension != null && extension.compareToIgnoreCase(strings[0]) == 0) {
                            files.add(entry);
                        }
                    }
                    i++;
                    if (depth == 0) {
                        continue;
                    }
                }
                isFile = 0;
                break;
            }
            // Second pass: descend into subdirectories.
            int index = isFile;
            do {
                if (index >= entries.length) {
                    return;
                }
                File entry2 = entries[index];
                if (entry2.isDirectory()) {
                    collectJavaFiles(entry2, files);
                }
                index++;
            } while (depth == 0);
        }
    }

    /**
     * Joins the lines with "\n", so every line ending becomes a newline and non-empty text always
     * ends with one. FileReader uses the platform default charset. On failure the reader is closed
     * and the error rethrown.
     */
    private static String readFile(File file) throws Exception {
        int depth = QTranslator.passCount;
        StringBuffer sb = new StringBuffer();
        BufferedReader rdr = null;
        try {
            rdr = new BufferedReader(new FileReader(file));
            while (true) {
                String line = rdr.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
                if (depth != 0) {
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            rdr.close();
            throw e;
        }
        rdr.close();
        return sb.toString();
    }
}
