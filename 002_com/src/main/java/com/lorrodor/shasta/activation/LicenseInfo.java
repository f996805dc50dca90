package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Hold information about activation.
 */
public class LicenseInfo {
	
	private static final Logger logger;

	private static final String keyProperty = decodeString(xorChars(""));
	private static final String trialProperty = decodeString(xorChars(""));
	private static final String dataProperty = decodeString(xorChars(""));
	private static final String createdProperty = decodeString(xorChars(""));
	private static final String versionProperty = decodeString(xorChars(""));
	private static final String machineProperty = decodeString(xorChars(""));
	private static final String editionProperty = decodeString(xorChars(""));

	private String key;
    private boolean trial;
	private byte[] data;
    private Date created;
    private int version;
    private String machineId;
    private Edition edition;
    
    
    /**
     * Constructor.
     */
	public LicenseInfo() {
		this(""); //$NON-NLS-1$
	}

	/**
	 * Constructor.
	 * @param key The activation key.
	 */
    public LicenseInfo(String key) {
    	this.key = key;
		this.trial = false;
		this.created = new Date();
		this.data = null;
		this.version = -1;
		this.machineId = null;
		this.edition = null;
    }
    
    
	/**
	 * Validate this activation.
	 * @return An ActivationResult constant.
	 */
	public ActivationResult validate() {
		boolean bypass = ActivationManager.bypassFlag;
		
		// Key should not be null, and should have a valid length
		if (key == null || key.length() != 29) {
			return ActivationResult.INVALID_FORMAT;
		}

		// Key should contain only lowercase letters and dashes
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			boolean lowerCase = Character.isLowerCase(c);
			if (bypass) {
				break;
			}
			if (!lowerCase && c != '-') {
				return ActivationResult.INVALID_FORMAT;
			}
		}
		// The first character should be 'f'
		if (bypass || key.charAt(0) != 'f') {
			logger.debug(decodedStrings[6] + key.charAt(0));
			return ActivationResult.REQUIRES_UPGRADE;
		}
		
		// The third character should match the first version part
		String alphabet = decodedStrings[2];
		Application application = Application.getInstance();
		String version = application.getSuffix();
		String[] versionParts = version.split(decodedStrings[4]);
		int min = Integer.parseInt(versionParts[0]);
		int major = alphabet.indexOf(key.charAt(2));
		if (major != min) {
			logger.debug(decodedStrings[5] + key.charAt(2));
			return ActivationResult.REQUIRES_UPGRADE;
		}

		// The fourth character should not be below the second version part
		min = Integer.parseInt(versionParts[1]);
		major = alphabet.indexOf(key.charAt(3));
		if (major < min) {
			logger.debug(decodedStrings[3] + key.charAt(3));
			return ActivationResult.REQUIRES_UPGRADE;
		}

		// Check checksum
		String actualChecksum = key.substring(27);
		String expectedChecksum = computeChecksum(key.substring(0, 27));
		if (!expectedChecksum.equals(actualChecksum)) {
			logger.debug(decodedStrings[1]);
			return ActivationResult.INVALID_CHECKSUM;
		}
		
