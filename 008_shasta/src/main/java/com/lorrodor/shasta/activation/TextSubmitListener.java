/*
 * When its action fires, it opens whatever text is in the import panel's pathField using the
 * application's browser launcher.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextSubmitListener implements ActionListener {

    final LicenseImportPanel owner;

    TextSubmitListener(LicenseImportPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.getInstance().launch(owner.pathField.getText());
    }
}
