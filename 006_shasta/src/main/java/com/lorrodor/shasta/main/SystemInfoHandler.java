/*
 * URL builder that BaseApplication installs in the hyperlink handler. buildUrl appends to the base
 * URL the link target and a series of labeled values: resolved locale, application suffix, runtime
 * version, application label, a platform code, an activation field, a recent session entry and a
 * recent-projects flag. Labels and codes come from a 14-entry table filled in the static block.
 * They pass through the same two-step character transformation as BaseApplication, with different
 * keys.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.runtime.RuntimeInfo;
import com.lorrodor.shasta.runtime.RuntimeInfoProvider;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.DialogLinkOption;
import com.lorrodor.shasta.view.RecentFileList;

import java.util.Locale;

import org.apache.log4j.Logger;

class SystemInfoHandler extends UrlBuilder {

	private static final Logger logger;

	private static final String[] STRINGS;

	// decode string constants
	static {
		String[] strings = new String[14];
		strings[0] = decodeChars(prepareChars(""));
		strings[1] = decodeChars(prepareChars(""));
		strings[2] = decodeChars(prepareChars(""));
		strings[3] = decodeChars(prepareChars(""));
		strings[4] = decodeChars(prepareChars(""));
		strings[5] = decodeChars(prepareChars(""));
		strings[6] = decodeChars(prepareChars(""));
		strings[7] = decodeChars(prepareChars(""));
		strings[8] = decodeChars(prepareChars(""));
		strings[9] = decodeChars(prepareChars(""));
		strings[10] = decodeChars(prepareChars(""));
		strings[11] = decodeChars(prepareChars(""));
		strings[12] = decodeChars(prepareChars(""));
		strings[13] = decodeChars(prepareChars(""));
		STRINGS = strings;
		logger = Flags.getLogger(decodeChars(prepareChars("")));
	}

	public SystemInfoHandler(String baseUrl) {
		super(baseUrl);
	}

	/**
	 * Values are appended in a fixed order, each after its label from STRINGS; the finished URL is
	 * logged at debug level and returned.
	 */
	@Override
	public String buildUrl(String href) {

		StringBuffer buf = new StringBuffer();

		buf.append(baseUrl);
		buf.append(STRINGS[1]);
		buf.append(href);
		buf.append(STRINGS[4]);

		Locale locale = LocaleManager.getInstance().getResolvedLocale();
		String spLocale = locale.toString();
		buf.append(spLocale);

		buf.append(STRINGS[11]);

		buf.append(STRINGS[6]);

		String brand = Application.getInstance().getSuffix();
		buf.append(brand);

		RuntimeInfo runtimeInfo 
			= RuntimeInfoProvider.getInstance().getRuntimeInfo();

		String spVersion = runtimeInfo.getVersion();
		buf.append(STRINGS[7]);
		buf.append(spVersion);

		String spCurrent = Application.getInstance().getLabel();
		buf.append(STRINGS[12]);
		buf.append(spCurrent);

		// The platform code starts empty; Windows sets one code, and macOS then replaces it with
		// its own. When the system is not macOS, Linux sets a third, and any other system leaves
		// it empty.
		String spMode = "";
		if (QSystemUtilities.isWindows()) {
			spMode = STRINGS[13];
		}
		if (QSystemUtilities.isMac()) {
			spMode = STRINGS[2];
			if (ApplicationBase.startupHandled && QSystemUtilities.isLinux()) {
				spMode = STRINGS[5];
			}
		} else if (QSystemUtilities.isLinux()) {
			spMode = STRINGS[5];
		}
		buf.append(STRINGS[10]);
		buf.append(spMode);

		String spReg = "";
		if (ActivationManager.getInstance().isActivated()) {
			spReg = "";
		}
		buf.append(STRINGS[9]);
		buf.append(spReg);

		// The session entry's name and time are joined with a tab and passed through
		// StringDecoder; without an entry the appended value is empty.
		DialogLinkOption item = RecentFileList.getInstance().getSessionEntry();
		String spRecent = "";
		if (item != null) {
			String spName = item.getName();
			String spTime = item.getTime();
			String spDetail = StringDecoder.decode(spName + "\t" + spTime);
			spRecent = spDetail;
		}
		buf.append(STRINGS[0]);
		buf.append(spRecent);

		boolean hasProjects = RecentFileList.getInstance().hasProjectItem();
		buf.append(STRINGS[8]);
		buf.append(hasProjects ? "" : "");

		String result = buf.toString();

		logger.debug(STRINGS[3] + result);

		return result;
	}

	// first decoding step: masks the first character of very short values
	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	// second decoding step: XOR with a repeating five-value key
	private static String decodeChars(char[] chars) {
		// Same in-place scheme with keys 107, 80, 76, 56 and 53: index 9 gives 9 mod 5 = 4 and
		// uses 53. Results are interned.
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 53;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
