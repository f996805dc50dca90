/*
 * Describes FTP failures with a numeric error code and the connection that raised them. Display
 * text for each code is loaded once from QResourceManager when the class is loaded.
 * getLocalizedMessage builds its text from the code and the cause rather than from any message
 * given to the constructor.
 */
package com.lorrodor.shasta.copy;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.MessageFormat;

/**
 * Codes 0 to 6 are the only values describe matches. Any other code falls back to defaultMessage.
 */
public class FtpException extends Exception {
	public static final int genericError = 0;
	public static final int connectError = 1;
	public static final int notConnectedError = 2;
	public static final int alreadyConnectedError = 3;
	public static final int loginError = 4;
	public static final int directoryError = 5;
	public static final int transferError = 6;

	public static final String defaultMessage;
	public static final String connectMessage;
	public static final String notConnectedMessage;
	public static final String alreadyConnectedMessage;
	public static final String loginMessage;
	public static final String directoryMessage;
	public static final String transferMessage;

	private AbstractFtpConnection connection;
	private int errorCode;

	static {
		// Resource lookups happen once in class initialization, so the messages follow the locale
		// in effect at first use of this class.
		QResourceManager rm = QResourceManager.getInstance();
		String str0 = "";
		String str1 = "";
		String str2 = "";
		String str3 = "";
		String str4 = "";
		String str5 = "";
		String str6 = "";
		defaultMessage = rm.getString(unscramble(str0.toCharArray()));
		connectMessage = rm.getString(unscramble(str1.toCharArray()));
		notConnectedMessage = rm.getString(unscramble(str2.toCharArray()));
		alreadyConnectedMessage = rm.getString(unscramble(str3.toCharArray()));
		loginMessage = rm.getString(unscramble(str4.toCharArray()));
		directoryMessage = rm.getString(unscramble(str5.toCharArray()));
		transferMessage = rm.getString(unscramble(str6.toCharArray()));
	}

	public FtpException(AbstractFtpConnection connection, int errorCode) {
		this.connection = connection;
		this.errorCode = errorCode;
	}

	public FtpException(AbstractFtpConnection connection, int errorCode,
			String message) {
		super(message);
		this.connection = connection;
		this.errorCode = errorCode;
	}

	public FtpException(AbstractFtpConnection connection, int errorCode,
			String message, Throwable cause) {
		super(message, cause);
		this.connection = connection;
		this.errorCode = errorCode;
	}

	public FtpException(AbstractFtpConnection connection, int errorCode,
			Throwable cause) {
		super(cause);
		this.connection = connection;
		this.errorCode = errorCode;
	}

	public AbstractFtpConnection getConnection() {
		return connection;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Throwable.toString also goes through this method, so printed exceptions show the code's
	 * text. getMessage still returns the constructor's message, for example the directory name.
	 */
	public String getLocalizedMessage() {
		return describe(errorCode, getCause());
	}

	public static String describe(int errorCode, Throwable cause) {
		String ret = defaultMessage;
		switch (errorCode) {
		case connectError:
			// MessageFormat puts the cause into the {0} placeholder. With no cause an empty string
			// is used, so the placeholder never shows "null".
			ret = MessageFormat.format(connectMessage, (cause == null) ? ""
					: cause);
			break;
		case notConnectedError:
			ret = notConnectedMessage;
			break;
		case alreadyConnectedError:
			ret = alreadyConnectedMessage;
			break;
		case loginError:
			ret = loginMessage;
			break;
		case directoryError:
			ret = MessageFormat.format(directoryMessage, (cause == null) ? ""
					: cause);
			break;
		case transferError:
			ret = MessageFormat.format(transferMessage, (cause == null) ? ""
					: cause);
			break;
		}
		return ret;
	}

	// XOR-decodes an obfuscated resource key
	private static String unscramble(char[] args) {
		// Each character is XORed in place with a key chosen by position modulo 5, for example 53
		// at index 0 and 27 at index 4, and the result is interned.
		for (int i = 0; i < args.length; i++) {
			int c = 0;
			switch (i % 5) {
			case 0:
				c = 53;
				break;
			case 1:
				c = 112;
				break;
			case 2:
				c = 55;
				break;
			case 3:
				c = 97;
				break;
			default:
				c = 27;
			}
			args[i] = (char) (args[i] ^ c);
		}
		String result = new String(args).intern();
		return result;
	}
}
