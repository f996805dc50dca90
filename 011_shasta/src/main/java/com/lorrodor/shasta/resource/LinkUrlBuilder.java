package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;

public class LinkUrlBuilder
{
	/**
	 * The base URL given to the constructor.
	 */
	protected String baseUrl;

	/**
	 * The pieces the link URL is assembled from.
	 */
	private static String[] parts = new String[]
	{
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
		xorDecode("")
	};

	/**
	 * Creates a new instance of this class with the specified base URL.
	 *
	 * @param baseUrl the base URL.
	 */
	public LinkUrlBuilder(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns the link URL for the specified topic.
	 *
	 * @param topic the link topic.
	 */
	public String buildLink(String topic)
	{
		boolean singleLookup = ResourceManager.loopFlag != 0;

		StringBuffer sb = new StringBuffer();
		sb.append(parts[2]);
		sb.append(parts[3]);
		sb.append(LocaleManager.getInstance().getCurrentLocale().toString());
		sb.append(parts[1]);
		sb.append(Application.getInstance().getSuffix());
		sb.append(parts[0]);
		sb.append(topic);
		String result = sb.toString();

		if (singleLookup) BaseAction.toggled = !BaseAction.toggled;
		return result;
	}

	/**
	 * Xor-based decoding method for Strings.
	 */
	private static String xorDecode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
			case 0: key ^= 'L'; break;
			case 1: key ^= 'Q'; break;
			case 2: key ^= 'A'; break;
			case 3: key ^= '5'; break;
			default: key ^= 'm'; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
