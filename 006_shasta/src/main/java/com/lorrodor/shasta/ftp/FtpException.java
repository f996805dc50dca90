package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.resource.QResourceManager;

import java.text.MessageFormat;

public class FtpException extends Exception {
    public final static int TRANSFER_ERROR  = 0;
    public final static int IO_ERROR        = 1;
    public final static int NOT_CONNECTED   = 2;
    public final static int ALREADY_CONNECTED = 3;
    public final static int ALREADY_LOGGED_IN = 4;
    public final static int PATH_ERROR = 5;
    public final static int TRANSFER_FAILED = 6;

    // Message patterns looked up through the resource manager.
    public static final String unknownError = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String ioFailure = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String notConnected = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String alreadyConnected = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String loginFailed = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String pathFailed = QResourceManager.getInstance()
        .getString(decode(""));
    public static final String transferFailed = QResourceManager.getInstance()
        .getString(decode(""));

    // The FTP client which generated the exception.
    private AbstractFtpTask source;

    // Error code.
    private int code;

    /**
     * Creates an exception with no message.
     *
     * @param source the client which generated the exception
     * @param code the Code of the exception
     */
    public FtpException(final AbstractFtpTask source, final int code) {
        super();

        this.source = source;
        this.code = code;
    }

    /**
     * Creates an exception with a message.
     *
     * @param source the client which generated the exception
     * @param code the Code of the exception
     * @param message the message describing the exception
     */
    public FtpException(final AbstractFtpTask source, final int code,
        final String message) {
        super(message);

        this.source = source;
        this.code = code;
    }

    /**
     * Creates an exception with a message.
     *
     * @param source the client which generated the exception
     * @param code the Code of the exception
     * @param message the message describing the exception
     * @param th the exception which caused this exception
     */
    public FtpException(final AbstractFtpTask source, final int code,
        final String message, final Throwable th) {
        super(message, th);

        this.source = source;
        this.code = code;
    }

    /**
     * Creates an exception with a message.
     *
     * @param source the client which generated the exception
     * @param code the Code of the exception
     * @param th the exception which caused this exception
     */
    public FtpException(final AbstractFtpTask source, final int code,
        final Throwable th) {
        super(th);

        this.source = source;
        this.code = code;
    }

    /**
     * Gets the FTP client which generated the exception.
     *
     * @return the source FTP client
     */
    public AbstractFtpTask getSource() {
        return source;
    }

    /**
     * Gets the exception code.
     *
     * @return the exception code
     */
    public int getCode() {
        return code;
    }

    @Override
    public String getLocalizedMessage() {
        return formatMessage(code, getCause());
    }

    /**
     * Formats an exception message. The format pattern used is taken from the
     * resource file needed according to the type of exception.
     *
     * @param code the code for the exception
     * @param exceptionToWrap the optional wrapped exception
     * @return the formatted message
     */
    public static String formatMessage(final int code,
        final Throwable exceptionToWrap) {
        String formattedMessage;
        switch (code) {
        case IO_ERROR:
            formattedMessage = MessageFormat.format(
                ioFailure, exceptionToWrap == null ? "" : exceptionToWrap);
            break;
        case NOT_CONNECTED:
            formattedMessage = notConnected;
            break;
        case ALREADY_CONNECTED:
            formattedMessage = alreadyConnected;
            break;
        case ALREADY_LOGGED_IN:
            formattedMessage = loginFailed;
            break;
        case PATH_ERROR:
            formattedMessage = MessageFormat.format(
                pathFailed, exceptionToWrap == null ? "" : exceptionToWrap);
            break;
        case TRANSFER_FAILED:
            formattedMessage = MessageFormat.format(
                transferFailed, exceptionToWrap == null ? "" : exceptionToWrap);
            break;
        default:
            formattedMessage = unknownError;
            break;
        }
        return formattedMessage;
    }

    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int count = 0; count < chars.length; count++) {
            int key;
            switch (count % 5) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 60;
                break;
            default:
                key = 112;
                break;
            }
            chars[count] = (char) (chars[count] ^ key);
        }
        return new String(chars).intern();
    }
}
