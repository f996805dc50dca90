/*
 * Resource path builder that joins many values into one string: the application class name, the
 * requested resource name, the current locale, the build, the settings path, the vendor, the mode
 * code, a platform value, an activation value, the default workspace item and a workspace-dialog
 * value. Separators come from entries of the messages table, so their index order matters. The
 * finished string is logged at debug level and returned. MainApplication registers one instance
 * with the ResourceDispatcher during startup.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.dialog2.ContentSettingsDialog;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.resource.ResourcePathBuilder;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringDecryptor;

import org.apache.log4j.Logger;

final class SystemInfoResource extends ResourcePathBuilder {

	private static final Logger LOG = LoggerFactory.getLogger(decodeStrings(toXorChars("")));

	private final static String messages[] = {
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
			decodeStrings(toXorChars("")),
	
	};

	public SystemInfoResource(final String resourceName) {
		super(resourceName);
	}

	@Override
	public String buildPath(final String resourceName) {

		StringBuffer res = new StringBuffer();

		// Inherited field from ResourcePathBuilder; it is always the first part of the result.
		res.append(applicationClassName);

		res.append(messages[7]);

		res.append(resourceName);

		res.append(messages[0]);

		res.append(LocaleManager.getInstance().getCurrentLocale().toString());
		res.append(messages[14]);

		res.append(messages[3]);

		// Build, settings path, vendor and mode code are read from singletons on every call, so
		// the string reflects current state rather than values fixed at construction.
		res.append(BaseApplication.getInstance().getBuild());

		res.append(messages[13]);

		res.append(SettingsLoader.getInstance().getSettings().getPath());
		res.append(messages[2]);
		res.append(BaseApplication.getInstance().getVendor());
		res.append(messages[11]);
		res.append(BaseApplication.getInstance().getMode().getCode());

		// Windows is checked first, then macOS, then Linux, and a later match overwrites an
		// earlier one.
		String platform = "";
		
		if (QSystemUtilities.isWindows()) {
			platform = messages[12];
		}
		platformCheck: {
			// On macOS the labelled block is left before the Linux check unless
			// MainApplication.startupHandled is true; only then can a Linux match replace the
			// macOS value.
			if (QSystemUtilities.isMac()) {
				platform = messages[1];
				if (!MainApplication.startupHandled) {
					break platformCheck;
				}
			}
			if (QSystemUtilities.isLinux()) {
				platform = messages[9];
			}
		}

		res.append(messages[5]);
		res.append(platform);

		String licensedStatic = "";

		if (ActivationManager.getInstance().isActivated()) {
			licensedStatic = "";
		}

		res.append(messages[10]);
		res.append(licensedStatic);

		// getDefaultItem may return null, in which case the part after messages[4] stays empty;
		// otherwise the label and key, joined by a tab, go through StringDecryptor.decrypt first.
		ContentSettingsDialog contentSettings = WorkspaceManager.getInstance().getDefaultItem();

		String w = "";

		if (contentSettings != null) {
			w = contentSettings.getLabel() + "\t" + contentSettings.getKey();
			w = StringDecryptor.decrypt(w);
		}

		res.append(messages[4]);
		res.append(w);

		boolean hasLiveUpdate = WorkspaceManager.getInstance().hasDialogItem();

		res.append(messages[8]);
		res.append(hasLiveUpdate ? "" : "");

		String buffer = res.toString();
		// Debug logging writes the full assembled string.
		LOG.debug(messages[6] + buffer);
		return buffer;
	}

	/**
	 * Returns the characters unchanged unless the input is exactly one character, which gets its
	 * bits flipped.
	 */
	private static char[] toXorChars(String decodedString) {
		char[] chars = decodedString.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x1F;
		}

		return chars;
	}

	/**
	 * Same in-place positional XOR as MainApplication.decodeChars but with its own five-entry key;
	 * the argument array is changed and the result is interned.
	 */
	private static String decodeStrings(char[] encodedChars) {
		int length = encodedChars.length;

		char[] chars = encodedChars;

		for (int i = 0; i < length; i++) {
			int k = 0;

			switch (i % 5) {
			case 0:
				k = 120;
				break;
			case 1:
				k = 56;
				break;
			case 2:
				k = 121;
				break;
			case 3:
				k = 14;
				break;
			case 4:
				k = 31;
				break;
			}

			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
}
