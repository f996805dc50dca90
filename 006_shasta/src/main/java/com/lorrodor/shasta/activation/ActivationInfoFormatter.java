/*
 * Builds URLs for an ActivationPanel3 owner: the base from strings[0] is followed by the given
 * data, the key of the owner target's request and the machine id from ActivationManager after
 * StringDecoder.decode, each preceded by a fixed separator piece. When the data equals strings[6]
 * and the target is an InternetActivationDialog, the request comes from that dialog and the
 * non-null fields of its profile are appended as well.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.util.StringDecoder;

public class ActivationInfoFormatter extends UrlBuilder
{

	public ActivationInfoFormatter(ActivationPanel3 owner)
	{
		super(strings[0]);
		this.owner = owner;
	}

	@Override
	public String buildUrl(String data)
	{
		// Both conditions must hold; any other data or target type takes the ActivationDialogBase
		// branch, which needs the target to be an ActivationDialogBase or the cast throws.
		boolean isTrial = data.equals(strings[6]) && ActivationPanel3.getTarget(owner) instanceof InternetActivationDialog;
		ActivationRecord lic = isTrial
		                     ? ((InternetActivationDialog) ActivationPanel3.getTarget(owner))
				                     .getRequest()
		                     : ((ActivationDialogBase) ActivationPanel3.getTarget(owner))
						     .getRequest();
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		sb.append(strings[7]);
		sb.append(data);
		sb.append(strings[2]);
		sb.append(lic.getKey());
		sb.append(strings[9]);
		sb.append(StringDecoder.decode(ActivationManager.getInstance().getMachineId()));
		if (isTrial) {
			ActivationSettings settings
					= ((InternetActivationDialog) ActivationPanel3.getTarget(owner)).getProfile();
			String serial = settings.getSerial();
			String userName = settings.getUserName();
			String company = settings.getCompany();
			ActivationMethod edition = settings.getEdition();
			boolean enabled = settings.isEnabled();
			// Null profile fields are left out entirely rather than appended as empty values.
			if (serial != null) {
				sb.append(strings[5]);
				sb.append(serial);
			}
			if (userName != null) {
				sb.append(strings[4]);
				sb.append(userName);
			}
			// The enabled flag is appended only together with company, so without a company it is
			// not sent.
			if (company != null) {
				sb.append(strings[8]);
				sb.append(company);
				sb.append(strings[1]);
				sb.append(enabled);
			}
			if (edition != null) {
				sb.append(strings[3]);
				sb.append(edition.getCode());
			}
		}
		return sb.toString();
	}

	final ActivationPanel3 owner;

	/**
	 * Ten pieces indexed 0 to 9: index 0 is the base passed to UrlBuilder and index 6 is the data
	 * value that selects the profile branch.
	 */
	private static final String[] strings = {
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

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decode(String text)
	{
		char[] data = text.toCharArray();
		for (int i = 0; i < data.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 38;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 123;
				break;
			default:
				mask = 77;
				break;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		return new String(data).intern();
	}

}
