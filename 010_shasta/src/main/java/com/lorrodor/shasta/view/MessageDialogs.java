/*
 * Two static helpers, each looking up one resource string by key and showing it in a dialog over
 * the given parent component.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Component;

public class MessageDialogs {
    /**
     * showAlert reads index 0 and showNotice reads index 1.
     */
    private static final String[] messageKeys = new String[]{("").intern(), ("").intern()};

    public static void showNotice(Component parent) {
        DialogUtils.showDialog(QResourceManager.getInstance().getString(messageKeys[1]), parent);
    }

    public static void showAlert(Component parent) {
        DialogUtils.showDialog(QResourceManager.getInstance().getString(messageKeys[0]), parent);
    }
}