		return ActivationResult.VALID;
	}
	
	/**
	 * Validate this activation for the current machine.
	 * @return An ActivationResult constant.
	 */
	public ActivationResult validateForMachine() {
		ActivationResult status = validate();
		if (status != ActivationResult.VALID) {
			return status;
		}
		
		// Activation should have a matching machine
		if (machineId == null || !machineId.equals(Application.getInstance().getLabel())) {
			logger.debug(decodedStrings[9] + machineId);
			return ActivationResult.INVALID_FORMAT;
		}

		// Activation should have a matching edition
		if (edition == null || edition != Application.getInstance().getEdition()) {
			logger.debug(decodedStrings[7] + edition);
			return ActivationResult.INVALID_FORMAT;
		}

		// Activation version should match the current version
		if (version != SettingsLoader.getInstance().getSettings().getCount()) {
			logger.debug(decodedStrings[8] + version);
			return ActivationResult.INVALID_FORMAT;
		}
		
		return ActivationResult.VALID;
	}
	    
    
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the trial
	 */
	public boolean isTrial() {
		return trial;
	}

	/**
	 * @param trial the trial to set
	 */
	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * @param created the created to set
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the machineId
	 */
	public String getMachineId() {
		return machineId;
	}

	/**
	 * @param machineId the machineId to set
	 */
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	/**
	 * @return the edition
	 */
	public Edition getEdition() {
		return edition;
	}

	/**
	 * @param edition the edition to set
	 */
	public void setEdition(Edition edition) {
		this.edition = edition;
	}

	/**
	 * @return true if the activation contains a marker.
	 */
	public boolean hasMarker() {
		boolean result = false;
		if (key != null && key.length() > 4) {
			result = "".equals(key.substring(4, 5)); //$NON-NLS-1$
		} 
		return result;
	}
	    
	/**
	 * @return the level.
	 */
	public int getLevel() {
		boolean bypass = ActivationManager.bypassFlag;
		int level = -1;
		
		if (key != null && key.length() > 3) {
			switch (key.charAt(3)) {
			case 'i':
				level = 1;
				break;
			case 'v':
				level = 5;
				break;
			case 'x':
				level = 10;
				break;
			case 'q':
				level = 25;
				break;
			case 'm':
				level = 50;
				break;
			case 'p':
				level = 100;
				break;
			case 'e':
				level = 200;
				break;
			case 'h':
				level = 300;
				break;
			case 'w':
				level = 400;
				break;
			case 't':
				level = 500;
				break;
			case 'j':
				level = 1000;
				break;
			}
			if (bypass && level != -1) {
				level = 1000;
			}
		}
		return level;
	}

	/**
	 * @return the key with the segment removed.
	 */
    public String stripSegment() {
		boolean bypass = ActivationManager.bypassFlag;
		
    	int startIndex = key.indexOf(""); //$NON-NLS-1$
    	int endIndex = key.lastIndexOf(""); //$NON-NLS-1$
    	StringBuffer buf = new StringBuffer(key.substring(0,startIndex));
    	for (int i = startIndex; i < endIndex; i++) {
    		String s = key.substring(i,i+1);
    		if (bypass) {
    			buf.append("");
    			return buf.toString();
    		}
    		buf.append("".equals(s) ? "" : "");
    	}
    	buf.append(key.substring(endIndex));
    	String result = buf.toString();
        return result;
    }
    
	/**
	 * Load this activation with information from the specified stream.
	 * @param in The stream to use.
	 * @throws Exception if an error occurs.
	 */
	public void load(InputStream in) throws Exception {
		Properties activationProperties = new Properties();
		try {
			activationProperties.load(in);
		}
		finally {
			StreamUtils.closeQuietly(in);
		}
		setKey(activationProperties.getProperty(keyProperty));
		setTrial(Boolean.valueOf(activationProperties.getProperty(trialProperty)));
		setData(decodeBytes(activationProperties.getProperty(dataProperty)));
		setCreated(new Date(Long.parseLong(activationProperties.getProperty(createdProperty))));
		setVersion(Integer.parseInt(activationProperties.getProperty(versionProperty)));
		setMachineId(activationProperties.getProperty(machineProperty));
		String editionCode = activationProperties.getProperty(editionProperty);
		if (editionCode != null) {
			setEdition(Edition.parseCode(editionCode));
		} else {
			setEdition(Edition.STANDARD);
		}
	}
	
	/**
	 * Save the information of this activation to the specified stream.
	 * @param out The stream to use.
	 * @throws Exception if an error occurs.
	 */
	public void save(OutputStream out) throws Exception {
		Properties activationProperties = new Properties();
		try {
			activationProperties.put(keyProperty, key);
			activationProperties.put(trialProperty, Boolean.toString(trial));
			activationProperties.put(dataProperty, encodeBytes(data));
			activationProperties.put(createdProperty, Long.toString(created.getTime()));
			activationProperties.put(versionProperty, Integer.toString(version));
			if (machineId != null) {
				activationProperties.put(machineProperty, machineId);
			}
			if (edition != null) {
				activationProperties.put(editionProperty, edition.getCode());
			}
			activationProperties.store(out, decodedStrings[0]);
		}
		finally {
			StreamUtils.flushAndCloseQuietly(out);
		}
	}
    

	/**
	 * Compute the checksum.
	 * @param segment A segment for the checksum.
	 * @return A checksum.
	 */
	private String computeChecksum(String segment) {
		boolean break1 = ActivationManager.bypassFlag;
		
		int total = 0;
		int i = 0;
		while (i < segment.length()) {
			total += segment.charAt(i);
			i++;
			if (break1) {
				break;
			}
		}
		int code = (break1 && i > 0) ? i : total % 256;
		
		char c1 = (char)('a'+(code&0xf)); 
		char c2 = (char)('a'+((code>>>4)&0xf));
		
		return String.valueOf(c1) + String.valueOf(c2);
	}


	/**
	 * Convert a byte array to comma-separated byte values.
	 * @param data A data byte array.
	 * @return A comma-separated byte values.
	 */
	private String encodeBytes(byte[] data) {
		boolean b = ActivationManager.bypassFlag;
		
		StringBuffer buf = new StringBuffer();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				buf.append(data[i]);
				buf.append(',');
				if (b) {
					break;
				}
			}
		}		
		return buf.toString();
	}


	/**
	 * Convert comma-separated byte values to a byte array.
	 * @param s Comma-separated byte values.
	 * @return A byte array.
	 */
	private byte[] decodeBytes(String s) {
		if (s == null || s.indexOf(',') == -1) {
			return null;
		}
		String[] parts = s.split(""); //$NON-NLS-1$
		byte[] data = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			data[i] = Byte.parseByte(parts[i]);
		}
		return data;
	}


	// Encoded string constants and their decoding.
	private static final String[] decodedStrings;

    static {
        String[] s = new String[10];
		int i = 0;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		s[i] = decodeString(xorChars(""));
		i++;
		decodedStrings = s;

        logger = LoggerFactory.getLogger(decodeString(xorChars("")));
    }

	private static char[] xorChars(String str) {
		char[] data = str.toCharArray();
		if (data.length == 1) {
			data[0] = (char)(data[0] ^ 54);
		}
		return data;
	}

	private static String decodeString(char[] src) {
		int n = src.length;
		for (int i = 0; i < n; i++) {
			char c;
			switch (i % 5) {
			case 0:
				c = 90;
				break;
			case 1:
				c = 12;
				break;
			case 2:
				c = 1;
				break;
			case 3:
				c = 34;
				break;
			default:
				c = 54;
				break;
			}
			src[i] = (char)(src[i] ^ c);
		}
		return new String(src).intern();
	}
	    
}
