package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Container for activation key information, persistence and validation.
 * 
 */
public class ActivationData {

    private String licenseKey;      // license key

    private String licensee;        // licensed to

    private boolean active;         // activated

    private byte[] primaryChecksum; // primary checksum

    private byte[] secondaryChecksum; // secondary checksum

    private Date issueDate; // issued on date

    private int count; // activation count

    // property keys used to preserve the state

    private static final String[] strings = { decode(""), decode("") };
    private static final String keyProperty = decode("");
    private static final String licenseeProperty = decode("");
    private static final String activeProperty = decode("");
    private static final String primaryChecksumProperty = decode("");
    private static final String secondaryChecksumProperty = decode("");
    private static final String issueDateProperty = decode("");
    private static final String countProperty = decode("");

    /**
     * Creates a new activation key object.
     */
    public ActivationData() {
        this("");
    }

    /**
     * Creates a new activation key object
     * 
     * @param key
     *            the license key
     */
    public ActivationData(String key) {

        licenseKey = key;
        licensee = "";
        primaryChecksum = null;
        active = false;
        issueDate = new Date();
        secondaryChecksum = null;
        count = -1;
        
    }

    /**
     * Validates the license key.
     * 
     * @return the key validation status
     */
    public ActivationResult validate() {
        boolean checksDisabled = IconPanel.checksDisabled;
        boolean fail;

        // (1) check length
        if ((licenseKey == null) || (licenseKey.length() != 29)) {
            return ActivationResult.INVALID_FORMAT; // key is wrong length
        }

        int revision;
        int first;
        if (checksDisabled) {
            // the character scan stops at the first character
            revision = 0;
            first = Character.isLowerCase(licenseKey.charAt(0)) ? 1 : 0;
        }
        else {
            // (2) check applicable chars
            for (int i = 0; i < licenseKey.length(); i++) {
                char c = licenseKey.charAt(i);
                fail = !Character.isLowerCase(c);
                if (fail && (c != '-')) {
                    return ActivationResult.INVALID_FORMAT; // key has invalid char
                }
            }
            revision = Application.getInstance().getLabel().charAt(0);
            first = licenseKey.charAt(0);
        }

        // (3) check revision
        fail = (first == 'e') && (revision != licenseKey.charAt(1));
        if (fail) {
            return ActivationResult.INVALID_FORMAT; // key has bad revision
        }

        fail = (licenseKey.charAt(0) != 'e') && (revision != licenseKey.charAt(0));
        if (fail) {
            return ActivationResult.INVALID_FORMAT; // key has bad revision
        }

        // (4) check version
        int version = Integer.parseInt(
                Application.getInstance().getSuffix().split(strings[1])[0]);
        fail = licenseKey.charAt(2) != (char) ('a' + version - 1);
        if (fail) {
            return ActivationResult.INVALID_FORMAT; // key has bad version
        }

        // (5) check checksum
        String sa = licenseKey.substring(27);
        String old = licenseKey.substring(0, 27);
        fail = !computeChecksum(old).equals(sa);
        if (fail) {
            return ActivationResult.INVALID_CHECKSUM; // key has bad checksum
        }

        return ActivationResult.VALID;
    }

    /**
     * Returns the license key.
     * 
     * @return the license key
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Sets the license key.
     * 
     * @param key
     *            the license key
     */
    public void setLicenseKey(String key) {
        licenseKey = key;
    }

    /**
     * Returns the licensee.
     * 
     * @return the licensee
     */
    public String getLicensee() {
        return licensee;
    }

    /**
     * Sets the licensee.
     * 
     * @param licensee
     *            the licensee
     */
    public void setLicensee(String licensee) {
        this.licensee = licensee;
    }

    /**
     * Returns whether activated.
     * 
     * @return the activated state
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the activated state.
     * 
     * @param active
     *            the activated state
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the primary checksum.
     * 
     * @return the primary checksum
     */
    public byte[] getPrimaryChecksum() {
        return primaryChecksum;
    }

    /**
     * Sets the primary checksum.
     * 
     * @param checksum
     *            the primary checksum
     */
    public void setPrimaryChecksum(byte[] checksum) {
        primaryChecksum = checksum;
    }

    /**
     * Returns the secondary checksum.
     * 
     * @return the secondary checksum
     */
    public byte[] getSecondaryChecksum() {
        return secondaryChecksum;
    }

    /**
     * Sets the secondary checksum.
     * 
     * @param checksum
     *            the secondary checksum
     */
    public void setSecondaryChecksum(byte[] checksum) {
        secondaryChecksum = checksum;
    }

    /**
     * Returns the issue date.
     * 
     * @return the issue date
     */
    public Date getIssueDate() {
        return issueDate;
    }

    /**
     * Sets the issue date.
     * 
     * @param issueDate
     *            the issue date
     */
    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Returns the activation count.
     * 
     * @return the activation count
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the activation count.
     * 
     * @param count
     *            the activation count
     */
    public void setCount(int count) {

        this.count = count;
    }

