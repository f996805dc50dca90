package com.lorrodor.shasta.dialog3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/** The chooser's own approve and cancel commands close its dialog, approved or cancelled (the image imports' file step). */
public class FileChooserDialogTest {

    static class Chooser extends PreferredFileChooser {
        Chooser() {
            super("");
        }

        protected File loadDirectory() {
            return new File(System.getProperty("java.io.tmpdir"));
        }
    }

    private static boolean answer(final boolean approve) throws Exception {
        final Chooser chooser = new Chooser();
        final FileChooserDialog dialog = new FileChooserDialog((Frame) null, "", true, chooser);
        Timer close = new Timer(300, e -> {
            if (approve) {
                chooser.approveSelection();
            } else {
                chooser.cancelSelection();
            }
        });
        close.setRepeats(false);
        close.start();
        // a dialog that its close leaves open is disposed after a minute, and the test fails
        Timer late = new Timer(60000, e -> dialog.dispose());
        late.setRepeats(false);
        late.start();
        final boolean[] answer = new boolean[1];
        SwingUtilities.invokeAndWait(() -> answer[0] = dialog.showModal());
        assertTrue("the dialog stayed open a minute", late.isRunning());
        late.stop();
        dialog.dispose();
        return answer[0];
    }

    @Test
    public void approveAndCancel() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        assertTrue(answer(true));
        assertFalse(answer(false));
    }
}
