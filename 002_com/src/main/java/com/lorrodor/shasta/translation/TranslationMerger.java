/*
 * Command-line tool that fills gaps in the translated property files of one directory using those
 * of another. main takes the source and destination directories and loads from each the base
 * properties file named by strings[3]. For every other regular file in the destination that has a
 * same-named file in the source, it calls mergeFile. mergeFile finds base keys that exist only in
 * the destination, matches each one through findKeyByValue to a source base key with an equal
 * value, and copies that key's translation across. Progress and error messages come from the
 * strings table.
 */
package com.lorrodor.shasta.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class TranslationMerger {
    /**
     * Message texts used by main and printUsage, filled once by the static initializer below.
     */
    private static final String[] strings;

    // Decodes the XOR-masked message strings.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    public static void main(String[] args) throws Exception {
        int depth = QTranslator.depth;
        // Exactly two arguments are expected, the source directory and then the destination
        // directory; any other count prints usage and stops.
        if (args.length != 2) {
            printUsage();
            return;
        }
        File srcDir = new File(args[0]);
        if (!srcDir.exists()) {
            System.out.println(strings[4]);
            return;
        }
        File destDir = new File(args[1]);
        if (!destDir.exists()) {
            System.out.println(strings[2]);
            return;
        }
        File destProps = new File(destDir, strings[3]);
        File srcProps = new File(srcDir, strings[3]);
        Properties pDest = PropertyFiles.loadFile(destProps);
        Properties pSrc = PropertyFiles.loadFile(srcProps);
        File[] files = destDir.listFiles();
        int i = 0;
        while (i < files.length) {
            File file = files[i];
            if (depth != 0) {
                return;
            }
            // The destination base file itself is skipped, and so are subdirectories and files
            // that have no counterpart in the source directory.
            if (file.isFile() && (!file.equals(destProps) || depth != 0)) {
                File srcFile = new File(srcDir, file.getName());
                if (srcFile.exists() || depth != 0) {
                    System.out.println(strings[1] + file.getName());
                    mergeFile(file, srcFile, pDest, pSrc);
                }
            }
            i++;
            if (depth != 0) {
                break;
            }
        }
        System.out.println(strings[5]);
    }

    private static void printUsage() {
        System.out.println(strings[0]);
    }

    /**
     * Example: the destination base has btn.ok=OK, the source base has only button.ok=OK, and the
     * source file has button.ok=Aceptar; the destination file then gets btn.ok=Aceptar, replacing
     * any value it already had. The destination file is saved only when at least one key was
     * copied.
     */
    private static void mergeFile(File destFile, File srcFile, Properties pDest, Properties pSrc) throws Exception {
        int depth = QTranslator.depth;
        Properties pFile = PropertyFiles.loadFile(destFile);
        Properties pFileSrc = PropertyFiles.loadFile(srcFile);
        int iDirty = 0;
        Enumeration e = pDest.keys();
        Properties pSave;
        while (true) {
            if (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = pDest.getProperty(key);
                pSave = pSrc;
                if (depth != 0) {
                    break;
                }
                // Keys missing from the source base file are matched by their value.
                if (pSave.getProperty(key) == null) {
                    String key2 = findKeyByValue(pSrc, value);
                    if (key2 != null) {
                        String val = pFileSrc.getProperty(key2);
                        if (val != null) {
                            pFile.put(key, val);
                            iDirty = 1;
                        }
                    }
                }
                if (depth == 0) {
                    continue;
                }
            }
            if (iDirty == 0) {
                return;
            }
            pSave = pFile;
            break;
        }
        PropertyFiles.saveProperties(pSave, destFile);
    }

    /**
     * Returns the first key whose value equals the given one, or null if there is none. Properties
     * enumerates its keys in no defined order, so when several keys share the value, which one is
     * returned is not fixed.
     */
    private static String findKeyByValue(Properties p, String value) {
        int depth = QTranslator.depth;
        Enumeration e = p.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (value.equals(p.getProperty(key))) {
                return key;
            }
            if (depth != 0) {
                break;
            }
        }
        return null;
    }
}
