/*
 * Opens a modal ConfigDialog on the History of the active view. The dialog is built on first use,
 * kept in the instance field and bound again to the current history each time. The action is
 * applicable when any item in ProjectList has a setting in that history whose viewlet has a
 * non-empty viewlet URL.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui4.ConfigDialog;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.History;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.event.ActionEvent;

public final class PropertiesAction extends BaseAction
{
    public static PropertiesAction instance;

    public PropertiesAction()
    {
        super(name);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        logExecution();
        // Checks the enabled flag rather than isApplicable, so it relies on state set earlier;
        // getActiveView below is not null-checked again.
        if (!isEnabled()) {
            return;
        }
        if (dialog == null) {
            dialog = new ConfigDialog(BaseApplication.getInstance().getFrame(), true);
        }
        final Document2 doc = getActiveView();
        // setModel runs before every showModal, so a reused dialog edits the history of the view
        // that is active now, not the one it was first opened for.
        dialog.setModel(doc.getHistory());
        dialog.showModal();
    }

    @SuppressWarnings("nls")
    @Override
    public boolean isApplicable()
    {
        final Document2 view = getActiveView();
        if (view == null) {
            return false;
        }
        final History model = view.getHistory();
        if (model == null) {
            return false;
        }
        for (final Object item : ProjectList.getInstance().getItems()) {
            // Each item is cast to AbstractItem, so ProjectList must hold only that type; the loop
            // stops at the first item with a usable viewlet URL.
            final ViewletSetting setting = model.findSetting((AbstractItem) item);
            if (setting != null && setting.getViewlet() != null &&
                !StringUtils2.isEmpty(setting.getViewlet().getViewletUrl())) {
                return true;
            }
        }
        return false;
    }

    private static final String name = "";

    static {
        instance = new PropertiesAction();
    }

    private ConfigDialog dialog;
}
