/*
 * Carries a failure from an FTP transfer as an integer code, an optional detail string, an
 * optional cause and the FtpTransfer it belongs to. The user-facing text is chosen in
 * getLocalizedMessage by switching on the code. It picks one of seven templates that the static
 * initializer looks up through QResourceManager when the class is first loaded. Three codes format
 * the detail into their template and the rest return fixed text.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.MessageFormat;

public class CodedException
        extends Exception {

    public static int count = 0;

    /**
     * Each template is assigned once during class initialization and stays fixed afterwards, so
     * every instance shares the same seven strings.
     */
    public static final String DEFAULT_MESSAGE;
    public static final String INVALID_VALUE_MESSAGE;
    public static final String NOT_FOUND_MESSAGE;
    public static final String ACCESS_DENIED_MESSAGE;
    public static final String TIMEOUT_MESSAGE;
    public static final String CANCELLED_MESSAGE;
    public static final String FORMAT_MESSAGE;

    static {
        DEFAULT_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        INVALID_VALUE_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        NOT_FOUND_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        ACCESS_DENIED_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        TIMEOUT_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        CANCELLED_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
        FORMAT_MESSAGE = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
    }

    /**
     * Codes 1 to 6 each select their own template in getLocalizedMessage; GENERIC and any other
     * value, such as 9 or -1, fall through to DEFAULT_MESSAGE.
     */
    public static final int
            GENERIC = 0,
            INVALID_VALUE = 1,
            NOT_FOUND = 2,
            ACCESS_DENIED = 3,
            TIMEOUT = 4,
            CANCELLED = 5,
            FORMAT_ERROR = 6;

    private int code;
    private String detail;
    /**
     * Returned by getOwner so a handler can tell which transfer raised the failure.
     */
    private FtpTransfer owner;

    public CodedException(FtpTransfer transfer, int code) {
        this.owner = transfer;
        this.code = code;
    }

    /**
     * Constructors without a detail leave it null, which getLocalizedMessage passes on as an empty
     * argument.
     */
    public CodedException(FtpTransfer transfer, int code, String detail) {
        this.detail = detail;
        this.owner = transfer;
        this.code = code;
    }

    /**
     * The cause goes to Exception so getCause and stack traces show the underlying error.
     */
    public CodedException(FtpTransfer transfer, int code, String detail, Throwable cause) {
        super(cause);
        this.detail = detail;
        this.owner = transfer;
        this.code = code;
    }

    public CodedException(FtpTransfer transfer, int code, Throwable cause) {
        super(cause);
        this.owner = transfer;
        this.code = code;
    }

    public FtpTransfer getOwner() {
        return owner;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only INVALID_VALUE, FORMAT_ERROR and CANCELLED pass the detail to MessageFormat as argument
     * 0. For example, code 4 with detail "x" returns TIMEOUT_MESSAGE unchanged and the "x" is
     * dropped.
     */
    @Override
    public String getLocalizedMessage() {
        switch (code) {
            case INVALID_VALUE:
                // A null detail is replaced by an empty string because MessageFormat would
                // otherwise print the word null into the message.
                return MessageFormat.format(INVALID_VALUE_MESSAGE, detail == null ? "" : detail);
            case NOT_FOUND:
                return NOT_FOUND_MESSAGE;
            case ACCESS_DENIED:
                return ACCESS_DENIED_MESSAGE;
            case TIMEOUT:
                return TIMEOUT_MESSAGE;
            case FORMAT_ERROR:
                return MessageFormat.format(FORMAT_MESSAGE, detail == null ? "" : detail);
            case CANCELLED:
                return MessageFormat.format(CANCELLED_MESSAGE, detail == null ? "" : detail);
            default:
                return DEFAULT_MESSAGE;
        }
    }

    // Decodes an XOR-masked string with a five-step repeating key.
    private static String fromXorChars(char[] chars) {

        // The key byte is picked by index modulo 5, so index 7 uses the third key (7 % 5 = 2). The
        // passed array is changed in place before the result is built and interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x4;
                    break;
                case 1:
                    chars[i] ^= 0x16;
                    break;
                case 2:
                    chars[i] ^= 0x3c;
                    break;
                case 3:
                    chars[i] ^= 0x27;
                    break;
                default:
                    chars[i] ^= 0x60;
            }
        }
        return new String(chars).intern();
    }

}
