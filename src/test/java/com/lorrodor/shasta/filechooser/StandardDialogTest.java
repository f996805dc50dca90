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
        final boolean[] answer = new boolean[1];
        javax.swing.SwingUtilities.invokeAndWait(() -> answer[0] = dialog.showModal());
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
