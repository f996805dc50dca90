package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ProjectIntegrityChecker;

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
        super(strings[2]);
        setSmallIconResource(strings[1]);
        setDisabledIconResource(strings[0]);
    }

    protected void applyItem(PageView view) {
        ProjectIntegrityChecker.getInstance().checkItemTree(view);
    }
}
