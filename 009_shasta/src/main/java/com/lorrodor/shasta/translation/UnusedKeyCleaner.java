package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class UnusedKeyCleaner {
    private static String[] stringTable = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())
    };

    /**
     * Collect the resource keys of a given properties file that are not referenced in the source code.
     * If the given 'removeEmpty' flag is set, then remove the unused keys in the properties file
     *
     * @param params String[] holding
     * <ul>
     * <li> the path+name of the properties file
     * <li> the source code directory
     * <li> optionally the flag to remove the unused keys
     * </ul>
     *
     * @throws Exception I/O problem
     */
    @SuppressWarnings("unchecked")
    public static void cleanUnusedKeys(String[] params) throws Exception {
        File propertiesFile = new File(params[0]);
        System.out.println(stringTable[5] + propertiesFile);
        if (!propertiesFile.exists()) {
            System.out.println(stringTable[3]);
            System.exit(-1);
            return;
        }

        File sourceDirectoryPath = new File(params[1]);
        System.out.println(stringTable[1] + sourceDirectoryPath);
        if (!sourceDirectoryPath.exists()) {
            System.out.println(stringTable[3]);
            System.exit(-1);
            return;
        }

        boolean removeEmpty = (params.length > 2 && params[2].equals(stringTable[8]));

        // read the resource keys from the properties file
        Properties props = PropertyFiles.loadFile(propertiesFile);

        // now mark all keys in the hashtable as "unused"
        // it is unused if the string is a zero-length String
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            props.put((String) e.nextElement(), "");
        }

        // collect all the source files to scan for resource keys
        LinkedList sourceFiles = new LinkedList();
        collectSourceFiles(sourceDirectoryPath, sourceFiles);

        // now scan the source files for key references
        // if found then mark the hashtable key
        int sourcePathStartIndex = sourceDirectoryPath.getAbsolutePath().length();
        for (Iterator it = sourceFiles.iterator(); it.hasNext();) {
            File sourceFile = (File) it.next();
            String resourcePathName = sourceFile.getAbsolutePath().substring(sourcePathStartIndex);
            System.out.println(stringTable[12] + resourcePathName + "" + sourceFile.getName());

            // read complete source file into memory
            String sourceText = readFileText(sourceFile);

            // check if any of the not-yet-found keys can be found now
            for (Enumeration e = props.keys(); e.hasMoreElements();) {
                // get a resource key
                String key = (String) e.nextElement();
                // strip off last part from key; we may have found the key in use
                String strippedKey = null;
                int dotIndex = key.lastIndexOf('.');
                if (dotIndex != -1)
                    strippedKey = key.substring(0, dotIndex);

                String found = props.getProperty(key);
                if (found.length() == 0) {
                    // search source contents for referenced resource key
                    if (sourceText.indexOf("" + key + "") != -1) {
                        props.put(key, stringTable[13]);
                    }
                    if (strippedKey != null &&
                            (sourceText.indexOf("" + strippedKey + "") != -1 ||
                                    sourceText.indexOf("" + strippedKey + stringTable[2]) != -1)) {
                        // key prefix is referenced; so consider the key used
                        props.put(key, stringTable[4]);
                        System.out.println(stringTable[9] + strippedKey);
                    }
                }
            }
        }

        // now collect all resource keys that are still marked as unused/unreferenced
        Vector unusedKeys = new Vector();
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (props.getProperty(key).length() == 0) {
                unusedKeys.add(key);
            }
        }

        // now either remove or list all unused keys found
        Collections.sort(unusedKeys);
        if (removeEmpty) {
            System.out.println(stringTable[6]);
            System.out.println(stringTable[11]);
            System.out.println(stringTable[6]);

            // reload the properties file, now we're going to remove the unreferenced keys
            // we don't use the in-memory props object itself, since its values were replaced by markers
            Properties props2 = PropertyFiles.loadFile(propertiesFile);
            for (int i = 0; i < unusedKeys.size(); i++) {
                String key = (String) unusedKeys.get(i);
                System.out.println(stringTable[10] + key);
                props2.remove(key);
            }

            // remove the entries that are no longer referenced by the source code
            PropertyFiles.saveProperties(props2, propertiesFile);

        } else {
            System.out.println(stringTable[6]);
            System.out.println(stringTable[7]);
            System.out.println(stringTable[6]);
            for (int i = 0; i < unusedKeys.size(); i++) {
                String key = (String) unusedKeys.get(i);
                System.out.println(key);
            }
        }
    }

    /**
     * Collect all files with the source extension in the given folder, including all subfolders.
     *
     * @param dirFile the current directory
     * @param fileList the set of collected source files
     */
    private static void collectSourceFiles(File dirFile, LinkedList fileList) {
        File[] files = dirFile.listFiles();
        if (files == null)
            return;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String extension = FileUtil.getFileExtension(files[i]);
                if (extension != null && 0 == extension.compareToIgnoreCase(stringTable[0]))
                    fileList.add(files[i]);
            }
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                collectSourceFiles(files[i], fileList);
        }
    }

    /**
     * Read the contents of a source text file
     *
     * @param file a source text file
     * @return the source text
     * @throws Exception I/O reading problems
     */
    private static String readFileText(File file) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                // restore the line break removed by readLine
                sb.append("\n");
            }
        } finally {
            if (br != null)
                br.close();
        }
        return sb.toString();
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 19;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
