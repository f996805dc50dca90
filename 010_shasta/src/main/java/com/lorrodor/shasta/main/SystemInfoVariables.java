/*
 * Builds resource URLs by appending to the base URL fixed pieces from the strings table,
 * interleaved with the topic, resolved locale, application suffix and settings port. It also
 * appends the label, an OS token, an activation field, an encrypted last-session entry and a
 * file-list field. The result is logged at debug level and returned. ApplicationLauncher installs
 * an instance on ResourceHyperlinkListener. Its constants are built at class load with the same
 * five-key XOR scheme as the launcher but with numeric keys.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.UrlBuilder;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.view.OptionSetting;
import com.lorrodor.shasta.view.RecentFileList;

import org.apache.log4j.Logger;

/**
 * Builds resource URLs that carry information about the running system.
 */
class SystemInfoVariables extends UrlBuilder
{
	private static final String[] strings = {
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")) };

	private static final Logger logger = LogConfig
			.getLogger(decodeString(stringToChars("")));

	public SystemInfoVariables(String baseUrl)
	{
		super(baseUrl);
	}

	@Override
	public String buildUrl(String topic)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(baseUrl);
		buf.append(strings[2]);
		buf.append(topic);
		buf.append(strings[3]);
		buf.append(LocaleManager.getInstance().getResolvedLocale().toString());
		buf.append(strings[7]);
		buf.append(strings[5]);
		buf.append(Application.getInstance().getSuffix());
		buf.append(strings[13]);
		buf.append(SettingsManager.getInstance().getSettings().getPort());
		buf.append(strings[12]);
		buf.append(Application.getInstance().getLabel());
		// The OS token stays empty if no check matches; because the Linux check runs last, it
		// replaces any earlier Windows or Mac token when it runs and succeeds.
		String os = "";
		if (QSystemUtilities.isWindows())
			os = strings[9];
		boolean mac = QSystemUtilities.isMac();
		if (mac)
			os = strings[11];
		// On a Mac the Linux check only runs while a repaint is pending
		if (!mac || ApplicationLauncher.repaintPending)
		{
			if (QSystemUtilities.isLinux())
				os = strings[10];
		}
		buf.append(strings[1]);
		buf.append(os);
		String regString = "";
		if (ActivationManager.getInstance().isActivated())
			regString = "";
		buf.append(strings[8]);
		buf.append(regString);
		OptionSetting topSessionSetting = RecentFileList.getInstance()
				.getSessionEntry();
		String lastOpenedFile = "";
		if (topSessionSetting != null)
		{
			// Key and value are joined by a tab before encryption; the parameter stays empty when
			// there is no session entry.
			lastOpenedFile = StringCipher.encrypt(topSessionSetting.getKey() + "\t"
					+ topSessionSetting.getValue());
		}
		buf.append(strings[6]);
		buf.append(lastOpenedFile);
		boolean emptyFileList = RecentFileList.getInstance().hasFileEntry();
		buf.append(strings[4]);
		buf.append(emptyFileList ? "" : "");

		String eval = buf.toString();
		// The full URL, including the encrypted session entry, is written to the debug log.
		logger.debug(strings[0] + eval);
		return eval;
	}

	/**
	 * A one-character input is XORed with 114 here and again with 31 in decodeString.
	 */
	private static char[] stringToChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 114);
		}
		return chars;
	}

	/**
	 * Keys cycle every five positions through 31, 44, 86, 59 and 114, e.g. index 6 gives 6 % 5 = 1
	 * and uses 44; the array is changed in place and the result interned.
	 */
	private static String decodeString(char chars[])
	{
		int strLen = chars.length;
		for (int i = 0; i < strLen; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[i] = (char) (chars[i] ^ 31);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 44);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 86);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 59);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 114);
			}
		}
		return (new String(chars)).intern();
	}
}
