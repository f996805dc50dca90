package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.config.AppConfig;

/**
 * Runnable task to allow user to confirm an action
 */
public class DialogTask implements Runnable {

    private ConfirmDialog dialog;
    private String message;
    private boolean dialogShown;
    public static boolean toggled;

    public DialogTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        dialog = new ConfirmDialog(AppConfig.getInstance().getFrame(),  message);
        dialogShown = dialog.showModal();
    }

    /**
     * Return the dialog's accepted state; false when the dialog was not shown
     * @return
     */
    public boolean isConfirmed() {
        if (dialogShown) {
            return dialog.isApproved();
        } else
            return false;
    }

    /**
     * Return the dialog's cancelled state; true when the dialog was not shown
     * @return isOpen
     */
    public boolean isOpen() {
        if (dialogShown) {
            return dialog.isCancelled();
        } else
            return true;
    }

    /**
     * Return true if the second button (No/Cancel) was pressed
     * @return isSecondChoice
     */
    public boolean isSecondChoice() {
        if (dialogShown) {
            return dialog.isAltChosen();
        } else
            return false;
    }

}
