package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Plays the whole document from its first page: the first (default) action of the play
 * menu of ContextMenuAction, beside SelectAllAction (from the current page), OptionGroup
 * (the current page only) and OpenLinkAction (in the browser).
 */
public final class DefaultAction extends BaseAction {

    private static final String[] strings = { "", "", "", "" };

    public static DefaultAction instance = new DefaultAction();

    private DefaultAction() {
        super(strings[0], strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Document2 document = getActiveView();
        if (document == null) {
            return;
        }
        // the duration of all pages
        ItemGroup pages = document.getItems3();
        int spanSum = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            spanSum += ((Page) pages.getChildAt(i)).getSpan();
        }
        SoundManager.getInstance().startTransition(0, spanSum);
    }
}
