/*
 * Moves the selection to the page before the current one in the active session, stopping at the
 * first page. isApplicable enables it only when editing is on, a page is selected and that page is
 * not the session's first child.
 */
package com.lorrodor.shasta.action.menu;

public class PreviousItemAction extends com.lorrodor.shasta.action.BaseAction {
    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        final com.lorrodor.shasta.view.ItemGroup workspace = getActiveSession();

        if (workspace != null) {
            if (workspace.getChildCount() > 0) {
                int index = workspace.indexOfChild(getCurrentSettings());

                // Decrement then clamp: a page at index 3 selects index 2, while a result of 0 or
                // below, such as for a page not found, selects the first child.
                if (--index < 0) {
                    index = 0;
                }

                final com.lorrodor.shasta.view.Page item = workspace.childAt(index);

                if (item != null) {
                    com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, item);
                }
            }
        }
    }

    @Override
    public boolean isApplicable() {
        if (isEditingEnabled()) {
            final com.lorrodor.shasta.view.Page selector = getCurrentSettings();

            if (selector != null) {
                final com.lorrodor.shasta.view.ItemGroup workspace = getActiveSession();

                if (workspace.getChildCount() > 0 && workspace.childAt(0) != selector) {
                    return true;
                }
            }
        }

        return false;
    }

    public static PreviousItemAction instance;

    private PreviousItemAction() {
        super(strings[0], strings[3]);

        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    private static final String[] strings;

    static {
        // Filled before instance is created, since the constructor reads strings.
        final String[] values = new String[4];
        values[0] = "".intern();
        values[1] = "".intern();
        values[2] = "".intern();
        values[3] = "".intern();
        strings = values;
        instance = new PreviousItemAction();
    }
}
