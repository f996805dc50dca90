/*
 * Sets up an AudioConverter whose encoding the caller chooses, while the file type and format name
 * are fixed for the class by the static initializer. Every instance shares the same fileType and
 * name and differs only in the encoding given to the constructor. pcmSigned and pcmUnsigned expose
 * the two standard signed and unsigned PCM encodings of javax.sound.sampled for callers.
 */
package com.lorrodor.shasta.audio;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Format handler for a given encoding
 *
 */
public class EncodingFormatHandler extends AudioConverter {
    
    /**
     * EncodingFormatHandler constructor
     */
    public EncodingFormatHandler(AudioFormat.Encoding encoding) {
        super(true);
        super.setFileType(fileType);
        // The constructor argument, not a static field, sets the encoding, so this is the one
        // setting that varies between instances.
        super.setEncoding(encoding);
    }
    
    /**
     * Return format name
     * 
     * @return format name
     */
    @Override
    public String getFormatName() {
        return name;
    }
    
    private static Logger log;
    public static final String typeKey;
    public static AudioFileFormat.Type fileType;
    private static final String name;
    public static AudioFormat.Encoding pcmSigned;
    public static AudioFormat.Encoding pcmUnsigned;
    static {
        name = xorString(xorChars(""));
        typeKey = xorString(xorChars(""));
        log = LogManager.getLogger(xorString(xorChars("")));//$NON-NLS-1$
        pcmSigned = AudioFormat.Encoding.PCM_SIGNED;
        pcmUnsigned = AudioFormat.Encoding.PCM_UNSIGNED;
        fileType = null;
        fileType = AudioUtils.findFileType(typeKey);
    }
    
    private static char[] xorChars(String value) {
        char[] data = value.toCharArray();
        // Changes only a one-character input; anything longer reaches xorString as it is.
        if (data.length == 1) data[0] = (char)(data[0] ^ 23);
        return data;
    }
    
    private static String xorString(char[] data) {
        char[] result = data;
        // XORs each char in place with one of five keys picked by index % 5, then returns the
        // interned String.
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 68); break;
                case 1: b = (char)(b ^ 110); break;
                case 2: b = (char)(b ^ 13); break;
                case 3: b = (char)(b ^ 100); break;
                default: b = (char)(b ^ 23);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
}
