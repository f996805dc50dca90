/*
 * Builds a URL-style query string for an activation request. It starts from an inherited base and
 * adds the license key, application label, edition, suffix, profile id and machine id. For the
 * online type it also adds the name, email, company, auto-activate flag and activation method
 * taken from the OnlineActivationDialog settings. The separators come from LABELS, in a fixed
 * order, and the query-parameter text values are URL-encoded.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.Debug.ProfileManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceUrlBuilder;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.util.StringUtils2;

public class ActivationReportText extends ResourceUrlBuilder {

	/**
	 * The indices are used out of order by build. Index 0 goes to the superclass and index 4 is
	 * compared with the type, so reordering this array changes the output.
	 */
	private static final String[] LABELS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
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

	final ActivationPanel panel;

	public ActivationReportText(ActivationPanel event) {
		super(LABELS[0]);
		panel = event;
	}

	@Override
	public String build(String type) {
		// The type must not be null, or equals throws NullPointerException. Any value other than
		// LABELS[4] is treated as offline, and the panel target is then cast to
		// OfflineActivationDialog.
		boolean online = type.equals(LABELS[4]);
		LicenseInfo ain = online ? ((OnlineActivationDialog) ActivationPanel.getTarget(panel)).getActivationPanel() : ((OfflineActivationDialog) ActivationPanel.getTarget(panel)).getActivationPanel();
		StringBuffer text = new StringBuffer();
		// The type, profile id, auto-activate flag and method code are appended without URL
		// encoding. The other parameter values are encoded.
		text.append(base);
		text.append(LABELS[6]);
		text.append(type);
		text.append(LABELS[12]);
		text.append(StringUtils2.urlEncode(ain.getKey()));
		text.append(LABELS[9]);
		text.append(StringUtils2.urlEncode(Application.getInstance().getLabel()));
		text.append(LABELS[10]);
		text.append(StringUtils2.urlEncode(Application.getInstance().getEdition().getCode()));
		text.append(LABELS[7]);
		text.append(StringUtils2.urlEncode(Application.getInstance().getSuffix()));
		text.append(LABELS[5]);
		text.append(ProfileManager.getInstance().getCurrentProfile().getId());
		text.append(LABELS[13]);
		// The machine id is passed through StringDecoder before encoding.
		text.append(StringUtils2.urlEncode(StringDecoder.decode(ActivationManager.getInstance().getMachineId())));
		if (online) {
			ActivationSettings config = ((OnlineActivationDialog) ActivationPanel.getTarget(panel)).getLicenseKey();
			String name = config.getSerial(), email = config.getUserName(), company = config.getCompany();
			ActivationMethod atype = config.getEdition();
			boolean autoAct = config.isEnabled();
			if (name != null) {
				text.append(LABELS[8]);
				text.append(StringUtils2.urlEncode(name));
			}
			if (email != null) {
				text.append(LABELS[1]);
				text.append(StringUtils2.urlEncode(email));
			}
			if (company != null) {
				// The auto-activate flag is appended only when a company is present. With a null
				// company, neither parameter appears.
				text.append(LABELS[3]);
				text.append(StringUtils2.urlEncode(company));
				text.append(LABELS[2]);
				text.append(autoAct);
			}
			if (atype != null) {
				text.append(LABELS[11]);
				text.append(atype.getCode());
			}
		}
		return text.toString();
	}


	// Decodes an obfuscated string literal with a rolling XOR key.
	private static String decode(String string) {
		// This decoder uses the key cycle 51, 4, 50, 66, 61 by index mod 5. For example, index 7
		// uses 50.
		char[] buffer = string.toCharArray();
		for (int i = 0; i < buffer.length; i ++) {
			switch (i % 5) {
				case 0: buffer[i] ^= 51; break;
				case 1: buffer[i] ^= 4; break;
				case 2: buffer[i] ^= 50; break;
				case 3: buffer[i] ^= 66; break;
				default: buffer[i] ^= 61;
			}
		}
		return new String(buffer).intern();
	}
}
