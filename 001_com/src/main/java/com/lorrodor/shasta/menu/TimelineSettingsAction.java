package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.ChoiceDialog2;
import com.lorrodor.shasta.view.InputFieldItem;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

/**
 * Chooses the style of the input field of the current page (as 002 action8.ChooseTargetAction
 * for view.SubmitControl and 010 action4.SelectListAction for diagram.TextFieldItem).
 */
public final class TimelineSettingsAction extends BaseAction implements ActionTarget
{
    public static TimelineSettingsAction instance = new TimelineSettingsAction();

    public void actionPerformed(ActionEvent ev)
    {
        logExecution();
        InputFieldItem item = getInputField();
        if (item == null || item.getChild() == null)
            return;
        ChoiceDialog2 dialog = new ChoiceDialog2(BaseApplication.getInstance().getFrame(),
            item.getChild().getDefaultName(), ResourceCache.getInstance().getSheets());
        dialog.setListener(this);
        boolean isOk = dialog.showModal();
        dialog.dispose();
        dialog.setListener(null);
        if (!isOk)
            return;
        onDialogResult(dialog);
    }

    public void onDialogResult(Object result)
    {
        InputFieldItem item = getInputField();
        if (item == null || item.getChild() == null)
            return;
        ListNode field = item.getChild();
        beginEdit();
        field.setModel((ComponentStyle)((ChoiceDialog2)result).getSelection());
        DocumentManager.getInstance().notifyUpdated(item);
        SelectionModel.getInstance().select(this, item.getParent());
        endEdit();
    }

    private InputFieldItem getInputField()
    {
        Page page = getCurrentSettings();
        return page != null ? (InputFieldItem)page.findChild(InputFieldItem.class) : null;
    }

    @Override
    public boolean isApplicable()
    {
        return getInputField() != null;
    }
}
