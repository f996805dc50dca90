package com.lorrodor.shasta.actions.finder;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.util.ActiveViews;

import java.awt.event.ActionEvent;

/**
 * A command that makes a neighbouring page of the active page the active one
 * (the skip back/forward buttons of database.AudioRecordingPanel; as 003
 * action.edit.PreviousItemAction/NextSlideAction on the 003 model).
 */
abstract class PageStepCommand extends BaseAction {

    /** -1 for the previous page, 1 for the next one. */
    private final int step;

    PageStepCommand(int step) {
        super();
        this.step = step;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        execute();
    }

    /** Selects the neighbouring page, if there is one. */
    public void execute() {
        Page target = findTarget();
        if (target != null) {
            ValueStore.getInstance().replaceValue(this, target);
        }
    }

    /** Whether there is a neighbouring page to go to. */
    public boolean isAvailable() {
        return isEditingEnabled() && findTarget() != null;
    }

    @Override
    public boolean isApplicable() {
        return isAvailable();
    }

    private Page findTarget() {
        Page current = ActiveViews.getActiveView();
        if (current == null) {
            return null;
        }
        PageContainer container = current.getPageContainer();
        if (container == null) {
            return null;
        }
        int index = container.indexOfChild(current) + step;
        if (index < 0 || index >= container.getChildCount()) {
            return null;
        }
        Object next = container.getChild(index);
        return next instanceof Page ? (Page) next : null;
    }
}
