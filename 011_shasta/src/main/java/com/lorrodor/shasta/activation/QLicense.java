/*
 * Holds a license key, its owner, validity and activation flags, signature and digest bytes and an
 * issue date, and checks and persists them. validate() checks the key's shape against the running
 * application's version and build tag and against two-letter codes made by checksumCode. It only
 * reads fields and never sets the valid or active flags, which callers set. load() and store() map
 * each field to a Properties entry whose name comes from decodeString, writing byte arrays as
 * comma-separated decimals and the date as epoch milliseconds, and both close the stream they are
 * given.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StreamCloser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * License key with its owner, activation state and persistence.
 */
public class QLicense {
	/** Valid status */
	public static final int STATUS_VALID = 0;
	/** Key format is invalid */
	public static final int STATUS_INVALID_FORMAT = 1;
	/** Checksum does not match */
	public static final int STATUS_BAD_CHECKSUM = 2;

	/** Key property */
	private static final String KEY_PROPERTY = decodeString("".toCharArray());
	/** Owner property */
	private static final String OWNER_PROPERTY = decodeString("".toCharArray());
	/** Valid property */
	private static final String VALID_PROPERTY = decodeString("".toCharArray());
	/** Signature property */
	private static final String SIGNATURE_PROPERTY = decodeString("".toCharArray());
	/** Digest property */
	private static final String DIGEST_PROPERTY = decodeString("".toCharArray());
	/** Active property */
	private static final String ACTIVE_PROPERTY = decodeString("".toCharArray());
	/** Issue date property */
	private static final String ISSUE_DATE_PROPERTY = decodeString("".toCharArray());

	/** Encrypted strings */
	private static String[] encryptedStrings = {
		decodeString("".toCharArray()),
		decodeString("".toCharArray())
	};

	/** Key string */
	private String key;
	/** Owner string */
	private String owner;
	/** Valid flag */
	private boolean valid;
	/** Active flag */
	private boolean active;
	/** Signature data */
	private byte[] signature;
	/** Digest data */
	private byte[] digest;
	/** Issue date */
	private Date issueDate;

	/**
	 * Starts with an empty key and owner, so validate() returns STATUS_INVALID_FORMAT until a
	 * 29-character key is set.
	 */
	public QLicense() {
		this("", "");
	}

	/**
	 * The issue date defaults to the moment of construction, and signature and digest stay null
	 * until they are set or loaded.
	 */
	public QLicense(String key, String owner) {
		this.key = key;
		this.owner = owner;
		signature = null;
		valid = false;
		active = false;
		issueDate = new Date();
		digest = null;
	}

