package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.util.StringUtils2;

public class ActivationInfoResource extends UrlBuilder 
{
	final ActivationPanel2 owner;

	public ActivationInfoResource(ActivationPanel2 owner)
	{
		super(strings[13]);
		this.owner = owner;
	}

	@Override 
	public String buildUrl(String type) 
	{
		boolean isTrial = type.equals(strings[0]);

		ActivationData info = isTrial ?
			((ActivationDialog)ActivationPanel2.getLicense(owner)).getInfo() :
			((ActivationDialog2)ActivationPanel2.getLicense(owner)).getInfo();

		StringBuffer buffer = new StringBuffer();

		buffer.append(baseUrl);
		buffer.append(strings[1]); 
		buffer.append(type); 
		buffer.append(strings[3]); 

		buffer.append(StringUtils2.urlEncode(info.getLicenseKey())); 
		buffer.append(strings[5]); 

		buffer.append(StringUtils2.urlEncode(Application.getInstance().getLabel())); 
		buffer.append(strings[10]); 

		buffer.append(StringUtils2.urlEncode(Application.getInstance().getEdition().getDescription())); 
		buffer.append(strings[9]); 

		buffer.append(StringUtils2.urlEncode(Application.getInstance().getSuffix())); 
		buffer.append(strings[12]); 

		buffer.append(SettingsManager.getInstance().getSettings().getValue()); 
		buffer.append(strings[11]); 

		buffer.append(StringCipher.encrypt(ActivationManager.getInstance().getMachineId())); 
		
		if(isTrial)
		{
			ActivationConfig config = ((ActivationDialog)ActivationPanel2.getLicense(owner)).getConfig();
			
			String customerName = config.getCustomerName();
			String activationKey = config.getActivationKey();
			String email = config.getEmail();
			ActivationState type2 = config.getType();
			boolean enabled = config.isEnabled();
	
			if(customerName != null)
			{
				buffer.append(strings[7]); 
				buffer.append(StringUtils2.urlEncode(customerName));
			}
	
			if(activationKey != null)
			{
				buffer.append(strings[6]); 
				buffer.append(StringUtils2.urlEncode(activationKey));
			}
	
			if(email != null)
			{
				buffer.append(strings[4]); 
				buffer.append(StringUtils2.urlEncode(email));
				
				buffer.append(strings[8]); 
				buffer.append(enabled);
			}
	
			if(type2 != null)
			{
				buffer.append(strings[2]); 
				buffer.append(type2.getCode());
			}
		}	

		return buffer.toString(); 
	}

	// XOR key used to decode the obfuscated strings
	private static final char[] xorKey;

	static
	{
		xorKey = 
			new char[] {'q', '\u0006', 'l', 'P', 'v'};
	}

	private static final String[] strings;
	
	static
	{
		strings =
			new String[]
			{
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern(),
				fromXorChars("").intern()
			};
	}

	private static String fromXorChars(String str)
	{
		char[] chars = str.toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] ^= xorKey[i % xorKey.length];
		
		return new String(chars).intern(); 
	}
}
