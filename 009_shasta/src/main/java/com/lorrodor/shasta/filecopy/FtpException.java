/*
 * Checked exception that carries the AbstractFtpClient that raised it and one of the ERROR_ codes;
 * getLocalizedMessage maps that code to a resource key and fetches display text from the
 * ResourceManager singleton.
 */
package com.lorrodor.shasta.filecopy;

import com.lorrodor.shasta.resource.ResourceManager;

public class FtpException extends Exception {
    public static final int ERROR_IO = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_NOT_CONNECTED = 2;
    public static final int ERROR_ALREADY_CONNECTED = 3;
    public static final int ERROR_LOGIN = 4;
    public static final int ERROR_DIRECTORY = 5;
    public static final int ERROR_OTHER = 6;

    /**
     * Meant to hold one of the ERROR_ constants above; the constructors do not check it, so any
     * int is accepted.
     */
    private int errorCode;
    private AbstractFtpClient connection;

    public FtpException(AbstractFtpClient connection, int errorCode) {
        super();
        this.connection = connection;
        this.errorCode = errorCode;
    }

    public FtpException(AbstractFtpClient connection, int errorCode, String msg) {
        super(msg);
        this.connection = connection;
        this.errorCode = errorCode;
    }

    public FtpException(AbstractFtpClient connection, int errorCode, String msg,
                        Throwable t) {
        super(msg, t);
        this.connection = connection;
        this.errorCode = errorCode;
    }

    public FtpException(AbstractFtpClient connection, int errorCode, Throwable t) {
        super(t);
        this.connection = connection;
        this.errorCode = errorCode;
    }

    public AbstractFtpClient getConnection() {
        return connection;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessage() {
        String key;

        // Codes do not read their same-numbered slot: ERROR_CONNECT (1) reads strings[6],
        // ERROR_ALREADY_CONNECTED (3) reads strings[1], ERROR_DIRECTORY (5) reads strings[3],
        // ERROR_OTHER (6) reads strings[5]; only codes 2 and 4 read their own slot.
        switch (errorCode) {
            case ERROR_CONNECT:
                key = strings[ERROR_OTHER];
                break;
            case ERROR_NOT_CONNECTED:
                key = strings[ERROR_NOT_CONNECTED];
                break;
            case ERROR_ALREADY_CONNECTED:
                key = strings[ERROR_CONNECT];
                break;
            case ERROR_LOGIN:
                key = strings[ERROR_LOGIN];
                break;
            case ERROR_DIRECTORY:
                key = strings[ERROR_ALREADY_CONNECTED];
                break;
            case ERROR_OTHER:
                key = strings[ERROR_DIRECTORY];
                break;
            // ERROR_IO (0) and any code outside 0 to 6 land here and read strings[0].
            default:
                key = strings[ERROR_IO];
        }

        return ResourceManager.getInstance().getString(key);
    }

    /**
     * Seven lookup keys, in the slots the switch above selects, built once when the class loads.
     */
    private static String[] strings = { decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()) };


    /**
     * Same cyclic XOR decode as in ConnectionSettings but with its own five-char key; the array is
     * changed in place and the interned string returned.
     */
    private static String decodeString(char[] c) {
        final char[] keys = { '|', '\n', '{', 'f', 'V' };
        for (int i=0, ci=0, l=c.length; i<l; i++, ci=i % keys.length) {
            c[i] = (char)(c[i] ^ keys[ci]);
        }
        return new String(c).intern();
    }
}
