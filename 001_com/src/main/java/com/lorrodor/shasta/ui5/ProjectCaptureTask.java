/*
 * Builds a document sized from the folder panel and copies the project manager's loaded document
 * into it. It then queues a FileProcessTask over the panel's files and sound settings on the Swing
 * event thread. A modal progress dialog runs meanwhile, and the document is handed to the callback
 * only after showModal returns.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.compat.ProgressDialog;

import java.awt.Dimension;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class ProjectCaptureTask extends CaptureTask {
    /**
     * The logger name and the resource keys below are each built by passing a literal through
     * toScrambledChars and then fromScrambledChars.
     */
    private static Logger logger = LoggerFactory.getLogger(fromScrambledChars(toScrambledChars("")));

    private static final String outputName;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        outputName = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    static String getOutputName() {
        return outputName;
    }

    private static final String statusText;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        statusText = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    static String getStatusText() {
        return statusText;
    }


    private FolderOutputPanel folderPanel;

    public ProjectCaptureTask(FolderOutputPanel panel) {
        folderPanel = panel;
    }

    @Override
    public void run(CaptureCallback listener) {
        MainApplication app = MainApplication.getApplication();
        RootProvider docType = app.getViewletProjectDocumentType();

        Dimension size = folderPanel.getSize();

        Document2 doc = docType.createRoot();
        doc.initFromDefaults();

        Document2 previousDoc = ProjectManager.getInstance().loadDocument();
        // The copy runs after initFromDefaults, so copied values replace the defaults. The width
        // and height are set afterwards, so the panel's size wins over the copied one.
        doc.copyFrom(previousDoc);

        doc.setWidth(size.width);
        doc.setHeight(size.height);

        File[] files = folderPanel.getFiles();
        boolean soundEnabled = folderPanel.isSoundEnabled();
        double volume = folderPanel.getVolume();

        // Logs the sound flag and the volume between two fixed text fragments from decodedStrings.
        logger.debug(decodedStrings[1] + soundEnabled + decodedStrings[0] + volume + "");

        // The task receives the same doc instance that is later passed to the callback.
        FileProcessTask task = new FileProcessTask(files, soundEnabled, volume, doc);

        ProjectCaptureRunnable captureRunnable = new ProjectCaptureRunnable(this, task);
        // If run is on the event thread, the queued runnable can execute only once the modal
        // dialog below starts pumping events.
        SwingUtilities.invokeLater(captureRunnable);

        BaseApplication app2 = BaseApplication.getInstance();
        ProgressDialog progress = new ProgressDialog(app2.getFrame(), outputName);
        progress.showModal();

        listener.onResult(doc);
    }

    /**
     * Two text fragments used in the debug line of run.
     */
    private static final String[] decodedStrings = {fromScrambledChars(toScrambledChars("")), fromScrambledChars(toScrambledChars(""))};

    /**
     * Only a one-character input has its character XORed with 119; longer or empty input is
     * returned unchanged.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 119);
        }
        return chars;
    }

    /**
     * XORs every character in place with five values cycled by index modulo 5, then interns the
     * result.
     */
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (new int[]{108, 50, 49, 101, 119})[i % 5]);
        }
        return new String(chars).intern();
    }
}
