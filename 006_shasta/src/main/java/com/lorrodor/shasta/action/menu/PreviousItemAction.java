package com.lorrodor.shasta.action.menu;

public class PreviousItemAction extends com.lorrodor.shasta.actions.CommandAction {
    @Override
    public void actionPerformed(final java.awt.event.ActionEvent event) {
        logDebug();
        execute();
    }

    @Override
    public void execute() {
        final com.lorrodor.shasta.view.ItemGroup workspace = getResourceInfo();

        if (workspace != null) {
            if (workspace.getChildCount() > 0) {
                int index = workspace.indexOfChild(getWorkspace());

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
    public boolean isAvailable() {
        if (hasContext()) {
            final com.lorrodor.shasta.view.Page selector = getWorkspace();

            if (selector != null) {
                final com.lorrodor.shasta.view.ItemGroup workspace = getResourceInfo();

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

        setIconResource(strings[1]);
        setRolloverIconResource(strings[2]);
    }

    private static final String[] strings;

    static {
        final String[] values = new String[4];
        values[0] = "".intern();
        values[1] = "".intern();
        values[2] = "".intern();
        values[3] = "".intern();
        strings = values;
        instance = new PreviousItemAction();
    }
}
