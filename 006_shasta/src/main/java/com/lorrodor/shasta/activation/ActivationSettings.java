/*
 * Holds five activation values (serial, user name, company, edition and an enabled flag) and loads
 * and stores them through java.util.Properties. Both stream methods close the stream they are
 * given, even when they fail.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.util.StreamUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ActivationSettings
{

	private static final String KEY_USER_NAME = decode("");
	private static final String KEY_COMPANY = decode("");
	private static final String KEY_SERIAL = decode("");
	private static final String KEY_EDITION = decode("");
	private static final String KEY_ENABLED = decode("");

	private String serial = null;
	private String userName = null;
	private String company = null;
	private ActivationMethod edition = null;
	/**
	 * Stays true until load or setEnabled changes it.
	 */
	private boolean enabled = true;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getSerial()
	{
		return serial;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public ActivationMethod getEdition()
	{
		return edition;
	}

	public void setEdition(ActivationMethod edition)
	{
		this.edition = edition;
	}

	public void load(InputStream input) throws Exception
	{
		Properties prop = new Properties();
		try {
			prop.load(input);
		} finally {
			StreamUtil.closeQuietly(input);
		}
		// Missing string properties become null.
		setSerial(prop.getProperty(KEY_SERIAL));
		setUserName(prop.getProperty(KEY_USER_NAME));
		setCompany(prop.getProperty(KEY_COMPANY));
		// A missing or empty edition value makes Integer.valueOf throw NumberFormatException after
		// serial, user name and company are set, so enabled keeps its prior value; because store
		// writes an empty string for a null edition, settings saved that way throw here on reload.
		int code = Integer.valueOf(prop.getProperty(KEY_EDITION));
		setEdition(ActivationMethod.fromCode(code));
		// Boolean.valueOf gives true only for "true" in any letter case, and false for a missing
		// value.
		setEnabled(Boolean.valueOf(prop.getProperty(KEY_ENABLED)));
	}

	public void store(OutputStream output) throws Exception
	{
		Properties prop = new Properties();
		try {
			// Properties cannot hold null values, so nulls are written as empty strings and are
			// read back as empty strings, not null.
			prop.put(KEY_SERIAL, serial == null ? "" : serial);
			prop.put(KEY_USER_NAME, userName == null ? "" : userName);
			prop.put(KEY_COMPANY, company == null ? "" : company);
			prop.put(KEY_EDITION, edition == null ? "" : Integer.toString(edition.getCode()));
			prop.put(KEY_ENABLED, Boolean.toString(enabled));
			// Properties.store writes STORE_COMMENT as a comment line ahead of the entries.
			prop.store(output, STORE_COMMENT);
		} finally {
			StreamUtil.closeQuietly(output);
		}
	}

	private static final String STORE_COMMENT = decode("");

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decode(String text)
	{
		char[] data = text.toCharArray();
		for (int i = 0; i < data.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 83;
				break;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		return new String(data).intern();
	}

}
