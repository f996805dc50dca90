/*
 * Bean returned by the activation service, holding a status code, used and total seat counts, a
 * description, a plan expiration date, a key and a signature. The public no-arg constructor and
 * get/set pairs let a bean serializer fill it from a SOAP response. getStatusDescription maps a
 * status code to localized text through QResourceManager, and toString builds a summary from the
 * status, the used seats and the total seats.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;

public class QActivation {

	public static final int STATUS_UNSET = 0;

	public static final int STATUS_ACTIVATED = 1;

	public static final int STATUS_EXPIRED = 2;

	public static final int STATUS_DISABLED = 3;

	public static final int STATUS_LIMIT_REACHED = 4;

	public static final int STATUS_TRIAL = 5;

	public static final int STATUS_REVOKED = 6;

	public static final int STATUS_OFFLINE = 7;

	public static final int STATUS_INVALID = 8;

	/**
	 * Meant to hold one of the STATUS_ codes, but setStatus stores any int without checking.
	 */
	private int status;

	private int usedSeats;

	private int totalSeats;

	private String description;

	private java.util.Date planExpiration;

	/**
	 * setKey and setSignature store the array reference and the getters return that same array, so
	 * changes made by a caller show up in this object.
	 */
	private byte[] key;

	private byte[] signature;

	// Resource keys and display texts, stored encoded and decoded once at class load.
	private static final String[] strings;

	static {
		// Read by position in getStatusDescription and toString, so each index must keep its
		// place.
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
		};
	}

	public QActivation() {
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

	public String getStatusDescription() {
		return getStatusDescription(status);
	}

	/**
	 * Checks the known codes one by one; STATUS_UNSET and any unknown value such as 9 or -1 fall
	 * through to the resource key at strings[6].
	 */
	public static String getStatusDescription(int stat) {
		if (stat == STATUS_ACTIVATED) {
			return QResourceManager.getInstance().getString(strings[8]);
		}
		else if (stat == STATUS_EXPIRED) {
			return QResourceManager.getInstance().getString(strings[4]);
		}
		else if (stat == STATUS_DISABLED) {
			return QResourceManager.getInstance().getString(strings[5]);
		}
		else if (stat == STATUS_LIMIT_REACHED) {
			return QResourceManager.getInstance().getString(strings[0]);
		}
		else if (stat == STATUS_TRIAL) {
			return QResourceManager.getInstance().getString(strings[7]);
		}
		else if (stat == STATUS_REVOKED) {
			return QResourceManager.getInstance().getString(strings[1]);
		}
		else if (stat == STATUS_OFFLINE) {
			return QResourceManager.getInstance().getString(strings[3]);
		}
		else if (stat == STATUS_INVALID) {
			return QResourceManager.getInstance().getString(strings[2]);
		}

		return QResourceManager.getInstance().getString(strings[6]);
	}

	/**
	 * For status 1, 3 used seats and 10 total seats, this yields strings[16], strings[18], "3",
	 * strings[10], "10", strings[17] in that order.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
    // Each test compares against a different constant, so at most one prefix is added, and an
    // unknown status adds none.
    if (status == STATUS_UNSET)      b.append(strings[14]);
    if (status == STATUS_ACTIVATED)  b.append(strings[16]);
    if (status == STATUS_EXPIRED)    b.append(strings[19]);
    if (status == STATUS_DISABLED)   b.append(strings[13]);
    if (status == STATUS_LIMIT_REACHED)b.append(strings[12]);
    if (status == STATUS_REVOKED)    b.append(strings[9]);
    if (status == STATUS_INVALID)    b.append(strings[11]);
    if (status == STATUS_OFFLINE)    b.append(strings[15]);
    if (status == STATUS_TRIAL)      b.append(strings[20]);
    
    // The seat part is appended for every status, whether or not a prefix was added.
    b.append(strings[18]);
		b.append(usedSeats);
		b.append(strings[10]);
		b.append(totalSeats);
    b.append(strings[17]);
		
		return b.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public java.util.Date getPlanExpiration() {
		return planExpiration;
	}

	public void setPlanExpiration(java.util.Date planExpiration) {
		this.planExpiration = planExpiration;
	}

	/**
	 * XORs each char with a key chosen by index modulo 5 and interns the result, so equal decoded
	 * texts share one String instance.
	 */
	private static String decode(String input) {
		char[] c = input.toCharArray();
		for (int i=0; c.length>i; i++) 
			c[i] = (char) (c[i] ^ (i%5==0 ? 0x4E : i%5==1 ? 0x2D : i%5==2 ? 0x7D : i%5==3 ? 0x68 : 0x3C)); return new String(c).intern();
	}
}
