package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Frame;

/**
 * The activation wizard: its pages (QReactivatePanel, QCompletedPanel, ...)
 * share the licence being activated. A page sets the licence and moves on
 * (advance); the completed page activates the dialog's licence and may send
 * the user back to the first page (restart).
 */
public class QActivationDialog extends WizardDialog {

    private QLicense license;

    public QActivationDialog(Frame parent, String title, String side) {
        super(parent, title, side, true);
    }

    public QLicense getLicense() {
        return license;
    }

    public void setLicense(QLicense license) {
        this.license = license;
    }

    /** Shows the next page that may be shown. */
    public void advance() {
        showNextPage();
    }

    /** Goes back to the first page. */
    public void restart() {
        showFirstPage();
    }
}
