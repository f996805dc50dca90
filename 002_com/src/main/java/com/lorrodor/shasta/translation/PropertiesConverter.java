package com.lorrodor.shasta.translation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 *  PropertiesConverter loads a properties file and saves it again as a new
 *  properties file.
 */
public class PropertiesConverter {
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     *  Reverse the XOR mask applied to an embedded string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     *  Convert the bundle in the configured folder.
     */
    public static void main(String[] args) throws Exception {
        File root = new File(STRINGS[4]);
        convertBundle(root, STRINGS[3]);
        System.out.println(STRINGS[2]);
    }

    /**
     *  Convert a single .properties file of a bundle into a new file.
     */
    private static void convertBundle(File root, String bundleName) throws Exception {
        File propertiesFile   = new File(root, STRINGS[5] + bundleName + STRINGS[7]);
        File unicodeFile      = new File(root, STRINGS[5] + bundleName + STRINGS[6]);
        convertProperties(propertiesFile, unicodeFile);
    }
    
    /**
     *  Read in a properties file and save its properties to the target file.
     */
    private static void convertProperties(File file, File unicodeFile) throws Exception {
        System.out.println(STRINGS[0] + unicodeFile);
        
        Reader reader = new InputStreamReader(new FileInputStream(file), STRINGS[1]);

        Properties properties = new Properties();
        properties.load(reader);
        reader.close();
        
        PropertyFiles.saveProperties(properties, unicodeFile);
    }
}
