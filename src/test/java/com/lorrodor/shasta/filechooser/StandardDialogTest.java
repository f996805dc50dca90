package com.lorrodor.shasta.filechooser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/** A dialog on StandardDialog (with its UiMetrics) builds, and showModal answers whether the user accepted it, as its callers read it. */
public class StandardDialogTest {

    static class Plain extends StandardDialog {
        Plain() {
            super((Frame) null);
        }

        protected JComponent createMainComponent() {
            return new JPanel();
        }
    }

    private static boolean showAndClose(final boolean accept) throws Exception {
        final Plain dialog = new Plain();
        Timer close = new Timer(300, e -> {
            if (accept) {
                dialog.accept();
            } else {
                dialog.cancel();
            }
        });
        close.setRepeats(false);
        close.start();
        // a dialog that its close leaves open is disposed after a minute, and the test fails
        Timer late = new Timer(60000, e -> dialog.dispose());
        late.setRepeats(false);
        late.start();
        final boolean[] answer = new boolean[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> answer[0] = dialog.showModal());
        assertTrue("the dialog stayed open a minute", late.isRunning());
        late.stop();
        dialog.dispose();
        return answer[0];
    }

    @Test
    public void acceptedAndCancelledDialogs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        assertTrue(showAndClose(true));
        assertFalse(showAndClose(false));
    }
}
