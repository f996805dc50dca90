package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.pdf.fonts.FontStore;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Asks, over the given frame, whether to go on with a document whose text the
 * fonts at hand do not all show (pdf.fonts.FontStore not complete): it lists the
 * characters they miss, with OK and Cancel. run() shows it and waits for the
 * answer; isCancelled() tells it.
 */
public class CaptureAtTask implements Runnable {

    private final Frame owner;
    private boolean cancelled;

    public CaptureAtTask(Frame owner) {
        this.owner = owner;
    }

    public void run() {
        int answer = JOptionPane.showConfirmDialog(owner, FontStore.getInstance().getMissing(), owner.getTitle(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        cancelled = answer != JOptionPane.OK_OPTION;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
