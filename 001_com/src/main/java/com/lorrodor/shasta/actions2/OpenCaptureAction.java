/*
 * Loads a capture session from a file the user chooses. When a document is open, it passes a
 * Config built for this action to closeDocument and continues here only if
 * ProjectListAction.aborted is set. beforeAction shows a file chooser and then a
 * CaptureSettingsDialog filled from the current capture settings. It writes the accepted settings
 * back and then reads the session.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public final class OpenCaptureAction extends BaseAction {
    /**
     * Index 3 is the action name; indexes 2, 0 and 1, in that order, are the file chooser
     * arguments.
     */
    private static final String strings[] = {
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

    public static OpenCaptureAction instance = new OpenCaptureAction();

    public OpenCaptureAction() {
        setName(strings[3]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();

        if (DocumentManager.getInstance().hasDocument()) {
            DocumentManager.getInstance().closeDocument(new Config(this));
            if (!ProjectListAction.aborted) return;
        }
        beforeAction();
    }

    @Override
    public void beforeAction() {
        PersistentFileChooser chooser = new PersistentFileChooser(
                strings[2], strings[0], strings[1]);
        // Any result other than approval ends the action without a file.
        if (chooser.showOpenDialog(BaseApplication.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        // A null selection after approval also ends quietly.
        if (file == null) return;

        // show settings dialog
        CaptureSettingsDialog dialog = new CaptureSettingsDialog(
                BaseApplication.getInstance().getFrame());
        dialog.applySettings(QCaptureManager.getInstance().getCaptureSettings());
        // Cancelling leaves the stored capture settings untouched and loads nothing.
        if (!dialog.showModal())
            return;
        // Settings are written back only after the dialog is accepted, and before the session is
        // read.
        dialog.storeSettings(QCaptureManager.getInstance().getCaptureSettings());

        // read session
        QCaptureManager.getInstance().loadCaptureSession(file);
    }
}
