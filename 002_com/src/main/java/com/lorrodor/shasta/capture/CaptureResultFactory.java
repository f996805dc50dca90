/*
 * Builds a capture document by replaying a capture file with the given settings while a progress
 * dialog is shown. It also holds the localized texts that other classes in this package read
 * through package-private getters. All texts are looked up once at class load, using resource keys
 * that decodeString rebuilds from literals.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;

import java.io.File;

import org.apache.log4j.Logger;

public class CaptureResultFactory {

    private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    private static final byte formatVersion = 1;
    
    private static final String errorTitle;
    private static final String dialogTitle;
    private static final String startText;
    private static final String cancelText;
    private static final String bytesUnit;
    private static final String borderTitle;
    private static final String okText;

    static {
        // The six texts pass through an array before being copied into the final fields, while
        // okText is looked up directly.
        String[] messages = new String[6];
        QResourceManager res = QResourceManager.getInstance();
        messages[0] = res.getString(decodeString(decodeChars("")));
        messages[1] = res.getString(decodeString(decodeChars("")));
        messages[2] = res.getString(decodeString(decodeChars("")));
        messages[3] = res.getString(decodeString(decodeChars("")));
        messages[4] = res.getString(decodeString(decodeChars("")));
        messages[5] = res.getString(decodeString(decodeChars("")));
        errorTitle = messages[0];
        dialogTitle = messages[1];
        startText = messages[2];
        cancelText = messages[3];
        bytesUnit = messages[4];
        borderTitle = messages[5];
        okText = res.getString(decodeString(decodeChars("")));
    }

    /**
     * The replayer is handed to a window listener on the dialog, and the dialog is then shown and
     * disposed. Afterwards a stored error is rethrown before anything else. When isDone is true
     * the result is null; otherwise the replayer's document is returned.
     */
    public static Document2 capture(File image, QCaptureSettings settings) throws Exception {
        CaptureReplayer replayer = new CaptureReplayer(image, settings);
        
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getFrame(), dialogTitle);
        dialog.addWindowListener(new WindowOpenedAdapter(replayer));
        dialog.setVisible(true);
        dialog.dispose();
        if (replayer.getError() != null) {
            throw replayer.getError();
        }
        if (replayer.isDone()) {
            return null;
        }
        return replayer.getDocument();
    }

    static String getErrorTitle() {
        return errorTitle;
    }

    static Logger getLog() {
        return log;
    }

    static String getStartText() {
        return startText;
    }

    static String getCancelText() {
        return cancelText;
    }

    static String getBorderTitle() {
        return borderTitle;
    }

    static String getOkText() {
        return okText;
    }

    static String getBytesUnit() {
        return bytesUnit;
    }

    /**
     * Only a one-character input has its single char XORed with '9'. Empty and longer inputs come
     * back as a plain copy of their chars.
     */
    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ '9');
        }
        return result;
    }

    /**
     * XORs each char in place with a key that repeats every five positions: 'N', 'a', 'B', '=',
     * '9'. For example, index 7 uses 'B', since 7 % 5 = 2. An empty array yields an empty string,
     * and interning lets equal keys share one String.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c;
            switch (i % 5) {
                case 0: {
                    c = 'N';
                    break;
                }
                case 1: {
                    c = 'a';
                    break;
                }
                case 2: {
                    c = 'B';
                    break;
                }
                case 3: {
                    c = '=';
                    break;
                }
                default: {
                    c = '9';
                }
            }
            chars[i] = (char)(chars[i] ^ c);
        }
        return new String(chars).intern();
    }
}
