package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the AboutDialog: when the dialog opens, an unactivated
 * product shows its details card; an activated one shows the progress card
 * while the activation status is fetched (as 001 ui4.StartupWindowListener).
 */
class WindowCloseHandler extends WindowAdapter {

    final AboutDialog dialog;

    WindowCloseHandler(AboutDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        QCardLayout cards = AboutDialog.getCardLayout(dialog);
        if (!ActivationManager.getInstance().isActivated()) {
            // cards are added progress first, details last
            cards.show(AboutDialog.getCardPanel(dialog), cards.getNameAt(cards.getCount() - 1));
            return;
        }
        cards.show(AboutDialog.getCardPanel(dialog), cards.getNameAt(0));
        dialog.startRefresh();
    }
}
