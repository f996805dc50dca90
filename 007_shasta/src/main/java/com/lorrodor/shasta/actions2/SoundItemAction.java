/*
 * Abstract base action whose text and icons come from a three-entry table of interned strings
 * built in the static initializer; applyItem hands a page to ProjectManager.checkTree.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

public abstract class SoundItemAction extends BaseAction {
    private static final String[] strings;

    static {
        String[] list = new String[3];
        list[0] = ""
            .intern();
        list[1] = ""
            .intern();
        list[2] = ""
            .intern();
        strings = list;
    }

    public SoundItemAction() {
        // The table is read by index: entry 2 is the action text, entry 1 the small icon and entry
        // 0 the disabled icon.
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    protected void applyItem(Page view) {
        ProjectManager.getInstance().checkTree(view);
    }
}
