/*
 * Builds a resource path for an activation request. It starts from the inherited
 * applicationClassName and then appends the argument, the request key and the encrypted machine
 * id, each behind a fixed separator from STRINGS. When the argument equals STRINGS[7], the owner's
 * target is used as an InternetActivationDialog and the profile's fields are appended as well.
 * Otherwise the target is cast to PhoneActivationDialog and only the common parts are used.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.ResourcePathBuilder;
import com.lorrodor.shasta.util.StringCipher;

public class ActivationInfo extends ResourcePathBuilder
{
	private static final String[] STRINGS;

	final ActivationPanel2 owner;

	public ActivationInfo(ActivationPanel2 owner)
	{
		super(STRINGS[0]);

		this.owner = owner;
    }

	public String buildPath(String s)
	{
		// The owner's target must be the dialog type that matches s, or the casts below throw
		// ClassCastException.
		boolean internetBased = s.equals(STRINGS[7]);

        ActivationRecord request = internetBased ?
				((InternetActivationDialog)ActivationPanel2.getTarget(owner)).getRequest() :
				((PhoneActivationDialog)ActivationPanel2.getTarget(owner)).getRequest();

        StringBuffer path = new StringBuffer();

		path.append(applicationClassName);
		path.append(STRINGS[9]);
        path.append(s);
		path.append(STRINGS[3]);
		path.append(request.getKey());
		path.append(STRINGS[2]);
		// The machine id goes through StringCipher.encrypt before it is added to the path.
		path.append(StringCipher.encrypt(ActivationManager.getInstance().getMachineId()));

		if (internetBased)
		{
			ActivationSettings config = ((InternetActivationDialog)ActivationPanel2.getTarget(owner)).getProfile();

            String licenceKey = config.getSerial();
            String userName = config.getUserName();
            String company = config.getCompany();
            ActivationMethod activationStatus = config.getEdition();

            boolean enabled = config.isEnabled();

            // Each optional part is appended only when it is non-null, so an absent value leaves
            // no separator in the path.
            if (licenceKey != null)
			{
				path.append(STRINGS[1]);
				path.append(licenceKey);
			}

			if (userName != null)
			{
				path.append(STRINGS[8]);
				path.append(userName);
            }

			// The enabled flag, written as true or false, is appended only when company is
			// present.
			if (company != null)
			{
				path.append(STRINGS[4]);
				path.append(company);
                path.append(STRINGS[6]);
				path.append(enabled);
			}

			if (activationStatus != null)
			{
				path.append(STRINGS[5]);
				path.append(activationStatus.getCode());
            }
		}

		return path.toString();
	}

	static
	{
		// The code above uses indexes 0 to 9. Reordering these entries changes the layout of every
		// built path.
		STRINGS = new String[]
			{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
			};
	}

	// Unmasks a string constant stored XOR-encoded in the class file
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int mask;

			switch (i % 5)
			{
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 69;
					break;
			}

			chars[i] = (char)(chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
