/*
 * Named message builder that assembles one text record about the running application. The record
 * holds the requested format, the current locale, the title suffix, the version code, the short
 * name, the product code, a platform field, an activation field, an optional configuration entry
 * passed through StringCipher.decrypt, and an active-entry field. Each value follows a fixed label
 * from the class's own string table. MainApplication registers one instance with LinkHandler
 * during startup, and each record is logged at debug level before it is returned.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog4.OptionsDialogAction;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.MessageBuilder;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.version.ProductVersions;

import org.apache.log4j.Logger;

class SystemInfoVariable extends MessageBuilder {

	public SystemInfoVariable(String pName) {
		super(pName);
	}

	@Override
	public String constructMessage(String pFormat) {
		StringBuffer buffer = new StringBuffer();
		// The record starts with the builder's name, which is passed to the MessageBuilder
		// constructor.
		buffer.append(name);

		buffer.append(STR6);
		buffer.append(pFormat);
		buffer.append(STR12);
		buffer.append(LocaleManager.getInstance().getCurrentLocale().toString());
		buffer.append(STR7);
		buffer.append(STR5);
		buffer.append(AppConfig.getInstance().getTitleSuffix());
		buffer.append(STR10);
		buffer.append(ProductVersions.getInstance().getCurrent().getVersionCode());
		buffer.append(STR0);
		buffer.append(AppConfig.getInstance().getShortName());
		buffer.append(STR14);
		buffer.append(AppConfig.getInstance().getProduct().getCode());

		// The platform field starts empty and becomes STR8 on an extended architecture. The Mac
		// and Windows checks below then replace it: STR3 on Mac, or STR1 when restartRequested and
		// the Windows check also hold, and STR1 on Windows. On other systems the earlier value
		// stays.
		String sa = "";
		if(QSystemUtilities.isExtendedArchitecture()) {
			sa = STR8;
		}

		if (QSystemUtilities.isMac()) {
			sa = STR3;
			if (MainApplication.restartRequested && QSystemUtilities.isWindows()) {
				sa = STR1;
			}
		} else if(QSystemUtilities.isWindows()) {
			sa = STR1;
		} 

		buffer.append(STR9);
		buffer.append(sa);

		ActivationManager activationManager = ActivationManager.getInstance();

		String s = "";
		if (activationManager.isActivated()) {
			s = "";
		}

		buffer.append(STR2);
		buffer.append(s);

		// When a default entry exists, its name and value are joined with a tab and passed to
		// StringCipher.decrypt. Without one, the field is empty.
		OptionsDialogAction configuration = AppContext.getInstance().getDefaultEntry();
		String configurationMsg = "";
		if (configuration != null) {
			final String key = configuration.getName();
			final String value = configuration.getValue();
			final String info = key + "\t" + value;
			configurationMsg = StringCipher.decrypt(info);
		}
		buffer.append(STR13);
		buffer.append(configurationMsg);

		boolean txtX = AppContext.getInstance().hasActiveEntry();
		buffer.append(STR4);
		buffer.append(txtX ? "" : "");

		String msg = buffer.toString();
		// The whole record is logged at debug level before it is returned.
		log.debug(STR11 + msg);
		return msg;
	}

	/**
	 * Only a one-character input has its character XORed with 101. Longer and empty inputs are
	 * returned as plain character arrays.
	 */
	private static char[] decodeChars(String str) {
		char chars[] = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 101);
		}
		return chars;
	}

	/**
	 * Each character is XORed in place with a key chosen by its index mod 5 (16, 10, 14, 15, 101);
	 * for example, index 3 uses key 15. The caller's array is modified, and the result is
	 * interned.
	 */
	private static String decodeString(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 15;
					break;
				case 4:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		String str = new String(chars);
		return str.intern();
	}

	private static final String STR0;
	private static final String STR1;
	private static final String STR2;
	private static final String STR3;
	private static final String STR4;
	private static final String STR5;
	private static final String STR6;
	private static final String STR7;
	private static final String STR8;
	private static final String STR9;
	private static final String STR10;
	private static final String STR11;
	private static final String STR12;
	private static final String STR13;
	private static final String STR14;

	/**
	 * Fifteen entries, filled in the static block below and then copied into STR0 to STR14 in the
	 * same order.
	 */
	private static final String[] STRINGTABLE = new String[15];
	private static final Logger log;

	// Decode the string table
	static {
		STRINGTABLE[0] = decodeString(decodeChars(""));
		STRINGTABLE[1] = decodeString(decodeChars(""));
		STRINGTABLE[2] = decodeString(decodeChars(""));
		STRINGTABLE[3] = decodeString(decodeChars(""));
		STRINGTABLE[4] = decodeString(decodeChars(""));
		STRINGTABLE[5] = decodeString(decodeChars(""));
		STRINGTABLE[6] = decodeString(decodeChars(""));
		STRINGTABLE[7] = decodeString(decodeChars(""));
		STRINGTABLE[8] = decodeString(decodeChars(""));
		STRINGTABLE[9] = decodeString(decodeChars(""));
		STRINGTABLE[10] = decodeString(decodeChars(""));
		STRINGTABLE[11] = decodeString(decodeChars(""));
		STRINGTABLE[12] = decodeString(decodeChars(""));
		STRINGTABLE[13] = decodeString(decodeChars(""));
		STRINGTABLE[14] = decodeString(decodeChars(""));

		STR0 = STRINGTABLE[0];
		STR1 = STRINGTABLE[1];
		STR2 = STRINGTABLE[2];
		STR3 = STRINGTABLE[3];
		STR4 = STRINGTABLE[4];
		STR5 = STRINGTABLE[5];
		STR6 = STRINGTABLE[6];
		STR7 = STRINGTABLE[7];
		STR8 = STRINGTABLE[8];
		STR9 = STRINGTABLE[9];
		STR10 = STRINGTABLE[10];
		STR11 = STRINGTABLE[11];
		STR12 = STRINGTABLE[12];
		STR13 = STRINGTABLE[13];
		STR14 = STRINGTABLE[14];

		// The logger is assigned last in class initialization, after every label has been
		// computed.
		log = LogHelper.getLogger(decodeString(decodeChars("")));
	}
}
