/*
 * Holds the result of an activation check: a status code from the five STATUS_ constants, used and
 * total seat counts, and raw key and signature bytes. Setters store values as given, with no range
 * checks. toString builds a one-line summary from a status word followed by the used and total
 * seats, framed by text pieces from the strings table.
 */
package com.lorrodor.shasta.activation;

public class QActivation {

	public static final int STATUS_UNLICENSED = 0;
	public static final int STATUS_TRIAL = 1;
	public static final int STATUS_EXPIRED = 2;
	public static final int STATUS_LICENSED = 3;
	public static final int STATUS_INVALID = 4;

	private int status;
	private int usedSeats;
	private int totalSeats;
	private byte[] key;
	private byte[] signature;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes changes this object's
	 * key.
	 */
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

	/**
	 * Only status values 0 to 4 add a status word; any other value yields just the seat part.
	 * Example: status 3 with 2 of 5 seats appends strings[2], strings[4], 2, strings[0], 5,
	 * strings[1].
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();

		if (status == STATUS_UNLICENSED)
			sb.append(strings[6]);
		if (status == STATUS_TRIAL)
			sb.append(strings[3]);
		if (status == STATUS_EXPIRED)
			sb.append(strings[5]);
		if (status == STATUS_LICENSED)
			sb.append(strings[2]);
		if (status == STATUS_INVALID)
			sb.append(strings[7]);
		sb.append(strings[4]);
		sb.append(usedSeats);
		sb.append(strings[0]);
		sb.append(totalSeats);
		sb.append(strings[1]);

		return sb.toString();
	}

    /**
     * Filled during class initialization; entry order matters because toString picks entries by
     * index.
     */
    private static String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // restores an encoded string by xor with a five-key cycle
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on position modulo 5, so positions 0 and 5 share a key; xor is
            // its own inverse, so applying the same cycle to the result gives back the input.
            switch (i % 5) {
            case 0 : key = 112; break;
            case 1 : key = 88; break;
            case 2 : key = 28; break;
            case 3 : key = 91; break;
            default : key = 44; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
