package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Plays the current page only: the third action of the play menu of ContextMenuAction
 * (SelectAllAction plays from the current page to the end).
 */
public final class OptionGroup extends BaseAction {

    private static final String[] strings = { "", "", "", "" };

    public static OptionGroup instance = new OptionGroup();

    private OptionGroup() {
        super(strings[0], strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[3]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        int offset = page.getParentDocument().offsetBefore(page, true);
        SoundManager.getInstance().startTransition(offset, page.getSpan());
    }
}
