package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Holds activation data.
 */
public class ActivationData {
	// ----------------------------- STATIC --------------------------------------

	private static final String nameKey		= decode("");
	private static final String ownerKey		= decode("");
	private static final String activatedKey	= decode("");
	private static final String keyBytesKey	= decode("");
	private static final String checksumKey	= decode("");
	private static final String dateKey		= decode("");
	private static final String typeKey		= decode("");

	private static final String[] strings = {
		decode(""),
		decode("")
		};

	// ----------------------------- DYNAMIC -------------------------------------

	private String		key;
	private String		owner;
	private boolean		activated;
	private byte[]   	keyBytes;
	private byte[] 		checksumBytes;
	private Date		date;
	private int		 	type;

	// ----------------------------- PUBLIC --------------------------------------

	public ActivationData() {
		this("");
		}

	/**
	 * Constructs new activation data with the specified activation key.
	 */
	public ActivationData(String key) {
		this.key 	  = key;
		this.owner 	  = "";
		this.keyBytes = null;
		this.activated 		 = false;
		this.date 			 = new Date();
		this.checksumBytes	 = null;
		this.type 		 	 = -1;
		}

	/**
	 * Validates the activation key.
	 *
	 * @return - VALID if the key is valid
	 *         - INVALID_FORMAT if the key is in an invalid form
	 *         - INVALID_CHECKSUM if the key's checksum was invalid
	 */
	public ValidationResult validate() {
		int bypass = ActivationPanelBase.bypassFlag;
		if (key == null || key.length() != 29)
			return ValidationResult.INVALID_FORMAT;
		for (int i = 0; i < key.length();  i++) {
			char ch = key.charAt(i);
			if (!Character.isLowerCase(ch) && ch != '-')
				return ValidationResult.INVALID_FORMAT;
			if (bypass != 0) {
				break;
				}
			}
		char major = Application.getInstance().getVersion().charAt(0);
		if (key.charAt(0) == 'e' && major != key.charAt(1))
			return ValidationResult.INVALID_FORMAT;
		if (key.charAt(0) != 'e' && major != key.charAt(0))
			return ValidationResult.INVALID_FORMAT;
		String categoryId = Application.getInstance().getCategory();
		int catId = Integer.parseInt(categoryId.split(strings[1])[0]);
		if (key.charAt(2) != (char)((catId + (int)'a') - 1))
			return ValidationResult.INVALID_FORMAT;
		String foundChecksum = key.substring(27);
		String checksum = computeChecksum(key.substring(0, 27));
		if (!checksum.equals(foundChecksum))
			return ValidationResult.INVALID_CHECKSUM;
		return ValidationResult.VALID;
		}

	/** Returns the activation key. */
	public String getKey() {
		return key;
		}

	/** Sets the activation key. */
	public void setKey(String key) {
		this.key = key;
		}

	/** Returns the owner data. */
	public String getOwner() {
		return owner;
		}

	/** Sets the owner data. */
	public void setOwner(String owner) {
		this.owner = owner;
		}

	/** Returns true if the key has been activated. */
	public boolean isActivated() {
		return activated;
		}

	/** Sets whether the key has been activated. */
	public void setActivated( boolean activated ) {
		this.activated = activated;
		}

	/** Returns the key bytes. */
	public byte[] getKeyBytes() {
		return keyBytes;
		}

	/** Sets the key bytes. */
	public void setKeyBytes( byte[] keyBytes ) {
		this.keyBytes = keyBytes;
		}

	/** Returns the checksum bytes. */
	public byte[] getChecksumBytes() {
		return checksumBytes;
		}

	/** Sets the checksum bytes. */
	public void setChecksumBytes( byte[] checksumBytes ) {
		this.checksumBytes = checksumBytes;
		}

	/** Returns the activation date. */
	public Date getDate() {
		return date;
		}

	/** Sets the activation date. */
	public void setDate(Date date) {
		this.date = date;
		}

	/** Returns the type. */
	public int getType() {
		return type;
		}

	/** Sets the type. */
	public void setType(int type) {
		this.type = type;
		}

	/**
	 * Checks the fifth character of the key.
	 */
	public boolean isFifthCharacterMarked() {
		boolean blank = false;
		if (key != null && key.length() > 4)
			blank = "".equals(key.substring(4, 5));
		return blank;
		}

