/*
 * Sets up an AudioConverter for one encoding and one file type, both built once in the static
 * initializer from encoded string constants. The constructor hands the static fileType and
 * encoding to the superclass. Class loading runs the static block before any constructor, so these
 * values are set in time. getFormatName returns the first stored string. The second string names
 * the encoding, and the file type is whatever AudioUtils.findFileType returns for typeKey.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.util.DebugLog;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

/**
 * Format handler for <code>Alaw</code> file types
 *
 */
public class AlawFormatHandler extends AudioConverter {
    
    /**
     * AlawFormatHandler constructor
     */
    public AlawFormatHandler() {
        super(true);
        super.setFileType(fileType);
        super.setEncoding(encoding);
    }
    
    /**
     * Return format name
     * 
     * @return format name
     */
    @Override
    public String getFormatName() {
        return strings[0];
    }
    
    /**
     * Index 0 holds the format name returned by getFormatName; index 1 holds the name used to
     * build encoding.
     */
    private static final String[] strings = new String[2];
    
    private static Logger log;
    public static final String typeKey;
    public static final AudioFormat.Encoding encoding;
    public static AudioFileFormat.Type fileType;
    static {
        typeKey = xorString(xorChars(""));
        strings[0] = xorString(xorChars(""));
        strings[1] = xorString(xorChars(""));
        log = DebugLog.getLogger(xorString(xorChars("")));//$NON-NLS-1$
        encoding = new AudioFormat.Encoding(strings[1]);
        fileType = null;
        fileType = AudioUtils.findFileType(typeKey);
    }
    
    private static char[] xorChars(String value) {
        char[] data = value.toCharArray();
        // Only a one-character input gets this extra XOR; longer inputs pass to xorString
        // unchanged.
        if (data.length == 1) data[0] = (char)(data[0] ^ 103);
        return data;
    }
    
    private static String xorString(char[] data) {
        char[] result = data;
        // Each char is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // every five characters. The array passed in is overwritten in place before the String is
        // built and interned.
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 114); break;
                case 1: b = (char)(b ^ 108); break;
                case 2: b = (char)(b ^ 54); break;
                case 3: b = (char)(b ^ 62); break;
                default: b = (char)(b ^ 103);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
}
