package com.lorrodor.shasta.action.help;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui3.AboutDialog;

import java.awt.event.ActionEvent;

/**
 * Shows the program's about dialog (ui3.AboutDialog) over the main frame;
 * the Mac "About" application menu item calls it (session.MacApplicationHandler).
 */
public final class AboutAction extends BaseAction {

    public static final AboutAction instance = new AboutAction();

    private AboutAction() {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        AboutDialog dialog = new AboutDialog(BaseApplication.getInstance().getFrame());
        dialog.showModal();
        dialog.dispose();
    }
}
