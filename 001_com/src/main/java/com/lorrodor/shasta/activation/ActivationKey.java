/*
 * Holds one activation key together with the data recorded for it (seat count, product name,
 * edition, date, a checked flag and a byte array) and judges whether it fits the running
 * application. validateKey looks only at the key text: its length and characters, a product and
 * edition letter checked against the BaseApplication singleton, a major-version letter, and a
 * two-letter checksum. checkActivation runs validateKey first, then compares the stored product
 * name, edition and seat count with the running application and the loaded settings. load and
 * store move every field through a java.util.Properties stream and pass the stream to StreamUtils
 * in a finally block.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class ActivationKey {

    private static final Logger log = LoggerFactory.getLogger(xorString(xorChars("")));

    /**
     * Property names under which load reads and store writes each field; load and store must use
     * the same constant for a field, or a stored key will not read back.
     */
    private static final String countProp = xorString(xorChars(""));
    private static final String editionProp = xorString(xorChars(""));
    private static final String bytesProp = xorString(xorChars(""));
    private static final String keyProp = xorString(xorChars(""));
    private static final String dateProp = xorString(xorChars(""));
    private static final String ownerProp = xorString(xorChars(""));
    private static final String checkedProp = xorString(xorChars(""));
    /**
     * Indexed lookups. Entry 0 is the comment written by store. Entries 1 to 4, 7 and 8 are log
     * prefixes. Entries 6 and 9 are product titles, entry 5 is the version letter alphabet, and
     * entry 10 is the pattern that splits the version string. Reordering the array breaks these
     * fixed indexes.
     */
    private static final String strings[] = { xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };

    /**
     * Raw key text; validateKey accepts only 29 characters, of which the last two are the
     * checksum.
     */
    private String key;
    private boolean checked;
    private byte bytes[];
    private Date date;
    /**
     * -1 marks a count that has not been set. checkActivation then fails unless the settings count
     * is also -1.
     */
    private int seatCount;
    private String productName;
    private Edition edition;

    public ActivationKey() {
        this("");
    }

    /**
     * Starts with the unset markers: seatCount -1, productName and edition null, and date set to
     * now. checkActivation fails on these until load or the setters fill them in.
     */
    public ActivationKey(String key) {
        this.key = key;
        this.checked = false;
        this.date = new Date();
        this.bytes = null;
        this.seatCount = -1;
        this.productName = null;
        this.edition = null;
    }

    /**
     * Checks run in a fixed order and the first failure is returned, so a key with both a bad
     * product letter and a bad checksum reports the product error.
     */
    public ActivationResult validateKey() {
        boolean fallThrough = ActivationPanel4.fallThrough;
        if ((key == null) || (key.length() != 29)) {
            return ActivationResult.INVALID_FORMAT;
        }

        char app = key.charAt(0);
        // Every character must be a lowercase letter or a hyphen; digits and uppercase letters
        // give INVALID_FORMAT, e.g. a key containing '1' stops there.
        for (int i = 0, length = key.length(); i < length; i++) {
            char character = key.charAt(i);
            boolean isAlphaNum = Character.isLowerCase(character);
            if (fallThrough) {
                app = isAlphaNum ? (char) 1 : (char) 0;
                break;
            }
            if (!isAlphaNum && character != '-') {
                return ActivationResult.INVALID_FORMAT;
            }
        }

        // The first letter must be 'f'. Any other leading letter is logged and reported as
        // REQUIRES_UPGRADE.
        if (app != 'f') {
            log.debug(strings[7] + key.charAt(0));
            return ActivationResult.REQUIRES_UPGRADE;
        }
        // The second letter selects the product and edition. 'b' and 'e' need title strings[9]
        // with PROFESSIONAL or ENTERPRISE mode, and 'q' needs title strings[6] with PROFESSIONAL
        // mode. Any other letter skips these checks.
        app = key.charAt(1);
        if (app == 'b') {
            if (!BaseApplication.getInstance().getTitle().equals(strings[9])) {
                return ActivationResult.INVALID_PRODUCT;
            }
            if (BaseApplication.getInstance().getMode() != Edition.PROFESSIONAL) {
                return ActivationResult.INVALID_EDITION_PRO;
            }
        } else if (app == 'e') {
            if (!BaseApplication.getInstance().getTitle().equals(strings[9])) {
                return ActivationResult.INVALID_PRODUCT;
            }
            if (BaseApplication.getInstance().getMode() != Edition.ENTERPRISE) {
                return ActivationResult.INVALID_EDITION_ENT;
            }
        } else if (app == 'q') {
            if (!BaseApplication.getInstance().getTitle().equals(strings[6])) {
                return ActivationResult.INVALID_PRODUCT;
            }
            if (BaseApplication.getInstance().getMode() != Edition.PROFESSIONAL) {
                return ActivationResult.INVALID_EDITION_PRO;
            }
        }

        // The third letter's position in the strings[5] alphabet must equal the major version,
        // which is the first part of the application version parsed as an int. A letter missing
        // from the alphabet gives index -1 and fails. A non-numeric first part makes parseInt
        // throw NumberFormatException.
        String facets = strings[5];
        String versionInfo[] = BaseApplication.getInstance().getVersion().split(strings[10]);
        int version = Integer.parseInt(versionInfo[0]);
        if (facets.indexOf(key.charAt(2)) != version) {
            log.debug(strings[8] + key.charAt(2));
            return ActivationResult.REQUIRES_UPGRADE;
        }

        // The last two characters must equal checksum() of the first 27.
        String checksum = key.substring(27);
        if (!checksum(key.substring(0, 27)).equals(checksum)) {
            log.debug(strings[4]);
            return ActivationResult.INVALID_CHECKSUM;
        }

        return ActivationResult.VALID;
    }

    /**
     * A valid key text is not enough here: the activation record must also match the running
     * product, the edition and the configured seat count. Each mismatch is logged and reported as
     * INVALID_FORMAT.
     */
    public ActivationResult checkActivation() {
        ActivationResult key = validateKey();
        if (key != ActivationResult.VALID) {
            return key;
        }

        if ((productName == null) || (!productName.equals(BaseApplication.getInstance().getTitle()))) {
            log.debug(strings[1] + productName);
            return ActivationResult.INVALID_FORMAT;
        }

        if ((edition == null) || (edition != BaseApplication.getInstance().getMode())) {
            log.debug(strings[3] + edition);
            return ActivationResult.INVALID_FORMAT;
        }

        // The seat count must equal the settings count exactly; a higher stored count also fails.
        if (seatCount != SettingsLoader.getInstance().getSettings().getCount()) {
            log.debug(strings[2] + seatCount);
            return ActivationResult.INVALID_FORMAT;
        }
        return ActivationResult.VALID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte bytes[]) {
        this.bytes = bytes;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Edition getEdition() {
        return edition;
    }

    public void setEdition(Edition edition) {
        this.edition = edition;
    }

    /**
     * Compares the single character at index 4 with a constant. A null key, or a key of four
     * characters or fewer, returns false without comparing.
     */
    public boolean hasTrialMarker() {
        boolean retValue = false;
        if ((key != null) && (key.length() > 4)) {
            retValue = "".equals(key.substring(4, 5));
        }
        return retValue;
    }

    /**
     * Maps the fourth letter to a user limit: i=1, v=5, x=10, q=25, m=50, p=100, e=200, h=300,
     * w=400, t=500, j=1000. Any other letter, or a key shorter than four characters, gives -1.
     */
    public int getMaxUsers() {
        boolean fallThrough = ActivationPanel4.fallThrough;
        int retValue = -1;
        if ((key != null) && (key.length() > 3)) {
            switch (key.charAt(3)) {
            case 'i':
                retValue = 1;
                if (!fallThrough) {
                    break;
                }
            case 'v':
                retValue = 5;
                if (!fallThrough) {
                    break;
                }
            case 'x':
                retValue = 10;
                if (!fallThrough) {
                    break;
                }
            case 'q':
                retValue = 25;
                if (!fallThrough) {
                    break;
                }
            case 'm':
                retValue = 50;
                if (!fallThrough) {
                    break;
                }
            case 'p':
                retValue = 100;
                if (!fallThrough) {
                    break;
                }
            case 'e':
                retValue = 200;
                if (!fallThrough) {
                    break;
                }
            case 'h':
                retValue = 300;
                if (!fallThrough) {
                    break;
                }
            case 'w':
                retValue = 400;
                if (!fallThrough) {
                    break;
                }
            case 't':
                retValue = 500;
                if (!fallThrough) {
                    break;
                }
            case 'j':
                retValue = 1000;
                break;
            }
        }

        return retValue;
    }

    /**
     * Copies the key up to the first index found, rewrites each character up to the last index one
     * at a time, then appends the rest unchanged. The key must not be null.
     */
    public String normalizeKey() {
        boolean fallThrough = ActivationPanel4.fallThrough;
        int i = key.indexOf("");
        int j = key.lastIndexOf("");
        StringBuffer normalized = new StringBuffer(key.substring(0, i));
        for (int k = i; k < j; k++) {
            String character = key.substring(k, k + 1);
            if (fallThrough) {
                normalized.append("");
                return normalized.toString();
            }
            if ("".equals(character)) {
                normalized.append("");
            } else {
                normalized.append("");
            }
        }

        normalized.append(key.substring(j));
        return normalized.toString();
    }

    /**
     * The stream is closed whether or not parsing succeeds, and the original exception is rethrown
     * only after that.
     */
    public void load(InputStream inputStream) throws Exception {
        Properties properties = new Properties();
        Exception ex = null;
        boolean isLoaded = false;
        try {
            properties.load(inputStream);
            isLoaded = true;
        } catch (Exception e) {
            ex = e;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        if (!isLoaded) {
            throw ex;
        }

        // A missing date or count property makes parseLong or parseInt throw
        // NumberFormatException. A missing checked flag reads as false, and a missing edition
        // defaults to STANDARD.
        setKey(properties.getProperty(keyProp));
        setChecked(Boolean.valueOf(properties.getProperty(checkedProp)).booleanValue());
        setBytes(stringToBytes(properties.getProperty(bytesProp)));
        setDate(new Date(Long.parseLong(properties.getProperty(dateProp))));
        setSeatCount(Integer.parseInt(properties.getProperty(countProp)));
        setProductName(properties.getProperty(ownerProp));
        String string = properties.getProperty(editionProp);
        if (string != null) {
            setEdition(Edition.parseName(string));
        } else {
            setEdition(Edition.STANDARD);
        }
    }

    /**
     * A null productName or edition is left out of the output, so a later load reads productName
     * as null and edition as STANDARD. A null key or date fails inside the try; the exception is
     * rethrown after the stream is flushed and closed.
     */
    public void store(OutputStream outputStream) throws Exception {
        Properties properties = new Properties();
        Exception exception = null;
        boolean stored = false;
        try {
            properties.put(keyProp, key);
            properties.put(checkedProp, Boolean.toString(checked));
            properties.put(bytesProp, bytesToString(bytes));
            properties.put(dateProp, Long.toString(date.getTime()));
            properties.put(countProp, Integer.toString(seatCount));
            if (productName != null) {
                properties.put(ownerProp, productName);
            }
            if (edition != null) {
                properties.put(editionProp, edition.getName());
            }
            properties.store(outputStream, strings[0]);
            stored = true;
        } catch (Exception e) {
            exception = e;
            stored = false;
        } finally {
            StreamUtils.flushAndCloseQuietly(outputStream);
        }
        if (!stored) {
            throw exception;
        }
    }

    /**
     * Adds up the character codes modulo 256, then writes the low nibble and then the high nibble
     * as letters 'a' to 'p'. For example, "ab" gives 97+98=195 (0xC3); the low nibble is 3, giving
     * 'd', and the high nibble is 12, giving 'm', so the result is "dm".
     */
    private String checksum(String string) {
        boolean fallThrough = ActivationPanel4.fallThrough;
        int checksum = 0;
        for (int i = 0, length = string.length(); i < length; i++) {
            checksum += string.charAt(i);
            if (fallThrough) {
                break;
            }
        }

        checksum = checksum % 256;
        int chk1 = checksum & 15;
        int chk2 = (checksum >>> 4) & 15;
        char chk[] = { (char) (chk1 + 97), (char) (chk2 + 97) };
        return String.valueOf(chk[0]) + String.valueOf(chk[1]);
    }

    /**
     * Writes each byte as a signed decimal followed by a comma, e.g. {1,-2} becomes "1,-2,". A
     * null array gives an empty string.
     */
    private String bytesToString(byte bytes[]) {
        boolean fallThrough = ActivationPanel4.fallThrough;
        StringBuffer string = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                string.append(bytes[i]).append(',');
                if (fallThrough) {
                    break;
                }
            }
        }
        return string.toString();
    }

    /**
     * Parses only text that contains a comma; anything else, including null, gives a null array. A
     * part outside -128..127 makes Byte.parseByte throw.
     */
    private byte[] stringToBytes(String string) {
        byte bytes[] = null;
        if ((string != null) && (string.indexOf(',') != -1)) {
            String parts[] = string.split("");
            bytes = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                bytes[i] = Byte.parseByte(parts[i]);
            }
        }
        return bytes;
    }

    /*
     * Decoding of the XOR-obfuscated string constants.
     */

    private static char[] xorChars(String string) {
        // A one-character input gets an extra XOR before the position-based XOR in xorString.
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 125;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values, chosen by position modulo 5, and
     * returns the interned result. The array passed in is modified.
     */
    private static String xorString(char[] chars) {
        for (int k = 0, length = chars.length; k < length; k++)
            chars[k] ^= (char) ((k % 5 == 0 ? 72
                                 : k % 5 == 1 ? 19
                                                : k % 5 == 2 ? 91 : k % 5 == 3 ? 15 : 125));
        return new String(chars).intern();
    }
}
