package com.lorrodor.yodeler.util;

import com.lorrodor.yodeler.resource.QResourceManager;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Standard message dialog utilities
 *
 */
public final class QMessageUtilities {

    /**
     * Shows standard dialog with information message.
     *
     * @param message information message to show
     * @param parent parent component
     */
    public static void showInformationDialog(String message, Component parent) {
        // All three dialogs use WARNING_MESSAGE; only the localized title differs.
        JOptionPane.showMessageDialog(parent, message,
                QResourceManager.getInstance().getString("information"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows standard dialog with warning message
     *
     * @param message warning message to show
     * @param parent parent component
     */
    public static void showWarningDialog(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message,
                QResourceManager.getInstance().getString("warning"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows standard dialog with error message
     *
     * @param message error message to show
     * @param parent parent component
     */
    public static void showErrorDialog(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message,
                QResourceManager.getInstance().getString("error"), JOptionPane.WARNING_MESSAGE);
    }
}
