/*
 * Exception holding a category, an integer code and an optional detail string. getLocalizedMessage
 * picks a message by code from texts loaded once, in the static initializer, through
 * QResourceManager. For bad-argument, limit and overflow codes it inserts the detail into the
 * message pattern with MessageFormat. The constructors differ only in whether they set the detail
 * and pass a cause to Exception.
 */
package com.lorrodor.shasta.error;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.MessageFormat;

public class ShastaException extends Exception {

    /**
     * Each code is the previous one plus one, giving DEFAULT 0, BAD_ARGUMENT 1, IO 2, PARSE 3,
     * TIMEOUT 4, LIMIT 5 and OVERFLOW 6. Inserting a code in the middle shifts every code after
     * it.
     */
    public static final int DEFAULT_CODE = 0;
    public static final int BAD_ARGUMENT_CODE = DEFAULT_CODE+1;
    public static final int IO_CODE = BAD_ARGUMENT_CODE+1;
    public static final int PARSE_CODE = IO_CODE+1;
    public static final int TIMEOUT_CODE = PARSE_CODE+1;
    public static final int LIMIT_CODE = TIMEOUT_CODE+1;
    public static final int OVERFLOW_CODE = LIMIT_CODE+1;

    private String detail;
    private FtpConnection category;
    private int code;
    /**
     * Public, mutable and static; nothing in this class reads it.
     */
    public static boolean debugEnabled = false;

    public static final String defaultMessage;
    public static final String badArgumentMessage;
    public static final String ioMessage;
    public static final String parseMessage;
    public static final String timeoutMessage;
    public static final String limitMessage;
    public static final String overflowMessage;

    static {
        // Runs once when the class is initialized, so every instance shares these texts and later
        // resource changes do not reach them.
        QResourceManager resource = QResourceManager.getInstance();
        defaultMessage = resource.getString(
                decode(decode("")));
        badArgumentMessage = resource.getString(
                decode(decode("")));
        ioMessage = resource.getString(
                decode(decode("")));
        parseMessage = resource.getString(
                decode(decode("")));
        timeoutMessage = resource.getString(
                decode(decode("")));
        limitMessage = resource.getString(
                decode(decode("")));
        overflowMessage = resource.getString(
                decode(decode("")));
    }

    /**
     * With no detail, the patterned codes format with an empty string in place of the detail.
     */
    public ShastaException(FtpConnection category, int code) {
        this.category = category;
        this.code = code;
    }

    public ShastaException(FtpConnection category, int code, String detail) {
        this.detail = detail;
        this.category = category;
        this.code = code;
    }

    public ShastaException(FtpConnection category, int code, String detail, Throwable cause) {
        super(cause);
        this.detail = detail;
        this.category = category;
        this.code = code;
    }

    public ShastaException(FtpConnection category, int code, Throwable cause) {
        super(cause);
        this.category = category;
        this.code = code;
    }

    public FtpConnection getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }


    @Override
    public String getLocalizedMessage() {
        // DEFAULT_CODE and any value outside 1 to 6 fall through to defaultMessage. Because
        // Throwable.toString uses getLocalizedMessage, printed exceptions show these texts.
        switch (code) {
            case IO_CODE:
                return ioMessage;
            case PARSE_CODE:
                return parseMessage;
            case LIMIT_CODE:
                // MessageFormat fills the pattern's first argument with the detail; a null detail
                // is replaced by "" first.
                return MessageFormat.format(limitMessage, (detail == null)? "" :detail);
            case OVERFLOW_CODE:
                return MessageFormat.format(overflowMessage, (detail == null)? "" :detail);
            case TIMEOUT_CODE:
                return timeoutMessage;
            case BAD_ARGUMENT_CODE:
                return MessageFormat.format(badArgumentMessage, (detail == null)? "" :detail);
        }
        return defaultMessage;
    }

    // decoding of the obfuscated resource keys
    private static char[] decode(String string) {
    	// Returns the characters unchanged, so all the transformation happens in the char[]
    	// overload.
    	return string.toCharArray();
    }

    /**
     * XORs each character in place with one of five constants, chosen by index mod 5, then interns
     * the resulting string.
     */
    private static String decode(char[] chars) {
        char[] ochars = chars;
        for (int x = 0, count = ochars.length, len = count; x < len; ++x) {
        	ochars[x] ^= ((x % 5) == 0)? '4':
        				 ((x % 5) == 1)? '\36':
        				 ((x % 5) == 2)? '\17':
        				 ((x % 5) == 3)? '\25':
        				 'k';
        }
        return new String(ochars).intern();
    }
}
