/*
 * A properties-backed record of the user's activation details: name, email, company, activation
 * type and the auto-activate flag. It is read from and written to caller-supplied streams as
 * java.util.Properties text. Each of load and store closes its stream when done.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ActivationProperties {

	private static final String NAME_KEY = decode("");
	private static final String EMAIL_KEY = decode("");
	private static final String AUTO_KEY = decode("");
	private static final String COMPANY_KEY = decode(""),
			TYPE_KEY = decode(""),
			COMMENT = decode("");

	private String name = null, email = null, company = null;
	private ActivationType type = null;
	private boolean autoActivate = true;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAutoActivate() {
		return autoActivate;
	}

	public void setAutoActivate(boolean autoActivate) {
		this.autoActivate = autoActivate;
	}

	public ActivationType getType() {
		return type;
	}

	public void setType(ActivationType type) {
		this.type = type;
	}

	public void load(InputStream stream) throws Exception {
		Properties properties = new Properties();
		try {
			// The stream is closed even if parsing fails, so callers must not reuse it afterwards.
			properties.load(stream);
		} finally {
			StreamUtils.closeQuietly(stream);
		}
		setName(properties.getProperty(NAME_KEY));
		setEmail(properties.getProperty(EMAIL_KEY));
		setCompany(properties.getProperty(COMPANY_KEY));
		// A missing or blank type value makes Integer.valueOf throw, which aborts load before the
		// auto-activate flag is set. An unknown code such as 999 sets the type to null.
		setType(ActivationType.fromCode(Integer.valueOf(properties.getProperty(TYPE_KEY)).intValue()));
		// Boolean.valueOf returns false for a missing key, so an absent flag loads as false, even
		// though the field defaults to true.
		setAutoActivate((Boolean.valueOf(properties.getProperty(AUTO_KEY))).booleanValue());
	}

	public void store(OutputStream stream) throws Exception {
		Properties properties = new Properties();
		try {
			// Null fields are written as empty strings, because Properties cannot hold null
			// values.
			properties.put(NAME_KEY, name != null ? name : "");
			properties.put(EMAIL_KEY, email != null ? email : "");
			properties.put(COMPANY_KEY, company != null ? company : "");
			// A null type is written as an empty string, and a later load cannot parse that back.
			properties.put(TYPE_KEY, type == null ? "" : Integer.toString(type.getCode()));
			properties.put(AUTO_KEY, Boolean.toString(autoActivate));
			properties.store(stream, COMMENT);
		} finally {
			StreamUtils.flushAndCloseQuietly(stream);
		}
	}


	// Decodes an obfuscated string literal with a rolling XOR key.
	private static String decode(String string) {
		// Each character is XORed with a key chosen by its index mod 5. For example, 'a' (97) at
		// index 0 becomes 97^91 = 58. The result is interned, so equal keys share one String.
		char[] buffer = string.toCharArray();
		for (int i = 0; i < buffer.length; i ++) {
			switch (i % 5) {
				case 0: buffer[i] ^= 91; break;
				case 1: buffer[i] ^= 32; break;
				case 2: buffer[i] ^= 40; break;
				case 3: buffer[i] ^= 113; break;
				default: buffer[i] ^= 25;
			}
		}
		return new String(buffer).intern();
	}
}
