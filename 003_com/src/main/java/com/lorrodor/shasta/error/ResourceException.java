/*
 * Reports a resource failure as a numeric code plus the FtpSession it came from. The text a user
 * sees is chosen by the code, not by the message passed to a constructor. The static initializer
 * fetches seven localized texts from QResourceManager and stores them in the final message fields.
 * messageFor maps a code and an optional cause to one of these texts.
 */
package com.lorrodor.shasta.error;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.MessageFormat;

public class ResourceException extends Exception
{
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;

	public static final String defaultMessage;

	public static final String messageWithCause;
	public static final String messageCode2;
	public static final String messageCode3;
	public static final String messageCode4;
	public static final String messageCode5;
	public static final String messageCode6;

	private int code;
	private FtpSession source;

	/**
	 * The size argument is stored as the code, and getCode returns it unchanged.
	 */
	public ResourceException(FtpSession source, int size)
	{
		this.source = source;
		this.code = size;
	}

	public ResourceException(FtpSession source, int size, String message)
	{
		super(message);
		this.source = source;
		this.code = size;
	}

	public ResourceException(FtpSession source, int size, String message, Throwable cause)
	{
		super(message, cause);
		this.source = source;
		this.code = size;
	}

	public ResourceException(FtpSession source, int size, Throwable cause)
	{
		super(cause);
		this.source = source;
		this.code = size;
	}

	public FtpSession getSource()
	{
		return source;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Throwable.toString uses this method, so it shows the text for the code, while getMessage
	 * still returns the constructor's message.
	 */
	@Override
	public String getLocalizedMessage()
	{
		return messageFor(code, getCause());
	}

	/**
	 * Codes 1, 5 and 6 fill a MessageFormat pattern with the cause, or an empty string when t is
	 * null. Codes 2, 3 and 4 return fixed text. Code 0 and any unknown code fall through to
	 * defaultMessage. For example, messageFor(5, null) formats messageCode5 with an empty string
	 * as its argument.
	 */
	public static String messageFor(int code, Throwable t)
	{
		String message;
		switch (code)
		{
		case CODE_1:
			message = messageWithCause;
			return MessageFormat.format(message, t != null ? ((Object) (t)) : "");

		case CODE_2:
			return messageCode2;

		case CODE_3:
			return messageCode3;

		case CODE_4:
			return messageCode4;

		case CODE_5:
			message = messageCode5;
			return MessageFormat.format(message, t != null ? ((Object) (t)) : "");

		case CODE_6:
			message = messageCode6;
			return MessageFormat.format(message, t != null ? ((Object) (t)) : "");

		default:
			break;
		}
		return defaultMessage;
	}

	static  {
		String messageKey = "";
		int textID = -1;
		// Each pass XORs a key string position by position with five repeating keys, then looks up
		// the result through QResourceManager.getString, so the texts depend on the loaded
		// resources.
		QResourceManager manager = QResourceManager.getInstance();
		String texts[] = new String[7];
		decode:
		while (true) {
			char chars[] = messageKey.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5)
				{
				case 0:
					key = 34;
					break;

				case 1:
					key = 114;
					break;

				case 2:
					key = 31;
					break;

				case 3:
					key = 12;
					break;

				default:
					key = 126;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			String text = new String(chars).intern();

			// The state begins at -1, so the first lookup fills texts[0]; states 0 to 5 then fill
			// texts[1] to texts[6], and state 5 also ends the loop.
			switch (textID)
			{
			case 0: // '\0'
				texts[1] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 1;
				break;

			case 1: // '\001'
				texts[2] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 2;
				break;

			case 2: // '\002'
				texts[3] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 3;
				break;

			case 3: // '\003'
				texts[4] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 4;
				break;

			case 4: // '\004'
				texts[5] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 5;
				break;

			case 5: // '\005'
				texts[6] = manager.getString(text);
				break decode;

			default:
				texts[0] = manager.getString(text);
				manager = QResourceManager.getInstance();
				messageKey = "";
				textID = 0;
				break;
			}
		}
		// The final fields are assigned only after the loop, so each one is set exactly once, from
		// its slot in the array.
		defaultMessage = texts[0];
		messageWithCause = texts[1];
		messageCode2 = texts[2];
		messageCode3 = texts[3];
		messageCode4 = texts[4];
		messageCode5 = texts[5];
		messageCode6 = texts[6];
	}
}
