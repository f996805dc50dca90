/*
 * Builds a link address from four fixed text pieces, the resolved locale from LocaleManager and
 * the application's category, with the caller's target at the end. ResourceHyperlinkListener
 * passes each link target to buildUrl.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.AppSettings;

/**
 *  This class builds a URL from a locale, a category and a target string.
 */
public class UrlBuilder {

	protected String baseUrl;

	/**
	 * Filled once by the static block before any call; buildUrl appends index 2 and then 3 before
	 * the locale, 0 before the category, and 1 before the target.
	 */
	private static final String[] strings;

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 *  Builds a full URL from a target string.
	 *  @param target target string.
	 *  @return full URL.
	 */
	public String buildUrl(String target) {
		boolean bStopOnFirst = QResourceManager.stopOnFirst;
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[2]);
		buffer.append(strings[3]);
		// The resolved locale is used, so de_AT is added as de.
		buffer.append(LocaleManager.getInstance().getResolvedLocale().toString());
		buffer.append(strings[0]);
		buffer.append(Application.getInstance().getCategory());
		buffer.append(strings[1]);
		buffer.append(target);
		String targetUrl = buffer.toString();
		if (bStopOnFirst) {
			AppSettings.usageCount++;
		}
		return targetUrl;
	}

	static {
		String[] decoded = new String[4];
		decoded[0] = decryptString("".toCharArray());
		decoded[1] = decryptString("".toCharArray());
		decoded[2] = decryptString("".toCharArray());
		decoded[3] = decryptString("".toCharArray());
		strings = decoded;
	}

	/**
	 * XORs each char in place with a mask picked by its index modulo 5, so index 7 uses 41; the
	 * array passed in is changed.
	 */
	private static String decryptString(char[] v) {
		for (int i = 0; i < v.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 50;
					break;
				default:
					mask = 104;
					break;
			}
			v[i] = (char) (v[i] ^ mask);
		}
		return new String(v).intern();
	}
}