	public int validate() {
		// Format rules come first: exactly 29 characters, each a lowercase letter or '-'.
		if (key == null || key.length() != 29) {
			return STATUS_INVALID_FORMAT;
		}
		for (int i = 0;i < key.length();i++) {
			char ch = key.charAt(i);
			if (!Character.isLowerCase(ch) && ch != '-') {
				return STATUS_INVALID_FORMAT;
			}
		}
		// The first key character must match the first character of the application version
		// string.
		String version = Application.getInstance().getAppVersion();
		if (version.charAt(0) != key.charAt(0)) {
			return STATUS_INVALID_FORMAT;
		}
		String build = Application.getInstance().getBuildTag();
		// Only the part of the build tag before the separator is parsed, and a non-numeric part
		// throws NumberFormatException. The build number picks the third key character, so build 3
		// needs 'c'.
		String buildString = build.split(encryptedStrings[0])[0];
		int buildValue = Integer.parseInt(buildString);
		if (key.charAt(2) != (char) ('a' + buildValue - 1)) {
			return STATUS_INVALID_FORMAT;
		}
		// owner must not be null here, because checksumCode reads its length.
		String ownerChecksum = checksumCode(owner);
		if (ownerChecksum.charAt(0) != key.charAt(12) && ownerChecksum.charAt(1) != key.charAt(16)) {
			return STATUS_BAD_CHECKSUM;
		}
		// The last two characters must equal the code computed over the first 27.
		String checksum = key.substring(27);
		String keyBody = key.substring(0, 27);
		String keyChecksum = checksumCode(keyBody);
		if (!keyChecksum.equals(checksum)) {
			return STATUS_BAD_CHECKSUM;
		}
		return  STATUS_VALID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getDigest() {
		return digest;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	/**
	 * Missing valid or active entries read as false through Boolean.valueOf, but a missing issue
	 * date makes Long.parseLong throw. The source is closed before any field is set, even when
	 * loading fails.
	 */
	public void load(InputStream source) throws Exception {
		Properties properties = new Properties();
		try {
			properties.load(source);
		} finally {
			StreamCloser.closeInputQuietly(source);
		}

		setKey(properties.getProperty(KEY_PROPERTY));
		setOwner(properties.getProperty(OWNER_PROPERTY));
		setValid(Boolean.valueOf(properties.getProperty(VALID_PROPERTY)).booleanValue());
		setActive(Boolean.valueOf(properties.getProperty(ACTIVE_PROPERTY)).booleanValue());
		setSignature(parseBytes(properties.getProperty(SIGNATURE_PROPERTY)));
		setDigest(parseBytes(properties.getProperty(DIGEST_PROPERTY)));
		setIssueDate(new Date(Long.parseLong(properties.getProperty(ISSUE_DATE_PROPERTY))));
	}

	/**
	 * Properties rejects null values, so key and owner must be set before storing, and issueDate
	 * must be non-null for getTime. dest is closed whether or not writing succeeds.
	 */
	public void store(OutputStream dest) throws Exception {
		Properties properties = new Properties();
		try {
			properties.put(KEY_PROPERTY, key);
			properties.put(OWNER_PROPERTY, owner);
			properties.put(VALID_PROPERTY, Boolean.toString(valid));
			properties.put(ACTIVE_PROPERTY, Boolean.toString(active));
			properties.put(SIGNATURE_PROPERTY, encodeBytes(signature));
			properties.put(DIGEST_PROPERTY, encodeBytes(digest));
			properties.put(ISSUE_DATE_PROPERTY, Long.toString(issueDate.getTime()));
			properties.store(dest, encryptedStrings[1]);
		} finally {
			StreamCloser.closeOutputQuietly(dest);
		}
	}

	/**
	 * Sums the character codes, keeps the sum modulo 256 and turns its low and high four bits into
	 * letters 'a' to 'p'. For "ab", 97 + 98 = 195 = 0xC3, giving 'a'+3 and 'a'+12, that is "dm".
	 * An empty string gives "aa".
	 */
	private String checksumCode(String string) {
		int checksum = 0;
		for (int i = 0;i < string.length();i++) {
			checksum += string.charAt(i);
		}
		checksum %= 256;
		char[] checksumCode = new char[2];
		checksumCode[0] = (char) ('a' + (checksum & 0x0F));
		checksumCode[1] = (char) ('a' + ((checksum >>> 4) & 0x0F));
		return String.valueOf(checksumCode);
	}

	/**
	 * Writes each byte in signed decimal followed by a comma, so {1, -2} becomes "1,-2," and null
	 * or empty data becomes an empty string.
	 */
	private String encodeBytes(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		if (data != null) {
			for (int i = 0;i < data.length;i++) {
				buffer.append(data[i]);
				buffer.append(',');
			}
		}
		return buffer.toString();
	}

	private byte[] parseBytes(String data) {
		// Text with no comma yields null, so an empty array that was stored loads back as null.
		if (data == null || data.indexOf((int)',') == -1) {
			return null;
		}
		String[] strings = data.split("");
		byte[] bytes = new byte[strings.length];
		for (int i = 0;i < strings.length;i++) {
			bytes[i] = Byte.parseByte(strings[i]);
		}
		return bytes;
	}

	/** XOR-decodes an embedded string with a five-character repeating key. */
	private static String decodeString(char[] encryptedChars) {
		// Changes the given array in place. Because XOR undoes itself, running the same key
		// sequence again restores the input. Interning lets equal names share one instance.
		for (int i = 0;i < encryptedChars.length;i++) {
			switch (i % 5) {
				case 0:
					encryptedChars[i] ^= 'E';
					break;
				case 1:
					encryptedChars[i] ^= 'c';
					break;
				case 2:
					encryptedChars[i] ^= 0x0F;
					break;
				case 3:
					encryptedChars[i] ^= 'T';
					break;
				case 4:
					encryptedChars[i] ^= 'y';
					break;
			}
		}
		return new String(encryptedChars).intern();
	}
}
