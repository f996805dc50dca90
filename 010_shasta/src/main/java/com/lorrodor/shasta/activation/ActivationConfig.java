package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ActivationConfig 
{
	// XOR key used to decode the obfuscated property names
	private static final char[] xorKey;

	static
	{
		xorKey = 
			new char[] {'c', '.', '\u001b', 'W', '\u000e'};
	}

	private static final String propCustomerName;
	private static final String propActivationKey;
	private static final String propEmail;
	private static final String propType;
	private static final String propEnabled;

	static 
	{
		propCustomerName = fromXorChars("").intern();
		propActivationKey = fromXorChars("").intern();
		propEmail = fromXorChars("").intern();
		propType = fromXorChars("").intern();
		propEnabled = fromXorChars("").intern();
	}

	private String customerName;
	private String activationKey;
	private String email;
	private ActivationState type;
	private boolean enabled;
	
	public ActivationConfig()
	{
		customerName = null;
		activationKey = null;
		email = null;
		type = null;
		enabled = true;
	}

	public String getActivationKey()
	{
		return activationKey;
	}

	public void setActivationKey(String activationKey)
	{
		this.activationKey = activationKey;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public ActivationState getType()
	{
		return type;
	}

	public void setType(ActivationState type)
	{
		this.type = type;
	}

	public void load(InputStream stream) throws Exception
	{
		Properties properties = new Properties();
		try
		{ 
			properties.load(stream);
		}
		finally
		{
			StreamUtils.closeQuietly(stream); 
		}
		
		this.setCustomerName(properties.getProperty(propCustomerName));
		this.setActivationKey(properties.getProperty(propActivationKey));
		this.setEmail(properties.getProperty(propEmail));
		// store() writes an empty value when no type is set
		String typeCode = properties.getProperty(propType);
		this.setType(typeCode == null || typeCode.length() == 0 ?
			null : ActivationState.fromCode(Integer.valueOf(typeCode).intValue()));
		this.setEnabled(Boolean.valueOf(properties.getProperty(propEnabled)).booleanValue()); 
	}

	public void store(OutputStream stream) throws Exception
	{
		Properties properties = new Properties();
		try
		{
			properties.put(propCustomerName, 
					customerName != null ? customerName : "");
			properties.put(propActivationKey, 
					activationKey != null ? activationKey : "");
			properties.put(propEmail, 
					email != null ? email : "");
			properties.put(propType, 
					type != null ? Integer.toString(type.getCode()) : "");
			properties.put(propEnabled, 
					Boolean.toString(enabled));
			
			properties.store(stream, storeComment);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(stream);
		}
	}
	
	private static final String storeComment;
	
	static
	{
		storeComment = fromXorChars("").intern();
	}

	private static String fromXorChars(String str)
	{
		char[] chars = str.toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] ^= xorKey[i % xorKey.length];
		
		return new String(chars).intern(); 
	}
}
