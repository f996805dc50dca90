/*
 * Opens a modal options dialog for the active view and, when the dialog reports acceptance, tells
 * the DocumentManager the active session changed. The dialog is static, created on first use and
 * reused by later calls.
 */
package com.lorrodor.shasta.action.menu;

public class ShowDialogAction extends com.lorrodor.shasta.action.BaseAction {
    public static ShowDialogAction instance;

    protected ShowDialogAction() {
        super(strings[2], strings[0]);

        // The short description joins the action's name, strings[3] and the accelerator as text.
        setShortDescription(getName4() + strings[3] + com.lorrodor.shasta.util.OptionDialog.keyStrokeToString(getAccelerator()));
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[4]);
    }

    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        logExecution();

        if (!isEnabled()) {
            return;
        }

        if (dialog == null) {
            dialog = new com.lorrodor.shasta.ui6.OptionGroup(com.lorrodor.shasta.app.Application.getInstance().getFrame(), true);
        }

        dialog.load(getActiveView());

        // A false result from showModal skips the update notification.
        if (!dialog.showModal()) {
            return;
        }

        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(getActiveSession());
    }

    @Override
    public boolean isApplicable() {
        return getActiveView() != null;
    }

    private static com.lorrodor.shasta.ui6.OptionGroup dialog;

    private static final String[] strings;

    static {
        // Filled before instance is created because the constructor reads strings.
        final String[] values = new String[5];
        values[0] = "".intern();
        values[1] = "".intern();
        values[2] = "".intern();
        values[3] = "".intern();
        values[4] = "".intern();
        strings = values;
        instance = new ShowDialogAction();
    }
}
