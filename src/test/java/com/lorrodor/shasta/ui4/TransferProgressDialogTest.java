package com.lorrodor.shasta.ui4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.session.Edition;

/**
 * An upload whose server refuses the connection ends with an error event: the dialog logs the error
 * and reports it in a message box.
 */
public class TransferProgressDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aFailedUploadIsLoggedAndReported() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpUploadTask task = new FtpUploadTask(new ConnectionSettings("127.0.0.1", "user", "secret", port, true),
                temp.newFolder("work").getAbsolutePath(), "site");
        // the message box opens over the application's frame
        Application app = AppConfig.getInstance() == null
                ? new Application("name", Edition.STANDARD, "label", "group", "suffix", 7, true, "") : null;
        TransferProgressDialog[] dialog = new TransferProgressDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new TransferProgressDialog(null, false, task));
        try {
            task.run();

            JDialog message = null;
            for (int i = 0; i < 100 && message == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog
                            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        message = (JDialog) window;
                    }
                }
            }
            assertNotNull("the failure is not reported", message);
            message.dispose();
            SwingUtilities.invokeAndWait(() -> { });
            Field field = TransferProgressDialog.class.getDeclaredField("logArea");
            field.setAccessible(true);
            String log = ((JTextArea) field.get(dialog[0])).getText();
            assertTrue(log, log.contains(FtpException.class.getName()));
        } finally {
            SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
            if (app != null) {
                app.clearInstance();
            }
        }
    }
}
