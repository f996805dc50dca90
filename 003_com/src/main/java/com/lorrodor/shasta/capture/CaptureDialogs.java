package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.io.File;

import org.apache.log4j.Logger;

public class CaptureDialogs
{
    private static Logger log;
    private static final byte formatVersion = 1;
    private static final String settingsTitle;
    private static final String dialogTitle;
    private static final String cancelLabel;
    private static final String okLabel;
    private static final String errorTitle;
    private static final String retryLabel;
    private static final String helpText;
    
    public static PageDocument runCapture(final File file, final QCaptureSettings qCaptureSettings) throws Exception {
        final CaptureImporter recordingReplayer = new CaptureImporter(file, qCaptureSettings);
        final ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(), CaptureDialogs.dialogTitle);
        progressDialog.addWindowListener(new CaptureWindowListener(recordingReplayer));
        progressDialog.setVisible(true);
        progressDialog.dispose();
        if (recordingReplayer.getError() != null) {
            throw recordingReplayer.getError();
        }
        if (recordingReplayer.isCancelled()) {
            return null;
        }
        return recordingReplayer.getDocument();
    }
    
    static String getSettingsTitle() {
        return CaptureDialogs.settingsTitle;
    }
    
    static Logger getLog() {
        return CaptureDialogs.log;
    }
    
    static String getCancelLabel() {
        return CaptureDialogs.cancelLabel;
    }
    
    static String getOkLabel() {
        return CaptureDialogs.okLabel;
    }
    
    static String getRetryLabel() {
        return CaptureDialogs.retryLabel;
    }
    
    static String getHelpText() {
        return CaptureDialogs.helpText;
    }
    
    static String getErrorTitle() {
        return CaptureDialogs.errorTitle;
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '\u0004';
        }
        return charArray;
    }
    
    // XORs the characters with a repeating five-value key.
    private static String decode(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 4;
                    break;
            }
            array[i] = (char)(array[i] ^ key);
        }
        return new String(array).intern();
    }
    
    static {
        log = DebugLog.getLogger(decode(toChars("")));
        settingsTitle = QResourceManager.getInstance().getString(decode(toChars("")));
        dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
        cancelLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        okLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        errorTitle = QResourceManager.getInstance().getString(decode(toChars("")));
        retryLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        helpText = QResourceManager.getInstance().getString(decode(toChars("")));
    }
}
