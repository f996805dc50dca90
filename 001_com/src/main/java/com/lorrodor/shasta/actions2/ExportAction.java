/*
 * Singleton action that copies the project settings file into a directory the user picks. A
 * missing directory is created only after a yes/no confirmation. FileUtils.copyIntoDirectory does
 * the copy, and an info dialog reports where the copy went. Any exception is logged and shown as
 * one generic error message. Resource keys and the logger name are XOR-decoded once, when the
 * class loads.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class ExportAction extends BaseAction {
    private static final String[] strings = {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
    };

    /**
     * Declared after strings, so the strings[4] lookup in the constructor sees a filled array;
     * title, errorMessage and logger are assigned later but are only read once actionPerformed
     * runs.
     */
    public static ExportAction instance = new ExportAction();
    private static final String title = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String errorMessage = QResourceManager.getInstance().getString(decode(encode("")));
    private static Logger logger = LoggerFactory.getLogger(decode(encode("")));

    public ExportAction() {
        super(strings[4], null);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();

        DirectoryFileChooser fileChooser = getFileChooser();
        int result = fileChooser.showSaveDialog(BaseApplication.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION)
            return;

        File directory = fileChooser.getSelectedFile();
        // A null selection ends the action silently, the same as cancelling the chooser.
        if (directory == null)
            return;

        if (!directory.exists()) {
            String message = QResourceManager.getInstance().getFormattedString(strings[0], directory.getAbsolutePath());
            int confirmed = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
                    message, QResourceManager.getInstance().getString(strings[1]), JOptionPane.YES_NO_OPTION);
            if (confirmed != JOptionPane.YES_OPTION)
                return;

            directory.mkdirs();
            // When Node.stopFlag is set, the action ends here, after the directory has been
            // created and before any copy.
            if (Node.stopFlag)
                return;
        }

        String directoryPath = directory.getAbsolutePath();
        Object builder = null;
        try {
            File file = ProjectList.getSettingsFile();
            // The message uses the File returned by copyIntoDirectory, not the source file, so the
            // user sees the path of the copy.
            File copy = FileUtils.copyIntoDirectory(file, directory, true, false);
            Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(strings[3], copy.getAbsolutePath()));
        } catch (Exception e) {
            logger.error(strings[2], e);
            Dialogs.showError(errorMessage);
        }
    }

    private DirectoryFileChooser getFileChooser() {
        DirectoryFileChooser fileChooser = DirectoryFileChooser.create(title);
        return fileChooser;
    }

    /**
     * A one-character input is XORed with 0x46 and every other length passes unchanged; decode
     * then XORs again, so a one-character value goes through two XORs.
     */
    private static char[] encode(String s) {
        char[] c = s.toCharArray();
        if(c.length == 1) {
            c[0] ^= 0x46;
        }
        return c;
    }

    // XOR-decodes with a five-character repeating key
    private static String decode(char[] c) {
        for (int i=0, n; c.length>i; i++)
            c[i] ^= (n=i%5)==2?16:n==0?3:n==1?56:n==3?85:70;
        return new String(c).intern();
    }
}
