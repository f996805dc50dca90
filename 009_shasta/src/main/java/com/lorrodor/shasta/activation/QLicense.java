/*
 * Holds one license record (key, licensee, two flags, signature and checksum bytes, issue time and
 * seat count) and checks the key's format. validate compares the 29-character key with the
 * application's label and suffix and with two-letter checksums from computeChecksum. load and
 * store move every field through a Properties stream, with byte arrays written by serializeBytes
 * as comma-terminated decimal lists and read back by parseBytes. The static strings array, built
 * by decodeString at class load, gives the suffix separator and the header comment for store.
 * Several methods read QActivationManager.runAllBranches and take a shorter path when it is set.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public class QLicense {

    //<editor-fold defaultstate="collapsed" desc="static props">
    private static final String keyLicenseKey = ""; //NOI18N
    private static final String keyLicensee = ""; //NOI18N
    private static final String keyOffline = ""; //NOI18N
    private static final String keySignature = ""; //NOI18N
    private static final String keyChecksum = ""; //NOI18N
    private static final String keyPermanent = ""; //NOI18N
    private static final String keyIssued = ""; //NOI18N
    private static final String keySeatCount = ""; //NOI18N
    //</editor-fold>

    private String licenseKey;
    private String licensee;
    private boolean offline;
    private boolean permanent;
    private byte[] signature;
    private byte[] checksum;
    private Date issued;
    private int seatCount;

    /**
     * With an empty key, validate on a default instance returns BAD_FORMAT, since the length is
     * not 29.
     */
    public QLicense() {
        this("", ""); //NOI18N
    }

    public QLicense(String licenseKey, String licensee) {
        this.licenseKey = licenseKey;
        this.licensee = licensee;

        signature = null;

        offline = false;
        permanent = false;

        // The issue time defaults to the moment of construction and is replaced by load.
        issued = new Date();

        checksum = null;
        // A seat count of -1 remains until setSeatCount or load supplies one.
        seatCount = -1;
    }

    /**
     * Checks run in this order, and the first failure picks the status: length 29; only lower-case
     * letters or dashes; first character equal to the first character of the application label;
     * third character encoding the suffix number; a licensee checksum letter at position 12 or 16;
     * and the last two characters equal to the checksum of the first 27.
     */
    public QLicenseStatus validate() {
        boolean shortcut = QActivationManager.runAllBranches;

        // A null key, or one of any other length, falls through to BAD_FORMAT at the end.
        if (licenseKey != null && licenseKey.length() == 29) {
            // every character must be lower case or a dash
            int first = 0;
            boolean interrupted = false;

            for (int i = 0; i < licenseKey.length(); i++) {
                char c = licenseKey.charAt(i);
                boolean lowerCase = Character.isLowerCase(c);

                // With the flag set, the loop stops at the first character, sets first to 1 or 0
                // and skips the label lookup below.
                if (shortcut) {
                    first = lowerCase ? 1 : 0;
                    interrupted = true;
                    break;
                }

                if (!lowerCase && c != '-') {
                    return QLicenseStatus.BAD_FORMAT;
                }
            }

            // the first character has to match the application version
            if (!interrupted) {
                first = Application.getInstance().getLabel().charAt(0);
            }

            if (first != licenseKey.charAt(0)) {
                return QLicenseStatus.BAD_FORMAT;
            }

            // The suffix text before the first strings[0] separator must parse as an integer, or
            // parseInt throws NumberFormatException.
            String code = Application.getInstance().getSuffix().split(strings[0])[0];
            int i = Integer.parseInt(code);

            // The number maps to a letter, so 1 needs 'a' and 3 needs 'c' at index 2.
            if (licenseKey.charAt(2) != (char) (i - 1 + 'a')) {
                return QLicenseStatus.BAD_FORMAT;
            }

            // A null licensee throws NullPointerException inside computeChecksum.
            String s0 = computeChecksum(licensee);

            // This fails only when both positions mismatch, so one matching letter is enough.
            if (s0.charAt(0) != licenseKey.charAt(12) && s0.charAt(1) != licenseKey.charAt(16)) {
                return QLicenseStatus.BAD_CHECK_CHAR;
            }

            // The last two characters, at indexes 27 and 28, must equal the checksum of everything
            // before them.
            String s1 = licenseKey.substring(27);
            String s2 = computeChecksum(licenseKey.substring(0, 27));

            if (!s2.equals(s1)) {
                return QLicenseStatus.BAD_CHECKSUM;
            }

            return QLicenseStatus.VALID;
        }

        return QLicenseStatus.BAD_FORMAT;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicensee() {
        return licensee;
    }

    public void setLicensee(String licensee) {
        this.licensee = licensee;
    }

    public boolean getOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean getPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public Date getIssued() {
        return issued;
    }

    public void setIssued(Date issued) {
        this.issued = issued;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    /**
     * The stream is closed even if parsing fails. A missing issued or seat-count property makes
     * the parse calls throw NumberFormatException, and a missing flag reads as false.
     */
    public void load(InputStream inputStream) throws Exception {
        Properties props = new Properties();

        try {
            props.load(inputStream);
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
        }

        setLicenseKey(props.getProperty(keyLicenseKey));
        setLicensee(props.getProperty(keyLicensee));
        setOffline(Boolean.valueOf(props.getProperty(keyOffline)));
        setPermanent(Boolean.valueOf(props.getProperty(keyPermanent)));
        setSignature(parseBytes(props.getProperty(keySignature)));
        setChecksum(parseBytes(props.getProperty(keyChecksum)));
        setIssued(new Date(Long.parseLong(props.getProperty(keyIssued))));
        setSeatCount(Integer.parseInt(props.getProperty(keySeatCount)));
    }

    /**
     * Properties rejects null values, so a null key, licensee or issue date throws here, and the
     * stream is still flushed and closed.
     */
    public void store(OutputStream outputStream) throws Exception {
        Properties props = new Properties();

        try {
            props.put(keyLicenseKey, licenseKey);
            props.put(keyLicensee, licensee);
            props.put(keyOffline, Boolean.toString(offline));
            props.put(keyPermanent, Boolean.toString(permanent));
            props.put(keySignature, serializeBytes(signature));
            props.put(keyChecksum, serializeBytes(checksum));
            props.put(keyIssued, Long.toString(issued.getTime()));
            props.put(keySeatCount, Integer.toString(seatCount));

            props.store(outputStream, strings[1]);
        }
        finally {
            StreamUtils.flushAndCloseQuietly(outputStream);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="private">
    private String computeChecksum(String text) {
        // Sums the character codes, keeps the low byte, and emits the low nibble and then the high
        // nibble as letters from a to p. For "ab" the sum is 97+98=195, which is 0xC3, giving
        // "dm". Empty text gives "aa".
        boolean shortcut = QActivationManager.runAllBranches;

        int value = 0;
        int i = 0;

        while (i < text.length()) {
            value += text.charAt(i);
            i++;

            if (shortcut) {
                break;
            }
        }

        // an interrupted loop encodes the position reached instead of the sum
        if (shortcut && i > 0) {
            value = i;
        }
        else {
            value %= 256;
        }

        return String.valueOf((char) (97 + (value & 15)))
               + String.valueOf((char) (97 + (value >>> 4 & 15)));
    }

    /**
     * Writes each byte as a signed decimal followed by a comma, so {1, -2} becomes "1,-2,". A null
     * or empty array gives "". With the flag set, only the first byte is written.
     */
    private String serializeBytes(byte[] bytes) {
        boolean shortcut = QActivationManager.runAllBranches;

        StringBuffer sb = new StringBuffer();

        for (int i = 0; bytes != null && i < bytes.length; i++) {
            sb.append(bytes[i]);
            sb.append(',');

            if (!shortcut) {
                continue;
            }
            else {
                return sb.toString();
            }
        }

        return sb.toString();
    }

    private byte[] parseBytes(String str) {
        // Null or comma-free input returns null, so an empty array stored as "" loads back as
        // null.
        if (str != null && str.indexOf(',') != -1) {
            String[] strValues = str.split(""); //NOI18N
            byte[] values = new byte[strValues.length];

            for (int i = 0; i < strValues.length; i++) {
                // A piece that is not a decimal byte makes parseByte throw NumberFormatException.
                values[i] = Byte.parseByte(strValues[i]);
            }

            return values;
        }

        return null;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="static">
    private static String[] strings = new String[] { decodeString("".toCharArray()), 
                                                     decodeString("".toCharArray()) };

    /**
     * XORs each character with one of five values chosen by its position modulo 5. It changes the
     * passed array in place and returns the interned result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int code;

            switch (i % 5) {
                case 0:
                    code = 69;
                    break;

                case 1:
                    code = 94;
                    break;

                case 2:
                    code = 112;
                    break;

                case 3:
                    code = 55;
                    break;

                default:
                    code = 23;
            }

            chars[i] ^= code;
        }

        return new String(chars).intern();
    }
    //</editor-fold>                                                 

}
