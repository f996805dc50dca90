/*
 * Records four values about the running application (title, mode, version and level, read from
 * BaseApplication) and stores them as a Java properties file. DocumentStore builds one from the
 * running application and compares it with one loaded from disk. The result of equals decides
 * whether the bundled content is copied again. load and save report stream or parse failures by
 * logging and returning false. Property keys, the header and log texts come from the keys array,
 * which is built at class initialization by decodeChars and then decodeString.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

final class CacheMetadata {
	/**
	 * Indexes 0, 3, 4 and 5 name the properties for revision, build id, platform code and app
	 * version. Indexes 1 and 6 prefix the save and load error logs, and index 2 is the header
	 * comment passed to Properties.store.
	 */
	private static final String[] keys = {CacheMetadata.decodeString(CacheMetadata.decodeChars("")),
			CacheMetadata.decodeString(CacheMetadata.decodeChars("")),
			CacheMetadata.decodeString(CacheMetadata.decodeChars("")), CacheMetadata.decodeString(CacheMetadata.decodeChars("")),
			CacheMetadata.decodeString(CacheMetadata.decodeChars("")), CacheMetadata.decodeString(CacheMetadata.decodeChars("")),
			CacheMetadata.decodeString(CacheMetadata.decodeChars(""))};
	private static final Logger logger = LoggerFactory.getLogger(CacheMetadata.decodeString(CacheMetadata.decodeChars("")));
	private String appVersion;
	private Edition platformCode;
	private String buildId;
	private int revision;

	public CacheMetadata() {
	}

	/**
	 * The field names differ from the getters they read: appVersion takes getTitle, platformCode
	 * takes getMode, buildId takes getVersion and revision takes getLevel.
	 */
	public CacheMetadata(BaseApplication app) {
		this.appVersion = app.getTitle();
		this.platformCode = app.getMode();
		this.buildId = app.getVersion();
		this.revision = app.getLevel();
	}

	/**
	 * Replaces the four fields from the file. A missing key or a non-numeric revision makes
	 * Integer.parseInt throw, so the method logs and returns false. Fields assigned before the
	 * failure keep their new values. The finally block hands the stream, which is still null if
	 * opening failed, to QStreamUtilities.
	 */
	public boolean load(File file) {
		Properties properties = new Properties();
		BufferedInputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(file));
			properties.load(stream);
			this.appVersion = properties.getProperty(keys[5]);
			this.platformCode = Edition.parseCode(properties.getProperty(keys[4]));
			this.buildId = properties.getProperty(keys[3]);
			this.revision = Integer.parseInt(properties.getProperty(keys[0]));
			return true;
		}
		catch (Exception e) {
			logger.error(keys[6] + file.getAbsolutePath(), e);
			return false;
		}
		finally {
			QStreamUtilities.closeInputStream(stream);
		}
	}

	/**
	 * Writes the four fields under the same keys that load reads. The revision is stored as
	 * decimal text, so 3 becomes "3". It returns false only when opening or storing the file
	 * throws inside the try block.
	 */
	public boolean save(File file) {
		Properties properties = new Properties();
		properties.put(keys[5], this.appVersion);
		properties.put(keys[4], this.platformCode.getCode());
		properties.put(keys[3], this.buildId);
		properties.put(keys[0], Integer.toString(this.revision));
		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			properties.store(stream, keys[2]);
		}
		catch (Exception e) {
			logger.error(keys[1] + file.getAbsolutePath(), e);
			return false;
		}
		finally {
			QStreamUtilities.closeOutputStream(stream);
		}
		return true;
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	public Edition getPlatformCode() {
		return this.platformCode;
	}

	public String getBuildId() {
		return this.buildId;
	}

	public int getRevision() {
		return this.revision;
	}

	/**
	 * Compares all four fields. A null or non-CacheMetadata argument fails the instanceof test
	 * before the identity shortcut is reached.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof CacheMetadata)) {
			return false;
		}
		if (object == this) {
			return true;
		}
		CacheMetadata other = (CacheMetadata) object;
		if (!other.getAppVersion().equals(this.getAppVersion())) {
			return false;
		}
		if (!other.getPlatformCode().equals(this.getPlatformCode())) {
			return false;
		}
		if (!other.getBuildId().equals(this.getBuildId())) {
			return false;
		}
		if (other.getRevision() != this.getRevision()) {
			return false;
		}
		return true;
	}

	// First step of decoding an encoded string literal
	private static char[] decodeChars(String encoded) {
		// Only a one-character input gets this extra XOR with 43, followed by the per-position XOR
		// in decodeString. Longer input passes through unchanged.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 43);
		}
		return chars;
	}

	// Second step of decoding: XOR each char with a repeating five-value key
	private static String decodeString(char[] chars) {
		// The key is chosen by i % 5, so index 7 uses 7 % 5 = 2 and is XORed with 46. XOR is its
		// own inverse, so running the same loop again restores the input.
		decode : for (int i = 0; i < (chars = chars).length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0 : {
					chars[i] = (char) (c ^ 89);
					continue decode;
				}
				case 1 : {
					chars[i] = (char) (c ^ 60);
					continue decode;
				}
				case 2 : {
					chars[i] = (char) (c ^ 46);
					continue decode;
				}
				case 3 : {
					chars[i] = (char) (c ^ 110);
					continue decode;
				}
				default : {
					chars[i] = (char) (c ^ 43);
				}
			}
		}
		// intern returns the canonical pooled instance of the decoded text.
		return new String(chars).intern();
	}
}
