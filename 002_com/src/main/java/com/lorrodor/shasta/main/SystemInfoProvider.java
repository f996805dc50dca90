/*
 * Builds resource URLs by appending to the base a sequence of table separators, each followed by a
 * value: the requested id, the resolved locale, the application suffix, the current project name,
 * the application label, a platform-dependent status, an option entry text and an active-entry
 * marker. The table is filled in the static block further down, and each URL is logged at debug
 * level before it is returned.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.OptionsDialogAction;
import com.lorrodor.shasta.dialogs.ProjectManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceUrlBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringDecoder;

import org.apache.log4j.Logger;

class SystemInfoProvider extends ResourceUrlBuilder {
	private static final Logger log4 = LoggerFactory.getLogger(decodeString(decodeChars("")));

	public SystemInfoProvider(String base) {
		super(base);
	}

	@Override
	public String build(String id) {

		StringBuffer sb = new StringBuffer();
		sb.append(base); // Base url
		sb.append(stringTable[8]);
		sb.append(id);
		sb.append(stringTable[12]);
		sb.append(LocaleManager.getInstance().getResolvedLocale().toString()); // Locale
		sb.append(stringTable[6]);
		sb.append(stringTable[1]);
		sb.append(Application.getInstance().getSuffix());
		sb.append(stringTable[3]);
		// A current project must exist here, because its name is read directly.
		sb.append(ProjectManager.getInstance().getCurrentProject().getName());
		sb.append(stringTable[10]);
		sb.append(Application.getInstance().getLabel());

		// Windows gives entry 7, Linux gives entry 5, or entry 4 once
		// ApplicationBase.startupHandled is set; any other platform leaves the status empty.
		String activationStatus = "";
		if (QSystemUtilities.isWindows())
			activationStatus = stringTable[7];
		if (QSystemUtilities.isLinux()) {
			activationStatus = stringTable[5];
			if (ApplicationBase.startupHandled && QSystemUtilities.isLinux())
				activationStatus = stringTable[4];
		}
		else if (QSystemUtilities.isLinux())
			activationStatus = stringTable[4];
		
		sb.append(stringTable[2]);
		sb.append(activationStatus);

		if (ActivationManager.getInstance().isActivated())
			activationStatus = "";
		else
			activationStatus = "";

		sb.append(stringTable[11]);
		sb.append(activationStatus);

		// When a default entry exists, its name and value are joined by a tab and passed through
		// StringDecoder.decode; otherwise an empty text follows the separator.
		OptionsDialogAction optionsAction = AppContext.getInstance().getDefaultEntry();

		String optionDesc = "";
		if (optionsAction != null) {
			String optionValue = optionsAction.getName() + "\t" + optionsAction.getValue();
			optionDesc = StringDecoder.decode(optionValue);
		}
		sb.append(stringTable[0]);
		sb.append(optionDesc);

		boolean always = AppContext.getInstance().hasActiveEntry();

		sb.append(stringTable[13]);
		sb.append(always ? "" : "");

		String url = sb.toString();
		log4.debug(stringTable[9] + url);

		return url;

	}

	
	/**
	 * Fourteen separators and messages, read by index in build.
	 */
	private static final String[] stringTable = new String[14];

	static {
		stringTable[0] = ""; //$NON-NLS-1$
		stringTable[1] = ""; //$NON-NLS-1$
		stringTable[2] = ""; //$NON-NLS-1$
		stringTable[3] = ""; //$NON-NLS-1$
		stringTable[4] = ""; //$NON-NLS-1$
		stringTable[5] = ""; //$NON-NLS-1$
		stringTable[6] = ""; //$NON-NLS-1$
		stringTable[7] = ""; //$NON-NLS-1$
		stringTable[8] = "";//$NON-NLS-1$
		stringTable[9] = "";//$NON-NLS-1$
		stringTable[10] = "";//$NON-NLS-1$
		stringTable[11] = ""; //$NON-NLS-1$
		stringTable[12] = ""; //$NON-NLS-1$
		stringTable[13] = ""; //$NON-NLS-1$
		// Each entry is replaced in place by its result from decodeChars and then decodeString.
		for (int i = 0; i < stringTable.length; i++) {
			stringTable[i] = decodeString(decodeChars(stringTable[i])).intern();
		}
	}

	// XOR-decodes an obfuscated string constant
	private static final String decodeString(char chars[]) {
		// The key cycles every five positions, with its own set of values, and the caller's array
		// is modified in place.
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] ^= 14;
				break;
			case 1:
				chars[i] ^= 48;
				break;
			case 2:
				chars[i] ^= 73;
				break;
			case 3:
				chars[i] ^= 47;
				break;
			default:
				chars[i] ^= 11;
			}

		}

		return new String(chars).intern();
	}

	private static final char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		// A one-character input is first XORed with 11 here, and decodeString then applies its
		// position-0 key.
		if (chars.length == 1) {
			chars[0] ^= 11;
		}
		return chars;
	}
}
