/*
 * Opens a fixed resource link through the shared hyperlink listener each time an action fires; the
 * parent dialog is stored but not read here.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener implements ActionListener {
    final LoginDialog parent;

    private static final String actionKey = ("").intern();

    ResourceActionListener(LoginDialog parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ResourceHyperlinkListener.getInstance().openLink(actionKey);
    }
}
