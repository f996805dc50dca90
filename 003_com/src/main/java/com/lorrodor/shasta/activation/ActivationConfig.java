/*
 * Holds the activation details (license key, user name, company, edition and enabled flag) and
 * moves them to and from a java.util.Properties stream. load parses the stream, closes it in every
 * case and then fills each field. save writes every field, using an empty value for any null
 * field, and then closes the stream. The property keys and the header comment are built once,
 * through decode, in the static initializer, so they are ready before load or save can run.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ActivationConfig
{
	private static final String KEY_COMPANY;
	private static final String KEY_USER_NAME;
	private static final String KEY_LICENSE_KEY;
	private static final String KEY_EDITION;
	private static final String KEY_ENABLED;

	private static final String COMMENT;

	static
	{
		COMMENT          = decode("");

		KEY_COMPANY      = decode("");
		KEY_LICENSE_KEY  = decode("");
		KEY_EDITION      = decode("");
		KEY_ENABLED      = decode("");
		KEY_USER_NAME    = decode("");
	}

	private String licenseKey;
	private String userName;
	private String company;
	private ActivationStatus edition;
    private boolean enabled;

	/**
	 * A new instance has null text fields and a null edition, and is enabled by default.
	 */
	public ActivationConfig()
	{
		licenseKey = null;
		userName = null;
		company = null;
		edition = null;
		enabled = true;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String s)
	{
		userName = s;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String s)
	{
		company = s;
	}

	public String getLicenseKey()
	{
		return licenseKey;
	}

    public void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean b)
	{
		enabled = b;
	}

    public ActivationStatus getEdition()
    {
        return edition;
    }

    public void setEdition(ActivationStatus activationStatus)
    {
        edition = activationStatus;
    }

    public void load(InputStream is) throws Exception
	{
		Properties props = new Properties();

		try
		{
			// The stream is closed in the finally block even when parsing throws, so the caller
			// must not reuse it after load.
			props.load(is);
		}
		finally
		{
			StreamUtils.closeInputStream(is);
		}

		// A key missing from the stream gives null. Values that save wrote for null fields come
		// back as empty strings, not null.
		setLicenseKey(props.getProperty(KEY_LICENSE_KEY));
		setUserName(props.getProperty(KEY_USER_NAME));
		setCompany(props.getProperty(KEY_COMPANY));

		// save() writes an empty value when no edition is set
		String editionCode = props.getProperty(KEY_EDITION);
		// Integer.valueOf throws NumberFormatException for a non-numeric code, and that exception
		// leaves load.
		setEdition(editionCode != null && editionCode.length() > 0 ?
				ActivationStatus.fromCode(Integer.valueOf(editionCode)) : null);

		// Boolean.valueOf gives true only for "true" in any letter case. A missing key therefore
		// loads as disabled, unlike the constructor default of true.
		setEnabled(Boolean.valueOf(props.getProperty(KEY_ENABLED)));
	}

	public void save(OutputStream os) throws Exception
	{
		Properties props = new Properties();

		try
		{
			props.put(KEY_LICENSE_KEY, (licenseKey != null ? licenseKey : ""));
			props.put(KEY_USER_NAME, (userName != null ? userName : ""));
			props.put(KEY_COMPANY, (company != null ? company : ""));
			// The edition is stored as its numeric code. For example, code 2 is written as "2" and
			// read back through ActivationStatus.fromCode.
			props.put(KEY_EDITION, (edition != null ? Integer.toString(edition.getCode()) : ""));
			props.put(KEY_ENABLED, Boolean.toString(enabled));

			props.store(os, COMMENT);
		}
		finally
		{
			StreamUtils.closeOutputStream(os);
		}
	}

	// Unmasks a string constant stored XOR-encoded in the class file
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			// The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2 and
			// mask 13. Because XOR undoes itself, running decode twice returns the input.
			switch (i % 5)
			{
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 4;
					break;
				default:
					mask = 77;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