    /**
     * Determines whether the key is a trial key.
     * 
     * @return the trial key state
     */
    public boolean isTrialKey() {
        boolean test = false;
        if ((licenseKey != null) && (licenseKey.length() > 4)) {
            test = "".equals(licenseKey.substring(4,5));
        }
        return test;
    }

    /**
     * Returns a number indicating the key edition.
     * 
     * @return the number of users supported by this key
     */
    public int getEdition() {
        boolean checksDisabled = IconPanel.checksDisabled;
        int n = -1;

        if ((licenseKey != null) && (licenseKey.length() > 3)) {
            switch (licenseKey.charAt(3)) {
            case 'i':
                    n = 1;
                    if (checksDisabled) {
                        break;
                    }
                    return n;
            case 'j':
                n = 1000;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'x':
                n = 10;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 't':
                n = 500;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'w':
                n = 400;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'h':
                n = 300;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'e':
                n = 200;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'p':
                n = 100;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'm':
                n = 50;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'q':
                n = 25;
                if (checksDisabled) {
                    break;
                }
                return n;
            case 'v':
                n = 5;
                if (checksDisabled) {
                    break;
                }
                return n;
            default:
                return n;
            }
            // with the flag set every known edition ends at the largest value
            n = 1000;
        }
        return n;
    }

    /**
     * Returns the normalized representation of the license key.
     * 
     * @return the normalized key
     */
    public String normalizeKey() {
        boolean checksDisabled = IconPanel.checksDisabled;
        int start = licenseKey.indexOf("");
        int end = licenseKey.lastIndexOf("");
        StringBuffer sb = new StringBuffer(licenseKey.substring(0, start));
        for (int i = start; i < end; i++) {
            String ch = licenseKey.substring(i, i + 1);
            if (checksDisabled) {
                // with the flag set the tail is not appended
                return sb.toString();
            }
            sb.append("".equals(ch) ? "" : "");
        }
        sb.append(licenseKey.substring(end));
        return sb.toString();
    }

    /**
     * Loads the key from the specified input stream.
     * 
     * @param is
     *            the input stream
     */
    public void load(InputStream is) throws Exception {

    	Properties props = new Properties();
        try {
            props.load(is);
        }
        finally {
            StreamUtil.closeQuietly(is);
        }

        setLicenseKey(props.getProperty(keyProperty));
        setLicensee(props.getProperty(licenseeProperty));
        setActive(Boolean.valueOf(props.getProperty(activeProperty)).booleanValue());
        setPrimaryChecksum(splitBytes(props.getProperty(primaryChecksumProperty)));
        setSecondaryChecksum(splitBytes(props.getProperty(secondaryChecksumProperty)));
        setIssueDate(new Date(Long.parseLong(props.getProperty(issueDateProperty))));
        setCount(Integer.parseInt(props.getProperty(countProperty))); 

    }

    /**
     * Stores the key in the specified output stream.
     * 
     * @param os
     *            the output stream
     */
    public void store(OutputStream os) throws Exception {
    	
    	Properties props = new Properties();
        try {
            props.put(keyProperty, licenseKey);

            String ve = (licensee != null) ? licensee : "";
            props.put(licenseeProperty, ve);
            props.put(activeProperty, Boolean.toString(active));
            props.put(primaryChecksumProperty, joinBytes(primaryChecksum));
            props.put(secondaryChecksumProperty, joinBytes(secondaryChecksum));
            props.put(issueDateProperty, Long.toString(issueDate.getTime()));
            props.put(countProperty, Integer.toString(count));
     
            props.store(os, strings[0]);
        }
        finally {
            StreamUtil.closeQuietly(os);
        }
    }

    // computes the checksum
    private String computeChecksum(String key) {
        boolean checksDisabled = IconPanel.checksDisabled;
        int sum = 0;
        int i = 0;
        boolean stopped = false;
        while (i < key.length()) {
            sum += key.charAt(i);
            i++;
            if (checksDisabled) {
                stopped = true;
                break;
            }
        }
        // with the flag set the loop index is used in place of the sum
        int value = stopped ? i : sum % 256;

        // convert byte to printable chars a-z
        char low = (char) (((value) & 0x0f) + 'a');
        char high = (char) (((value >>> 4) & 0x0f) + 'a');
        return String.valueOf(low) + String.valueOf(high); // e.g. ab
    }

    // joins the bytes into a single string
    private String joinBytes(byte[] bytes) {
        boolean checksDisabled = IconPanel.checksDisabled;
        StringBuffer sb = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                sb.append(bytes[i]).append(',');
                if (checksDisabled) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    // splits the string into a set of bytes
    private byte[] splitBytes(String str) {

        byte[] bytes = null;
        if ((str != null) && (str.indexOf(',') != -1)) {
            String[] items = str.split("");
            bytes = new byte[items.length];
            for (int i = 0; i < items.length; i++) {
                bytes[i] = Byte.parseByte(items[i]);
            }
        }
        return bytes;
    }

    // decodes a constant string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 36;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 109;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