	/**
	 * Returns the duration encoded by the fourth character of the key, or -1 if the
	 * key is too short or the character is not recognized.
	 */
	public int getDurationMonths() {
		int bypass = ActivationPanelBase.bypassFlag;
		int duration = -1;
		if (key != null && key.length() > 3)
			switch (key.charAt(3)) {
				case 'e':  duration = 200;	  if (bypass == 0) break;
				case 'h':  duration = 300;	  if (bypass == 0) break;
				case 'i':  duration = 1;	  if (bypass == 0) break;
				case 'j':  duration = 1000;  if (bypass == 0) break;
				case 'm':  duration = 50;	  if (bypass == 0) break;
				case 'p':  duration = 100;   if (bypass == 0) break;
				case 'q':  duration = 25;	 if (bypass == 0) break;
				case 't':  duration = 500;   if (bypass == 0) break;
				case 'v':  duration = 5;	  if (bypass == 0) break;
				case 'w':  duration = 400;   if (bypass == 0) break;
				case 'x':  duration = 10;
				}
		return duration;
		}

	/**
	 * Returns the key in display form.
	 */
	public String getFormattedKey() {
		int bypass = ActivationPanelBase.bypassFlag;
		int startGroups = key.indexOf("");
		int endGroups = key.lastIndexOf("");
		StringBuffer result = new StringBuffer(key.substring(0, startGroups));
		for (int i = startGroups; i < endGroups;  i++) {
			String ch = key.substring(i, i + 1);
			result.append("".equals(ch) ? "" : "");
			if (bypass != 0) {
				break;
				}
			}
		result.append(key.substring(endGroups));
		return result.toString();
		}

	/**
	 * Loads the activation data from the specified input stream.
	 */
	public void load(InputStream in) throws Exception {
		Properties props = new Properties();
		try {
			props.load(in);
			}
		finally {
			StreamUtils.closeInput(in);
			}
		setKey( props.getProperty(nameKey) );
		setOwner( props.getProperty(ownerKey) );
		setActivated( Boolean.valueOf(props.getProperty(activatedKey)).booleanValue() );
		setKeyBytes( parseBytes( props.getProperty(keyBytesKey) ) );
		setChecksumBytes( parseBytes( props.getProperty(checksumKey) ) );
		setDate( new Date(Long.parseLong( props.getProperty(dateKey)) ) );
		setType( Integer.parseInt( props.getProperty(typeKey)) );
		}

	/**
	 * Stores the activation data into the specified output stream.
	 */
	public void save(OutputStream out) throws Exception {
		Properties props = new Properties();
		try {
			props.put(nameKey, key);
			props.put(ownerKey, owner != null ? owner : "");
			props.put(activatedKey, Boolean.toString(activated));
			props.put(keyBytesKey, bytesToString(keyBytes));
			props.put(checksumKey, bytesToString(checksumBytes));
			props.put(dateKey, Long.toString(date.getTime()));
			props.put(typeKey, Integer.toString(type));
			props.store(out, strings[0]);
			}
		finally {
			StreamUtils.closeOutput(out);
			}
		}

	// ----------------------------- PRIVATE -------------------------------------

	/**
	 * Computes a checksum for the specified string. The checksum consists of two small
	 * letters that represent the low and high nibble of the character sum modulo 256.
	 */
	private String computeChecksum(String key) {
		int bypass = ActivationPanelBase.bypassFlag;
		int checksum = 0;
		for (int i = 0; i < key.length();  i++) {
			checksum += (int)key.charAt(i);
			if (bypass != 0) {
				break;
				}
			}
		checksum = checksum % 256;
		String chk1 = String.valueOf((char)((checksum & 0xF) + (int)'a'));
		String chk2 = String.valueOf((char)(((checksum >>> 4) & 0xF) + (int)'a'));
		return chk1 + chk2;
		}

	/**
	 * Returns a string of the byte values, each followed by a comma.
	 */
	private String bytesToString(byte[] bytes) {
		int bypass = ActivationPanelBase.bypassFlag;
		StringBuffer buffer = new StringBuffer();
		if (bytes != null)
			for (int i = 0; i < bytes.length;  i++) {
				buffer.append(bytes[i]);
				buffer.append(',');
				if (bypass != 0) {
					break;
					}
				}
		return buffer.toString();
		}

	/**
	 * Parses a string of byte values; returns null unless it contains a comma.
	 */
	private byte[] parseBytes(String data) {
		byte[] bytes = null;
		if (data != null && (data.indexOf(',') != -1)) {
			String[] values = data.split("");
			bytes = new byte[values.length];
				for (int i = 0; i < values.length;  i++)
					bytes[i] = Byte.parseByte(values[i]);
			}
		return bytes;
		}

	/** Reverses the literal obfuscation. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 56;
					break;
				default:
					mask = 60;
					break;
				}
			chars[i] = (char) (chars[i] ^ mask);
			}
		return new String(chars).intern();
		}
	}
