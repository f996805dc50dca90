/*
 * Holds one activation's key, name, flags, byte arrays, timestamp and attempt count, checks the
 * key's shape, and saves its fields as Properties. validate applies format rules in a fixed order
 * and returns the first failure, or else the result of comparing the two trailing characters with
 * a checksum of the rest. store writes each field under a property name set up in the static
 * initializer: byte arrays become comma-terminated decimal lists and the date becomes epoch
 * milliseconds. load reads the same property names back.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public class ActivationRecord {
    private static final String keyProp, nameProp, validProp, keyBytesProp, checksumBytesProp, strictProp, dateProp, attemptsProp;

    private String key;  
    private String name;
    private boolean valid;
    private boolean strict;
    private byte[] keyBytes;
    private byte[] checksumBytes;
    private Date date;
    private int attempts;

    public ActivationRecord() {
        this("", "");
    }

    /**
     * New records start unvalidated and not strict, dated now, with attempts at -1 and no byte
     * data.
     */
    public ActivationRecord(String key, String name) {
        this.key = key;
        this.name = name;
        this.keyBytes = null;
        this.valid = false;
        this.strict = false;
        this.date = new Date();
        this.checksumBytes = null;
        this.attempts = -1;
    }

    /**
     * Validate the pass key format and checksum.
     */
    public ActivationResult validate()
    {
        // A null key, or one of any length other than exactly 29, fails at once.
        if (this.key == null || this.key.length() != 29) {
            return ActivationResult.INVALID_FORMAT;
        }

        // Each character must be lowercase or '-'. Character.isLowerCase also accepts lowercase
        // letters outside ASCII.
        for (int i = 0; i < this.key.length(); i++)
        {
            char c = this.key.charAt(i);
            boolean notLower = !Character.isLowerCase(c);

            if (notLower && c != '-')
            {
                return ActivationResult.INVALID_FORMAT;
            }
        }

        // Throws StringIndexOutOfBoundsException if the application label is empty.
        char prefix = Application.getInstance().getLabel().charAt(0);
        char first = this.key.charAt(0);

        // keys starting with 'e' carry the prefix in their second character
        if (first == 'e')
        {
            if (prefix != this.key.charAt(1))
            {
                return ActivationResult.INVALID_FORMAT;
            }
        }

        if (this.key.charAt(0) != 'e')
        {
            if (prefix != this.key.charAt(0))
            {
                return ActivationResult.INVALID_FORMAT;
            }
        }


        String build = Application.getInstance().getSuffix();
        // split takes a regular expression. Integer.parseInt throws NumberFormatException if the
        // first part is not an integer.
        String[] buildParts = build.split(decodedStrings[0]);
        int n = Integer.parseInt(buildParts[0]);

        // Index 2 encodes n as a letter counted from 'a': n = 1 needs 'a' and n = 3 needs 'c'.
        if (this.key.charAt(2) != ((char)(n + 97 - 1)))
        {
            return ActivationResult.INVALID_FORMAT;
        }

        // Characters 27 and 28 must match the checksum of characters 0 through 26.
        String actual = this.key.substring(27);
        String expected = checksum(this.key.substring(0, 27));

        return expected.equals(actual) ?
                ActivationResult.VALID : ActivationResult.INVALID_CHECKSUM;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public byte[] getChecksumBytes() {
        return checksumBytes;
    }

    public void setChecksumBytes(byte[] checksumBytes) {
        this.checksumBytes = checksumBytes;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public boolean hasBlankMarker() {
        if (this.key != null) {
            if (this.key.length() > 4) {
                return "".equals(this.key.substring(4, 5));
            }
        }

        return false;
    }

    /**
     * Maps the character at index 3 to a number, so 'x' gives 10. Any other character, a null key
     * or a key of 3 or fewer characters gives -1.
     */
    public int getTermDays() {
        int result = -1;

        if (this.key != null && this.key.length() > 3) {
            switch (this.key.charAt(3)) {
                case 'i':
                    result = 1;
                    break;

                case 'v':
                    result = 5;
                    break;

                case 'x':
                    result = 10;
                    break;

                case 'm':
                    result = 50;
                    break;

                case 'q':
                    result = 25;
                    break;

                case 'h':
                    result = 300;
                    break;
                    
                case 't':
                    result = 500;
                    break;

                case 'w':
                    result = 400;
                    break;

                case 'e':
                    result = 200;
                    break;

                case 'p':
                    result = 100;
                    break;
            }
        }

        return result;
    }

    public String normalizeKey() {
        int startIndex = this.key.indexOf("");
        int endIndex = this.key.lastIndexOf("");
        StringBuffer sb = new StringBuffer(this.key.substring(0, startIndex));

        for (int i = startIndex; i < endIndex; i++) {
            String s = this.key.substring(i, i + 1);
            sb.append(("".equals(s)) ? "" : "");
        }

        sb.append(this.key.substring(endIndex));

        return sb.toString();
    }

    /**
     * The stream is closed even if parsing fails. A missing boolean property becomes false, while
     * a missing date or attempts property makes the number parsing throw NumberFormatException.
     */
    public void load(InputStream istream) throws Exception {
        Properties props = new Properties();

        try {
            props.load(istream);
        } finally {
            StreamUtils.closeQuietly(istream);
        }

        setKey(props.getProperty(keyProp));
        setName(props.getProperty(nameProp));
        setValid(Boolean.valueOf(props.getProperty(validProp)).booleanValue());
        setStrict(Boolean.valueOf(props.getProperty(strictProp)).booleanValue());
        setKeyBytes(parseBytes(props.getProperty(keyBytesProp)));
        setChecksumBytes(parseBytes(props.getProperty(checksumBytesProp)));
        setDate(new Date(Long.parseLong(props.getProperty(dateProp))));
        setAttempts(Integer.parseInt(props.getProperty(attemptsProp)));
    }

    /**
     * key and date must be non-null here: Properties rejects null values, and getTime needs a
     * date. A null name is stored as an empty string, and the stream is flushed and closed even
     * when a put throws.
     */
    public void store(OutputStream ostream) throws Exception {
        Properties props = new Properties();

        try {
            props.put(keyProp, this.key);
            props.put(nameProp, (this.name != null) ? this.name : "");
            props.put(validProp, Boolean.toString(this.valid));
            props.put(strictProp, Boolean.toString(this.strict));
            props.put(keyBytesProp, joinBytes(this.keyBytes));
            props.put(checksumBytesProp, joinBytes(this.checksumBytes));
            props.put(dateProp, Long.toString(this.date.getTime()));
            props.put(attemptsProp, Integer.toString(this.attempts));
            props.store(ostream, decodedStrings[1]);
        } finally {
            StreamUtils.flushAndCloseQuietly(ostream);
        }
    }

    /**
     * Sums the character codes and keeps the result mod 256, then maps the low and high 4 bits
     * each to a letter from 'a' to 'p'. A sum of 300 gives 44 (0x2C), so lo is 12, giving 'm', and
     * hi is 2, giving 'c', and the result is "mc". The output is always lowercase, so it also
     * meets the format rule.
     */
    private String checksum(String s) {
        int value = 0;

        for (int i = 0; i < s.length(); i++)
        {
            value += s.charAt(i);
        }

        value %= 256;

        int lo = (value & 15) + 97;
        int hi = (value >>> 4 & 15) + 97;


        return String.valueOf((char) lo) + String.valueOf((char) hi);
    }

    /**
     * Each byte is followed by a comma, so {1, -2} becomes "1,-2,". A null or empty array gives an
     * empty string.
     */
    private String joinBytes(byte[] bytes) {
        StringBuffer result = new StringBuffer();

        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                result.append(bytes[i]).append(',');
            }
        }

        return result.toString();
    }

    private byte[] parseBytes(String byteString) {
        // 44 is the code for ','. A value with no comma, such as the empty string stored for a
        // null array, is read back as null.
        if (byteString == null || byteString.indexOf(44) == -1){
            return null;
        }

        String[] s = byteString.split("");
        byte[] result = new byte[s.length];

        for (int i = 0; i < s.length; i++){
            result[i] = Byte.parseByte(s[i]);
        }

        return result;
    }

    // Decodes a string stored in XOR-masked form.
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            char a = chars[i];
            int b;

            switch (i % 5)
            {
                case 0:
                    b = 86;
                    break;

                case 1:
                    b = 106;
                    break;

                case 2:
                    b = 94;
                    break;

                case 3:
                    b = 20;
                    break;

                default:
                    b = 21;
                    break;
            }

            chars[i] = (char) (a ^ b);
        }

        return new String(chars).intern();
    }

    private static final String[] decodedStrings;
    static {
        attemptsProp = decode("");
        validProp = decode("");
        keyProp = decode("");
        nameProp = decode("");
        dateProp = decode("");
        checksumBytesProp = decode("");
        keyBytesProp = decode("");
        strictProp = decode("");

        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        decodedStrings = strings;
    }
}
