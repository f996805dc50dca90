/*
 * Opens the stats URL of the active view's current viewlet in the browser through BrowserLauncher,
 * and counts as applicable only when that URL is non-empty. One shared instance is built when the
 * class loads. actionPerformed runs isApplicable first, so the lookups from view to history to
 * setting to viewlet after it have already been checked for null.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.History;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.event.ActionEvent;

public final class CopyNameAction extends BaseAction
{
    public static CopyNameAction instance;

    public CopyNameAction()
    {
        super(name);
    }

    @SuppressWarnings("nls")
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        logExecution();
        // Guards the call chain below: if any link is null or the stats URL is empty, nothing is
        // opened.
        if (!isApplicable()) {
            return;
        }
        final Document2 doc = getActiveView();
        final ViewletSetting viewletSettings = doc.getHistory().getCurrentSetting();
        final ViewletInfo viewlet = viewletSettings.getViewlet();
        BrowserLauncher.getInstance().openInBrowser (viewlet.getStatsUrl());
    }

    @Override
    public boolean isApplicable()
    {
        final Document2 view = getActiveView();
        if (view == null) {
            return false;
        }
        final History model = view.getHistory();
        final ViewletSetting setting = model.getCurrentSetting();
        if (setting == null) {
            return false;
        }
        final ViewletInfo info = setting.getViewlet();
        if (info == null) {
            return false;
        }
        return !StringUtils2.isEmpty(info.getStatsUrl());
    }

    /**
     * A compile-time constant, so it is inlined and already set when the static block below
     * constructs the instance.
     */
    private static final String name = "";

    static {
        instance = new CopyNameAction();
    }
}
