/*
 * Bean holding an activation result: a status code, used and total seat counts, and key and
 * signature byte arrays. Its public getters and setters are what a bean serializer needs to fill
 * it from a SOAP response. toString assembles a one-line summary from labels recovered once at
 * class load, interleaved with the seat counts.
 */
package com.lorrodor.shasta.activation;

public class QActivation {

    /**
     * Status codes run from 0 to 6, but setStatus accepts any int.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_EXPIRED = 2;
    public static final int STATE_SUSPENDED = 3;
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_REVOKED = 5;
    public static final int STATE_UNKNOWN = 6;
    private int status;
    private int usedSeats;
    private int totalSeats;
    /**
     * Both arrays are stored and returned by reference, so the caller and this bean share the same
     * array.
     */
    private byte[] key;
    private byte[] signature;
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getTotalSeats() {
        return totalSeats;
    }

    public void setTotalSeats(int totalSeats) {
        this.totalSeats = totalSeats;
    }

    public int getUsedSeats() {
        return usedSeats;
    }

    public void setUsedSeats(int usedSeats) {
        this.usedSeats = usedSeats;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Each test is independent. A status outside 0 to 6 appends no label, and the text starts
        // straight with strings[9]. For example, status 1 with 3 used and 5 total gives
        // strings[3], strings[9], "3", strings[7], "5", strings[5].
        if (status == STATE_NEW) sb.append(strings[0]);
        if (status == STATE_ACTIVE) sb.append(strings[3]);
        if (status == STATE_EXPIRED) sb.append(strings[6]);
        if (status == STATE_SUSPENDED) sb.append(strings[1]);
        if (status == STATE_CANCELLED) sb.append(strings[2]);
        if (status == STATE_REVOKED) sb.append(strings[8]);
        if (status == STATE_UNKNOWN) sb.append(strings[4]);
        sb.append(strings[9]);
        sb.append(usedSeats);
        sb.append(strings[7]);
        sb.append(totalSeats);
        sb.append(strings[5]);

        return sb.toString();
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(String s) {
        char[] ca = s.toCharArray();
        int cl = ca.length;
        for (int i = 0; i < cl; i++) {
            int k;
            switch (i % 5) {
                case 0: k = 77; break;
                case 1: k = 38; break;
                case 2: k = 53; break;
                case 3: k = 5; break;
                default: k = 67; break;
            }
            ca[i] = (char) (ca[i] ^ k);
        }
        return new String(ca).intern();
    }
}
