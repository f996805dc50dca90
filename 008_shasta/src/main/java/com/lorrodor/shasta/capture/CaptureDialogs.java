package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.BaseDocument;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Helper class for displaying capture dialogs.
 */
public class CaptureDialogs {

    // XOR mask used to decode the obfuscated string literals
    private static final int[] DES_KA = {108,58,74,104,111};

    private static Logger log = LogHelper.getLogger(decode(unmask("")));

    private static final String captureTitle = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String fileLabel = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String settingsLabel = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String okLabel = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String errorLabel = QResourceManager.getInstance().getString(decode(unmask("")));

    private static final String helpLabel = QResourceManager.getInstance().getString(decode(unmask("")));

    /**
     * Open capture dialog for the specified recorded screen capture file.
     *
     * @param file a recorded screen capture file
     * @param documentSettings settings to set on the recorded document
     * @return the document built from the capture file, or <code>null</code>
     * if the reader reports that it is done
     * @throws Exception if any error occurs
     */
    public static BaseDocument showCaptureDialog(File file,
                                                 QCaptureSettings documentSettings)
            throws Exception {
        final CaptureFileReader reader = new CaptureFileReader(file, documentSettings);
        final ProgressDialog progressDialog =
            new ProgressDialog(AppConfig.getInstance().getFrame(), dialogTitle);
        progressDialog.addWindowListener(new WindowOpenedAdapter(reader));
        progressDialog.setVisible(true); // this displays a modal dialog
        progressDialog.dispose();
        if (reader.getError() != null) {
            throw reader.getError();
        }
        return reader.isDone() ? null : reader.getDocument();
    }

    static String getCaptureTitle() {
        return captureTitle;
    }

    static Logger getLogger() {
        return log;
    }

    static String getFileLabel() {
        return fileLabel;
    }

    static String getSettingsLabel() {
        return settingsLabel;
    }

    static String getErrorLabel() {
        return errorLabel;
    }

    static String getHelpLabel() {
        return helpLabel;
    }

    static String getOkLabel() {
        return okLabel;
    }

    private static final byte revision = 1;

    private static char[] unmask(String x) {
        char[] c = x.toCharArray();
        if (c.length == 1) c[0] ^= 111;
        return c;
    }

    private static String decode(char[] s) {
        char c[] = s; int k = c.length;
        for (int i = 0; i < k; i++)
            c[i] ^= (char) DES_KA[i % 5];
        return (new String(c)).intern();
    }

}
