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

/**
 * This class represents a utility that finds the keys of a properties file
 * which no file below a directory refers to, and optionally removes them.
 */
public class UnusedKeyChecker {

    /** The decoded message strings. */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Decodes one message string by XOR-ing its characters with a repeating
     * mask.
     *
     * @param value
     *            The encoded string.
     * @return The decoded, interned string.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The main method for unused keys removal.
     *
     * @param args
     *            The arguments of the program:<BR>
     *            <DL>
     *            <DT>arg 1</DT>
     *            <DD>Path to the properties file containing the keys</DD>
     *            <DT>arg 2</DT>
     *            <DD>Path to the root directory whose files are searched for
     *            the keys</DD>
     *            <DT>arg 3</DT>
     *            <DD>An optional indication if the unused keys should be
     *            removed from the properties file</DD>
     *            </DL>
     * @throws Exception
     *             encountered exception.
     */
    public static void main(String[] args) throws Exception {

        // First test parameters.
        File keysFile = new File(args[0]);
        System.out.println(strings[12] + keysFile);
        if (!keysFile.exists()) {
            System.out.println(strings[6]);
            System.exit(-1);
            return;
        }
        File rootDirectory = new File(args[1]);
        System.out.println(strings[9] + rootDirectory);
        if (!rootDirectory.exists()) {
            System.out.println(strings[6]);
            System.exit(-1);
            return;
        }
        // Delete the keys or not?
        boolean deleteKeys = false;
        if ((args.length > 2) && (args[2].equals(strings[1]))) {
            deleteKeys = true;
        }
        // Load the keys file and empty the values.
        Properties keysProperties = PropertyFiles.loadFile(keysFile);
        Enumeration keys = keysProperties.keys();
        while (keys.hasMoreElements()) {
            keysProperties.put((String) keys.nextElement(), "");
        }
        // Collect all the files in which the keys are searched.
        LinkedList files = new LinkedList();
        collectFiles(rootDirectory, files);
        int startIndexDirectory = rootDirectory.getAbsolutePath().length();
        Iterator filesIterator = files.iterator();
        // Check every file for keys.
        while (filesIterator.hasNext()) {
            // Read in the contents.
            File file = (File) filesIterator.next();
            String relativePath = file.getAbsolutePath().substring(
                startIndexDirectory);
            System.out.println(strings[5] + relativePath + "" 
                + file.getName());
            String contents = readFile(file);
            // Check every key of the file.
            keys = keysProperties.keys();
            while (keys.hasMoreElements()) {
                // Test for full key first and subkeys after that.
                String key = (String) keys.nextElement();
                String subkey = null;
                int index = key.lastIndexOf('.');
                if (index != -1) {
                    subkey = key.substring(0, index);
                }
                // Only search for keys that have not been found yet.
                if (keysProperties.getProperty(key).length() == 0) {
                    if (contents.indexOf("" + key + "") != -1) {
                        keysProperties.put(key, key);
                    }
                    // If the parent key is found, mark the key as used
                    // through it.
                    if (subkey != null) {
                        if (contents.indexOf("" + subkey + "") != -1
                            || contents.indexOf("" + subkey + strings[10]) != -1) {
                            keysProperties.put(key, subkey);
                            System.out.println(strings[13] + subkey);
                        }
                    }
                }
            }
        }
        // Now find which keys were not used.
        Vector unusedKeys = new Vector();
        keys = keysProperties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String message = keysProperties.getProperty(key);
            if (message.length() == 0) {
                unusedKeys.add(key);
            }
        }
        Collections.sort(unusedKeys);
        // Write out the unused keys.
        if (deleteKeys) {
            System.out.println(strings[3]);
            System.out.println(strings[4]);
            System.out.println(strings[3]);
            // Reload.
            keysProperties = PropertyFiles.loadFile(keysFile);
            for (int i = 0; i < unusedKeys.size(); i++) {
                String key = (String) unusedKeys.elementAt(i);
                System.out.println(strings[2] + key);
                keysProperties.remove(key);
            }
            // Save.
            PropertyFiles.saveProperties(keysProperties, keysFile);
        } else {
            System.out.println(strings[3]);
            System.out.println(strings[8]);
            System.out.println(strings[3]);
            for (int i = 0; i < unusedKeys.size(); i++) {
                String key = (String) unusedKeys.elementAt(i);
                System.out.println(key);
            }
        }
    }

    /**
     * Collects the files with the searched extension in the provided
     * directory and all its subdirectories.
     *
     * @param directory
     *            The directory to search.
     * @param files
     *            The linked list collecting the found files.
     */
    private static void collectFiles(File directory, LinkedList files) {
        File[] existingFiles = directory.listFiles();
        if (existingFiles != null) {
            // Collect the matching files of this directory.
            for (int i = 0; i < existingFiles.length; i++) {
                if (existingFiles[i].isFile()) {
                    String extension = FileUtils
                        .getFileExtension(existingFiles[i]);
                    if ((extension != null) && (extension
                            .compareToIgnoreCase(strings[0]) == 0)) {
                        files.add(existingFiles[i]);
                    }
                }
            }
            // Recursively collect the files in subdirectories.
            for (int i = 0; i < existingFiles.length; i++) {
                if (existingFiles[i].isDirectory()) {
                    collectFiles(existingFiles[i], files);
                }
            }
        }
    }

    /**
     * Reads the contents of the file and returns it as a string.
     *
     * @param file
     *            The file to read.
     * @return The file contents, each line ended by a newline.
     * @throws Exception
     *             encountered exception.
     */
    private static String readFile(File file) throws Exception {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return buffer.toString();
    }

}
