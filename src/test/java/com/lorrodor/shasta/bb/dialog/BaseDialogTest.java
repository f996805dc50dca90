package com.lorrodor.shasta.bb.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/** A dialog on bb.dialog.BaseDialog builds, and showModal answers whether the user confirmed it, as its callers read it. */
public class BaseDialogTest {

    static class Plain extends BaseDialog {
        Plain() {
            super((Frame) null);
        }

        protected JComponent createContentComponent() {
            return new JPanel();
        }
    }

    private static boolean showAndClose(final boolean accept) throws Exception {
        final Plain dialog = new Plain();
        Timer close = new Timer(300, e -> {
            if (accept) {
                dialog.confirm();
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
