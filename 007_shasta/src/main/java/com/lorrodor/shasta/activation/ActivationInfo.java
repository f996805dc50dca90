/*
 * Holds one activation record (license key, enabled flag, a byte list, a timestamp, a version
 * number, a product string and an Edition) and checks it against the running application. check
 * first runs checkFormat on the key text and only then compares product, edition and version with
 * BaseApplication and ProductContext. The format test covers length, the first character, the
 * third character against the build number, and a two-letter checksum in the last two characters.
 * load and store move the record through a java.util.Properties stream under property names built
 * in the static initializer, which also builds the log messages and the logger. Several methods
 * branch on ActivationManager.flag and take different paths when it is nonzero.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.product.ProductContext;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ActivationInfo {
    private static final Logger log;

    private static final String nameKey;

    private static final String enabledKey;

    private static final String bytesKey;
    
    private static final String timeKey;
    
    private static final String countKey;
    
    private static final String productKey;
    
    private static final String typeKey;

    private String licenseKey;
    private boolean enabled;
    private byte[] bytes;
    private java.util.Date date;
    private int version;
    private String product;
    private com.lorrodor.shasta.app.Edition type;

    public ActivationInfo() {
        this("");
    }

    /**
     * Starts as a record that is not enabled, dated now, with no bytes, version -1 and no product
     * or type, so check rejects it until those fields are set.
     */
    public ActivationInfo(String key) {
        licenseKey = key;

        enabled = false;
        
        date = new java.util.Date();

        bytes = null;

        version = -1;

        product = null;

        type = null;
    }

	/**
	 * Returns the state of the first rule that fails, or VALID, so the order of the tests decides
	 * which state a key with several faults gets.
	 */
	public LicenseState checkFormat() {
		int flag = ActivationManager.flag;
		// Null and any length other than 29 fail here, which keeps the later charAt and substring
		// calls in range.
		if (licenseKey == null || licenseKey.length() != 29) {
			return LicenseState.INVALID_FORMAT;
		}

		// When flag is 0 firstChar keeps the key's first character; when nonzero the loop stops at
		// index 0 and stores 1 or 0 instead.
		int firstChar = licenseKey.charAt(0);
		for (int i = 0; i < licenseKey.length(); ++i) {
			char c = licenseKey.charAt(i);
			boolean c2L = Character.isLowerCase(c);
			// With flag 0 every character must be lowercase or a hyphen, so an uppercase letter or
			// a digit anywhere gives INVALID_FORMAT.
			if (flag == 0 && !c2L && c != '-') {
				return LicenseState.INVALID_FORMAT;
			}
			if (flag != 0) {
				firstChar = c2L ? 1 : 0;
				break;
			}
		}

		// Any first character other than 'f' returns REQUIRES_UPGRADE rather than INVALID_FORMAT.
		if (firstChar != 'f') {
			log.debug(decodedStrings[4] + licenseKey.charAt(0));
			return LicenseState.REQUIRES_UPGRADE;
		}

		String tableB = decodedStrings[8];
		// Only the first piece of the split build string is used, parsed as an int; a non-numeric
		// piece throws NumberFormatException out of this method.
		String[] temp = BaseApplication.getInstance().getBuild().split(decodedStrings[6]);
		int bno = Integer.parseInt(temp[0]);
		// The position of the key's third character in tableB must equal the build number, e.g.
		// build 3 needs the fourth character of tableB at index 2; a character absent from tableB
		// gives -1 and matches no non-negative build.
		if (tableB.indexOf(licenseKey.charAt(2)) != bno) {
			log.debug(decodedStrings[5] + licenseKey.charAt(2));
			return LicenseState.REQUIRES_UPGRADE;
		}

		// validate key checksum
		String checksum1 = licenseKey.substring(27);
		// Characters 27 and 28 must equal the checksum of characters 0 to 26.
		String checksum2 = checksum(licenseKey.substring(0, 27));
		if (!checksum2.equals(checksum1)) {
			log.debug(decodedStrings[7]); // checksum wrong
			return LicenseState.INVALID_CHECKSUM; // not valid key
		}

		return LicenseState.VALID;
	}

    /**
     * A format failure is returned unchanged; only a well-formed key is compared with the vendor,
     * mode and release version.
     */
    public LicenseState check() {
        LicenseState state = checkFormat();
        if (state != LicenseState.VALID) {
            return state; 
        }
        
        // product value required and matches this release
        if (product != null && product.equals(BaseApplication.getInstance().getVendor())) {
            // type required and matches this installation
            if (type != null && type == BaseApplication.getInstance().getMode()){
                // Must equal the current release version exactly, so a record still at the default
                // -1 fails here.
                if (version == ProductContext.getInstance().getRelease().getVersion()) {
                    return LicenseState.VALID;
                } else {
                    log.debug(decodedStrings[3] + version);
                    return LicenseState.INVALID_FORMAT;
                }
            } else {
                // A null type also lands here, so it fails before the version is ever compared.
                log.debug(decodedStrings[1] + type);
                return LicenseState.INVALID_FORMAT;
            }

        } else {
            // Reached for a null product as well as for one that differs from the vendor.
            log.debug(decodedStrings[2] + product);
            return LicenseState.INVALID_FORMAT;
        }
    }

    public String getKey() {
        return this.licenseKey;
    }

    public void setKey(String key) {
        this.licenseKey = key;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public java.util.Date getDate() {
        return this.date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
    

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getProduct() {
        return this.product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public com.lorrodor.shasta.app.Edition getType() {
		return this.type;
	}

	public void setType(com.lorrodor.shasta.app.Edition type) {
		this.type = type;
	}

    public boolean isFlagged() {
        boolean flagged = false;
        if (licenseKey != null && licenseKey.length() > 4) {
            flagged = ("").equals(licenseKey.substring(4, 5));
        }
        return flagged;
    }
    /**
     * Retrieves the seat count designated by the fourth character of the key.
     *
     * @return the designated seat count; -1 if the key has no designator.
     */

	public int getSeatCount() {
		int flag = ActivationManager.flag;
		int seatCount = -1;
		if (licenseKey != null && licenseKey.length() > 3) {
			// With flag 0 each case returns at once, e.g. 'x' gives 10 and 'j' gives 1000; with a
			// nonzero flag the cases fall through, so every listed letter ends at 1000.
			switch (licenseKey.charAt(3)) {
			case 'i':
				seatCount = 1;
				if (flag == 0) return seatCount;
			case 'v':
				seatCount = 5;
				if (flag == 0) return seatCount;
			case 'x':
				seatCount = 10;
				if (flag == 0) return seatCount;
			case 'q':
				seatCount = 25;
				if (flag == 0) return seatCount;
			case 'm':
				seatCount = 50;
				if (flag == 0) return seatCount;
			case 'p':
				seatCount = 100;
				if (flag == 0) return seatCount;
			case 'e':
				seatCount = 200;
				if (flag == 0) return seatCount;
			case 'h':
				seatCount = 300;
				if (flag == 0) return seatCount;
			case 'w':
				seatCount = 400;
				if (flag == 0) return seatCount;
			case 't':
				seatCount = 500;
				if (flag == 0) return seatCount;
			case 'j':
				seatCount = 1000;
				if (flag == 0) return seatCount;
				break;
			default:
				return seatCount;
			}
		}

		return seatCount;
	}
	
	public String trimMarkers() {
		int flag = ActivationManager.flag;
		int leadCount = licenseKey.indexOf("");
		int tailCount = licenseKey.lastIndexOf("");

		StringBuffer buffer = new StringBuffer(licenseKey.substring(0, leadCount));
		for (int i = leadCount; i < tailCount; ++i) {
			String c = licenseKey.substring(i, i + 1);
			if (flag != 0) {
				return buffer.toString();
			}
			buffer.append("".equals(c) ? "" : "");
		}
		buffer.append(licenseKey.substring(tailCount));
		return buffer.toString();
	}

    /**
     * Loads a license key from the specified stream.
     *
     * @param in the input stream
     * @throws java.lang.Exception if an error occurs during I/O
     */
    public void load(InputStream in) throws Exception {
        // StreamUtils.closeQuietly sits in finally, so it is reached whether or not props.load
        // throws.
        Properties props = new Properties();
        try {
            props.load(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }

        setKey(props.getProperty(nameKey));
        setEnabled(Boolean.valueOf(props.getProperty(enabledKey)).booleanValue());
        setBytes(parseBytes(props.getProperty(bytesKey)));
        // Time and version are parsed with no null check, so a stream lacking either throws here
        // after key, enabled and bytes are already set on this object.
        setDate(new java.util.Date(Long.parseLong(props.getProperty(timeKey))));
        setVersion(Integer.parseInt(props.getProperty(countKey)));
        setProduct(props.getProperty(productKey));
        // A missing type defaults to STANDARD, while a missing product stays null and later makes
        // check fail.
        String type = props.getProperty(typeKey);
        if (type != null) {
            setType(com.lorrodor.shasta.app.Edition.parseName(type));
        } else {
            setType(com.lorrodor.shasta.app.Edition.STANDARD);
        }

    }
    
    /**
     * Stores a license key to the specified stream.
     *
     * @param out the output stream
     * @throws java.lang.Exception if an error occurs during the save
     */
    public void store(OutputStream out) throws Exception {
        // Product and type are written only when non-null, matching how load treats their absence;
        // a null date throws NullPointerException at getTime.
        Properties props = new Properties();
        try {
            props.put(nameKey, licenseKey);
            props.put(enabledKey, Boolean.toString(enabled));
            props.put(bytesKey, joinBytes(bytes));
            props.put(timeKey, Long.toString(date.getTime()));
            props.put(countKey, Integer.toString(version));
            if (product != null) {
                props.put(productKey, product);
            }
            if (type != null) {
                props.put(typeKey, type.getName());
            }
            // The header comment comes from decodedStrings[0]; flushAndCloseQuietly runs in
            // finally whether or not writing throws.
            props.store(out, decodedStrings[0]);
        } finally {
            StreamUtils.flushAndCloseQuietly(out);
        }
    }

    /**
     * With flag 0 the chars of key are summed, taken mod 256, and written as two letters from 'a'
     * to 'p', low nibble first. For example "ab" sums to 97+98=195 = 0xC3, giving "dm". With a
     * nonzero flag the loop stops after one character and the index, not the sum, is encoded.
     */
    private String checksum(String key) {
		int flag = ActivationManager.flag;
		int sum = 0;
		int i = 0;
		for (; i < key.length(); ++i) {
			sum += key.charAt(i);
			if (flag != 0) {
				++i;
				break;
			}
		}
		if (flag == 0) {
			i = sum % 256;
		}
		String a = String.valueOf((char)((i & 15) + 97));
		String b = String.valueOf((char)((i >>> 4 & 15) + 97));

		return a + b;
	}

	/**
	 * Each byte is written in decimal followed by a comma, so {1,-2} becomes "1,-2,"; null yields
	 * an empty string, and a nonzero flag stops after the first byte.
	 */
	private String joinBytes(byte[] bytes) {
		int flag = ActivationManager.flag;
		StringBuffer buffer = new StringBuffer();

		if (bytes != null) {
			int i = 0;
			for (;i < bytes.length; ++i) {
				buffer.append(bytes[i]).append(',');
				if (flag != 0) {
					break;
				}
			}
		}

		return buffer.toString();
	}

    private byte[] parseBytes(String value) {
        byte[] bytes = null;

        // A value with no comma, including what joinBytes writes for a null array, loads back as
        // null.
        if (value != null && value.indexOf(',') != -1) {
            String[] temp = value.split("");
            bytes = new byte[temp.length];
            for (int i = 0; i < temp.length; i++) {
                bytes[i] = Byte.parseByte(temp[i]);
            }
        }

        return bytes;
    }
    
	private static final String[] decodedStrings;

	// static initializer
	static {
		// Property names, log messages and the logger name are all built before any instance
		// exists, each literal passing through toXorChars and then decode.
		countKey = decode(toXorChars(""));
		bytesKey = decode(toXorChars(""));
		productKey = decode(toXorChars(""));
		nameKey = decode(toXorChars(""));
		timeKey = decode(toXorChars(""));
		enabledKey = decode(toXorChars(""));
		typeKey = decode(toXorChars(""));
		decodedStrings = new String[] { 
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars(""))
		};
		log = LogFactory.getLogger(decode(toXorChars("")));
	}

    /**
     * Turns a string into a character array; a string shorter than two
     * characters has its first character XORed here, the rest is done by
     * {@link #decode(char[])}.
     *
     * @param original
     * @return saved characters
     */
	private static char[] toXorChars(String original) {
		char[] chars = original.toCharArray();
		// A one-character input is XORed twice in all, here and again by decode at index 0.
		if (chars.length == 1) {
			chars[0] ^= 108;
		}
		return chars;
	}

	/**
	 * Each character is XORed with one of five fixed values picked by its index mod 5, so the
	 * pattern repeats every five characters; the array is changed in place and the result is
	 * interned.
	 */
	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char oc = chars[i];
			char nc = 0;
			switch (i % 5) {
			case 0:
				nc = (char) (oc ^ 57);
				break;
			case 1:
				nc = (char) (oc ^ 37);
				break;
			case 2:
				nc = (char) (oc ^ 117);
				break;
			case 3:
				nc = (char) (oc ^ 116);
				break;
			default:
				nc = (char) (oc ^ 108);
				break;
			}
			chars[i] = nc;
		}
		return new String(chars).intern();
	}
}
