/*
 * Opens a capture file and loads it into QCaptureManager after the user confirms the capture
 * settings. When DocumentSession already holds a document, actionPerformed registers a
 * SessionListener bound to this action rather than opening the chooser itself. Otherwise it goes
 * straight to onAttached, which shows the open dialog, lets CaptureSettingsDialog edit the
 * manager's capture settings and then loads the chosen file.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenCaptureAction extends BaseAction {

    private static final String[] labels = {
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")) //$NON-NLS-1$
    };
    public static OpenCaptureAction instance = new OpenCaptureAction();

    public OpenCaptureAction()
    {
        // labels[0] becomes the action's name through setName.
        setName(labels[0]);
    }

    /**
     * actionPerformed
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        recordExecution();

        if (DocumentSession.getInstance().hasDocument())
        {
            // Each call made while a document is open adds another listener.
            DocumentSession.getInstance().addListener(new SessionListener(this));

            if (!DebugFlags.enabled) return;
        }

        onAttached();
    }

    @Override
    public void onAttached()
    {
        // The labels go to FileChooser's three-string constructor in the order 2, 3, 1.
        FileChooser fc = new FileChooser(labels[2], labels[3], labels[1]);

        int result = fc.showOpenDialog(BaseApplication.getInstance().getFrame());

        if (result != FileChooser.APPROVE_OPTION) return;

        File f = fc.getSelectedFile();

        if (f == null) return;

        CaptureSettingsDialog dlg = new CaptureSettingsDialog(BaseApplication.getInstance().getFrame());
        // The dialog starts from the manager's current capture settings.
        dlg.loadSettings(QCaptureManager.getInstance().getCaptureSettings());

        // Settings are written back only when showModal returns true; otherwise the dialog's
        // changes are discarded and no file is loaded.
        if (!dlg.showModal()) return;

        dlg.saveSettings(QCaptureManager.getInstance().getCaptureSettings());

        // The settings are saved before the capture session is loaded from f.
        QCaptureManager.getInstance().loadCaptureSession(f);
    }

    //~ Helper Methods ///////////////////////////////////

    private static char[] stringToChars(String s)
    {
        char[] c = s.toCharArray();
        return c;
    }

    // Decodes a string by XOR-ing each character with a cycle of five keys
    private static String decodeString(char[] c)
    {
        // Each character is XORed with key i % 5 from the cycle 0x0F, 0x42, 0x06, 0x76, 0x69, and
        // stringToChars here passes its input through unchanged.
        for(int i = 0, count = c.length; i < count; i++) {
            char ch = c[i];
            ch = (char)(ch ^ (i % 5 == 0 ? 0x0F : i % 5 == 1 ? 0x42 : i % 5 == 2 ? 0x06 : i % 5 == 3 ? 0x76 : 0x69));
            c[i] = ch;
        }
        return (new String(c)).intern();
    }
}
