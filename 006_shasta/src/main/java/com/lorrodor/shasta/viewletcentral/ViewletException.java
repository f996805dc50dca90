/*
 * Signals a failure that is described by a message key rather than fixed text. A static
 * initializer fills twelve constants once at class load: a resource prefix, a default key and ten
 * public message keys for callers to pass in. getMessage joins the prefix and the key, looks the
 * result up through QResourceManager, and falls back to the raw key when StringUtils2 reports the
 * lookup result as empty. An optional detail string can be attached with setDetail, and it is not
 * part of the message.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

public class ViewletException extends Exception
{
	private String key;
	private String detail;

	public static final String DEFAULT_MESSAGE;
	public static final String MESSAGE_KEY_1;
	public static final String MESSAGE_KEY_2;
	public static final String MESSAGE_KEY_3;
	public static final String MESSAGE_KEY_4;
	public static final String MESSAGE_KEY_5;
	public static final String MESSAGE_KEY_6;
	public static final String MESSAGE_KEY_7;
	public static final String MESSAGE_KEY_8;
	public static final String MESSAGE_KEY_9;
	public static final String MESSAGE_KEY_10;
	private static final String RESOURCE_KEY_PREFIX;
	static
	{
		// each value is XOR-decoded with a repeating five-value key
		String[] values = new String[12];
		int index = 0;
		String encoded = "";
		int state = -1;
		// Each pass fills the next slot. State -1 fills slot 0, and every pass raises both state
		// and index by one, until state 10 fills slot 11 and leaves the loop, twelve passes in
		// all.
		while (true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
				case 0:
					key = 0x18;
					break;
				case 1:
					key = 0xa;
					break;
				case 2:
					key = 0x3;
					break;
				case 3:
					key = 0x21;
					break;
				default:
					key = 0x4a;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String decoded = (new String(chars)).intern();
			switch (current)
			{
			case 10:
				values[index] = decoded;
				break;
			default:
				values[index] = decoded;
				index++;
				encoded = "";
				state = current + 1;
				continue;
			}
			break;
		}
		// Slots map to the constants out of name order; for example, the default key comes from
		// slot 7, so any change to the table must keep this mapping.
		RESOURCE_KEY_PREFIX = values[0];
		MESSAGE_KEY_8 = values[1];
		MESSAGE_KEY_2 = values[2];
		MESSAGE_KEY_6 = values[3];
		MESSAGE_KEY_7 = values[4];
		MESSAGE_KEY_3 = values[5];
		MESSAGE_KEY_1 = values[6];
		DEFAULT_MESSAGE = values[7];
		MESSAGE_KEY_10 = values[8];
		MESSAGE_KEY_4 = values[9];
		MESSAGE_KEY_5 = values[10];
		MESSAGE_KEY_9 = values[11];
	}

	/**
	 * The no-argument and cause-only constructors fall back to DEFAULT_MESSAGE as the key.
	 */
	public ViewletException()
	{
		super();
		this.key = DEFAULT_MESSAGE;
	}

	public ViewletException(String key)
	{
		super();
		this.key = key;
	}

	public ViewletException(Throwable cause)
	{
		// super(cause) would normally make the cause's text the message, but getMessage is
		// overridden here, so the key lookup decides the text instead.
		super(cause);
		this.key = DEFAULT_MESSAGE;
	}

	public ViewletException(String key, Throwable cause)
	{
		super(cause);
		this.key = key;
	}

	public String getKey()
	{
		return this.key;
	}

	@Override
	public String getMessage()
	{
		// A null key gives the prefix followed by the text null, because of how string
		// concatenation treats null.
		String resourceKey = ViewletException.RESOURCE_KEY_PREFIX + this.key;
		String message = QResourceManager.getInstance().
				getString(resourceKey);
		if (!StringUtils2.isEmpty(message))
		{
			return message;
		}
		else
		{
			// With no resource text for the key, the bare key itself becomes the message.
			return this.key;
		}

	}

	public String getDetail()
	{
		return this.detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

}
